/*
 * Handles a page of part results requested by name through RingListPresenter's requestNameList,
 * and behaves the same as the pid path's subscriber. On success lastCount takes the returned count
 * and offset grows by it. Then a refresh layout replaces the list, a holder appends to it, or the
 * whole page is shown, in that order of precedence. Errors are routed the same way.
 */
package com.mibebex.presenter;

import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

class PartLoadMoreSubscriber extends BasePresenter.LoadSubscriber {
    final RingListPresenter presenter;
    final PtrFrameLayout layout;
    final LoadMoreHolder holder;

    PartLoadMoreSubscriber(RingListPresenter presenter, PtrFrameLayout layout, LoadMoreHolder holder) {
        presenter.super();
        this.presenter = presenter;
        this.layout = layout;
        this.holder = holder;
    }

    @Override
    public void onNext(Object result) {
        onPartLoadMoreLoaded((RingListDataEntity)result);
    }

    public void onPartLoadMoreLoaded(RingListDataEntity entity) {
        presenter.lastCount = entity.getList_count();
        // Because refreshPartList sets offset to 0 before the request, a refresh that returns 20
        // items leaves offset at 20 for the next load-more.
        presenter.offset += presenter.lastCount;
        if (layout != null) {
            presenter.refreshPartResult(entity, layout);
        } else if(holder != null) {
            presenter.appendPartList(entity, holder);
        } else {
            presenter.showPartList(entity);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (layout != null) {
            presenter.showNameRefreshError(new ExceptionErrorInfo((Exception)e).getErrorMessage(), layout);
        } else if (holder != null) {
            presenter.showPartLoadMoreError(new ExceptionErrorInfo((Exception)e).getErrorMessage(), holder);
        } else {
            presenter.showPartError(new ExceptionErrorInfo((Exception)e).getErrorMessage());
        }
    }
}
