/*
 * Supplies a pager with a fixed set of fragments built in the constructor, so each position maps
 * to one instance for the adapter's lifetime.
 */
package com.syderix.qrcodereader.qrscanner.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.generate.GenerateFragment;
import app.ui.generate.ScanHistoryFragment;
import app.ui.generate.GenerateSettingsFragment;
import app.ui.generate.ScanFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the four main pages (scan, history, generate, settings), created once, in the constructor.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new ScanFragment());
        fragments.add(new ScanHistoryFragment());
        fragments.add(new GenerateFragment());
        fragments.add(new GenerateSettingsFragment());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of creating a new one. A position outside 0 to 3
        // makes the list throw IndexOutOfBoundsException.
        return fragments.get(position);
    }
}
