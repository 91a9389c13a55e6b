/*
 * Handles a page of ring results for RingListPresenter's category requests. The returned count
 * becomes lastCount and is added to offset, and lastCount then decides whether the next load-more
 * request is sent. A refresh layout takes precedence and replaces the list, a load-more holder
 * appends to it, and with neither the full page is shown. Errors reach the refresh, load-more or
 * page-level error display in the same order.
 */
package com.mibebex.presenter;

import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

class RingListSubscriber extends BasePresenter.LoadSubscriber {
    final RingListPresenter presenter;
    final PtrFrameLayout layout;
    final LoadMoreHolder holder;

    RingListSubscriber(RingListPresenter presenter, PtrFrameLayout layout, LoadMoreHolder holder) {
        presenter.super();
        this.presenter = presenter;
        this.layout = layout;
        this.holder = holder;
    }

    @Override
    public void onNext(Object result) {
        onRingListLoaded((RingListDataEntity)result);
    }

    public void onRingListLoaded(RingListDataEntity entity) {
        presenter.lastCount = entity.getList_count();
        presenter.offset += presenter.lastCount;
        if (layout != null) {
            presenter.refreshRingList(entity, layout);
        } else if(holder != null) {
            presenter.appendRingList(entity, holder);
        } else {
            presenter.showRingList(entity);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Base handling of the error runs before any view update.
        super.onError(e);
        if (layout != null) {
            presenter.showRefreshError(new ExceptionErrorInfo((Exception)e).getErrorMessage(), layout);
        } else if (holder != null) {
            presenter.showLoadMoreError(new ExceptionErrorInfo((Exception)e).getErrorMessage(), holder);
        } else {
            presenter.showLoadError(new ExceptionErrorInfo((Exception)e).getErrorMessage());
        }
    }
}
