/*
 * Edit text field that uses the regular Poppins face from the app assets; each constructor, from
 * code or XML inflation, finishes the superclass setup and then calls setType, so this font wins
 * over any typeface from the style.
 */
package com.syderix.qrcodereader.qrscanner.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextRegularPoppins extends AppCompatEditText{

    public EditTextRegularPoppins(Context context) {
        super(context);
        setType(context);
    }

    public EditTextRegularPoppins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public EditTextRegularPoppins(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    private void setType(Context context) {
        Typeface customFont;

        // Loaded again for every instance; a missing asset file makes createFromAsset throw.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_regular.ttf");

        this.setTypeface(customFont);
    }
}
