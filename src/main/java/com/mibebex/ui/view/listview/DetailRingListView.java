/*
 * A RingListView whose only change is that getRingItemType returns 0; all other behavior comes
 * from RingListView.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class DetailRingListView extends RingListView {
    public DetailRingListView(Context context) {
        super( context );
    }

    public DetailRingListView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    @Override
    protected int getRingItemType(){
        return 0;
    }
}
