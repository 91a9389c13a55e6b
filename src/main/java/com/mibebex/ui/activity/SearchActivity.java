/*
 * Runs the search screen: a search input on top, then either a scrolling search page with history
 * and hot searches or a list of results. SearchPresenter loads history, hot recommendations and
 * search results and calls back into this activity. The keyword field holds the last searched term
 * so that paging can reuse it. When a search returns nothing or fails, a RingListPresenter loads a
 * fallback list into the same result list, and searchFailed keeps the history hidden in the
 * meantime. Many interface callbacks are empty, so those events have no effect here.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.contract.RecommendCallback;
import com.mibebex.contract.RingListView2;
import com.mibebex.manager.EventTracker;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.presenter.RingListPresenter;
import com.mibebex.presenter.SearchPresenter;
import com.mibebex.holder.HotSearchHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.holder.SearchInputHolder;
import com.mibebex.ui.view.listview.HistorySearchListView;
import com.mibebex.ui.view.listview.SearchResultListView;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SearchActivity extends BaseLoadDataActivity implements

        RingListView2,
        RecommendCallback,
        HotSearchHolder.OnItemClickListener,
        LoadMoreHolder.LoadMoreListener, SearchInputHolder.OnSearchListener,
        HistorySearchListView.OnHistoryItemListener {




    private ScrollView scrollView;
    private FrameLayout searchInputContainer;
    private FrameLayout hotSearchContainer;
    private FrameLayout historySearchContainer;
    private LinearLayout noResultLayout;
    private SearchResultListView resultListView;
    private SearchInputHolder searchInputHolder;
    private HotSearchHolder hotSearchHolder;

    private SearchPresenter searchPresenter;
    private String keyword;
    private ProgressDialog progressDialog;
    private TextView feedbackText;
    /**
     * Set while a fallback list is being requested so that showHistory keeps the history hidden.
     * showSearchPage and showResultList both clear it.
     */
    private boolean searchFailed;
    /**
     * Created anew on every fallback load; it reports back through this activity's RingListView2
     * callbacks.
     */
    private RingListPresenter ringListPresenter;
    private LinearLayout feedbackLayout;
    private RelativeLayout resultLayout;


    @Override
    protected View createView() {
        View view = View.inflate(this, R.layout.frag_search_view, null);
        scrollView = (ScrollView) findView(view, R.id.sl_search);
        searchInputContainer = (FrameLayout) findView(view, R.id.fl_search_input);
        hotSearchContainer = (FrameLayout) findView(view, R.id.fl_hot_search);
        feedbackText=(TextView) findView(view, R.id.tv_feed_back);
        historySearchContainer = (FrameLayout) findView(view, R.id.fl_history_search);
        noResultLayout = (LinearLayout) findView(view, R.id.ll_no_search_result);
        resultListView = (SearchResultListView) findView(view, R.id.lv_search_result_list);
        resultLayout=(RelativeLayout) findView(view,R.id.rl_search_result);
        feedbackLayout=(LinearLayout) findView(view,R.id.ll_feedback);
        // Hides the base activity's title bar on this screen.
        titleLayout.setVisibility(View.GONE);
        // Load-more requests from the result list arrive at onLoadMore, which pages using the
        // stored keyword.
        resultListView.setOnLoadMoreDataListener(this);
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, FeedBackActvity.class);
                startActivity(intent);
                EventTracker.getInstance().onEvent("click_tell_editer");
            }
        });

        // The input and hot-search views are inflated separately, wrapped in holders that report
        // back to this activity, and then placed in their containers.
        View searchInputView = View.inflate(this, R.layout.holder_search_input_view, null);
        searchInputHolder = new SearchInputHolder(searchInputView, this);
        searchInputContainer.addView(searchInputView);
        View hotSearchView = View.inflate(this, R.layout.holder_search_hot_view, null);
        hotSearchHolder = new HotSearchHolder(hotSearchView, this);
        hotSearchContainer.addView(hotSearchView);
        // Receives this activity twice; its results come back through the callback methods below.
        searchPresenter = new SearchPresenter(this, this);

        // The search page is shown before the presenter starts, so anything start() delivers lands
        // on the reset layout.
        showSearchPage();
        searchPresenter.start();

        return view;
    }

    @Override
    public void onKeywordSubmit(String keyword) {
        // Stored before searching so that a later onLoadMore pages the same term.
        this.keyword = keyword;
        searchPresenter.search(keyword);
        /**
         * 提交后输入框文本不变
         */
        searchInputHolder.setKeyword(keyword);
    }

    @Override
    public void resetSearch() {
        /*查询历史*/
        searchPresenter.loadHistory();
        // History is reloaded before switching back, so the search page shows a current list;
        // showSearchPage also clears searchFailed.
        showSearchPage();
    }

    @Override
    public void onCancel() {
        // Hides the soft keyboard before finishing. The focus and window-token checks skip this
        // when no view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        finish();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Fills the input with the chosen keyword, then runs the same search as a submit.
        searchInputHolder.setKeyword(keyword);
        this.keyword = keyword;
        searchPresenter.search(keyword);
    }

    @Override
    public void showHistory(List<String> histories) {
        // Null or empty history hides the section. The searchFailed check below overrides this, so
        // history stays hidden while a fallback list is pending or shown.
        if (histories == null || histories.size() == 0) {
            historySearchContainer.setVisibility(View.GONE);
        } else {
            historySearchContainer.setVisibility(View.VISIBLE);
        }
        if(searchFailed){
            historySearchContainer.setVisibility(View.GONE);

        }
    }

    @Override
    public void showSearchResult(List<RingEntity> list) {
        // A null or empty result is handled like an error: the fallback list is loaded, and the
        // no-result section stays hidden.
        if (list == null || list.size() == 0) {
            loadFallbackRings();
        } else {
            showResultList();
            resultListView.setData(list);
            resultListView.notifyDataChanged();
            // Jumps back to the top so that a new result set does not open at the old scroll
            // position.
            resultListView.setSelection(0);
        }

    }
    @Override
    public void onSearchError(String msg) {

        // The error message is ignored; the user sees the fallback list instead.
        loadFallbackRings();
    }



    @Override
    public void appendSearchResult(List<RingEntity> list) {
        // Unlike showSearchResult, this does not switch the layout or jump to the top.
        resultListView.addData(list);
    }

    @Override
    public void showLoading() {

        // The dialog is created once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("数据加载中，请稍后");
        }
        progressDialog.show();

    }

    @Override
    public void hideLoading() {
        // Requires showLoading to have run first, because the dialog is only created there.
        progressDialog.dismiss();

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        // Pages with the last keyword stored by a submit, a keyword change or a history click.
        searchPresenter.loadMore(loadMoreHolder, keyword);
    }

    /**
     * 历史搜索和搜索结果之间切换
     * 显示为搜索页面
     */

    private void showSearchPage() {
        // Restores the initial layout and clears searchFailed, so showHistory may show history
        // again.
        searchFailed=false;
        scrollView.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, 0);
        historySearchContainer.setVisibility(View.VISIBLE);
        hotSearchContainer.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
    }
    /**
     * 无搜索结果时加载推荐列表
     */
    private void loadFallbackRings(){
        // Set before the request so that a showHistory call arriving meanwhile keeps history
        // hidden. The fallback list is requested by the fixed id passed to loadRingList.
        searchFailed=true;
        ringListPresenter=new RingListPresenter(this,this);
        ringListPresenter.start();
        ringListPresenter.loadRingList("1504");

    }

    /**
     * 搜索结果;
     */
    private void showResultList() {
        // Also clears searchFailed, including when the fallback list arrives through
        // onRingListLoaded.
        searchFailed=false;
        scrollView.setVisibility(View.GONE);
        hotSearchContainer.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        historySearchContainer.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onHistoryItemClick(int position, List<String> list) {
        // The tapped entry becomes the stored keyword, so load-more pages it.
        keyword = list.get(position);
        searchInputHolder.setKeyword(keyword);
        searchPresenter.search(keyword);

    }
    @Override
    public void onHistoryDelete(final int position, final String keyword) {
        // An empty keyword stands for the delete-all entry, which asks for confirmation first. A
        // single keyword is deleted at once.
        if (TextUtils.isEmpty(keyword)) {
            PromptDialog.Builder builder=new PromptDialog.Builder(this);
            builder.setMessage(R.string.search_history_delete_all_ask);
            builder.setOnConfirmListener(new PromptDialog.OnConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    searchPresenter.deleteHistory(position, keyword);
                }
            });
            PromptDialog dialog = builder.create();

            dialog.show();
        } else {
            searchPresenter.deleteHistory(position, keyword);
        }
    }

    /**
     * 推荐列表展示
     */

    public void showRecommend(List<RecommendEntity> list) {
        // The hot-search holder receives the list even when it is empty and the section is hidden.
        if(list==null||list.size()==0){
            hotSearchContainer.setVisibility(View.GONE);
        }else{
            hotSearchContainer.setVisibility(View.VISIBLE);
        }
        hotSearchHolder.setData(list);

    }

    @Override
    public void onRecommendError(String message) {
        // A recommendation failure only hides the hot-search section.
        hotSearchContainer.setVisibility(View.GONE);

    }

    /**
     *  为您推荐结果显示
     */
    @Override
    public void onRingListLoaded(RingListDataEntity ringListDataEntity) {
        // Fallback rings are shown exactly like search results: the screen switches to the result
        // list and scrolls it to the top.
        showResultList();
        resultListView.setData(ringListDataEntity.getList());
        resultListView.notifyDataChanged();
        resultListView.setSelection(0);

    }

    @Override
    public void onRingDataUpdated(RingListDataEntity ringListDataEntity) {

    }









    @Override
    public void onRecommendLoaded(Object data) {
        // The cast is unchecked, so data must be a List of RecommendEntity.
        showRecommend((List<RecommendEntity>) data);
    }

    /**
     * This and the other empty callbacks ignore their events on this screen, so load errors and
     * messages cause no visible change.
     */
    @Override
    public void onLoadError(String msg) {

    }

    @Override
    public void onInfo(String msg) {

    }

    @Override
    public void onWarning(String msg) {

    }

    @Override
    public void onDebug(String msg) {

    }

    @Override
    public void onTip(String msg) {

    }

    @Override
    public void onHint(String msg) {

    }

    @Override
    public void onNotice(String msg) {

    }

    @Override
    protected void onReload() {

    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onCancelled(String msg) {

    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    @Override
    public void onConstellationLoaded(ConstellationContentDataEntity data) {

    }

    @Override
    public void onDayRecommendLoaded(DayRecommendDataEntity data) {

    }

    @Override
    public void onRingListMore(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void onRingListRefreshed(List<RingEntity> entities) {

    }

    @Override
    public void onRingListAppended(List<RingEntity> entities) {

    }

    @Override
    public void onMessageError(String msg) {

    }

    @Override
    public void onRingListCleared(List<RingEntity> entities) {

    }
    @Override
    public void onRingPageLoaded(RingListDataEntity ringListDataEntity) {

    }

    @Override
    public void onRingPageRefreshed(RingListDataEntity ringListDataEntity) {

    }

    @Override
    protected void loadData() {
       // No initial request goes through the base loading flow. The page is marked successful
       // straight away, and its content comes from the presenters.
       showPage(PageContainer.PageState.SUCCESS);
    }
}
