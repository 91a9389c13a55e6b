/*
 * Shows a fixed set of category rows, pairing each position with a drawable from categoryIcons and
 * a PartEntity from parts at the same index. Rows reuse the history_item layout with its
 * classification section switched on. A tap opens DetailActivity, carrying the tapped PartEntity
 * as a Parcelable under "data" and the number 2 under "type".
 */
package com.mibebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.ui.activity.DetailActivity;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ViewHodler> {
    /**
     * Icon table indexed by adapter position. Its length of 13 entries is also the row count, so
     * position 12 is the last row bound.
     */
    public int[] categoryIcons = {R.drawable.fenlei_icon_hua, R.drawable.fenlei_icon_ou, R.drawable.fenlei_icon_han, R.drawable.fenlei_icon_yue, R.drawable.fenlei_icon_video, R.drawable.fenlei_icon_dcdc, R.drawable.fenlei_icon_banzou, R.drawable.fenlei_icon_laugh, R.drawable.fenlei_icon_sweet,
            R.drawable.fenlei_icon_fly, R.drawable.fenlei_icon_school, R.drawable.fenlei_icon_bang, R.drawable.fenlei_icon_xiaohun};

    private Context context;

    private List<PartEntity> parts;

    public ClassifyAdapter(Context context, List<PartEntity> parts) {
        this.parts = parts;
        this.context = context;
    }


    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so it is not attached here; the RecyclerView
        // attaches the holder's view itself.
        View inflate = View.inflate(context, R.layout.history_item, null);
        return new ViewHodler(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // Reads parts at the same index as the icon table, so parts must hold at least
        // getItemCount() entries.
        holder.nameView.setText(parts.get(position).getName());
        holder.iconView.setBackgroundResource(categoryIcons[position]);
        holder.classifyLayout.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                // The cast requires the PartEntity to be Parcelable. Position is the value
                // captured when the row was bound.
                intent.putExtra("data", (Parcelable) parts.get(position));
                intent.putExtra("type",2);
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        return categoryIcons.length;
    }

    public class ViewHodler extends RecyclerView.ViewHolder {

        private LinearLayout classifyLayout;
        private ImageView iconView;
        private TextView nameView;


        public ViewHodler(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            classifyLayout = (LinearLayout) itemView.findViewById(R.id.ll_classify);
        }
    }
}
