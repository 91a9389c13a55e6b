/*
 * Shows a ring list section titled from getTentitle that holds at most the first five rings of the
 * entity's list. The list view is given the page name once in initViews. The more button opens
 * DetailActivity with type 0 and the whole entity, including all rings, then logs the click.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.listview.WeekRecommendListView;

import java.util.ArrayList;
import java.util.List;

public class WeekRecommendHolder extends BaseHolder<DayRecommendDataEntity> {
    private TextView titleView;
    private WeekRecommendListView contentListView;
    private ImageView moreButton;

    public WeekRecommendHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        moreButton = (ImageView) findViewById(R.id.iv_recommend_more);
        titleView = (TextView) findViewById(R.id.tv_week_recommend_titile);
        contentListView = (WeekRecommendListView) findViewById(R.id.lv_week_recommend_content);
        contentListView.setPageName("铃声库-推荐页");

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("type", 0);
                // Here the full entity goes to DetailActivity, so it gets every ring, not just the
                // five shown.
                intent.putExtra("data", (Parcelable) data);
                getContext().startActivity(intent);

                LogReporter.getInstance().reportEventWithLabel("click_recommend_ten",
                        "铃声库-推荐页");
            }
        });
    }

    @Override
    protected void updateViews() {
        List<RingEntity> dataList = data.getList();
        // Lists longer than five are cut to a new list of their first five. A list of five or
        // fewer, or a null list, is passed on unchanged. For example, 8 rings show items 0 to 4,
        // and 3 rings show all 3.
        if (dataList != null && dataList.size() > 5) {
            List<RingEntity> list = new ArrayList<RingEntity>();
            int i = 0;
            for (RingEntity ring : dataList) {
                // The counter stops the copy once five rings have been taken.
                if (i >= 5) {
                    break;
                }
                list.add(ring);
                i++;
            }
            contentListView.setData(list);
        } else {
            contentListView.setData(dataList);
        }
        // The title is set after the list, from the same entity.
        titleView.setText(data.getTentitle());
    }
}
