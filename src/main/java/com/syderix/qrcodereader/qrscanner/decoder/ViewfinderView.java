/*
 * Draws the scanning overlay on each onDraw. It recomputes a centred square from the current size
 * and framing ratio, then paints a translucent mask around it, white corner marks sized in dp, and
 * a laser bar whose offset is kept in a field between draws. Each draw schedules the next one 16
 * ms later, for the frame's area only, so the animation keeps itself going while the view is
 * drawn.
 */
package com.syderix.qrcodereader.qrscanner.decoder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay over the camera preview: dims everything outside a centred square frame, draws the frame's
 * corners and a laser line that sweeps down the frame. The frame's side is the framing ratio times the
 * view's shorter side, the same share of the frame that CaptureManager decodes.
 */
public class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 16L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private float framingRatio = 0.75f;
    /**
     * Laser offset in pixels below the frame's top edge. It advances once per draw, not per
     * elapsed time, so any extra redraw also moves it.
     */
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * invalidate makes the next onDraw recompute the frame with the new ratio. A ratio of zero or
     * less leaves nothing drawn.
     */
    public void setFramingRatio(float framingRatio) {
        this.framingRatio = framingRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = (int) (Math.min(width, height) * framingRatio);
        // At zero size, before layout, or with a non-positive ratio, this returns before the next
        // frame is scheduled, so the laser loop runs only once something else invalidates the
        // view.
        if (side <= 0) {
            return;
        }
        // For a 1080x1920 view with ratio 0.75, the side is 810 and the frame is (135, 555)-(945,
        // 1365).
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // Mask: the four bands around the frame.
        paint.setColor(0x99000000);
        // The top and bottom bands span the full width and the side bands fill only the space
        // between them, so no area is painted twice and the alpha stays even.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // Corners.
        int length = (int) (24 * density);
        int thickness = (int) (4 * density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thickness, paint);
        canvas.drawRect(frame.right - thickness, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thickness, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thickness, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thickness, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thickness, frame.bottom - length, frame.right, frame.bottom, paint);

        // Laser: moves 1% of the frame per draw and starts over at the top.
        laserTop = laserTop + Math.max(1, side / 100);
        if (laserTop >= side - thickness) {
            laserTop = 0;
        }
        paint.setColor(0xFFFF3D00);
        canvas.drawRect(frame.left + thickness, frame.top + laserTop, frame.right - thickness,
                frame.top + laserTop + thickness / 2f, paint);

        // Only the frame's area is redrawn for the next laser step.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
