/*
 * Lazily creates and caches one fragment per home tab position, so repeated calls with the same
 * position return the same instance. The cache is static and shared by every caller.
 */
package com.mibebex.ui.fragment;

import android.util.SparseArray;

public class HomeChildFragment {
    public static SparseArray<BaseFragment> fragmentCache = new SparseArray<>();

    public static BaseFragment getFragment(int position){
        BaseFragment baseFragment = fragmentCache.get(position);
        if(baseFragment == null){
            // Positions 0 to 3 each map to one fragment type; any other position leaves
            // baseFragment null.
            switch (position){
                //推荐
                case 0:
                    baseFragment = new RecommendFragment();
                    break;
                //榜单
                case 1:
                    baseFragment = new RankFragment();
                    break;
                //主题
                case 2:
                    baseFragment = new SubjectFragment();
                    break;
                //分类
                case 3:
                    baseFragment = new ClassifyFragment();
                    break;
            }
            // A null result is cached too, so an unknown position keeps returning null and runs
            // the switch again on each call.
            fragmentCache.put(position,baseFragment);
        }
        return baseFragment;
    }

}
