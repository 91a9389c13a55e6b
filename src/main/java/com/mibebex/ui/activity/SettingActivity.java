/*
 * Builds the settings screen, where each row reacts to a click through one shared onClick switch.
 * The network checkbox is stored as the inverse of the "wifi_network" preference. The cache-size
 * label reads CacheManager when the screen opens and again after a confirmed clear. Clearing asks
 * first through a PromptDialog and then shows a single-button success dialog.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.ringset.LogReporter;
import com.mibebex.util.AppUtil;
import com.mibebex.util.SpUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Checked means the stored "wifi_network" flag is false; the two values are always kept as
     * opposites.
     */
    private CheckBox networkCheckBox;
    private TextView cacheSizeText;
    private LinearLayout recommendLayout;
    private LinearLayout spareLayoutG;
    private LinearLayout spareLayoutH;
    private LinearLayout aboutLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout musicLayout;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        networkCheckBox = (CheckBox) findView(R.id.cb_change_network);
        cacheSizeText = (TextView) findView(R.id.tv_cache_size);
        recommendLayout = (LinearLayout) findView(R.id.ll_recommend_app);
        aboutLayout = (LinearLayout) findView(R.id.ll_about);
        clearCacheLayout = (LinearLayout) findView(R.id.ll_clear_cache);
        backImage =  (ImageView) findView(R.id.iv_back);
        musicLayout = (LinearLayout) findView(R.id.ll_music);

        recommendLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        updateCacheSize();
        // The saved state is applied before the listener is attached, so this first setChecked
        // does not write the preference back.
        networkCheckBox.setChecked(!SpUtil.getBoolean("wifi_network"));
        networkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the inverse of the checkbox, so ticking it saves false and unticking it
                // saves true.
                SpUtil.putBoolean("wifi_network", !isChecked);
            }
        });

    }

    /**
     * Shows the cache size in whole megabytes from 1 MiB upward, otherwise in whole kilobytes,
     * rounding down with integer division.
     */
    private void updateCacheSize() {
        long cacheSize = CacheManager.getInstance().getCacheSize();
        if (cacheSize >= 1024 * 1024) {
            // For example, 3,500,000 bytes / 1024 / 1024 gives 3 and shows "(3m)".
            cacheSizeText.setText("(" + cacheSize / 1024 / 1024 + "m)");
        } else {
            // For example, 512,000 bytes / 1024 gives 500 and shows "(500k)"; anything under 1024
            // bytes shows "(0k)".
            cacheSizeText.setText("(" + cacheSize / 1024 + "k)");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.ll_recommend_app: {
                // The share dialog gets the download link, the same string resource for both title
                // arguments, an icon link, a page label, an event key and a log record built by
                // LogReporter.
                ShareDialog shareDialog = new ShareDialog(this, this,
                        "https://m.app.example/download/?appinstall=0", AppUtil.getString(R.string.share_title), AppUtil.getString(R.string.share_title),
                        "https://m.app.example/m/images/share_appicon.png", "设置页", "", "click_shareApp",
                        LogReporter.joinFields("SampleApp", "", "", "", "", ""));
                shareDialog.show();
                break;
            }
            case R.id.ll_about: {
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_music: {
                // Opens the web page through an implicit ACTION_VIEW intent, so whichever app
                // handles the link shows it.
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://m.app.example/migu/index.html");
                intent1.setData(content_url);
                startActivity(intent1);
                break;
            }

            case R.id.ll_clear_cache: {
                // Under 1024 bytes the label already reads "(0k)", so a toast says there is
                // nothing to clear and no dialog opens.
                if (CacheManager.getInstance().getCacheSize() < 1024) {
                    AppUtil.showToast(R.string.setting_clear_cache_empty);
                } else {
                    PromptDialog.Builder dialogBuilder = new PromptDialog.Builder(this);
                    // The cache is cleared only when the user presses the right button of the
                    // confirmation dialog.
                    dialogBuilder.setRightListener(new PromptDialog.RightClickListener() {
                        @Override
                        public void onRightClick(View v) {

                            CacheManager.getInstance().clearCache();

                            // A new builder is made for the success message; the confirmation
                            // builder is not reused.
                            final PromptDialog.Builder builder = new PromptDialog.Builder(SettingActivity.this);
                            builder.setContent("缓存清除成功！");
                            builder.setHideLeft(true);
                            builder.build().show();
                            builder.setRightListener(new PromptDialog.RightClickListener() {
                                @Override
                                public void onRightClick(View v) {
                                    builder.build().dismiss();
                                }
                            });
                            // Reads the cache size again after clearCache so the label shows the
                            // new size.
                            updateCacheSize();
                        }
                    });

                    dialogBuilder.setContentRes(R.string.setting_clear_cache_ask);
                    dialogBuilder.build().show();
                }

                break;
            }
            default:
                break;
        }
    }
}
