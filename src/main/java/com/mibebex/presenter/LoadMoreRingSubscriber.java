/*
 * Receives one page of name-search results for RingListPresenter. Each result adds the returned
 * count to the presenter's shared offset. It then appends to the current list when a holder is
 * present, or replaces the list otherwise, and posts the entity on RxBus. Failures go to the
 * load-more or full-page error display by the same holder test.
 */
package com.mibebex.presenter;

import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.model.RxBus;

class LoadMoreRingSubscriber extends BasePresenter.LoadSubscriber {
    final RingListPresenter presenter;
    final LoadMoreHolder holder;

    LoadMoreRingSubscriber(RingListPresenter presenter, LoadMoreHolder holder) {
        presenter.super();
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onNext(Object result) {
        onNameListLoaded((RingListDataEntity)result);
    }

    public void onNameListLoaded(RingListDataEntity entity) {
        presenter.lastCount = entity.getList_count();
        // For example, offset 20 and a 20-item page give offset 40.
        presenter.offset += presenter.lastCount;
        if(holder != null) {
            presenter.appendNameList(entity);
        } else {
            presenter.showNameList(entity);
        }
        RxBus.getInstance().post(entity);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (holder != null) {
            presenter.showNameLoadMoreError(new ExceptionErrorInfo((Exception)e).getErrorMessage(), holder);
        } else {
            presenter.showNameError(new ExceptionErrorInfo((Exception)e).getErrorMessage());
        }
    }
}
