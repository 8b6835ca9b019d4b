/*
 * Explains why contact access is needed before the caller requests it. OK invokes the listener's
 * onConfirm and then closes the dialog, while cancel closes it with no callback at all. Because it
 * is not cancelable, the back key is ignored and one of the two buttons must be tapped.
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

public class RequestContactPermissionDialog extends Dialog implements View.OnClickListener {
    //listener
    private OnPermissionConfirmListener listener;

    //view
    private TextView cancelView;
    private TextView okView;

    public RequestContactPermissionDialog(Context context,
                                          OnPermissionConfirmListener listener) {
        super(context);
        // Only the listener is stored; the context is handed to the superclass alone.
        this.listener = listener;
    }

    private void bindViews() {
        cancelView = (TextView) findViewById(R.id.txv_dialog_request_contact__cancel);
        okView = (TextView) findViewById(R.id.txv_dialog_request_contact__ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == cancelView){
            dismiss();
        }else if(v == okView){
            if(listener!=null){
                // onConfirm runs before dismiss; if no listener was given, OK just closes the
                // dialog.
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_contact_permission);
        // Clearing the decor background lets the inflated layout's own background show.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // Centers the window and removes the blur-behind flag so the content underneath is not
        // blurred.
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        // Stretches to full width while the height follows the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The back key cannot dismiss it.
        setCancelable(false);

        //bind view
        bindViews();
    }

    //listener
    public interface OnPermissionConfirmListener{
        void onConfirm();
    }
}
