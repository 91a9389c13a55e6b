/*
 * A search page that switches among three layouts: idle (input, history, hot tags), no result, and
 * a result list. A keyword can come from typing (onSearch), a hot tag (onTagClick) or a history
 * row (onItemSelected). Each path stores it and calls RingSearchPresenter.search, and the answers
 * return through showRings, showError, showTags and onSuccess. tryLoadData, showNoResult and
 * showResultList each set every container's visibility at once and maintain the noResult flag.
 * showTags reads that flag to keep history hidden while the no-result layout is up. Load-more
 * retries reuse the last stored keyword.
 */
package com.mibebex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.view.RecommendListView;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.presenter.RingSearchPresenter;
import com.mibebex.holder.HistorySearchHolder;
import com.mibebex.holder.HotSearchHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.holder.SearchInputHolder;
import com.mibebex.ui.activity.FeedBackActvity;
import com.mibebex.ui.view.listview.HistorySearchListView;
import com.mibebex.ui.view.listview.SearchResultListView;
import com.mibebex.ui.widget.PageContainer;

import java.util.List;

/**
 * 说明：搜索fragment
 */
public class SearchFragment extends BaseFragment implements RecommendListView, HotSearchHolder.OnTagClickListener, LoadMoreHolder.OnRetryListener, SearchInputHolder.SearchListener, HistorySearchListView.HistoryOperateListener {

    private ScrollView scrollView;
    //底部建议
    private TextView feedbackText;
    private LinearLayout feedbackContainer;
    //搜索内容
    private FrameLayout inputContainer;
    private SearchInputHolder inputHolder;
    //热门搜索
    private FrameLayout hotSearchContainer;
    private HotSearchHolder hotSearchHolder;
    //历史搜索
    private FrameLayout historyContainer;
    private HistorySearchHolder historyHolder;

    private RingSearchPresenter searchPresenter;

    //无结果搜索布局
    private LinearLayout noResultContainer;
    //搜索结果列表
    private RelativeLayout resultContainer;
    private SearchResultListView resultList;

    /**
     * Last searched keyword. onRetry uses it to fetch further pages, so every search path must set
     * it before calling search.
     */
    private String keyword;
    private ProgressDialog progressDialog;
    /**
     * True only while the no-result layout is shown. showNoResult sets it; tryLoadData,
     * showResultList and onHiddenChanged clear it.
     */
    private boolean noResult;

    @Override
    protected void onRetry() {

    }

    @Override
    protected void loadData() {
        // The page is marked loaded at once, because the search content is driven by the presenter
        // and not by this load.
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing the flag on hide or show lets the next history result show its container again.
        noResult = false;
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.frag_search_view, null);
        scrollView = (ScrollView) findView(view, R.id.sl_search);
        inputContainer = (FrameLayout) findView(view, R.id.fl_search_input);
        hotSearchContainer = (FrameLayout) findView(view, R.id.fl_hot_search);
        feedbackText = (TextView) findView(view, R.id.tv_feed_back);
        historyContainer = (FrameLayout) findView(view, R.id.fl_history_search);
        noResultContainer = (LinearLayout) findView(view, R.id.ll_no_search_result);
        resultList = (SearchResultListView) findView(view, R.id.lv_search_result_list);
        resultContainer = (RelativeLayout) findView(view, R.id.rl_search_result);
        feedbackContainer = (LinearLayout) findView(view, R.id.ll_feedback);

        // The result list calls onRetry(LoadMoreHolder) here when its footer asks for another
        // page.
        resultList.setOnLoadMoreDataListener(this);

        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedBackIntent = new Intent(getActivity(), FeedBackActvity.class);
                getActivity().startActivity(feedBackIntent);
                LogReporter.getInstance().reportEvent("click_tell_editer");
            }
        });

        //初始化搜索输入界面
        View inputView = View.inflate(getActivity(), R.layout.holder_search_input_view, null);
        inputHolder = new SearchInputHolder(inputView, this);
        inputContainer.addView(inputView);
        //初始化搜索热门
        View hotSearchView = View.inflate(getActivity(), R.layout.holder_search_hot_view, null);
        hotSearchHolder = new HotSearchHolder(hotSearchView, this);
        hotSearchContainer.addView(hotSearchView);
        //初始化搜索历史
        View historyView = View.inflate(getActivity(), R.layout.holder_search_history, null);
        historyHolder = new HistorySearchHolder(historyView, this);
        historyContainer.addView(historyView);

        searchPresenter = new RingSearchPresenter(getActivity(), this);

        // Puts the idle layout in place before the presenter starts, so the first history and
        // hot-tag results land on it.
        tryLoadData();
        searchPresenter.start();
        return view;
    }

    //搜索输入
    @Override
    public void onSearch(String newKeyword) {
        keyword = newKeyword;
        searchPresenter.search(newKeyword);
    }

    @Override
    public void onClear() {
        // Clears the result rows and returns to the idle layout with history and hot tags visible.
        searchPresenter.clearRings();
        tryLoadData();
    }

    //热门点击
    @Override
    public void onTagClick(String newKeyword) {
        // Copies the tag into the input box, so the input text matches the search that runs.
        inputHolder.setKeyword(newKeyword);
        keyword = newKeyword;
        searchPresenter.search(keyword);
    }

    //显示搜索历史记录
    @Override
    public void showTags(List<String> data) {
        // An empty or null history list hides the container, and a non-empty one shows it. The
        // noResult check below overrides this and hides it again while the no-result layout is up.
        if (data == null || data.size() == 0) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
        }
        historyHolder.setData(data);
        if (noResult) {
            historyContainer.setVisibility(View.GONE);
        }
    }

    //铃声搜索结果返回
    @Override
    public void showRings(List<RingEntity> data) {
        // A null or empty list counts as no result. Otherwise the list is shown and filled, any
        // playing marker is cleared, and the view scrolls back to the first row for the new
        // keyword.
        if (data == null || data.size() == 0) {
            showNoResult();
        } else {
            showResultList();
            resultList.setData(data);
            resultList.resetPlaying();
            resultList.setSelection(0);
        }
    }

    //搜索出错
    @Override
    public void showError(String message) {
        // A failed search is shown the same way as one with no rows.
        showNoResult();
    }

    @Override
    public void showMoreRings(List<RingEntity> data) {
        // Further pages for the same keyword are appended after the current rows.
        resultList.updateData(data);
    }

    @Override
    public void showMoreError(String s) {

    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and then reused for every later load.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("数据加载中，请稍后");
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void onRetry(LoadMoreHolder holder) {
        // Next page for the stored keyword; the footer holder is passed along with it.
        searchPresenter.loadMore(holder, keyword);
    }


    //显示搜索输入、历史和热门，隐藏结果内容
    private void tryLoadData() {
        // Idle layout: scrolls to the top, shows history and hot tags, and hides the no-result,
        // result and feedback parts.
        noResult = false;
        scrollView.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, 0);
        historyContainer.setVisibility(View.VISIBLE);
        hotSearchContainer.setVisibility(View.VISIBLE);
        noResultContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        feedbackContainer.setVisibility(View.GONE);
    }

    private void showNoResult() {
        // Hot tags and feedback stay visible while history is hidden. The flag makes showTags keep
        // history hidden as well.
        noResult = true;
        scrollView.setVisibility(View.VISIBLE);
        hotSearchContainer.setVisibility(View.VISIBLE);
        noResultContainer.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);
        feedbackContainer.setVisibility(View.VISIBLE);
    }

    private void showResultList() {
        noResult = false;
        // The scroll view is hidden entirely, leaving only the result list and the feedback part.
        scrollView.setVisibility(View.GONE);
        hotSearchContainer.setVisibility(View.GONE);
        noResultContainer.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        feedbackContainer.setVisibility(View.VISIBLE);
    }

    //搜索历史记录选择，出现新内容
    @Override
    public void onItemSelected(int type, List<String> data) {
        // type is used as the index into data. For example, type 2 picks data.get(2), so it must
        // be a valid position.
        keyword = data.get(type);
        inputHolder.setKeyword(keyword);
        searchPresenter.search(keyword);
    }

    //清除历史记录和点击删除事件
    @Override
    public void onDelete(final int type, final String keyword) {
        // An empty keyword first shows a confirmation dialog, and the update runs only when its
        // right button is tapped. A non-empty keyword goes to the presenter at once.
        if (TextUtils.isEmpty(keyword)) {
            PromptDialog.Builder builder = new PromptDialog.Builder(getActivity());
            builder.setContentRes(R.string.search_history_delete_all_ask);
            builder.setRightListener(new PromptDialog.RightClickListener() {
                @Override
                public void onRightClick(View v) {
                    searchPresenter.updateKeywordHistory(type, keyword);
                }
            });
            builder.build().show();
        } else {
            searchPresenter.updateKeywordHistory(type, keyword);
        }
    }

    //热门搜索显示
    public void onSuccess(List<RecommendEntity> data) {
        // Hot tags hide when the list is null or empty, but the holder receives the data either
        // way.
        if (data != null && data.size() != 0) {
            hotSearchContainer.setVisibility(View.VISIBLE);
        } else {
            hotSearchContainer.setVisibility(View.GONE);
        }
        hotSearchHolder.setData(data);
    }

    @Override
    public void onFailure(String s) {
        // On an error the hot-tag section is hidden, and the rest of the layout is left as it is.
        hotSearchContainer.setVisibility(View.GONE);
    }


}
