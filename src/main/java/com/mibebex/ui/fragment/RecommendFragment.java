/*
 * Builds the recommend home page inside a pull-to-refresh frame. createView only looks up the
 * empty FrameLayout slots, and loadData creates and starts a RecommendPresenter. showRecommendPage
 * then inflates one holder per section (banner, week, day, constellation, class) and adds its view
 * to that slot. onSuccess later pushes fresh data into those same holders and keeps the layout. A
 * pull-down hands the refresh layout to the presenter, and a retry or a RecommendFragment event on
 * RxBus makes it reload. The scroll offset is saved in onStop and restored in onResume.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.model.RxBus;
import com.mibebex.view.RecommendPageView;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.presenter.ListPresenter;
import com.mibebex.presenter.RecommendPresenter;
import com.mibebex.holder.recommend.BannerHolder;
import com.mibebex.holder.recommend.ClassRecommendHolder;
import com.mibebex.holder.recommend.ConstellationHolder;
import com.mibebex.holder.recommend.DayRecommendHolder;
import com.mibebex.holder.recommend.WeekRecommendHolder;
import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 说明：推荐fragment
 */
public class RecommendFragment extends BaseLoadDataFragment implements RecommendPageView {
    /**
     * Created in loadData. onRefresh, onRetry, canRefresh and the RxBus observer all call it and
     * expect it to exist.
     */
    private RecommendPresenter presenter;
    private MPtrClassicFrameLayout ptrFrame;
    private ListPresenter recommendPresenter;

    //Banner
    private FrameLayout bannerContainer;
    private BannerHolder bannerHolder;

    //WeekRecommend
    private FrameLayout weekRecommendContainer;
    private WeekRecommendHolder weekRecommendHolder;

    //DayRecommend
    private FrameLayout dayRecommendContainer;
    private DayRecommendHolder dayRecommendHolder;

    //Constellation
    private FrameLayout constellationContainer;
    private ConstellationHolder constellationHolder;
    private ScrollView scrollView;

    //classRecommend
    private FrameLayout classContainer;
    private ClassRecommendHolder classRecommendHolder;

    /**
     * Vertical scroll offset recorded in onStop and restored in onResume. It starts at 0, so a
     * resume before any stop scrolls to the top.
     */
    private int scrollY;

    private Disposable recommendDisposable;

    @Override
    protected void onRefresh(PtrFrameLayout ptrFrameLayout) {
        // The presenter receives the layout that is refreshing, and the banner is paused while the
        // reload runs.
        presenter.bindRefreshLayout(ptrFrameLayout);
        bannerHolder.pauseBanner();
    }

    @Override
    protected void onRetry() {
        // Switches the page back to its loading state before asking the presenter to load again.
        onPageChanged(PageContainer.PageState.LOADING);
        presenter.reload();
    }

    @Override
    protected void loadData() {
        LogUtil.error("re====loadData");
        presenter = new RecommendPresenter(this, getActivity());
        presenter.start();
    }

    @Override
    protected View createView() {
        LogUtil.error("re====createSuccessPage");
        View view = View.inflate(getActivity(), R.layout.frag_recommend_view, null);
        ptrFrame = (MPtrClassicFrameLayout) findView(view, R.id.ptr_frame);
        setupDefaultRefresh(ptrFrame);
        bannerContainer = (FrameLayout) findView(view, R.id.fl_banner);
        weekRecommendContainer = (FrameLayout) findView(view, R.id.fl_week_recommend);
        dayRecommendContainer = (FrameLayout) findView(view, R.id.fl_day_recommend);
        constellationContainer = (FrameLayout) findView(view, R.id.fl_constellation);
        scrollView = (ScrollView) findView(view, R.id.scroll_view);
        classContainer = (FrameLayout) findView(view, R.id.fl_class);
        // Any RecommendFragment object posted on RxBus triggers a full reload. The posted object
        // itself is not read, only the fact that it arrived.
        if (recommendDisposable != null) {
            recommendDisposable.dispose();
        }
        RxBus.getInstance().toObservable(RecommendFragment.class).subscribe(new Observer<RecommendFragment>() {
            @Override
            public void onSubscribe(Disposable d) {
                recommendDisposable = d;
            }

            @Override
            public void onNext(RecommendFragment recommendFragment) {
                onRecommendEvent(recommendFragment);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void onRecommendEvent(RecommendFragment event) {
                presenter.reload();
            }
        });
        return view;
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // A pull is allowed only when the base check passes and the presenter is not already
        // loading, so a pull cannot start a second load while one is running.
        return super.canRefresh(ptrFrameLayout, view, view1) && !presenter.isLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollView != null) {
            // Animates back to the offset saved in onStop. The null check covers a resume before
            // createView has set scrollView.
            scrollView.smoothScrollTo(0, scrollY);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scrollView != null) {
            // Records the offset each time the fragment stops, so the next onResume can return to
            // it.
            scrollY = scrollView.getScrollY();
        }
    }

    @Override
    public void onDestroy() {
        if (recommendDisposable != null) {
            recommendDisposable.dispose();
            recommendDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void showRecommendPage(RecommendPage recommendPage) {
        // Each section gets a newly inflated view and its own holder, and the views are added to
        // the slots found in createView. Later updates go through onSuccess, which reuses these
        // holders.
        View bannerView = View.inflate(getActivity(), R.layout.recommend_banner_view, null);
        bannerHolder = new BannerHolder(bannerView);
        bannerHolder.setData(recommendPage.getBannerlist());
        bannerContainer.addView(bannerView);
        //初始化推荐
        DayRecommendDataEntity recommendDay = recommendPage.getRecommendDay();
        // The week and day sections are built only when the page carries day-recommend data.
        // Otherwise their holders stay null, and onSuccess skips them.
        if (recommendDay != null) {
            //初始化每周推荐
            View weekRecommendView = View.inflate(getActivity(), R.layout.week_recommend_view, null);
            weekRecommendHolder = new WeekRecommendHolder(weekRecommendView);
            weekRecommendHolder.setData(recommendDay);
            weekRecommendContainer.addView(weekRecommendView);
            //每日推荐
            View dayRecommendView = View.inflate(getActivity(), R.layout.day_recommend_view, null);
            dayRecommendHolder = new DayRecommendHolder(dayRecommendView);
            dayRecommendHolder.setData(recommendDay);
            dayRecommendContainer.addView(dayRecommendView);
        }
        //初始化星座推荐
        View constellationView = View.inflate(getActivity(), R.layout.n_constellation_recommend_view, null);
        constellationHolder = new ConstellationHolder(constellationView);
        // getConstellationList is dereferenced directly, so the page must always include it.
        constellationHolder.setData(recommendPage.getConstellationList().getList());
        constellationContainer.addView(constellationView);
        //初始化彩铃分类
        View classView = View.inflate(getActivity(), R.layout.n_class_recommend_view, null);
        classRecommendHolder = new ClassRecommendHolder(classView);
        classRecommendHolder.setData(recommendPage.getClassInfos());
        classContainer.addView(classView);
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onRefreshFailure(String message) {

    }

    //视图更新，成功总布局不变，只更改子项数据
    @Override
    public void onSuccess(RecommendPage data) {
        // Each section is updated only if showRecommendPage created its holder. A null holder
        // means that section was never built, and it stays absent after a refresh.
        if (data != null) {
            if (bannerHolder != null) {
                bannerHolder.setData(data.getBannerlist());
                // The existing banner view is taken out of its slot and put back, so the same view
                // now showing the new banners stays attached and no new one is inflated.
                View bannerChild = bannerContainer.getChildAt(0);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerChild);
            }
            if (weekRecommendHolder != null) {
                weekRecommendHolder.setData(data.getRecommendDay());
                View weekChild = weekRecommendContainer.getChildAt(0);
                weekRecommendContainer.removeAllViews();
                weekRecommendContainer.addView(weekChild);
                // After the week view is re-added, a layout pass is requested so the slot is
                // measured again with the new data.
                weekRecommendContainer.requestLayout();
            }
            if (dayRecommendHolder != null) {
                dayRecommendHolder.setData(data.getRecommendDay());
            }
            if (constellationHolder != null) {
                constellationHolder.setData(data.getConstellationList().getList());
            }
            if (classRecommendHolder != null) {
                classRecommendHolder.setData(data.getClassInfos());
            }
        }
    }
}
