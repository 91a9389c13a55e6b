/*
 * Shows constellation entries in a grid. updateViews hands the list to the grid's adapter. Tapping
 * an item opens DetailActivity with type 1 and the item's name as "key", then logs the click with
 * that name.
 */
package com.mibebex.holder.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.gridview.ConstellationGridView;

import java.util.List;

public class ConstellationHolder extends BaseHolder<List<ConstellationDataEntity>> {
    private TextView titleView;
    private ConstellationGridView constellationGrid;

    public ConstellationHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_constellation_title);
        constellationGrid = (ConstellationGridView) findViewById(R.id.gv_constellation);

        constellationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name is sent, not the entity, so DetailActivity receives a plain string
                // key for this type.
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("key", data.get(position).getName());
                getContext().startActivity(intent);

                LogReporter.getInstance().reportEventFull("click_constellation_item",
                        "铃声库-推荐页", data.get(position).getName());
            }
        });
    }

    @Override
    protected void updateViews() {
        // Setting the adapter from data on each update keeps click positions aligned with the list
        // the listener reads.
        constellationGrid.setAdapter(data);
    }
}
