/*
 * Shows a notice after a successful purchase, with a single OK button that closes it and reports
 * nothing back. Unlike the other dialogs in this package it is cancelable, so the back key
 * dismisses it as well.
 */
package com.syderix.qrcodereader.qrscanner.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.syderix.qrcodereader.qrscanner.R;

public class PurchaseSuscessfulDialog extends Dialog implements View.OnClickListener {

    //view
    private Button okButton;

    public PurchaseSuscessfulDialog(Context context) {
        super(context);
    }

    private void bindViews() {
        okButton = (Button) findViewById(R.id.btn_dialog_purchase_suscess__ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_purchase_suscessful);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Centers the window and clears blur-behind, then stretches it to full width with the
        // height wrapping the layout.
        windowParams.gravity = Gravity.CENTER;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowParams);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        // Runs after setContentView because findViewById searches the inflated layout.
        bindViews();
    }
}
