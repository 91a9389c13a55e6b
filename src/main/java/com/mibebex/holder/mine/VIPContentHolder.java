/*
 * Shows a VIP user's ring list: initViews looks up the list view, and each updateViews passes the
 * holder's current data list to it, so the list shows whatever was bound last.
 */
package com.mibebex.holder.mine;

import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.view.listview.UserCrbtListView;

import java.util.List;

public class VIPContentHolder extends BaseHolder<List<RingEntity>> {

    private UserCrbtListView crbtListView;

    public VIPContentHolder(View root) {
        super(root);
    }

    @Override
    protected void initViews() {
        crbtListView = (UserCrbtListView) findViewById(R.id.lv_crbt_list);
    }

    @Override
    protected void updateViews() {
        crbtListView.setData(data);
    }


}
