/*
 * Header row for a daily recommendation detail that shows only an image, loaded at 750x478 from
 * the entity's tenpicpath.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoadHelper;

public class DayRecommendHolder extends BaseHolder<DayRecommendDataEntity> {
    private ImageView headerImage;
    private TextView titleText;

    public DayRecommendHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        headerImage = (ImageView) findViewById(R.id.iv_detail_header);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        // The title view is part of the shared header layout, so it is hidden once here and
        // updateViews never writes to it.
        titleText.setVisibility(View.GONE);
    }

    @Override
    protected void updateViews() {
        ImageLoadHelper.getInstance().loadImage750x478(data.getTenpicpath(), headerImage);
    }


}
