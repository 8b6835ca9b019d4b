/*
 * Builds a geo URI from latitude and longitude fields for a QR code; getData returns null until
 * both are filled.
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

public class GenerateTypeLocation extends LinearLayout {

    private View rootView;
    private EditText latitudeEditText;
    private EditText longitudeEditText;

    public GenerateTypeLocation(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.generate_type_location_layout, this);
        latitudeEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_location__latitude);
        longitudeEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_location__longtitude);
        // Consumes touches that no child takes, so they do not reach views behind the form.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Joins the two texts as typed with a comma: 48.85 and 2.35 give geo:48.85,2.35.
     */
    public String getData() {
        if (TextUtils.isEmpty(latitudeEditText.getText()) || TextUtils.isEmpty(longitudeEditText.getText())) {
            return null;
        }
        String data = "geo:" + latitudeEditText.getText().toString() +
                "," + longitudeEditText.getText().toString();
        return data;
    }
}
