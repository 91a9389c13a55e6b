/*
 * Ring list with item type 0 rows that play on tap, measured tall enough to lay out every row at
 * once.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class WeekRecommendListView extends RingListView implements AdapterView.OnItemClickListener{



    public WeekRecommendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return 0;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same unbounded AT_MOST height as UserCrbtListView, so the list reports the full height
        // of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
