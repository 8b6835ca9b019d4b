/*
 * Text view that uses the Poppins semibold face from the app assets; each constructor first lets
 * the superclass apply XML attributes and style, then setType swaps in this font so it is the one
 * shown.
 */
package com.syderix.qrcodereader.qrscanner.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSemiBoldPoppins extends AppCompatTextView {

    public TextViewSemiBoldPoppins(Context context) {
        super(context);
        setType(context);
    }

    public TextViewSemiBoldPoppins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextViewSemiBoldPoppins(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    private void setType(Context context) {

        Typeface customFont;

        // Every instance loads the Typeface anew; a missing asset file makes createFromAsset
        // throw.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_semibold.ttf");

        this.setTypeface(customFont);
    }
}
