/*
 * Static page with two buttons: one opens ReaudioActivity and the other SelectRingActivity, and
 * each click also sends a labelled event through LogReporter. Nothing is fetched, so loadData only
 * reports success to the page container.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibebex.R;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.activity.ReaudioActivity;
import com.mibebex.ui.activity.SelectRingActivity;
import com.mibebex.ui.widget.PageContainer;

public class DiyFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout recordButton;
    private RelativeLayout cutButton;

    @Override
    protected void loadData() {
        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected View createView() {
        // Inflated with a null root, so the layout's root parameters from XML are not applied
        // here.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_diy,null);
        recordButton = (RelativeLayout) contentView.findViewById(R.id.ll_record);
        cutButton =(RelativeLayout) contentView.findViewById(R.id.ll_cut);
        recordButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the event is reported after the activity start is requested, and
        // any other id does nothing.
        switch (v.getId()){
            case R.id.ll_record:
                startActivity(new Intent(getContext(), ReaudioActivity.class));
                LogReporter.getInstance().reportEventWithLabel("click_record_button", "DIY");
                break;
            case R.id.ll_cut:
                startActivity(new Intent(getContext(), SelectRingActivity.class));
                LogReporter.getInstance().reportEventWithLabel("click_cut_button", "DIY");
                break;
        }
    }
}
