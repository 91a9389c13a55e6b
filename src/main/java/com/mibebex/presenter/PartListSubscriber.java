/*
 * Handles a page of part results requested by pid through RingListPresenter. On success it records
 * the returned count in lastCount and adds it to offset, then picks one display path. A refresh
 * layout replaces the list and ends the refresh; otherwise a holder appends to the list; otherwise
 * the full page is shown. Errors follow the same precedence to the matching error display.
 */
package com.mibebex.presenter;

import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

class PartListSubscriber extends BasePresenter.LoadSubscriber {
    final RingListPresenter presenter;
    final PtrFrameLayout layout;
    final LoadMoreHolder holder;

    PartListSubscriber(RingListPresenter presenter, PtrFrameLayout layout, LoadMoreHolder holder) {
        presenter.super();
        this.presenter = presenter;
        this.layout = layout;
        this.holder = holder;
    }

    @Override
    public void onNext(Object result) {
        onPartListLoaded((RingListDataEntity)result);
    }

    public void onPartListLoaded(RingListDataEntity entity) {
        presenter.lastCount = entity.getList_count();
        presenter.offset += presenter.lastCount;
        // The layout is tested first, so a subscriber given both a layout and a holder takes the
        // refresh path.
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
