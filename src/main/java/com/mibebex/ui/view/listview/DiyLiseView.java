/*
 * A RingListView that returns item type 5 from getRingItemType. It also overrides onMeasure with
 * an AT_MOST height of Integer.MAX_VALUE >> 2, so the list measures all its rows instead of a
 * bounded height.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class DiyLiseView extends RingListView {
    public DiyLiseView(Context context) {
        super(context);
    }

    public DiyLiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType(){
        return 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
