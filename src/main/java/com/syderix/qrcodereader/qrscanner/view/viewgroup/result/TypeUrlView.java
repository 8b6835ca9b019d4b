/*
 * Shows a ZXing URI result with an optional title row and a copy button that puts the URI on the
 * clipboard. The constructors inflate the layout and cache the views. setData writes the URI both
 * to the screen and to a field, and the click handler copies that field. The button therefore
 * copies the URI from the most recent setData call.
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

import app.util.ClipboardHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.URIParsedResult;

public class TypeUrlView extends LinearLayout implements View.OnClickListener{

    private View rootView;
    private TextView contentText;
    private TextView copyButton;
    private LinearLayout titleContainer;
    private TextView titleText;

    /**
     * Set only by setData and read by onClick. It holds the same string as the displayed content.
     */
    private String uri;
    private Context context;

    public TypeUrlView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    public TypeUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_url_layout, this);
        contentText = rootView.findViewById(R.id.txv_scan_result_url__content);
        copyButton = rootView.findViewById(R.id.txv_scan_result_url__copy);
        titleContainer = rootView.findViewById(R.id.lnl_scan_result_url__titleContainer);
        titleText = rootView.findViewById(R.id.txv_scan_result_url__title);

        // Clicks on the copy button reach onClick, which checks the view's identity before
        // copying.
        copyButton.setOnClickListener(this);

        // Consume all touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == copyButton){
            ClipboardHelper.copyText(context, uri);
        }
    }

    /**
     * Expects a non-null result. The title row is hidden for a null or empty title, but the URI is
     * written every time, with no empty check.
     */
    public void setData(URIParsedResult parsedResult){
        if (parsedResult.getTitle() == null || TextUtils.isEmpty(parsedResult.getTitle())){
            titleContainer.setVisibility(GONE);
        }else {
            titleContainer.setVisibility(VISIBLE);
            titleText.setText(parsedResult.getTitle());
        }

        contentText.setText(parsedResult.getURI());
        // Stored together with the display, so the copy button copies exactly the URI shown.
        uri = parsedResult.getURI();
    }
}
