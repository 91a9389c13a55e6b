/*
 * Turns a constellation content load into view updates for RingListPresenter: success switches the
 * page to SUCCESS and shows the entity, and failure switches it to ERROR and shows the error
 * message.
 */
package com.mibebex.presenter;

import com.mibebex.exception.ExceptionErrorInfo;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.ui.widget.PageContainer;

class ConstellationSubscriber extends BasePresenter.LoadSubscriber {
    final RingListPresenter presenter;

    ConstellationSubscriber(RingListPresenter presenter) {
        // The presenter is the enclosing instance of the inner LoadSubscriber class this extends.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object result) {
        showContent((ConstellationContentDataEntity) result);
    }

    public void showContent(ConstellationContentDataEntity entity) {
        presenter.view.onPageChanged(PageContainer.PageState.SUCCESS);
        presenter.view.showConstellation(entity);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.view.onPageChanged(PageContainer.PageState.ERROR);
        presenter.view.showConstellationError(new ExceptionErrorInfo((Exception)e).getErrorMessage());
    }
}
