/*
 * Serves a list of pre-built views as ViewPager pages. A view is attached to the pager's container
 * when the pager asks for its position and detached when the pager destroys that page.
 */
package com.syderix.qrcodereader.qrscanner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class IntroductionPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public IntroductionPagerAdapter(Context context) {
        this.views = new ArrayList<View>();
    }

    /**
     * Add view
     */
    public int addView(View view) {
        return this.addView(view, this.views.size());
    }

    /**
     * Add view at position
     */
    public int addView(View view, int position) {
        // ArrayList.add shifts later views right and throws IndexOutOfBoundsException if position
        // exceeds the size; the pager is not notified here.
        this.views.add(position, view);

        return position;
    }

    /**
     * Remove view
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView(this.views.get(position));
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    /**
     * Get view position
     */
    @Override
    public int getItemPosition(Object object) {
        // A view no longer in the list returns POSITION_NONE, which tells the pager to drop that
        // page after notifyDataSetChanged.
        int index = this.views.indexOf(object);

        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View view = this.views.get(position);
        collection.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
