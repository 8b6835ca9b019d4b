/*
 * Shows a ZXing telephone result as a number row and a title row, each hidden when its value is
 * null or empty. The views are inflated and cached in the constructors. setData sets the
 * visibility of both rows on every call, so reusing the view for a new result leaves nothing
 * behind from the previous one.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.TelParsedResult;

public class TypeTelephoneView extends LinearLayout {

    private View rootView;
    private LinearLayout numberContainer;
    private TextView numberText;
    private LinearLayout titleContainer;
    private TextView titleText;

    public TypeTelephoneView(Context context) {
        super(context);
        initViews(context, null);
    }

    public TypeTelephoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Inflating with this view as the parent attaches the layout's root here, so rootView refers
     * to this view.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_telephone_layout, this);
        numberContainer = rootView.findViewById(R.id.lnl_scan_result_telephone__numberContainer);
        numberText = rootView.findViewById(R.id.txv_scan_result_telephone__number);
        titleContainer = rootView.findViewById(R.id.lnl_scan_result_telephone__titleContainer);
        titleText = rootView.findViewById(R.id.txv_scan_result_telephone__title);

        // Consume all touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Expects a non-null result. The number and title are shown exactly as parsed, without any
     * formatting.
     */
    public void setData(TelParsedResult parsedResult){
        if (parsedResult.getNumber() == null || TextUtils.isEmpty(parsedResult.getNumber())){
            numberContainer.setVisibility(GONE);
        }else {
            numberContainer.setVisibility(VISIBLE);
            numberText.setText(parsedResult.getNumber());
        }

        // A result with a number but no title hides only the title row, and each row is decided
        // independently.
        if (parsedResult.getTitle() == null || TextUtils.isEmpty(parsedResult.getTitle())){
            titleContainer.setVisibility(GONE);
        }else {
            titleContainer.setVisibility(VISIBLE);
            titleText.setText(parsedResult.getTitle());
        }
    }
}
