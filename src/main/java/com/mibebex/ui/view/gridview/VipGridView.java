/*
 * Shows a fixed grid of six cells, each with an icon and a title taken from resources. populate
 * builds one VipGridBean per index from the three parallel resource arrays and passes the list to
 * setData. setData stores the list and installs a new VipGridAdapter. The adapter reads the outer
 * data field on every call, so it reflects the list last given to setData. onMeasure lets the grid
 * take the full height of its rows.
 */
package com.mibebex.ui.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.VipGridBean;

import java.util.ArrayList;
import java.util.List;

public class VipGridView extends GridView {
    private List<VipGridBean> data;
    /**
     * titleRes, subtitleRes and iconRes are read at the same index, and the loop in populate runs
     * over titleRes, so the other two arrays must be at least as long.
     */
    private int[] titleRes = new int[]{
            R.string.vip_grid_title_1, R.string.vip_grid_title_2, R.string.vip_grid_title_3,
            R.string.vip_grid_title_4, R.string.vip_grid_title_5, R.string.vip_grid_title_6
    };
    private int[] subtitleRes = new int[]{
            R.string.vip_grid_subtitle_1, R.string.vip_grid_subtitle_2, R.string.vip_grid_subtitle_3,
            R.string.vip_grid_subtitle_4, R.string.vip_grid_subtitle_5, R.string.vip_grid_subtitle_6
    };

    private int[] iconRes = new int[]{
            R.drawable.login_icon_3, R.drawable.login_icon_4, R.drawable.login_icon_5,
            R.drawable.login_icon_6, R.drawable.login_icon_7, R.drawable.login_icon_8
    };

    public VipGridView(Context context) {
        super(context);
    }

    public VipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void populate() {
        Context context = getContext();
        List<VipGridBean> dataList = new ArrayList<>();
        for (int i = 0; i < titleRes.length; i++) {
            VipGridBean bean = new VipGridBean();
            bean.setTitle(context.getString(titleRes[i]));
            // The subtitle is stored on the bean, but getView reads only the image and the title.
            bean.setSubtitle(context.getString(subtitleRes[i]));

            bean.setImgRes(iconRes[i]);
            dataList.add(bean);
        }

        setData(dataList);
    }

    public void setData(List<VipGridBean> data) {
        // A null list is ignored and leaves the previous data and adapter in place.
        if (data != null) {
            this.data = data;
            setAdapter(new VipGridAdapter());
        }
    }

    /**
     * Holds no list of its own. It is installed only after data is non-null, so getCount never
     * sees a null field.
     */
    class VipGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipGridBean bean = data.get(position);
            View view = View.inflate(getContext(), R.layout.item_vip_grid, null);
            ImageView ivVipImage = (ImageView) view.findViewById(R.id.iv_vip_image);
            TextView tvVipTitle = (TextView) view.findViewById(R.id.tv_vip_title);
            ivVipImage.setImageResource(bean.getImgRes());
            tvVipTitle.setText(bean.getTitle());
            return view;
        }
    }
}
