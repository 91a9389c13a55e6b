/*
 * Shows the about screen: a title bar with a back button, the current version name, and a row that
 * says whether a newer version exists and starts an update check when tapped. Both click listeners
 * lead to the single onClick, which dispatches on view id. There is nothing to load or refresh, so
 * loadData and onRefresh are empty and the page is switched straight to SUCCESS.
 */
package com.mibebex.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CommonUtil;
import com.mibebex.util.SpUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class AboutActivity extends BaseLoadDataActivity implements View.OnClickListener {
    private TextView versionText;
    private TextView updateHintText;
    private LinearLayout updateVersionLayout;

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        leftButton.setOnClickListener(this);
        titleText.setText("关于我们");
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.btn_back);
        // No loading step exists here, so the container is told at once that the page succeeded.
        onPageChanged(PageContainer.PageState.SUCCESS);
    }


    @Override
    protected View createContentView() {
        View mRootView = View.inflate(this, R.layout.about_act, null);
        versionText = findChildView(mRootView, R.id.tv_current_version);
        updateHintText = findChildView(mRootView, R.id.tv_update_hint);
        updateVersionLayout = findChildView(mRootView, R.id.ll_update_version);
        // No separator is added, so a version name of 1.2.0 reads "Version1.2.0".
        versionText.setText("Version" + CommonUtil.getVersionName());
        updateVersionLayout.setOnClickListener(this);
        // The hint comes from the stored "can_update" flag, read once when the content is built; a
        // check started in onClick does not change it.
        updateHintText.setText(SpUtil.getBoolean("can_update") ? R.string.have_new_version : R.string.no_new_version);
        return mRootView;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update_version:
                // Tapping the update row runs the update check with this activity and the
                // latest_version string.
                AppBootstrap.checkUpdate(this, AppUtil.getString2(R.string.latest_version));
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
