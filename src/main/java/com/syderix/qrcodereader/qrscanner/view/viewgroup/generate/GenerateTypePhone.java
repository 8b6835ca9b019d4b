/*
 * Builds a tel URI from a single phone number field for a QR code.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syderix.qrcodereader.qrscanner.R;

public class GenerateTypePhone extends LinearLayout {
    private View rootView;
    private EditText phoneNumberEditText;

    public GenerateTypePhone(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.generate_type_phone_layout, this);
        phoneNumberEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_phone__phoneNumber);
        // Consumes touches that no child takes, so they do not reach views behind the form.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returns null for an empty field. Otherwise the text is prefixed as typed, so 555 1234
     * becomes tel:555 1234.
     */
    public String getData() {
        if (TextUtils.isEmpty(phoneNumberEditText.getText())) {
            return null;
        }
        String data = "tel:" + phoneNumberEditText.getText().toString();
        return data;
    }
}
