/*
 * Header row for a ranking detail. It hides the shared title view and loads the part's synopsis
 * info as a 750x478 header image.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoadHelper;

public class RankHeaderHolder extends BaseHolder<PartEntity> {

    private ImageView headerImage;
    private TextView titleText;

    public RankHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        headerImage = (ImageView) findViewById(R.id.iv_detail_header);
        titleText.setVisibility(View.GONE);
    }

    @Override
    protected void updateViews() {
        // Both data and its synopsis must be non-null; if either is missing, this line throws a
        // NullPointerException when the row binds.
        ImageLoadHelper.getInstance().loadImage750x478(data.getSynopsis().getSinfo(), headerImage);
    }
}
