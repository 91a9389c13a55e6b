/*
 * Renders a ranking PartEntity as a header image, its name framed by "=" signs, and up to three
 * numbered ring lines. The ring lines are children 1 to 3 of topLayout. updateViews hides all
 * three first, then fills and shows one line per RingEntity.
 */
package com.mibebex.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.util.ImageLoadHelper;

import java.util.List;

public class RankItemHolder extends BaseHolder<PartEntity> {
    private ImageView topImage;
    private TextView topNameView;
    private TextView firstRingView;
    private TextView secondRingView;
    private TextView thirdRingView;
    private LinearLayout topLayout;

    public RankItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        topImage = findViewById(R.id.iv_top_image);
        topNameView = findViewById(R.id.tv_top_name);
        firstRingView = findViewById(R.id.tv_ring_first);
        secondRingView = findViewById(R.id.tv_ring_second);
        thirdRingView = findViewById(R.id.tv_ring_third);
        topLayout = findViewById(R.id.ll_top);
    }

    @Override
    protected void updateViews() {
        ImageLoadHelper.getInstance().loadFullWidthImageSized(data.getPicpath(), topImage, topLayout);
        topNameView.setText("= " + data.getName() + " =");
        // Hiding first is needed because the holder is reused. Without it, a part with fewer rings
        // than the previous bind would keep stale lines visible.
        for (int i = 0; i < 3; i++) {
            topLayout.getChildAt(i + 1).setVisibility(View.GONE);
        }

        List<RingEntity> ringEntities = data.getRingEntities();
        if (ringEntities != null) {
            int count = ringEntities.size();
            for (int i = 0; i < count; i++) {
                // A ring is shown only if topLayout has a matching child. With four children and
                // five rings, rings 0 to 2 fill children 1 to 3 and the rest are dropped.
                if (i + 1 < topLayout.getChildCount()) {
                    RingEntity entity = ringEntities.get(i);

                    TextView tv = (TextView) ((TextView) topLayout.getChildAt(i + 1));
                    // Produces text such as "1.Name - Singer". An empty singer leaves the trailing
                    // " - " in place.
                    tv.setText((i + 1) + "." + entity.getName() + " - " + (TextUtils.isEmpty(entity.getSonger()) ? "" : entity.getSonger()));
                    topLayout.getChildAt(i + 1).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showRingInfo(String rings, int index, int color, boolean bold) {

    }
}
