/*
 * A RingListView whose only change is that getRingItemType returns 3; all other behavior comes
 * from RingListView.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class RingDetailListView extends RingListView {
    public RingDetailListView(Context context) {
        super( context );
    }

    public RingDetailListView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    @Override
    protected int getRingItemType(){
        return 3;
    }
}
