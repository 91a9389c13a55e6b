package com.mibebex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mibebex.ui.fragment.HomeChildFragment;

/**
 * The four pages of the ring library tab, from HomeChildFragment: 0 recommend, 1 rank, 2 subject,
 * 3 classify.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"推荐", "排行", "专题", "分类"};

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HomeChildFragment.getFragment(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
