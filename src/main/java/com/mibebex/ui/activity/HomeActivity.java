/*
 * Hosts the main screen: a bottom bar of tab buttons above one fragment container, with one
 * fragment for each tag string. switchTab is the only way tabs change, whether at start, on a tap
 * or on a StatusInfo event from RxBus. It marks the tab's button, hides every added fragment, and
 * shows or lazily adds the fragment for the tag. The current tag is saved in the instance state
 * and restored, so a recreated activity reopens the same tab. A back press asks for confirmation
 * and exits the whole app, and activity results are forwarded to UMShareAPI.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.model.RxBus;
import com.mibebex.model.StatusInfo;
import com.mibebex.player.PlayerManager;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.ui.fragment.ActivityFragment;
import com.mibebex.ui.fragment.DiyFragment;
import com.mibebex.ui.fragment.HomeFragment;
import com.mibebex.ui.fragment.New_MineFragment;
import com.mibebex.ui.fragment.SearchFragment;
import com.mibebex.ui.widget.BottomItemView;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These tag strings serve both as fragment tags in the FragmentManager and as the values
     * switchTab accepts, including StatusInfo messages.
     */
    public static final String HOME_TAG = "home_tag";
    public static final String DIY_TAG = "diy_tag";
    /**
     * A Bundle key for currentTag, not a tab tag itself.
     */
    private static final String CURRENT_TAG = "current_tag";
    private static final String SEARCH_TAG = "search_tag";
    private static final String ACTIVITY_TAG = "activity_tag";
    private static final String MINE_TAG = "mine_tag";


    private FrameLayout fragmentContainer;

    private BottomItemView homeButton;
    private BottomItemView searchButton;
    private BottomItemView activityButton;
    private BottomItemView mineButton;
    private BottomItemView diyButton;

    /**
     * Set by switchTab just before the commit, so onSaveInstanceState stores the most recently
     * requested tab.
     */
    private String currentTag;
    private ProgressDialog progressDialog;
    private Disposable statusDisposable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        WebJsAPI.getInstance(this);
        AppBootstrap.initLoginWithProgress(null);

        AppBootstrap.checkUpdateSilently(this);

        fragmentContainer = (FrameLayout) findChildView(R.id.fl_container);

        homeButton = (BottomItemView) findChildView(R.id.bottom_home);
        searchButton = (BottomItemView) findChildView(R.id.bottom_search);
        activityButton = (BottomItemView) findChildView(R.id.bottom_activity);
        mineButton = (BottomItemView) findChildView(R.id.bottom_mine);
        diyButton = (BottomItemView) findChildView(R.id.bottom_diy);



        homeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        activityButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);
        diyButton.setOnClickListener(this);
        // 隐藏活动标签
        activityButton.setVisibility(View.GONE);

        // Defaults to the home tab. After recreation the saved tag wins, and switchTab finds the
        // fragment the FragmentManager restored instead of creating a second one.
        String tag = HOME_TAG;
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_TAG)) {
            tag = savedInstanceState.getString(CURRENT_TAG);
        }
        switchTab(tag);

        // Each StatusInfo posted on the bus switches to the tab named by its message, so the
        // message must be one of the tag strings.
        RxBus.getInstance().toObservable(StatusInfo.class).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                statusDisposable = d;
            }

            @Override
            public void onNext(Object t) {
                handleStatus((StatusInfo) t);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void handleStatus(StatusInfo info) {
                // switchTab only turns the target button on, so every button is cleared first.
                resetTabSelection();
                switchTab(info.getMessage());
            }

        });




    }

    @Override
    protected void onDestroy() {
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // 如果已被选择, 跳过
        if (v.isSelected()) {
            return;
        }
        // All buttons are cleared before switchTab marks the new one, and playback is released on
        // every real tab change.
        resetTabSelection();
        PlayerManager.getInstance().release();
        switch (v.getId()) {
            case R.id.bottom_home:
                switchTab(HOME_TAG);
                break;
            case R.id.bottom_search:
                switchTab(SEARCH_TAG);
                break;
            case R.id.bottom_diy:
                switchTab(DIY_TAG);
                break;
            case R.id.bottom_activity:
                switchTab(ACTIVITY_TAG);
                break;
            case R.id.bottom_mine:
                switchTab(MINE_TAG);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_TAG, currentTag);
    }

    private void switchTab(String tag) {
        // 碎片管理器 3步
        updateTabSelection(tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 1.隐藏所有碎片, 从fm获取, 而不是自己创建
        List<Fragment> fragments = fragmentManager.getFragments();
        // Hiding every added fragment, including ones restored after recreation, leaves only the
        // target visible once the transaction commits.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f.isAdded()) {
                    transaction.hide(f);
                }
            }
        }
        // 2.显示当前碎片
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        // A fragment is created only on first use; later switches find it by tag and just show it.
        // For example, the first search tap adds a SearchFragment tagged search_tag, and the next
        // search tap shows that same instance.
        if (targetFragment == null) {
            // 创建碎片
            if (tag.equals(HOME_TAG)) {
                targetFragment = new HomeFragment();
            } else if (tag.equals(SEARCH_TAG)) {
                targetFragment = new SearchFragment();
            } else if (tag.equals(MINE_TAG)) {
                targetFragment = new New_MineFragment();
            } else if (tag.equals(DIY_TAG)) {
                targetFragment = new DiyFragment();
            } else if (tag.equals(ACTIVITY_TAG)) {
                targetFragment = new ActivityFragment();
            }

        }
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.fl_container, targetFragment, tag);
        }
        // 3.提交事务
        // xml文件定义的容器中显示当前创建的碎片
        currentTag = tag;
        // commitAllowingStateLoss lets a switch run after the state was saved, for example from a
        // bus event, without throwing. Such a late change may not survive if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    private void updateTabSelection(String tag) {
        // Only turns the matching button on; clearing the other buttons is left to the caller.
        switch (tag) {
            case HOME_TAG:
                homeButton.setSelected(true);
                break;
            case SEARCH_TAG:
                searchButton.setSelected(true);
                break;
            case ACTIVITY_TAG:
                activityButton.setSelected(true);
                break;
            case MINE_TAG:
                mineButton.setSelected(true);
                break;
            case DIY_TAG:
                diyButton.setSelected(true);
            default:
                break;
        }
    }


    private void resetTabSelection() {
        homeButton.setSelected(false);
        searchButton.setSelected(false);
        activityButton.setSelected(false);
        mineButton.setSelected(false);
        diyButton.setSelected(false);
    }


    @Override
    public void onBackPressed() {
        // super is never called, so back does not finish the activity by itself; only the dialog's
        // right button leaves, through AppBootstrap.exitApp.
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setContent("确定要退出应用吗？");
        builder.setRightListener(new PromptDialog.RightClickListener() {
            @Override
            public void onRightClick(View v) {
                AppBootstrap.exitApp();
            }
        });
        builder.build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so UMShareAPI receives the outcome of screens it started from this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
