/*
 * Text view that shows its text in the medium Poppins face read from the app assets; each
 * constructor calls setType after the superclass setup, so the font overrides any typeface from
 * XML attributes or style.
 */
package com.syderix.qrcodereader.qrscanner.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewMediumPoppins extends AppCompatTextView {

    public TextViewMediumPoppins(Context context) {
        super(context);
        setType(context);
    }

    public TextViewMediumPoppins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextViewMediumPoppins(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    private void setType(Context context) {

        Typeface customFont;

        // Each new view loads its own Typeface, and a missing asset file makes createFromAsset
        // throw.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_medium.ttf");

        this.setTypeface(customFont);
    }
}
