/*
 * Hosts a tabbed pager built from HomeFragmentAdapter and lets other code switch its tab through
 * the RxBus event bus. createView wires the tabs, reports a labelled event when tabs 0 to 3 are
 * selected, and releases the shared player whenever a tab is left. It also subscribes to
 * EmptyModelI events, which jump to page 3, and to StatusInfo events, whose code becomes the page
 * index. Both subscriptions are stored when they are made and disposed in onDestroyView.
 */
package com.mibebex.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.adapter.HomeFragmentAdapter;
import com.mibebex.model.EmptyModelI;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.player.PlayerManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.TabIndicatorUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private Disposable subscription;
    private Disposable categorySubscription;

    @Override
    protected void loadData() {
        fragments = new ArrayList<>();
        // No data to fetch, so the tabs are shown as soon as loadData runs.
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected View createView() {
        View contentView = View.inflate(getContext(), R.layout.home_fragment, null);
        tabLayout = (TabLayout) findView(contentView, R.id.tab_layout);
        viewPager = (ViewPager) findView(contentView, R.id.view_pager);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // destroy and rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new HomeFragmentAdapter(getChildFragmentManager()));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only positions 0 to 3 are reported; any other position sends nothing.
                switch (tab.getPosition()) {
                    case 0:
                        LogReporter.getInstance().reportEventWithLabel("click_tab_recommend", "铃声库-推荐页");
                        break;
                    case 1:
                        LogReporter.getInstance().reportEventWithLabel("click_tab_rank", "铃声库-排行页");
                        break;
                    case 2:
                        LogReporter.getInstance().reportEventWithLabel("click_tab_subject", "铃声库-专题页");
                        break;
                    case 3:
                        LogReporter.getInstance().reportEventWithLabel("click_tab_class", "铃声库-分类页");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving any tab releases the shared player.
                PlayerManager.getInstance().release();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //注册事件总线，选择分类标签
        RxBus.getInstance().toObservable(EmptyModelI.class)
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in its own field so both subscriptions are disposed with the view.
                        categorySubscription = d;
                    }

                    @Override
                    public void onNext(Object emptyModelI) {
                        selectTab((EmptyModelI) emptyModelI);
                    }

                    public void selectTab(EmptyModelI emptyModelI) {
                        // The event's content is ignored; any EmptyModelI moves the pager to page
                        // 3, the tab whose selection is reported as click_tab_class.
                        viewPager.setCurrentItem(3);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        //注册事件总线，选择标签
        RxBus.getInstance().toObservable(StatusInfo.class)
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(Object statusInfo) {
                        selectTab((StatusInfo) statusInfo);
                    }

                    public void selectTab(StatusInfo emptyModelI) {
                        // The code is used directly as a page index, and ViewPager clamps it to
                        // the adapter's range. For example, a code of 7 with four pages lands on
                        // page 3, and a negative code lands on page 0.
                        int currentPosition = emptyModelI.getCode();
                        viewPager.setCurrentItem(currentPosition);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Both indicator margins are set to 30 here, where ActivityFragment uses 70.
        TabIndicatorUtil.setTabIndicatorMargins(tabLayout, 30, 30);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription!=null){
            // Both bus subscriptions are disposed here.
            subscription.dispose();
        }
        if (categorySubscription!=null){
            categorySubscription.dispose();
        }

    }


}
