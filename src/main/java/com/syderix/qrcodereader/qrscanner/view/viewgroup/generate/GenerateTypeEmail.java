/*
 * Builds a mailto URI from a short e-mail form for a QR code; getData returns null until a
 * recipient is entered.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syderix.qrcodereader.qrscanner.R;

public class GenerateTypeEmail extends LinearLayout {

    private View rootView;
    private EditText mailToEditText;
    private EditText mailCcEditText;
    private EditText mailBccEditText;
    private EditText subjectEditText;
    private EditText bodyEditText;

    public GenerateTypeEmail(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        rootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.generate_type_email_layout, this);
        mailToEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_email__mailTo);
        mailCcEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_email__mailCc);
        mailBccEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_email__mailBcc);
        subjectEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_email__subject);
        bodyEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_email__body);

        // Touches that no child takes stop here, so none pass through to views behind the form.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Always puts ? after the address, even when nothing follows it. Subject and body are
     * percent-encoded with Uri.encode, while cc and bcc are copied as typed. For example,
     * recipient T with subject Hi there gives mailto:T?subject=Hi%20there. With only a cc C it
     * gives mailto:T?&cc=C.
     */
    public String getData() {
        if (TextUtils.isEmpty(mailToEditText.getText())) {
            return null;
        }

        String data = "mailto:" + mailToEditText.getText().toString();
        data += "?";

        if (!TextUtils.isEmpty(subjectEditText.getText())) {
            data += "subject=";
            data += Uri.encode(subjectEditText.getText().toString());
        }

        if (!TextUtils.isEmpty(mailCcEditText.getText())) {
            data += "&cc=";
            data += mailCcEditText.getText().toString();
        }

        if (!TextUtils.isEmpty(mailBccEditText.getText())) {
            data += "&bcc=";
            data += mailBccEditText.getText().toString();
        }

        if (!TextUtils.isEmpty(bodyEditText.getText())) {
            data += "&body=";
            data += Uri.encode(bodyEditText.getText().toString());
        }

        return data;
    }
}
