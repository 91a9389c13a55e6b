/*
 * Shows a fixed title over a ClassGridView of PartEntity items. Tapping a cell starts
 * DetailActivity with the entity and type 5, and reports a click event with the entity's name.
 * After a delay it saves the click time and refreshes the grid.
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

public class HotSingerHolder extends BaseHolder<List<PartEntity>> {
    private TextView titleView;
    private ClassGridView gridView;

    public HotSingerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_boutique_title);
        gridView = findViewById(R.id.gv_class_recommend);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // data is read when the tap happens, so position maps into the list from the most
                // recent bind.
                final PartEntity entity = data.get(position);
                Intent intent = new Intent(getContext2(), DetailActivity.class);
                intent.putExtra("data", entity);
                intent.putExtra("type", 5);
                getContext2().startActivity(intent);

                // AppUtil.postDelayed2 runs this after 800. The entity gets the current time as
                // its last click time and is written with insertOrReplace, replacing any stored
                // copy. The grid is then redrawn.
                AppUtil.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        entity.setLastClickTime(System.currentTimeMillis());
                        DatabaseManager.getInstance().getDao(false).insertOrReplace(entity);
                        gridView.refresh();
                    }
                }, 800);
                // This looks the entity up again by the same position, so it names the same
                // element held in entity.
                LogReporter.getInstance().reportEventFull("click_class_item", "\u94c3\u58f0\u5e93-\u5206\u7c7b\u9875", data.get(position).getName());
            }
        });
    }

    @Override
    protected void updateViews() {
        titleView.setText("\u70ed\u95e8\u6b4c\u624b");
        gridView.setData(data, true);
    }
}
