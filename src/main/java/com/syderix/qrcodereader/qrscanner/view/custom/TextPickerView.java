/*
 * Adds nothing to NumberPicker except the two-argument constructor that layout inflation calls.
 */
package com.syderix.qrcodereader.qrscanner.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel that picks one of the texts given to setDisplayedValues; getValue is the row index.
 */
public class TextPickerView extends NumberPicker {

    public TextPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
