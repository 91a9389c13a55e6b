/*
 * Builds the home screen: a view pager of class pages, a MagicIndicator title strip above it, and
 * a search bar that opens SearchActivity. initData creates a RecommendPresenter and asks for the
 * first page. The presenter replies through onRecommendLoaded, which passes the RecommendPage to
 * showHomePage. loadData reloads after showing the loading state, and pull-to-refresh goes to the
 * presenter's refresh. The other RecommendView callbacks are empty, so messages and errors change
 * nothing on this screen.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibebex.R;
import com.mibebex.adapter.HomeFragmentAdapter;
import com.mibebex.adapter.TitleNavigatorAdapter;
import com.mibebex.view.RecommendView;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.presenter.RecommendPresenter;
import com.mibebex.ui.activity.SearchActivity;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class HomePageFragment extends BaseLoadDataFragment implements View.OnClickListener, RecommendView {

    private MagicIndicator indicator;
    private LinearLayout containerLayout;
    private RecommendPresenter presenter;
    private ViewPager viewPager;
    private RelativeLayout searchLayout;

    @Override
    protected void loadData() {
        setPageState(PageContainer.PageState.LOADING);
        presenter.loadData();

    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        // The frame is passed through so the presenter has the pull-to-refresh layout that started
        // the refresh.
        presenter.refresh(frame);
    }

    @Override
    protected void initData() {
        presenter = new RecommendPresenter(this, getActivity(), 2);
        presenter.loadFirstPage();
    }

    @Override
    protected View createView() {
        View homeView = View.inflate(getContext(), R.layout.home_page_fra, null);
        viewPager = (ViewPager) findView(homeView, R.id.view_pager);
        indicator = (MagicIndicator) findView(homeView, R.id.tab_layout);
        searchLayout = (RelativeLayout) findView(homeView, R.id.rl_search);
        searchLayout.setOnClickListener(this);
        return homeView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the search bar is registered with this listener, so any other id falls through
        // without action.
        switch (id) {
            case R.id.rl_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onRecommendData(RecommendPage data) {

    }

    @Override
    public void onRecommendLoaded(Object data) {
        showHomePage((RecommendPage)data);
    }

    @Override
    public void onRecommendMessage(String message) {

    }

    @Override
    public void onRecommendError(String throwable) {

    }

    public void showHomePage(RecommendPage recommendPage){
        // The pager adapter and the title adapter are both built from the same getClassInfos()
        // list of this page.
        viewPager.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), recommendPage.getClassInfos()));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        indicator.setNavigator(commonNavigator);
        TitleNavigatorAdapter adapter = new TitleNavigatorAdapter(recommendPage.getClassInfos(), viewPager);
        commonNavigator.setAdapter(adapter);
        // Binding last hooks the pager's scroll and page-change events to the indicator, so its
        // highlight follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
