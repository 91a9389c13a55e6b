/*
 * Lists PartEntity rank items and opens DetailActivity for a tapped item, passing the entity as
 * "data" and 2 as "type", then reports the click with the item's name.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.RankItemHolder;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.activity.DetailActivity;

import java.util.List;

public class RankListView extends BaseListView<PartEntity> {
    /**
     * Only the Context constructor exists, so this view is built in code; layout inflation needs a
     * (Context, AttributeSet) constructor.
     */
    public RankListView(Context context) {
        super( context );
    }

    @Override
    protected void onItemSelected(View view, int position, List<PartEntity> items) {
        Intent clickRankDetail = new Intent( getContext(), DetailActivity.class );
        clickRankDetail.putExtra( "data",  items.get( position ) );
        clickRankDetail.putExtra( "type", 2 );
        getContext().startActivity( clickRankDetail );
        LogReporter.getInstance().reportEventFull("click_rank_item", "铃声库-排行页", items.get( position ).getName() );
    }

    @Override
    protected BaseHolder<PartEntity> getItemViewHolder() {
        return new RankItemHolder( View.inflate( getContext(), R.layout.rank_holder_view, null) );
    }
}
