/*
 * Ring list whose rows use item type 4, so tapping a row plays or stops its ring; it offers only
 * the constructor used for XML inflation.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class UserLikeListView extends RingListView implements AdapterView.OnItemClickListener{



    public UserLikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRingItemType() {
        return 4;
    }


}
