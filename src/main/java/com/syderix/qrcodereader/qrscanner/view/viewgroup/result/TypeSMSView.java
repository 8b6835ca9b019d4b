/*
 * Shows a ZXing SMS result as up to four rows: numbers, vias, subject and body. Each row sits in
 * its own container, which is hidden when its value is missing. The constructors inflate the
 * layout and cache the child views once. setData then sets only text and visibility, so it can be
 * called again for a new result.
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
import com.google.zxing.client.result.SMSParsedResult;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class TypeSMSView extends LinearLayout {

    private View rootView;
    private LinearLayout numberContainer;
    private TextView numberText;
    private LinearLayout viaContainer;
    private TextView viaText;
    private LinearLayout subjectContainer;
    private TextView subjectText;
    private LinearLayout bodyContainer;
    private ExpandableTextView bodyText;

    public TypeSMSView(Context context) {
        super(context);
        initViews(context, null);
    }

    public TypeSMSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Inflating with this view as the parent attaches the layout's root here, so rootView is this
     * view and the lookups search the whole inflated tree.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_sms_layout, this);
        numberContainer = rootView.findViewById(R.id.lnl_scan_result_sms__numberContainer);
        numberText = rootView.findViewById(R.id.txv_scan_result_sms__phone);
        viaContainer = rootView.findViewById(R.id.lnl_scan_result_sms__viaContainer);
        viaText = rootView.findViewById(R.id.txv_scan_result_sms__via);
        subjectContainer = rootView.findViewById(R.id.lnl_scan_result_sms__subjectContainer);
        subjectText = rootView.findViewById(R.id.txv_scan_result_sms__subject);
        bodyContainer = rootView.findViewById(R.id.lnl_scan_result_sms__bodyContainer);
        bodyText = rootView.findViewById(R.id.txv_scan_result_sms__body);

        // Consume all touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Expects a non-null result. Each array and string is checked for null or emptiness before
     * use, and every row's visibility is set on every call, so nothing from an earlier result
     * stays visible.
     */
    public void setData(SMSParsedResult parsedResult){
        if (parsedResult.getNumbers() == null || parsedResult.getNumbers().length <= 0){
            numberContainer.setVisibility(GONE);
        }else {
            numberContainer.setVisibility(VISIBLE);
            // Joins all numbers one per line, starting from the first. For example, ["123", "456"]
            // becomes "123\n456", and a single number is shown on its own.
            String numberString = parsedResult.getNumbers()[0];
            for (int i = 1; i < parsedResult.getNumbers().length; i++){
                numberString = numberString + "\n";
                numberString = numberString + parsedResult.getNumbers()[i];
            }

            // The joined text can still be empty, for example when the only number is an empty
            // string or null. In that case the row that was just shown is hidden again.
            if (!TextUtils.isEmpty(numberString)){
                numberText.setText(numberString);
            }else {
                numberContainer.setVisibility(GONE);
            }
        }

        // A code without a via holds a null via for each number.
        if (parsedResult.getVias() == null || parsedResult.getVias().length <= 0 || parsedResult.getVias()[0] == null){
            viaContainer.setVisibility(GONE);
        }else {
            viaContainer.setVisibility(VISIBLE);
            // Vias are joined the same way as the numbers, one per line, and an empty result hides
            // the row again.
            String viaString = parsedResult.getVias()[0];
            for (int i = 1; i < parsedResult.getVias().length; i++){
                viaString = viaString + "\n";
                viaString = viaString + parsedResult.getVias()[i];
            }

            if (!TextUtils.isEmpty(viaString)){
                viaText.setText(viaString);
            }else {
                viaContainer.setVisibility(GONE);
            }

        }

        if (parsedResult.getSubject() == null || TextUtils.isEmpty(parsedResult.getSubject())){
            subjectContainer.setVisibility(GONE);
        }else {
            subjectContainer.setVisibility(VISIBLE);
            subjectText.setText(parsedResult.getSubject());
        }

        // The body goes into the expandable text view, and a null or empty body hides its
        // container.
        if (parsedResult.getBody() == null || TextUtils.isEmpty(parsedResult.getBody())){
            bodyContainer.setVisibility(GONE);
        }else {
            bodyContainer.setVisibility(VISIBLE);
            bodyText.setText(parsedResult.getBody());
        }
    }
}
