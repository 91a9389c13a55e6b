/*
 * Ring list whose rows use item type 0, so tapping a row plays or stops its ring through
 * RingListView.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

public class SearchResultListView extends RingListView {

    public SearchResultListView(Context context) {
        super(context);
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return 0;
    }
}
