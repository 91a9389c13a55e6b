/*
 * Shows a three-column grid of classes taken from a recommend page, plus a search bar that opens
 * SearchActivity. initData creates a RecommendPresenter and starts the first load; loadData, used
 * for reloads, first switches the page to its loading state. The presenter answers through the
 * RecommendView callbacks, and only onRecommendLoaded acts, handing the page to showClassList. The
 * other callbacks and pull-to-refresh do nothing here.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibebex.R;
import com.mibebex.adapter.ClassifyAdapter;
import com.mibebex.view.RecommendView;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RecommendPage;
import com.mibebex.presenter.RecommendPresenter;
import com.mibebex.ui.activity.SearchActivity;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ClassFragment extends BaseLoadDataFragment implements RecommendView {

    private RecyclerView classList;
    private RecommendPresenter presenter;
    private RelativeLayout searchLayout;

    @Override
    protected void loadData() {
        // Switching to the loading state before the request gives the page its progress view while
        // the request runs.
        setPageState(PageContainer.PageState.LOADING);
        presenter.loadData();
    }

    @Override
    protected void initData() {
        presenter = new RecommendPresenter(this, getActivity(), 5);
        presenter.loadData();
    }

    @Override
    protected View createView() {
        View classView = View.inflate(getContext(), R.layout.class_fragment, null);
        classList = (RecyclerView) findView(classView, R.id.rl_classify);
        searchLayout = (RelativeLayout) findView(classView, R.id.rl_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
        return classView;
    }

    @Override
    public void onRecommendData(RecommendPage data) {

    }

    @Override
    public void onRecommendLoaded(Object data) {
        // The cast assumes the presenter delivers a RecommendPage here; any other type throws
        // ClassCastException.
        showClassList((RecommendPage) data);
    }

    @Override
    public void onRecommendMessage(String message) {

    }

    @Override
    public void onRecommendError(String throwable) {

    }

    public void showClassList(RecommendPage recommendPage){
        classList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<PartEntity> classInfos = recommendPage.getClassInfos();
        // the first 15 classes are skipped; fewer than that falls back to the full list
        try {
            List<PartEntity> infos = classInfos.subList(15, classInfos.size());
            classList.setAdapter(new ClassifyAdapter(getContext(), infos));
        }catch (Exception o){
            classList.setAdapter(new ClassifyAdapter(getContext(), classInfos));
        }
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }
}
