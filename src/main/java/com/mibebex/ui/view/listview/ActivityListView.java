/*
 * Lists ActivityEntity items and, on a tap, opens the item's web address with a VIEW intent and
 * reports the click. The address depends on type, set by setType. Type 1 uses the entity's url as
 * is. Any other value, including the default 0, rewrites the url with a fixed suffix and the
 * signed-in user's mobile.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.holder.ActivityItemHolder;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.AppUtil;

import java.util.List;

public  class ActivityListView extends BaseListView<ActivityEntity> {
    private int type;
    private String url;

    public ActivityListView(Context context) {
        super(context);
    }

    public ActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
    }
    @Override
    protected void onItemSelected(View view, int position, List<ActivityEntity> data) {
        if(type == 1){
            url = data.get(position).getUrl();
        }else{
            UserEntity entity = SessionManager.getInstance().getUserEntity(true);
            // Drops the last five characters, so a url ending in ".html" loses that ending before
            // the suffix is added. The url must be at least five characters long, and a user
            // entity must be present.
            url = data.get(position).getUrl().substring(0, data.get(position).getUrl().length()-5) + ",00000590521.html?a=" + entity.getMobile();
        }

        // Only the type 1 branch can leave url empty, since the rewrite always appends a non-empty
        // suffix.
        if(! TextUtils.isEmpty(url)){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getContext().startActivity(intent);
            LogReporter.getInstance().reportEventFull("click_activity_item", type == 1 ? "惊喜-真有钱" : "惊喜-真好玩", data.get(position).getName() );
        }else{
            AppUtil.showToast("访问地址不正确");
        }
    }

    @Override
    protected BaseHolder<ActivityEntity> getItemViewHolder() {
        View view = View.inflate( getContext(), R.layout.holder_activity_view, null );
        return new ActivityItemHolder( view );
    }

}
