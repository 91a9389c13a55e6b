/*
 * Fills a topic row with a full-width cover image, a formatted update time and the topic name from
 * a PartEntity; initViews looks up the three views once, and updateViews rebinds them for each
 * item.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.util.DateUtils;
import com.mibebex.util.ImageLoadHelper;

import java.util.Date;

/*** 专题单项ViewHolder */
public class SubjectViewHolder extends BaseHolder<PartEntity> {

    private ImageView coverImage;
    private TextView timeText;
    private TextView titleText;

    public SubjectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        coverImage = (ImageView) findViewById(R.id.iv_subject_img);
        timeText = (TextView) findViewById(R.id.tv_subject_time_text);
        titleText = (TextView) findViewById(R.id.tv_subject_title_text);
    }

    @Override
    protected void updateViews() {
        ImageLoadHelper.getInstance().loadFullWidthImage(data.getPicpath(), coverImage);
        // utime must be a decimal count of milliseconds since the epoch; Long.parseLong throws
        // NumberFormatException on anything else, including an empty string or null.
        timeText.setText(DateUtils.formatDate(new Date(Long.parseLong(data.getUtime()))));
        titleText.setText(data.getName());
    }

}
