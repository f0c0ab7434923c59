/*
 * Keeps two parallel lists that addFragment grows together, so page i shows fragments[i] under
 * titles[i]. Test8 adds every tab before setAdapter, and getCount simply reads the fragment list
 * size.
 */
package com.brilaro.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves the tabs of Test8 and History8: one fragment and title per tab, in the order added.
 */
public class TabsAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public TabsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appending to both lists in one call keeps their indexes aligned for getItem and
     * getPageTitle.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
