/*
 * Shows a parsed e-mail barcode result: the recipients, copy and blind-copy lists, the subject and
 * the body. initViews inflates the layout into this view and caches the section containers.
 * setData then shows each section with content and sets the others to GONE. The recipient lists
 * are joined one address per line, and the body goes into an expandable text view.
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
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class TypeEmailView extends LinearLayout {

    /**
     * Holds what inflate returns, which is this view because the layout is attached to it.
     */
    private View rootView;
    private LinearLayout toContainer;
    private TextView toView;
    private LinearLayout ccContainer;
    private TextView ccView;
    private LinearLayout bccContainer;
    private TextView bccView;
    private LinearLayout subjectContainer;
    private TextView subjectView;
    private LinearLayout bodyContainer;
    /**
     * The body uses an ExpandableTextView instead of a plain TextView, so it can show long message
     * text.
     */
    private ExpandableTextView bodyView;

    public TypeEmailView(Context context) {
        super(context);
        initViews(context, null);
    }

    public TypeEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Inflates the e-mail layout and caches every section by id; setData uses these fields without
     * null checks.
     */
    private void initViews(Context context, AttributeSet attrs) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
        rootView = inflater.inflate(R.layout.scan_result_email_layout, this);
        toContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_email__mailtoContainer);
        toView = (TextView) rootView.findViewById(R.id.txv_scan_result_email__mailto);
        ccContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_email__mailccContainer);
        ccView = (TextView) rootView.findViewById(R.id.txv_scan_result_email__mailcc);
        bccContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_email__mailbccContainer);
        bccView = (TextView) rootView.findViewById(R.id.txv_scan_result_email__mailbcc);
        subjectContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_email__subjectContainer);
        subjectView = (TextView) rootView.findViewById(R.id.txv_scan_result_email__subject);
        bodyContainer = (LinearLayout) rootView.findViewById(R.id.lnl_scan_result_email__bodyContainer);
        bodyView = (ExpandableTextView) rootView.findViewById(R.id.txv_scan_result_email__body);

        // Consumes each touch that reaches this view, so it does not fall through to views behind
        // it.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Each section is decided on its own, so any mix of present and missing fields works. A result
     * with only a subject shows just the subject section.
     */
    public void setData(EmailAddressParsedResult result) {
        if (result.getTos() != null && result.getTos().length > 0) {
            toContainer.setVisibility(View.VISIBLE);
            String tos = result.getTos()[0];
            for (int i = 1; i < result.getTos().length; i++)
                tos = tos + "\n" + result.getTos()[i];
            if (!TextUtils.isEmpty(tos))
                toView.setText(tos);
            else
                toContainer.setVisibility(View.GONE);
        } else
            toContainer.setVisibility(View.GONE);
        // Copy recipients use the same join-and-hide rule as the To list.
        if (result.getCCs() != null && result.getCCs().length > 0) {
            ccContainer.setVisibility(View.VISIBLE);
            String ccs = result.getCCs()[0];
            for (int i = 1; i < result.getCCs().length; i++)
                ccs = ccs + "\n" + result.getCCs()[i];
            if (!TextUtils.isEmpty(ccs))
                ccView.setText(ccs);
            else
                ccContainer.setVisibility(View.GONE);
        } else
            ccContainer.setVisibility(View.GONE);
        // Blind-copy recipients use the same join-and-hide rule.
        if (result.getBCCs() != null && result.getBCCs().length > 0) {
            bccContainer.setVisibility(View.VISIBLE);
            String bccs = result.getBCCs()[0];
            for (int i = 1; i < result.getBCCs().length; i++)
                bccs = bccs + "\n" + result.getBCCs()[i];
            if (!TextUtils.isEmpty(bccs))
                bccView.setText(bccs);
            else
                bccContainer.setVisibility(View.GONE);
        } else
            bccContainer.setVisibility(View.GONE);
        // Subject is shown only when it is a non-empty string.
        if (result.getSubject() != null && !TextUtils.isEmpty(result.getSubject())) {
            subjectContainer.setVisibility(View.VISIBLE);
            subjectView.setText(result.getSubject());
        } else
            subjectContainer.setVisibility(View.GONE);
        // Body is shown only when non-empty; ExpandableTextView.setText takes the full text.
        if (result.getBody() != null && !TextUtils.isEmpty(result.getBody())) {
            bodyContainer.setVisibility(View.VISIBLE);
            bodyView.setText(result.getBody());
        } else
            bodyContainer.setVisibility(View.GONE);
    }
}
