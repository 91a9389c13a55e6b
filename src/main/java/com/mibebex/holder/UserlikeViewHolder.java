/*
 * Binds a TEntity to the same topic layout ids that SubjectViewHolder uses, showing the part logo,
 * time and name.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.TEntity;
import com.mibebex.util.ImageLoadHelper;

public class UserlikeViewHolder extends BaseHolder<TEntity> {
    private ImageView coverImage;
    private TextView timeText;
    private TextView titleText;

    public UserlikeViewHolder(View itemView) {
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
        ImageLoadHelper.getInstance().loadFullWidthImage(data.getPartlogo(), coverImage);
        // The part time is shown exactly as the entity gives it, with no parsing or date
        // formatting.
        timeText.setText(data.getParttime());
        titleText.setText(data.getPartname());
    }
}
