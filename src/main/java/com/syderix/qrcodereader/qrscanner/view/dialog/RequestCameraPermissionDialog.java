/*
 * Explains why camera access is needed before the caller asks for it. OK calls the listener's
 * onConfirm and then closes the dialog; cancel only closes it, so the caller hears nothing on
 * refusal. The back key cannot cancel it, so one of the two buttons must be pressed.
 */
package com.syderix.qrcodereader.qrscanner.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;

public class RequestCameraPermissionDialog extends Dialog implements View.OnClickListener {
    //listener
    private OnPermissionConfirmListener listener;

    //view
    private TextView cancelView;
    private TextView okView;

    public RequestCameraPermissionDialog(Context context, OnPermissionConfirmListener listener) {
        // The context goes only to the superclass; no reference to it is kept here.
        super(context);
        this.listener = listener;
    }

    private void bindViews() {
        cancelView = (TextView) findViewById(R.id.txv_dialog_request_camera__cancel);
        okView = (TextView) findViewById(R.id.txv_dialog_request_camera__ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == okView) {
            if (listener != null) {
                // The callback runs before dismiss; with a null listener OK just closes the
                // dialog.
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_camera_permission);
        // A transparent decor background lets the layout draw its own visible shape.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Centers the window and clears blur-behind so the screen behind stays sharp.
        windowParams.gravity = Gravity.CENTER;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        // Full screen width, height wrapping the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the back key does not close it.
        setCancelable(false);

        //bind view
        bindViews();
    }

    //listener
    public interface OnPermissionConfirmListener {
        void onConfirm();
    }
}
