/*
 * Explains why storage access is needed before the caller requests it. OK calls the listener's
 * onConfirm and then dismisses; cancel dismisses without notifying anyone, so refusal is silent to
 * the caller. The dialog is not cancelable, so only these two buttons close it.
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

public class RequestStoragePermissionDialog extends Dialog implements View.OnClickListener {
    //listener
    private OnPermissionConfirmListener listener;

    //view
    private TextView cancelView;
    private TextView okView;

    public RequestStoragePermissionDialog(Context context, OnPermissionConfirmListener listener) {
        super(context);
        // The context is used only by the superclass constructor and is not kept.
        this.listener = listener;
    }

    private void bindViews() {
        cancelView = (TextView) findViewById(R.id.txv_dialog_request_storage_permission__cancel);
        okView = (TextView) findViewById(R.id.txv_dialog_request_storage_permission__ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismiss();
        } else if (v == okView) {
            if (listener != null) {
                // The listener hears the confirmation before the dialog closes; a null listener
                // leaves OK as a plain close.
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_storage_permission);
        // Transparent decor background so the layout's own background defines the visible area.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // Centered, with blur-behind cleared so the screen behind is not blurred.
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        // Full width, with height wrapping the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back presses are ignored, so only cancel or OK close it.
        setCancelable(false);

        //bind view
        bindViews();
    }

    //listener
    public interface OnPermissionConfirmListener {
        void onConfirm();
    }
}
