/*
 * Shows a classification page with two sections, one filled by BoutiqueClassHolder and one by
 * HotSingerHolder, inside a pull-to-refresh frame. loadData creates the presenter, which answers
 * through onSuccess. Each section is shown and filled only when its list in the ClassifyPage is
 * non-null. The scroll view returns to the top after each update and whenever the visibility hint
 * changes.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.mibebex.R;
import com.mibebex.view.ClassifyView;
import com.mibebex.data.entity.ClassifyPage;
import com.mibebex.holder.BoutiqueClassHolder;
import com.mibebex.holder.HotSingerHolder;
import com.mibebex.presenter.ClassifyPresenter;
import com.mibebex.ui.widget.PageContainer;

import com.mibebex.ui.widget.MPtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ClassifyFragment extends BaseLoadDataFragment implements ClassifyView {
    private FrameLayout partsLayout;
    private FrameLayout tagsLayout;
    private BoutiqueClassHolder boutiqueHolder;
    private HotSingerHolder hotSingerHolder;
    private ClassifyPresenter presenter;
    private ScrollView scrollView;

    @Override
    protected void onRetry() {
        // Shows the loading state first so the error view is replaced while the reload runs.
        onPageChanged(PageContainer.PageState.LOADING);
        presenter.load();
    }

    /**
     * Unchecked cast: the object must be a ClassifyPage.
     */
    public void onDataLoaded(Object data) {
        showPage((ClassifyPage) data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every hint change, whether the page is shown or hidden. Before createView has
        // run, the field is null and nothing scrolls.
        super.setUserVisibleHint(isVisibleToUser);
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void loadData() {
        presenter = new ClassifyPresenter(getActivity(), this);
        presenter.start();
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {
        presenter.refresh(frame);
    }

    @Override
    protected View createView() {
        View contentView = View.inflate(getActivity(), R.layout.frag_classify, null);
        MPtrClassicFrameLayout refresh = new MPtrClassicFrameLayout(getActivity());
        // Set up before the content is attached; setupRefresh needs only the frame.
        setupDefaultRefresh(refresh);
        partsLayout = findView(contentView, R.id.fl_boutique);
        tagsLayout = findView(contentView, R.id.fl_hot);
        scrollView = findView(contentView, R.id.scroll_view);
        // partsView
        View partsView = View.inflate(getActivity(), R.layout.boutique_holder_view, null);
        boutiqueHolder = new BoutiqueClassHolder(partsView);
        partsLayout.addView(partsView);
        // tagsView
        View tagsView = View.inflate(getActivity(), R.layout.boutique_holder_view, null);
        hotSingerHolder = new HotSingerHolder(tagsView);
        tagsLayout.addView(tagsView);
        refresh.setContentView(contentView);
        return refresh;
    }

    /**
     * A null list leaves that section's visibility as the layout set it, while an empty but
     * non-null list still makes the section visible.
     */
    public void showPage(ClassifyPage classifyPage) {
        if (classifyPage.getPartEntities() != null) {
            partsLayout.setVisibility(View.VISIBLE);
            boutiqueHolder.setData(classifyPage.getPartEntities());
        }
        if (classifyPage.getTagEntities() != null) {
            tagsLayout.setVisibility(View.VISIBLE);
            hotSingerHolder.setData(classifyPage.getTagEntities());
        }
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onFailure(String errMsg) {
    }

    @Override
    public void onSuccess(ClassifyPage classifyPage) {
        // Same steps as showPage.
        if (classifyPage.getPartEntities() != null) {
            partsLayout.setVisibility(View.VISIBLE);
            boutiqueHolder.setData(classifyPage.getPartEntities());
        }
        if (classifyPage.getTagEntities() != null) {
            tagsLayout.setVisibility(View.VISIBLE);
            hotSingerHolder.setData(classifyPage.getTagEntities());
        }
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onRefreshFailure(String mMessage) {

    }
}
