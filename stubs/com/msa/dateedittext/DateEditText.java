// Stand-in for the DateEditText library: an EditText for a dd/MM/yyyy date that puts the slashes in as digits are typed.
package com.msa.dateedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DateEditText extends AppCompatEditText {
    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the field up for dd/MM/yyyy input. */
    public void a() {
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        setHint("dd/MM/yyyy");
        addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only digits and slashes are reformatted; other text (e.g. a filled-in date in
                // another form) is left as it is.
                if (formatting || !s.toString().matches("[0-9/]*")) {
                    return;
                }
                String digits = s.toString().replace("/", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length() && i < 8; i++) {
                    if (i == 2 || i == 4) {
                        formatted.append('/');
                    }
                    formatted.append(digits.charAt(i));
                }
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }
}
