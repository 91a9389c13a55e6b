/*
 * Hosts a tab strip over a pager of child fragments from ActivityFragmentAdapter. It fetches
 * nothing itself, so loadData only switches the page container to its success state.
 */
package com.mibebex.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mibebex.R;
import com.mibebex.adapter.ActivityFragmentAdapter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.TabIndicatorUtil;

public class ActivityFragment extends BaseFragment {

    @Override
    protected void loadData() {
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onRetry() {
    }


    @Override
    protected View createView() {
        View contentView=View.inflate(getActivity(), R.layout.frag_activity,null);

        TabLayout tabLayout=findView(contentView,R.id.tl_activity);
        ViewPager viewPager =findView(contentView,R.id.vp_activity);
        // The child fragment manager makes the pager's fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new ActivityFragmentAdapter(getChildFragmentManager()));
        // The tabs take their titles and count from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout,70,70);
        return contentView;
    }
}
