package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.remote.PartListRequest;
import com.mibebex.view.DualDataView;

/**
 * 专题: the subject parts (PartListRequest.TYPE_HOT), 20 a page.
 */
public class PartListPresenter2 extends PartListPresenter {

    public PartListPresenter2(DualDataView view, Context context) {
        super(view, context);
    }

    @Override
    protected int partType() {
        return PartListRequest.TYPE_HOT;
    }
}
