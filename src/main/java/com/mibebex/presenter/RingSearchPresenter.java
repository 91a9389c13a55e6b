package com.mibebex.presenter;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.data.db.SearchHistoryManager;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.RecommendRequest;
import com.mibebex.remote.RingListRequest;
import com.mibebex.view.RecommendListView;

import java.util.List;

/**
 * Search page: ring search by keyword (search_ring, 20 a page, the offset advancing by the
 * returned count), hot words (get_recommend at RECOMMEND_TYPE_WEEK) and the keyword history kept
 * in SearchHistoryManager.
 */
public class RingSearchPresenter extends BasePresenter {

    private RecommendListView view;
    private RecommendRequest hotRequest;
    private SearchHistoryManager historyDao;

    private List<RingEntity> rings;
    private int offset;
    private int lastCount;

    public RingSearchPresenter(Context context, RecommendListView view) {
        super(context, new RingListRequest());
        this.view = view;
        hotRequest = new RecommendRequest();
        historyDao = new SearchHistoryManager(context);
    }

    /**
     * Shows the history and asks for the hot words.
     */
    @Override
    public void start() {
        showHistory();
        hotRequest.request(new DisposableObserver<DataEntity<RecommendEntity>>() {
            @Override
            public void onNext(DataEntity<RecommendEntity> dataEntity) {
                view.onSuccess(dataEntity.getList());
            }

            @Override
            public void onError(Throwable e) {
                view.onFailure(new ExceptionErrorInfo((Exception) e).getErrorMessage());
            }

            @Override
            public void onComplete() {
            }
        }, RecommendRequest.RECOMMEND_TYPE_WEEK);
    }

    /**
     * A new keyword: it goes to the history, and its first page replaces whatever search was
     * running.
     */
    public void search(String keyword) {
        historyDao.saveKeyword(keyword);
        showHistory();
        cancelSearch();
        loading = true;
        view.showLoading();
        request.request(new SearchSubscriber(null), RingListRequest.RingListParams.create(keyword, offset));
    }

    public void loadMore(LoadMoreHolder holder, String keyword) {
        // 上一页不足一整页（20条）时没有更多数据
        if (lastCount < 20) {
            holder.setData(LoadMoreHolder.STATE_COMPLETE);
        } else if (!loading) {
            loading = true;
            request.request(new SearchSubscriber(holder), RingListRequest.RingListParams.create(keyword, offset));
        }
    }

    /**
     * Drops the results and any search still running.
     */
    public void clearRings() {
        cancelSearch();
        rings = null;
    }

    /**
     * An empty keyword clears the whole history; otherwise that keyword is removed. The history is
     * shown again either way.
     */
    public void updateKeywordHistory(int position, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            historyDao.clearAll();
        } else {
            historyDao.removeKeyword(keyword);
        }
        showHistory();
    }

    private void showHistory() {
        view.showTags(historyDao.queryColumn("keyword"));
    }

    private void cancelSearch() {
        request.dispose();
        request = new RingListRequest();
        loading = false;
        offset = 0;
        lastCount = 0;
    }

    @Override
    public void stop() {
        super.stop();
        hotRequest.dispose();
    }

    /**
     * A null holder marks the first page of a search; otherwise the page is appended.
     */
    class SearchSubscriber extends LoadSubscriber<RingListDataEntity> {
        final LoadMoreHolder holder;

        SearchSubscriber(LoadMoreHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNext(RingListDataEntity entity) {
            lastCount = entity.getList_count();
            offset += lastCount;
            List<RingEntity> list = entity.getList();
            if (holder == null) {
                rings = list;
                view.hideLoading();
                view.showRings(rings);
            } else if (list != null && list.size() > 0) {
                rings.addAll(list);
                view.showMoreRings(rings);
            } else {
                holder.setData(LoadMoreHolder.STATE_COMPLETE);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            String message = new ExceptionErrorInfo((Exception) e).getErrorMessage();
            if (holder == null) {
                view.hideLoading();
                view.showError(message);
            } else {
                holder.setData(LoadMoreHolder.STATE_ERROR);
                view.showMoreError(message);
            }
        }
    }
}
