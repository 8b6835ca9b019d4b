/*
 * Button that draws its text in the Poppins semibold face from the app assets; each of the three
 * constructors runs the superclass setup and then setType, so the font replaces any typeface the
 * XML style gave.
 */
package com.syderix.qrcodereader.qrscanner.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonSemiBoldPoppins extends AppCompatButton {

    public ButtonSemiBoldPoppins(Context context) {
        super(context);
        setType(context);
    }

    public ButtonSemiBoldPoppins(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public ButtonSemiBoldPoppins(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(context);
    }

    private void setType(Context context) {
        Typeface customFont;

        // A new Typeface is loaded on every construction, and createFromAsset throws if the asset
        // file is missing.
        customFont = Typeface.createFromAsset(context.getAssets(), "fonts/poppins_semibold.ttf");

        this.setTypeface(customFont);
    }
}
