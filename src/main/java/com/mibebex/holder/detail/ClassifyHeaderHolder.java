/*
 * Header row for a detail list that shows one 750x478 image, where the bound data may be either a
 * tag or a part and each one supplies its image address differently.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.TagEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoadHelper;

public class ClassifyHeaderHolder extends BaseHolder<Object> {
    private ImageView headerImage;
    private TextView titleText;

    public ClassifyHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        headerImage = (ImageView) findViewById(R.id.iv_detail_header);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
    }

    @Override
    protected void updateViews() {
        // The branch is chosen by runtime type. A TagEntity gives its value as the image address
        // and a PartEntity gives its synopsis info. Any other object, or null, leaves the image
        // untouched.
        if (data instanceof TagEntity) {
            ImageLoadHelper.getInstance().loadImage750x478(((TagEntity) data).getValue(), headerImage);
        } else if (data instanceof PartEntity) {
            ImageLoadHelper.getInstance().loadImage750x478(((PartEntity) data).getSynopsis().getSinfo(), headerImage);
        }
    }
}
