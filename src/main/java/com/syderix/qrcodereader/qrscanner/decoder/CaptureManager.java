/*
 * Runs the live scanner through SurfaceHolder callbacks and one-shot preview frames. start
 * registers for the surface, and surfaceCreated or resume opens the camera, sets focus and
 * rotation, and starts the preview. Each requestNextFrame arms exactly one preview callback.
 * onPreviewFrame crops and decodes that frame, then either re-arms or posts the results to the
 * main thread, where handleResults beeps, vibrates and calls the callback. paused, hasSurface and
 * waitingFrame decide when the camera opens and which frames are decoded. destroy releases the
 * camera and the tone.
 */
package com.syderix.qrcodereader.qrscanner.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.syderix.qrcodereader.qrscanner.decoder.camera.device.CameraFacing;
import com.syderix.qrcodereader.qrscanner.decoder.camera.device.CameraManager;
import com.syderix.qrcodereader.qrscanner.decoder.camera.device.OpenedCamera;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Camera scanner of ScanFragment. Once the preview surface exists it opens the back camera, shows the
 * preview on the SurfaceView and decodes preview frames one at a time, inside the centred square that
 * the framing ratio gives. A found code beeps and vibrates as set and goes to the result callback on the
 * main thread; a frame without a code asks for the next frame. A device without a usable camera leaves
 * the scanner idle.
 */
public class CaptureManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Context context;
    private final SurfaceView previewView;
    private final ViewfinderView viewfinder;
    private final ImageButton flashButton;
    /**
     * Results are posted through this handler, so the beep, vibration and result callback run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader serves every frame. Its hints are set once in the constructor, and it is reset
     * after each decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Created on the first beep and released in destroy.
     */
    private ToneGenerator toneGenerator;
    private ScanResultCallback resultCallback;
    private OpenedCamera openedCamera;
    /**
     * The camera to open: -1 for the first back-facing one, else the one switchCamera chose.
     */
    private int cameraId = -1;
    /**
     * Degrees the preview is turned, set in openCamera; when it is 90 or 270, onPreviewFrame
     * rotates the frame data.
     */
    private int displayOrientation;
    /**
     * True between surfaceCreated and surfaceDestroyed, so resume opens the camera only when there
     * is a surface to draw on.
     */
    private boolean hasSurface;
    /**
     * Set by pause and cleared by resume; while it is set, no preview starts and no frame is
     * requested.
     */
    private boolean paused;
    /**
     * True from a frame request until that frame arrives, so each request decodes one frame.
     */
    private boolean waitingFrame;
    /**
     * When set, scanning goes on even after the callback has taken a result.
     */
    private boolean continuousScan;
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private boolean multiScan;
    /**
     * When cleared, requestNextFrame arms no callback, so decoding stops while the preview keeps
     * running.
     */
    private boolean decodeEnabled = true;
    /**
     * Side of the decoded square as a share of the frame's shorter side; 0.75 of a 720-pixel side
     * gives 540.
     */
    private float framingRatio = 0.75f;

    public CaptureManager(Fragment fragment, SurfaceView previewView, ViewfinderView viewfinder, ImageButton flashButton) {
        // requireContext throws if the fragment is not attached, so the manager must be built
        // after attachment.
        this.context = fragment.requireContext();
        this.previewView = previewView;
        this.viewfinder = viewfinder;
        this.flashButton = flashButton;

        // The reader looks only for the formats in the five DecodeFormats groups, and decodes byte
        // content as UTF-8.
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(DecodeFormats.FIRST_FORMAT_GROUP);
        formats.addAll(DecodeFormats.SECOND_FORMAT_GROUP);
        formats.addAll(DecodeFormats.THIRD_FORMAT_GROUP);
        formats.addAll(DecodeFormats.FOURTH_FORMAT_GROUP);
        formats.addAll(DecodeFormats.FIFTH_FORMAT_GROUP);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);

        // The flash button switches the torch; its selected state shows the torch is on.
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTorchOn()) {
                    turnOffTorch();
                } else {
                    turnOnTorch();
                }
            }
        });
    }

    public void setContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * When set, every code in a frame goes to the callback, one call each.
     */
    public void setMultiScan(boolean multiScan) {
        this.multiScan = multiScan;
    }

    public void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
    }

    /**
     * Keeps the decoder's crop and the viewfinder's drawn frame at the same ratio.
     */
    public void setFramingRatio(float framingRatio) {
        this.framingRatio = framingRatio;
        viewfinder.setFramingRatio(framingRatio);
    }

    public void setResultCallback(ScanResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Waits for the preview surface; the camera opens once it exists.
     */
    public void start() {
        previewView.getHolder().addCallback(this);
    }

    /**
     * Stops the preview and decoding. The camera stays open.
     */
    public void pause() {
        paused = true;
        // Clearing waitingFrame makes onPreviewFrame drop any frame that is already on its way.
        waitingFrame = false;
        if (openedCamera != null) {
            openedCamera.getCamera().stopPreview();
        }
    }

    /**
     * Opens the camera if the surface exists and it is not open yet, else restarts preview and decoding.
     */
    public void resume() {
        paused = false;
        // With no camera open yet, opening waits for the surface; surfaceCreated opens it later if
        // the manager is not paused by then.
        if (openedCamera == null) {
            if (hasSurface) {
                openCamera(previewView.getHolder());
            }
        } else {
            restartPreviewAndDecode();
        }
    }

    /**
     * With continuous scan off and a result taken, no further frame is requested until this is
     * called.
     */
    public void restartPreviewAndDecode() {
        if (openedCamera == null || paused) {
            return;
        }
        openedCamera.getCamera().startPreview();
        requestNextFrame();
    }

    /**
     * The highest zoom level, 0 when there is no camera or it cannot zoom.
     */
    public int getMaxZoom() {
        if (openedCamera == null) {
            return 0;
        }
        Camera.Parameters parameters = openedCamera.getCamera().getParameters();
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    public void setZoom(int zoom) {
        int maxZoom = getMaxZoom();
        // A positive maximum also proves the camera is open, so openedCamera is not null below.
        if (maxZoom <= 0) {
            return;
        }
        Camera camera = openedCamera.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // A zoom above the maximum is clamped: 40 with a maximum of 30 sets 30.
        parameters.setZoom(Math.min(zoom, maxZoom));
        camera.setParameters(parameters);
    }

    /**
     * Closes the open camera and opens the device's next one, so the back and front cameras take
     * turns. Nothing changes with one camera or none.
     */
    public void switchCamera() {
        if (openedCamera == null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        // With two cameras and camera 0 open, (0 + 1) % 2 gives 1, and from 1 it wraps to 0.
        // cameraId keeps the choice, so later reopenings use the same camera.
        cameraId = (openedCamera.getCameraId() + 1) % Camera.getNumberOfCameras();
        closeCamera();
        openCamera(previewView.getHolder());
    }

    public boolean isTorchOn() {
        // The flash mode is read from the camera on each call, so it stays correct after a refused
        // setParameters.
        return openedCamera != null
                && Camera.Parameters.FLASH_MODE_TORCH.equals(openedCamera.getCamera().getParameters().getFlashMode());
    }

    public void turnOnTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String flashMode) {
        if (openedCamera == null) {
            return;
        }
        Camera camera = openedCamera.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A camera without a flash refuses the mode.
            e.printStackTrace();
        }
        // The button state is read back from the camera, not taken from the requested mode, so it
        // shows the mode the camera actually has.
        flashButton.setSelected(isTorchOn());
    }

    /**
     * Releases the camera and the beep.
     */
    public void destroy() {
        // Removing the callback first stops surfaceCreated from reopening the camera after it is
        // released.
        previewView.getHolder().removeCallback(this);
        closeCamera();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (!paused && openedCamera == null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The camera is closed together with its preview surface; surfaceCreated reopens it if the
        // manager is not paused.
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Null when the device has no camera.
            openedCamera = CameraManager.openCamera(cameraId);
        } catch (RuntimeException e) {
            // The camera is in use or not permitted.
            e.printStackTrace();
            openedCamera = null;
        }
        if (openedCamera == null) {
            return;
        }
        Camera camera = openedCamera.getCamera();
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only where the camera supports it; otherwise the
            // camera keeps its own focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Turns the sensor image upright for the current screen rotation.
            int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
            // A front camera's angle is computed the other way because its image is mirrored. A
            // back sensor at 90 with rotation 0 gives (90 - 0 + 360) % 360 = 90. A front sensor at
            // 270 with rotation 1 gives (360 - (270 + 90) % 360) % 360 = 0.
            if (openedCamera.getFacing() == CameraFacing.FRONT) {
                displayOrientation = (360 - (openedCamera.getOrientation() + degrees) % 360) % 360;
            } else {
                displayOrientation = (openedCamera.getOrientation() - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Any failure while setting up the preview releases the camera and leaves openedCamera
            // null, so a later resume or surfaceCreated tries again.
            closeCamera();
            return;
        }
        // This code sets no torch on a newly opened camera, so the button is reset to match.
        flashButton.setSelected(false);
        EventBus.getDefault().post(new EventBusEntity(EventBusEntity.ON_CAMERA_OPENED));
        // While paused, the camera is set up but the preview waits; resume then starts it through
        // restartPreviewAndDecode.
        if (!paused) {
            camera.startPreview();
            requestNextFrame();
        }
    }

    private void closeCamera() {
        waitingFrame = false;
        if (openedCamera != null) {
            Camera camera = openedCamera.getCamera();
            // The callback is cleared before release, so no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            openedCamera = null;
        }
    }

    private void requestNextFrame() {
        if (openedCamera != null && !paused && decodeEnabled) {
            waitingFrame = true;
            // A one-shot callback delivers a single frame and then detaches, so frames are decoded
            // one at a time and each one must be requested.
            openedCamera.getCamera().setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after a pause, a close or an already served request are dropped.
        if (!waitingFrame || openedCamera == null) {
            return;
        }
        // Cleared before decoding, so a late duplicate delivery is ignored until the next request.
        waitingFrame = false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The frame comes in the sensor's orientation; the luminance (Y) plane is turned like the
        // preview so 1D codes read along the screen's width.
        if (displayOrientation % 180 != 0) {
            // Only the first width*height bytes are copied, turned 90 degrees clockwise. For a 4x2
            // frame, pixel x=1, y=0 goes to index 1*2 + 2 - 1 - 0 = 3, which is row 1, column 1 of
            // the 2-wide result.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            data = rotated;
            width = size.height;
            height = size.width;
        }
        // A 1280x720 frame turned to 720x1280 with ratio 0.75 gives a side of 540. The crop starts
        // (720 - 540) / 2 = 90 from the left and (1280 - 540) / 2 = 370 from the top.
        int side = (int) (Math.min(width, height) * framingRatio);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                (width - side) / 2, (height - side) / 2, side, side, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result[] results;
        try {
            if (multiScan) {
                // The multiple-barcode reader uses the shared reader over regions of the crop and
                // returns every code it finds.
                results = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap);
            } else {
                // decodeWithState keeps the hints set in the constructor, whereas decode(bitmap)
                // would replace them.
                results = new Result[]{reader.decodeWithState(bitmap)};
            }
        } catch (ReaderException e) {
            // No code in this frame.
            requestNextFrame();
            return;
        } finally {
            // Runs after success and failure alike, clearing the reader's state before the next
            // frame.
            reader.reset();
        }
        final Result[] found = results;
        // The thumbnail of the cropped square is rendered here, while the source still holds this
        // frame, and travels with the results.
        final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        // No new frame is requested here after a find; handleResults decides that on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleResults(found, barcode);
            }
        });
    }

    private void handleResults(Result[] results, Bitmap barcode) {
        if (beepEnabled) {
            try {
                if (toneGenerator == null) {
                    // The tone generator is made on the first beep and kept for later beeps.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                }
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException e) {
                // The audio system may refuse a tone generator; the scan goes on silent.
                e.printStackTrace();
            }
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
        // Every result is offered even after one was taken; taken becomes true if any call returns
        // true.
        boolean taken = false;
        for (Result result : results) {
            if (resultCallback != null && resultCallback.onResultFound(result, barcode)) {
                taken = true;
            }
        }
        // With continuous scan off, a callback returning true stops decoding until
        // restartPreviewAndDecode. If every call returns false, or there is no callback, scanning
        // goes on.
        if (continuousScan || !taken) {
            requestNextFrame();
        }
    }
}
