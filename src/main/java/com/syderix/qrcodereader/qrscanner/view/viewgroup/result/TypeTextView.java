/*
 * Shows the text of a ZXing plain-text result in an expandable text view, and uses a placeholder
 * resource string when the text is empty. The layout is inflated and its text view cached at
 * construction, so setData can be called repeatedly.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.TextParsedResult;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class TypeTextView extends LinearLayout{

    private View rootView;
    private ExpandableTextView textContent;
    /**
     * Kept from the constructor so setData can read the placeholder string.
     */
    private Context context;

    public TypeTextView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_text_layout, this);

        textContent = rootView.findViewById(R.id.txv_scan_result__textContent);

        // Consume all touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void setData(TextParsedResult parsedResult){
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder. The result
        // object itself must be non-null.
        if (TextUtils.isEmpty(parsedResult.getText())){
            textContent.setText(context.getResources().getString(R.string.empty_text));
        }else {
            textContent.setText(parsedResult.getText());
        }
    }
}
