/*
 * Loads the single classify page with null params and shows it either as a first page or as a
 * refresh result. refresh stores the pull-to-refresh layout and calls loadIfIdle. The subscriber
 * picks its path by whether that field is set, and LoadSubscriber clears loading when the request
 * completes or fails.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.view.ClassifyView;
import com.mibebex.data.entity.ClassifyPage;
import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.remote.ClassifyRequest;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ClassifyPresenter extends BasePresenter {

  private ClassifyView view;
  /**
   * Nothing here resets it, so after the first refresh every later result or error takes the
   * refresh path and leaves the page state unchanged.
   */
  PtrFrameLayout refreshLayout;

  public ClassifyPresenter(Context context, ClassifyView view) {
    super(context, new ClassifyRequest());
    this.view = view;
  }

  @Override
  protected void loadData() {
    super.loadData();
    BasePresenter.LoadSubscriber subscriber = new LoadSubscriber() {
        @Override
        public void onNext(Object response) {
          ClassifyPage page = (ClassifyPage) response;
          applyResult(page);
        }

        public void applyResult(ClassifyPage page) {
          if (refreshLayout != null) {
            refreshPage(page, refreshLayout);
          } else {
            showPage(page);
          }
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          if (refreshLayout != null) {
            showRefreshError(new ExceptionErrorInfo((Exception) e).getErrorMessage(), refreshLayout);
          }else {
            showError(new ExceptionErrorInfo((Exception) e).getErrorMessage());
          }
        }
      };
    request.request(subscriber,null);
  }

  /**
   * If a load is already running, no new request is made, but the layout is stored and the running
   * load's result completes it.
   */
  public void refresh(PtrFrameLayout refreshLayout) {
    this.refreshLayout = refreshLayout;
    loadIfIdle();
  }

  private void showPage(ClassifyPage page) {
    view.onPageChanged(PageContainer.PageState.SUCCESS);
    view.onSuccess(page);
  }

  private void showError(String message) {
    view.onPageChanged(PageContainer.PageState.ERROR);
    view.onFailure(message);
  }


  private void refreshPage(ClassifyPage page, PtrFrameLayout refreshLayout) {
    view.onSuccess(page);
    if (refreshLayout.isRefreshing()) {
      refreshLayout.refreshComplete();
    }
  }

  private void showRefreshError(String message, PtrFrameLayout layout) {
    view.onRefreshFailure(message);
    if (layout.isRefreshing()) {
      layout.refreshComplete();
    }
  }
}
