/*
 * Backs a tab pager with two parallel lists that addFragment fills together, so position i gives
 * the fragment and title from the same call. The count is the fragment count, and a position
 * outside 0 to count minus one throws IndexOutOfBoundsException from the list.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of tabs in the order they are added. getItem gives back the very instance that was added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i here and index i in titles always belong to one tab, because both lists only grow
     * together in addFragment.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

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
