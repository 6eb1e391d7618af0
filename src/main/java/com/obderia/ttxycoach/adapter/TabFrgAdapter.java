/*
 * Serves fragments to a tabbed ViewPager, with a title per page taken from a parallel list. As a
 * FragmentStatePagerAdapter, it may destroy fragments that leave view and keep only their saved
 * state.
 */
package com.obderia.ttxycoach.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabFrgAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;
    /**
     * Titles are read by the same index as fragments, so this list needs at least as many entries
     * as fragments or getPageTitle throws.
     */
    List<String> titles;

    public TabFrgAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
