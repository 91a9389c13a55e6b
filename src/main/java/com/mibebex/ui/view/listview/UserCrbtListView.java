/*
 * Ring list of item type 1, whose row taps play nothing, measured tall enough to show every row at
 * once.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class UserCrbtListView extends RingListView {


    public UserCrbtListView(Context context) {
        super(context);
    }

    public UserCrbtListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of Integer.MAX_VALUE >> 2 with AT_MOST lets the list measure all its rows; the
        // shift keeps the size inside the bits MeasureSpec leaves for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
