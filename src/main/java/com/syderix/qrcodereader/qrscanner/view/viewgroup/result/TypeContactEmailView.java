/*
 * Displays one contact e-mail entry as a type label and an address, filled by setTypeAndMail. It
 * inflates its layout and handles touches in the same way as the address row.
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

public class TypeContactEmailView extends RelativeLayout {

    private View rootView;
    private TextView typeText, mailText;

    public TypeContactEmailView(Context context) {
        super(context);
        initView(context, null);
    }

    public TypeContactEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view and returns it, so rootView
        // is this view.
        rootView = inflater.inflate(R.layout.scan_result_contact_email_layout, this);
        typeText = (TextView) rootView.findViewById(R.id.txv_scan_result_contact_email__type);
        mailText = (TextView) rootView.findViewById(R.id.txv_scan_result_contact_email__mail);

        // Returning true marks each touch reaching this view as handled, so it goes no further up
        // the hierarchy.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });
    }

    /**
     * The type gets a trailing colon, so "WORK" shows as "WORK:". The mail string is shown
     * unchanged.
     */
    public void setTypeAndMail(String type, String mail) {
        typeText.setText(type + ":");
        mailText.setText(mail);
    }
}
