/*
 * Shows a fixed title over a ClassGridView of PartEntity items and turns a tap on a grid cell into
 * navigation. The tap starts DetailActivity with the tapped entity and type 4, and reports a click
 * event with the entity's name. After a delay it records the click time in the database and
 * refreshes the grid.
 */
package com.mibebex.holder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.view.gridview.ClassGridView;
import com.mibebex.util.AppUtil;

import java.util.List;

public class BoutiqueClassHolder extends BaseHolder<List<PartEntity>> {
    private TextView titleView;
    private ClassGridView gridView;

    public BoutiqueClassHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_boutique_title);
        gridView = findViewById(R.id.gv_class_recommend);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data is read when the tap happens, so position indexes the list from the latest
                // bind.
                final PartEntity entity = data.get(position);
                Intent intent = new Intent(getContext2(), DetailActivity.class);
                intent.putExtra("data", entity);
                intent.putExtra("type", 4);
                getContext2().startActivity(intent);

                // AppUtil.postDelayed2 runs this with a delay of 800. It stamps the current time
                // on the entity and writes it with insertOrReplace, so an existing row is
                // overwritten. It then redraws the grid so the new click time can show.
                AppUtil.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        entity.setLastClickTime(System.currentTimeMillis());
                        DatabaseManager.getInstance().getDao(false).insertOrReplace(entity);
                        gridView.refresh();
                    }
                }, 800);
                LogReporter.getInstance().reportEventFull("click_class_item", "\u94c3\u58f0\u5e93-\u5206\u7c7b\u9875", entity.getName());
            }
        });
    }

    @Override
    protected void updateViews() {
        titleView.setText("\u7cbe\u54c1\u5206\u7c7b");
        gridView.setData(data, true);
    }
}
