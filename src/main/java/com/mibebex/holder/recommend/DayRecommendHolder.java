/*
 * Shows the daily recommendation card. updateViews loads the entity's single picture, sized to
 * full width, into the frame, and titles the card with today's month and day. A click anywhere on
 * the item view opens DayRecommendOneActivity with the bound entity and logs the click. That
 * listener is set once in the constructor.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.activity.DayRecommendOneActivity;
import com.mibebex.util.ImageLoadHelper;

import java.util.Calendar;

public class DayRecommendHolder extends BaseHolder<DayRecommendDataEntity>{
    private TextView titleView;
    private ImageView imageView;
    private FrameLayout frameLayout;

    public DayRecommendHolder(final View itemView) {
        super(itemView);
        // The listener reads data when the click happens, not when it is created, so it sends
        // whichever entity is bound at that moment.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), DayRecommendOneActivity.class);
                // The cast requires the entity to implement Parcelable; otherwise the click throws
                // ClassCastException.
                intent.putExtra("data", (Parcelable) data);
                itemView.getContext().startActivity(intent);
                LogReporter.getInstance().reportEventWithLabel("click_recommend_one",
                        "铃声库-推荐页");
            }
        });
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_day_recommend_title);
        imageView = (ImageView) findViewById(R.id.iv_day_recommend);
        frameLayout = (FrameLayout) findViewById(R.id.ll_day_recommend);
    }

    @Override
    protected void updateViews() {
        ImageLoadHelper.getInstance().loadFullWidthImageSized(
                data.getOnepicpath(), imageView, frameLayout);

        // The title uses the device date at bind time, not a date from data. Calendar.MONTH is
        // zero-based, so on 5 March it reads "3月5日·每日铃声推荐".
        Calendar calendar = Calendar.getInstance();
        titleView.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar
                .DAY_OF_MONTH) + "日·每日铃声推荐");
    }
}
