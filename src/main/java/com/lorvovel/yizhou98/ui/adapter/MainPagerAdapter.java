/*
 * Holds the ViewPager's pages in the order they were added and can replace the whole set.
 * clearFragment moves an id offset forward so that pages added later get new item ids.
 * getItemPosition reports fragments no longer in the list as POSITION_NONE, so the pager removes
 * them after notifyDataSetChanged.
 */
package com.lorvovel.yizhou98.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，页面按 addFragment 的顺序排列；标题由各页面的 TabLayout 提供
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    private long baseId = 0;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    public void clearFragment() {
        // Example: clearing three pages sets baseId to 3. The next page 0 then gets id 3, so it is
        // not matched to the old fragment stored under id 0.
        baseId += fragments.size();
        fragments.clear();
        notifyDataSetChanged();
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
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
