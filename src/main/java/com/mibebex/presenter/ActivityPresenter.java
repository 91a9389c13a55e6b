/*
 * Loads a paged activity list for one activityType and routes each result to a first-load, refresh
 * or load-more display. refresh resets offset to 0, and loadMore checks the last page size; both
 * then go through loadIfIdle, and loadData sends offset with a page size of 20. Each result sets
 * lastPageCount and advances offset by it. The activities list is replaced on first load, replaced
 * on a non-empty refresh and extended on load-more.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.view.ActivityView;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.remote.ActivityRequest;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Activity pages of 20 for one activityType; refreshLayout is cleared once its result is shown,
 * loadMoreHolder stays set after use, and they choose the display path.
 */
public class ActivityPresenter extends BasePresenter {

  private ActivityView view;

  /**
   * Set by refresh and cleared after its result or error, so it marks only the next response as a
   * refresh.
   */
  PtrFrameLayout refreshLayout;
  int offset;
  int lastPageCount;
  private List<ActivityEntity> activities;
  private int activityType = 0;
  /**
   * Once set, a later load() result is appended rather than shown as a first page.
   */
  LoadMoreHolder loadMoreHolder;

  public ActivityPresenter(Context context, ActivityView view,int activityType) {
    super(context, new ActivityRequest());
    this.context = context;
    this.view = view;
    this.activityType = activityType;
  }

  @Override
  protected void loadData() {
    super.loadData();
    BasePresenter.LoadSubscriber subscriber = new LoadSubscriber() {
      @Override
      public void onNext(Object response) {
        DataEntity<ActivityEntity> dataEntity = (DataEntity<ActivityEntity>) response;
        applyResult(dataEntity);
      }

      public void applyResult(DataEntity<ActivityEntity> dataEntity) {
        // Example: a first page of 20 gives offset 20, so loadMore requests from 20; a next page
        // of 7 gives offset 27, and the following loadMore makes no request.
        lastPageCount = dataEntity.getList_count();
        // Refresh takes priority over load-more, whose holder stays set from earlier calls.
        offset += lastPageCount;
        if (refreshLayout != null) {
          refreshActivities(dataEntity, refreshLayout);
          refreshLayout = null;
        } else if (loadMoreHolder != null) {
          appendActivities(dataEntity, loadMoreHolder);
        } else {
          showActivities(dataEntity);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (refreshLayout != null) {
          showRefreshError(new ExceptionErrorInfo((Exception) e).getErrorMessage(), refreshLayout);
          refreshLayout = null;
        } else if (loadMoreHolder != null) {
          showLoadMoreError(new ExceptionErrorInfo((Exception) e).getErrorMessage(), loadMoreHolder);
        }else {
          showError(new ExceptionErrorInfo((Exception) e).getErrorMessage());
        }
      }
    };
    // 每页20条
    ActivityRequest.ActivityParams params = ActivityRequest.ActivityParams.create(activityType,offset,20);
    request.request(subscriber,params);
  }

  public void refresh(PtrFrameLayout refreshLayout) {
    this.offset = 0;
    this.refreshLayout = refreshLayout;
    loadIfIdle();
  }

  public void loadMore(LoadMoreHolder loadMoreHolder) {
    this.loadMoreHolder = loadMoreHolder;
    // lastPageCount starts at 0, so loadMore before any result also only sets the holder to 2.
    if (20 > lastPageCount) {
      loadMoreHolder.setData(2);
    } else {
      loadIfIdle();
    }
  }

  private void showActivities(DataEntity<ActivityEntity> dataEntity) {
    activities = dataEntity.getList();
    view.onPageChanged(PageContainer.PageState.SUCCESS);
    view.onSuccess(activities);
  }

  private void showError(String message) {
    view.onPageChanged(PageContainer.PageState.ERROR);
    view.onFailure(message);
  }

  /**
   * Requires activities to be set by an earlier first load or refresh; the view gets the whole
   * list each time, even when the page was empty.
   */
  private void appendActivities(DataEntity<ActivityEntity> dataEntity, LoadMoreHolder loadMoreHolder) {
    List<ActivityEntity> items = dataEntity.getList();
    if (items != null && items.size() > 0) {
      activities.addAll(items);
    }
    view.onLoadMore(activities);
  }

  private void showLoadMoreError(String errorMessage, LoadMoreHolder loadMoreHolder) {
    view.onLoadMoreFailure(errorMessage);
    loadMoreHolder.setData(0);
  }

  /**
   * An empty or null page keeps the previous list, which is shown again; the pull-to-refresh is
   * completed only if it is still refreshing.
   */
  private void refreshActivities(DataEntity<ActivityEntity> dataEntity, PtrFrameLayout refreshLayout) {
    List<ActivityEntity> it = dataEntity.getList();
    if (it != null && it.size() > 0) {
      activities = it;
    }
    view.onSuccess(activities);
    if (refreshLayout != null && refreshLayout.isRefreshing()) {
      refreshLayout.refreshComplete();
    }

  }

  private void showRefreshError(String message, PtrFrameLayout refreshLayout) {
    view.onRefreshFailure(message);
    if (refreshLayout != null && refreshLayout.isRefreshing()) {
      refreshLayout.refreshComplete();
    }
  }
}
