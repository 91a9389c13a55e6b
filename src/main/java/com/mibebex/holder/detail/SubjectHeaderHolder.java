/*
 * Header row for a subject detail that shows the part's summary text under a 750x478 image taken
 * from its synopsis info.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoadHelper;

public class SubjectHeaderHolder extends BaseHolder<PartEntity> {

    private ImageView headerImage;
    private TextView descText;
    private TextView descExtra;

    public SubjectHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        headerImage = (ImageView) findViewById(R.id.iv_detail_header);
        descText = (TextView) findViewById(R.id.tv_detail_desc);
        descExtra = (TextView) findViewById(R.id.tv_de);
    }

    @Override
    protected void updateViews() {
        // The text is set first. The image address comes from getSynopsis, which must be non-null
        // or the next line throws before the image is requested.
        descText.setText(data.getSummary());
        ImageLoadHelper.getInstance().loadImage750x478(data.getSynopsis().getSinfo(), headerImage);
    }

}
