/*
 * Backs a ViewPager with a list of fragments and a parallel list of tab titles; the page count
 * comes from fragments alone, so titles needs at least as many entries or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.dalridex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单/首页标签页的Fragment适配器，titles与fragments一一对应
 */
public class OrderManagerFragmentAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List fragments;

    public OrderManagerFragmentAdapter(FragmentManager fm, List<String> titles, List fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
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
