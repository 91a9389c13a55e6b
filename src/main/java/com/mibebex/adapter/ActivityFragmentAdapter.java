package com.mibebex.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mibebex.ui.fragment.ActivityChildFragment;

/**
 * The two activity lists (act_getlist atype 1 "真有钱", atype 2 "真好玩"), each an
 * ActivityChildFragment with its atype as the "type" argument.
 */
public class ActivityFragmentAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"真有钱", "真好玩"};

    public ActivityFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ActivityChildFragment fragment = new ActivityChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position + 1);
        fragment.setArguments(bundle);
        return fragment;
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
