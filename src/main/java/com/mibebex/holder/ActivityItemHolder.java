/*
 * Binds one ActivityEntity into a list row. initViews finds the title TextView and the ImageView
 * once, and each bind sets the title from the entity's name and passes its logo path to
 * ImageLoadHelper, which loads it into the image.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.util.ImageLoadHelper;

public class ActivityItemHolder extends BaseHolder<ActivityEntity> {
    private TextView titleView;
    private ImageView imageView;

    public ActivityItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_act_title);
        imageView = findViewById(R.id.iv_act_img);
    }

    @Override
    protected void updateViews() {
        titleView.setText(data.getName());
        ImageLoadHelper.getInstance().loadRecommendImage(data.getLogopath(), imageView);
    }
}
