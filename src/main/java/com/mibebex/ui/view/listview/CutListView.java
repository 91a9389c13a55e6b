/*
 * A RingListView whose only change is that getRingItemType returns 6; all other behavior comes
 * from RingListView.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class CutListView extends RingListView {
    public CutListView(Context context) {
        super(context);
    }

    public CutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType(){
        return 6;
    }
}
