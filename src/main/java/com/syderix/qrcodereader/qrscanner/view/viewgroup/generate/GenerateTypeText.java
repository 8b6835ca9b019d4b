/*
 * Builds the plain-text input panel of the generate screen. It inflates its layout into itself,
 * keeps a live character counter under the field, and hands the typed text back through getData.
 * Callers shape the field with setInputType and setLineNumber, and set the counter's limit with
 * setMaxTextLength.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.generate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderix.qrcodereader.qrscanner.R;

public class GenerateTypeText extends LinearLayout {

    private View rootView;
    private EditText contentEditText;
    private TextView lengthText;

    /**
     * Denominator of the counter. The default of 0 stays until setMaxTextLength is called, and
     * while it is 0 the counter is blank.
     */
    private int maxLength;

    public GenerateTypeText(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // rootView and this are the same object.
        rootView = inflater.inflate(R.layout.generate_type_text_layout, this);
        contentEditText = (EditText) rootView.findViewById(R.id.edt_generate_type_text__content);
        lengthText = (TextView) rootView.findViewById(R.id.txv_generate_type_text__Textlength);

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Consume touches on the root view
                return true;
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field or an unset limit blanks the counter; otherwise 12 typed
                // characters with a limit of 140 show "12/140".
                if (s.length() == 0 || maxLength == 0) {
                    lengthText.setText("");
                } else {
                    lengthText.setText(""+ s.length() + "/" + maxLength);
                }
            }
        });
    }

    /**
     * An empty field gives null rather than an empty string, so callers can treat blank input as
     * absent; any other content comes back as its String.
     */
    public String getData() {
        if (TextUtils.isEmpty(contentEditText.getText())) {
            return null;
        } else {
            return "" + contentEditText.getText().toString();
        }
    }

    public void setInputType(int inputType) {
        contentEditText.setInputType(inputType);
    }

    public void setLineNumber(int lineNumber) {
        contentEditText.setMaxLines(lineNumber);
    }

    /**
     * The value is read only in afterTextChanged, so the counter shows a new limit only after the
     * next edit of the text.
     */
    public void setMaxTextLength (int maxTextLength) {
        this.maxLength = maxTextLength;
    }
}
