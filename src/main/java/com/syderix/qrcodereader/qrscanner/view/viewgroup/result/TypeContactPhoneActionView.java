/*
 * Shows one contact phone number with a type label and two buttons. One button passes the number
 * to PhoneUtils.dial, and the other passes it to ClipboardHelper.copyText. setTypeAndNumber both
 * fills the labels and stores the number the buttons act on; before it runs, a tap passes null.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ClipboardHelper;
import app.util.PhoneUtils;

import com.syderix.qrcodereader.qrscanner.R;

public class TypeContactPhoneActionView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept from the constructor because the click handlers need a Context to hand to the helpers.
     */
    private Context context;
    private View rootView;
    private TextView typeText;
    private TextView numberText;
    private ImageButton callButton;
    private ImageButton copyButton;

    /**
     * The number the buttons act on. It is null until setTypeAndNumber is called and is replaced
     * by each later call.
     */
    private String phoneNumber;

    public TypeContactPhoneActionView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public TypeContactPhoneActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_contact_phone_action_layout, this);
        typeText = (TextView) rootView.findViewById(R.id.txv_scan_result_contact_phone_action__type);
        numberText = (TextView) rootView.findViewById(R.id.txv_scan_result_contact_phone_action__number);
        callButton = (ImageButton) rootView.findViewById(R.id.imb_scan_result_contact_phone_action__call);
        copyButton = (ImageButton) rootView.findViewById(R.id._scan_result_contact_phone_action__copy);
        callButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });
    }

    public void setTypeAndNumber(String type, String number) {
        this.phoneNumber = number;
        typeText.setText(type + ":");
        numberText.setText(number);
    }

    @Override
    public void onClick(View v) {
        // The view is itself the listener for both buttons and tells them apart by identity; a
        // click from any other view does nothing.
        if (v == callButton) {
            PhoneUtils.dial(context, phoneNumber);
        } else if (v == copyButton) {
            ClipboardHelper.copyText(context, phoneNumber);
        }
    }
}
