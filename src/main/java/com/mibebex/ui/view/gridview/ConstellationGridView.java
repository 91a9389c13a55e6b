/*
 * Shows ConstellationDataEntity items in a grid of named icons. Each picture loads from the
 * entity's picpath, with a bundled drawable chosen by the cell's position. setAdapter(List) wraps
 * the list in a new ConstellationAdapter each time it is called. ConstellationComparator orders
 * entities by the index of the first signNames entry found in each name. onMeasure lets the grid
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
import com.mibebex.data.entity.ConstellationDataEntity;
import com.mibebex.util.ImageLoadHelper;
import com.mibebex.util.LogUtil;

import java.util.Comparator;
import java.util.List;

public class ConstellationGridView extends GridView {
    public ConstellationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads GridView.setAdapter(ListAdapter) rather than overriding it; passing a List picks
     * this version.
     */
    public void setAdapter(List<ConstellationDataEntity> data){
        setAdapter( new ConstellationAdapter(data) );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec );
    }

    class ConstellationAdapter extends BaseAdapter{
        private List<ConstellationDataEntity> entities;
        /**
         * Indexed directly by cell position, so the list must hold at most twelve entries.
         */
        private int[] iconResIds = new int[]{
                R.drawable.sign_icon_1, R.drawable.sign_icon_2, R.drawable.sign_icon_3,
                R.drawable.sign_icon_4, R.drawable.sign_icon_5, R.drawable.sign_icon_6,
                R.drawable.sign_icon_7, R.drawable.sign_icon_8, R.drawable.sign_icon_9,
                R.drawable.sign_icon_10, R.drawable.sign_icon_11, R.drawable.sign_icon_12
        };

        public ConstellationAdapter(List<ConstellationDataEntity> entities){
            this.entities = entities;
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get( position );
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate( getContext(), R.layout.n_constellation_item_view, null );
            TextView title = (TextView) view.findViewById( R.id.tv_constellation_title );
            ImageView iconIV = (ImageView) view.findViewById( R.id.iv_constellation );
            title.setText( entities.get( position ).getName() );
            // The drawable at the cell's position is given for both resource arguments of the
            // loader.
            ImageLoadHelper.getInstance().loadImageWithPlaceholder( entities.get( position ).getPicpath(), iconResIds[position], iconResIds[position], iconIV );
            return view;
        }
    }

    class ConstellationComparator implements Comparator{

        String[] signNames = new String[]{"白","金","双子","巨","狮","处","天枰","天蝎","射","摩","水","双鱼"};

        @Override
        public int compare(Object obj1, Object obj2) {
            // Casts without a check, so any other type throws ClassCastException.
            ConstellationDataEntity entity1 = (ConstellationDataEntity) obj1;
            ConstellationDataEntity entity2 = (ConstellationDataEntity) obj2;
            return  compareEntities( entity1, entity2);
        }

        public int compareEntities(ConstellationDataEntity entity1, ConstellationDataEntity entity2 ){
            int pos1 = positionOf( entity1.getName() );
            int pos2 = positionOf( entity2.getName() );

            // Ascending by sign position.
            return pos1 < pos2 ? -1 : (pos1 == pos2 ? 0 : 1);
        }

        /**
         * Returns the index of the first signNames entry found anywhere in str, so earlier entries
         * win when a name contains several. A name with no match gets 0 and sorts with the first
         * entry. A null name throws NullPointerException from contains.
         */
        private int positionOf(String str) {
            LogUtil.error("str=="+str);
            for (int i = 0; i < signNames.length; i++) {
                if (str.contains(signNames[i])) {
                    LogUtil.error("Position=="+i);
                    return i;
                }
            }
            return 0;
        }
    }
}
