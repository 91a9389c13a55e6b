/*
 * Fetches a page of activities through ApiClient.getActivities, passing the type, page number and
 * page size held in ActivityParams; BaseRequest runs the call on an io thread and delivers the
 * DataEntity on the Android main thread.
 */
package com.mibebex.remote;

import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.network.ApiClient;

import io.reactivex.Observable;

public class ActivityRequest extends BaseRequest<DataEntity<ActivityEntity>, ActivityRequest.ActivityParams> {


    @Override
    Observable<DataEntity<ActivityEntity>> createObservable(ActivityParams activityParams) {
        return ApiClient.getInstance().getActivities(activityParams.type,
                activityParams.page,
                activityParams.pageSize);
    }

    public static class ActivityParams {
        int type;
        int page;
        int pageSize;

        private ActivityParams(int type, int page, int pageSize) {
            this.type = type;
            this.page = page;
            this.pageSize = pageSize;
        }

        /**
         * The constructor is private, so this factory is the only way to build the params; the
         * values pass through unchecked.
         */
        public static ActivityParams create(int type, int page, int pageSize) {
            return new ActivityParams(type, page, pageSize);
        }
    }
}
