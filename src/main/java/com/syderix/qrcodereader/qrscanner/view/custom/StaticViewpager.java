/*
 * Gates both touch entry points on one flag. When the flag is false, the pager neither takes
 * touches from its pages nor drags itself.
 */
package com.syderix.qrcodereader.qrscanner.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class StaticViewpager extends ViewPager {
    private boolean pagerEnabled = true;

    public StaticViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerEnabled(boolean enabled) {
        this.pagerEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits before super, so a disabled pager's drag tracking never sees the event
        // and the child views keep the gesture.
        return pagerEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagerEnabled && super.onTouchEvent(event);
    }
}
