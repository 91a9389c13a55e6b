/*
 * Callbacks for the home screen, with each section reported separately. The banner and part
 * sections only have error callbacks, and constellation and day recommendation have both data and
 * error callbacks. Ring lists come in general, more, new, hot and featured variants, each with
 * data and error methods. It extends only PageContainerView, so it has no shared onSuccess or
 * onFailure.
 */
package com.mibebex.view;

import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;

import java.util.List;

public interface HomeView extends PageContainerView {

    void showBannerError(String msg);

    void showConstellationError(String msg);

    void showConstellation(ConstellationContentDataEntity t);

    void showDayError(String msg);

    void showDayRecommend(DayRecommendDataEntity t);

    void showPartError(String msg);

    void showRingList(RingListDataEntity t);

    void showError(String msg);

    void showRings(List<RingEntity> t);

    void showMoreRingList(RingListDataEntity t);

    void showMoreError(String msg);

    void showMoreRings(List<RingEntity> t);

    void showNewRingList(RingListDataEntity t);

    void showNewError(String msg);

    void showNewRings(List<RingEntity> t);

    void showHotRingList(RingListDataEntity t);

    void showHotError(String msg);

    void showFeaturedRingList(RingListDataEntity t);

    void showFeaturedError(String msg);
}
