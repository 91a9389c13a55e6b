/*
 * List of subject entries; tapping one opens DetailActivity for it and logs the click.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.SubjectViewHolder;
import com.mibebex.ui.activity.DetailActivity;

import java.util.List;

public class SubjectListView extends BaseListView<PartEntity> {

    public SubjectListView(Context context) {
        super(context);
    }

    public SubjectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onItemSelected(View view, int position, List<PartEntity> items) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        // DetailActivity receives the tapped PartEntity under data, the fixed type 3, and the
        // entry's editer value.
        intent.putExtra("data", items.get(position));
        intent.putExtra("type", 3);
        intent.putExtra("editer", items.get(position).getEditer());
        getContext().startActivity(intent);

        // The event carries this page's fixed label and the subject's name, and is sent after
        // startActivity returns.
        LogReporter.getInstance().reportEventFull("click_subject_item", "铃声库-专题页", items.get(position).getName());
    }

    @Override
    protected BaseHolder<PartEntity> getItemViewHolder() {
        // Rows are built from the subject_holder_view layout.
        return new SubjectViewHolder(View.inflate(getContext(), R.layout.subject_holder_view, null));
    }
}
