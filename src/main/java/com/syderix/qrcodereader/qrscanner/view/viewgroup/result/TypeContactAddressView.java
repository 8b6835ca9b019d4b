/*
 * Displays one contact address as a type label followed by the address text; a caller fills it
 * through setTypeAndAddress after construction.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;

public class TypeContactAddressView extends RelativeLayout {

    private View rootView;
    private TextView typeText, addressText;

    public TypeContactAddressView(Context context) {
        super(context);
        initView(context, null);
    }

    public TypeContactAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_contact_address_layout, this);
        typeText = (TextView) rootView.findViewById(R.id.txv_scan_result_contact_address__type);
        addressText = (TextView) rootView.findViewById(R.id.txv_scan_result_contact_address__address);

        // Returning true marks each touch reaching this view as handled, so it is not passed up to
        // the parent.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });
    }

    /**
     * A colon is appended to the type, so "HOME" shows as "HOME:", and a null type shows as
     * "null:" through string concatenation. Each call replaces both texts.
     */
    public void setTypeAndAddress(String type, String address) {
        typeText.setText(type + ":");
        addressText.setText(address);
    }
}
