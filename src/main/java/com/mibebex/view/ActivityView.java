/*
 * Screen callbacks for lists of ActivityEntity: a success result, a refresh failure, and a
 * load-more result with its own failure.
 */
package com.mibebex.view;

import com.mibebex.data.entity.ActivityEntity;

import java.util.List;

public interface ActivityView extends DataView<List<ActivityEntity>>{

    void onRefreshFailure(String msg);

    void onSuccess(List<ActivityEntity> activityEntities);

    void onLoadMore(List<ActivityEntity> activityEntities);

    void onLoadMoreFailure(String msg);
}
