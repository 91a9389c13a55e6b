/*
 * Shows a grid of category parts with a "more" button. Tapping a grid item stamps the entity with
 * the current time and saves it through the DAO. It then opens DetailActivity with the whole
 * entity and type 4, and logs the click. The more button only logs and posts an EmptyModelI on the
 * RxBus, so whatever reacts to it is a subscriber elsewhere. updateViews pushes data into the
 * grid.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.model.RxBus;
import com.mibebex.model.EmptyModelI;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.gridview.ClassGridView;

import java.util.List;

public class ClassRecommendHolder extends BaseHolder<List<PartEntity>> {
    private TextView titleView;
    private ClassGridView classGrid;
    private ImageView moreButton;

    public ClassRecommendHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_class_recommend_title);
        moreButton = (ImageView) findViewById(R.id.iv_class_more);
        classGrid = (ClassGridView) findViewById(R.id.gv_class_recommend);

        classGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PartEntity entity = data.get(position);
                // The click time is set before the save so the stored row carries it.
                // insertOrReplace overwrites an existing row with the same key instead of adding a
                // second one.
                entity.setLastClickTime(System.currentTimeMillis());
                DatabaseManager.getInstance().getDao(false).insertOrReplace(entity);
                Intent intent = new Intent(getContext(), DetailActivity.class);
                // Unlike the constellation grid, the whole entity travels in the intent, with type
                // 4 telling DetailActivity what it received.
                intent.putExtra("data", entity);
                intent.putExtra("type", 4);
                getContext().startActivity(intent);

                LogReporter.getInstance().reportEventFull("click_class_item",
                        "铃声库-推荐页", data.get(position).getName());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReporter.getInstance().reportEventWithLabel("click_more_class",
                        "铃声库-推荐页");
                // The event carries no payload; posting it is the only effect of the button
                // besides the log.
                RxBus.getInstance().post(new EmptyModelI());
            }
        });
    }

    @Override
    protected void updateViews() {
        // The grid gets the same list the click listener indexes, so grid positions match data
        // positions.
        classGrid.setData(data, false);
    }
}
