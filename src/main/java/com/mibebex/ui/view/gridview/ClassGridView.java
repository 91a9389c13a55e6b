/*
 * Shows a grid of PartEntity items, each cell with its name, a square picture and, when enabled, a
 * formatted update time. setData builds a ClassGridAdapter over the given list and installs it.
 * refresh redraws the cells from that same adapter after the list or the stored click times
 * change. For each cell, the adapter looks up the stored entry with the same pid and shows the
 * update time only when it is newer than that entry's last click time. onMeasure lets the grid
 * grow to the full height of its rows.
 */
package com.mibebex.ui.view.gridview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.db.dao.PartEntityDao;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.ringset.DatabaseManager;
import com.mibebex.util.DateUtils;
import com.mibebex.util.ImageLoadHelper;
import com.mibebex.util.LogUtil;

import java.util.Date;
import java.util.List;

public class ClassGridView extends GridView{
    private ClassGridAdapter adapter;
    public ClassGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits;
        // Integer.MAX_VALUE >> 2 is 536870911, which does. With AT_MOST and that limit, GridView
        // measures every row and takes their total height instead of a bounded, scrolling height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setData(List<PartEntity> data, boolean showUpdateTime){
        // A null list leaves any earlier adapter in place. A non-null list always gets a fresh
        // adapter, so showUpdateTime applies from this call on.
        if(data != null){
            adapter = new ClassGridAdapter( data, showUpdateTime);
            setAdapter( adapter );
        }
    }

    /**
     * Does nothing before the first setData with a non-null list.
     */
    public void refresh(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    class ClassGridAdapter extends BaseAdapter{
        private List<PartEntity> data;
        private boolean showUpdateTime;

        public ClassGridAdapter( List<PartEntity> data, boolean showUpdateTime){
            this.data = data;
            this.showUpdateTime = showUpdateTime;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get( position );
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate( getContext(), R.layout.n_class_recommend_item_view, null );
            TextView titleTextView = (TextView) view.findViewById( R.id.tv_class_recommend_item_title );

            TextView updateTimeTV =  (TextView) view.findViewById(R.id.iv_u_time);

            ImageView itemImgView = (ImageView) view.findViewById( R.id.iv_class_item_img );

            PartEntity classify = data.get( position );

            String uTime = classify.getUtime();
            String lastClickTime = "";
            if(classify.getPid() != null){
                // Reads the stored PartEntity rows with this pid and takes the first one's last
                // click time, as text, for the comparison below. Without a pid or a match, it
                // stays empty.
                List<PartEntity> lastClicks = DatabaseManager.getInstance().getDao(true).getPartEntityDao().queryBuilder().where( PartEntityDao.Properties.PidProperty.eq( classify.getPid()) ).build().list();
                if( lastClicks != null && lastClicks.size() > 0 ){
                    lastClickTime = lastClicks.get( 0 ).getLastClickTime() + "";
                }
            }
            if(uTime == null) uTime = "";
            // Example: uTime "2000" with a stored click time of 1500 shows the time, formatted
            // from 2000 ms since the epoch. A stored click time of 2500 hides it.
            if(showUpdateTime && !TextUtils.isEmpty( uTime ) ) {
                try {
                    long time = Long.parseLong(uTime);
                    // If no stored entry was found, lastClickTime is "" and the update time is
                    // shown. A value that fails to parse throws NumberFormatException, and the catch
                    // then leaves updateTimeTV with the visibility it had in the inflated layout.
                    if (TextUtils.isEmpty(lastClickTime) || time > Long.parseLong(lastClickTime)) {
                        updateTimeTV.setVisibility( View.VISIBLE );
                        updateTimeTV.setText( "" + DateUtils.formatDate( new Date( time ) ) );
                    } else {
                        updateTimeTV.setVisibility( View.GONE );
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    LogUtil.error( e.getMessage() );
                }
            }else{
                updateTimeTV.setVisibility( View.GONE );
            }

            ImageLoadHelper.getInstance().loadSquareImage( null, classify.getPicpath(), itemImgView );

            if( classify != null ){
                titleTextView.setText(classify.getName());
            }
            return view;
        }
    }
}
