/*
 * Holds the URL input of the generate screen: the layout is inflated into this view, and getData
 * reads the field back, giving null when nothing was typed and the text otherwise.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.view.fonts.EditTextRegularPoppins;

public class GenerateTypeUrl extends LinearLayout {

    private View rootView;
    /**
     * The cast means the view with this id in the layout must be an EditTextRegularPoppins, or
     * inflation setup throws a ClassCastException.
     */
    private EditTextRegularPoppins urlEditText;

    public GenerateTypeUrl(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.generate_type_url_layout, this);
        urlEditText = (EditTextRegularPoppins) rootView.findViewById(R.id.edt_generate_type_url__url);

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });
    }

    /**
     * An empty field yields null, never an empty string, which lets callers tell missing input
     * from content.
     */
    public String getData() {
        if (TextUtils.isEmpty(urlEditText.getText())) {
            return null;
        } else {
            return "" + urlEditText.getText().toString();
        }
    }
}
