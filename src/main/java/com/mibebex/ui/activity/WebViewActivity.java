/*
 * Shows a web page for a daily recommendation, an activity detail or the activity list. The page
 * is chosen by the "type" intent extra, and the "data" parcelable supplies the link, title, share
 * text and image link. init must run before createContentView, because the WebView loads shareUrl
 * there. The lifecycle callbacks pass pause, resume and destroy on to the WebView, and Back moves
 * through the WebView's history before closing the screen.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.NetworkUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * WebView页面，活动列表及专题（活动）的详情
 */
public class WebViewActivity extends BaseLoadDataActivity implements View.OnClickListener {

    /**
     * Values for the "type" extra, which decide the entity class that "data" is cast to in init.
     */
    public final static int TYPE_DAY_RECOMMEND = 0;
    public final static int TYPE_ACTIVITY_DETAIL = 1;
    public final static int TYPE_ACTIVITY_LIST = 2;

    private int type;
    /**
     * Holds an ActivityEntity for types 1 and 2 and a DayRecommendDataEntity for type 0.
     */
    private Object data;
    private WebView webView;
    private ImageView closeImage;
    private ImageView shareImage;

    private String shareUrl;
    private String pageTitle;
    private String shareContent;
    private String imageUrl;

    @Override
    public void init() {

        Intent intent = getIntent();
        // A missing extra gives -1, which matches no branch, so shareUrl and pageTitle stay null.
        type = intent.getIntExtra("type", -1);
        data = intent.getParcelableExtra("data");

        // The list and detail types read the same ActivityEntity fields and leave the share text
        // empty.
        if (type == TYPE_ACTIVITY_LIST || type == TYPE_ACTIVITY_DETAIL) {
            ActivityEntity activity = (ActivityEntity) data;
            shareUrl = activity.getUrl();
            pageTitle = activity.getName();
            shareContent = "";
            imageUrl = activity.getLogopath();
        } else if (type == TYPE_DAY_RECOMMEND) {
            DayRecommendDataEntity dee = (DayRecommendDataEntity) data;
            shareUrl = dee.getOneshare();
            pageTitle = dee.getOnetitle();
            // Builds the share text as "<ring name> by <singer>", then a newline, then a fixed
            // hashtag line.
            StringBuilder builder = new StringBuilder();
            builder.append(dee.getOneringname());
            builder.append(" by ");
            builder.append(dee.getOneringer());
            builder.append("\n");
            builder.append("#每日推荐带你飞，或鸡汤或砒霜或吐槽或科普#");
            shareContent = builder.toString();
            imageUrl = dee.getOnepicpath();
        }
    }

    @Override
    protected void loadData() {

        // LOADING is replaced at once, because this method only checks connectivity and fetches
        // nothing itself.
        onPageChanged(PageContainer.PageState.LOADING);
        if (NetworkUtil.isNetworkAvailable()) {
            onPageChanged(PageContainer.PageState.SUCCESS);
        } else {
            onPageChanged(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected void initView() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.btn_back);
        rightButton.setImageResource(R.drawable.btn_share);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(pageTitle);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Repeats the connectivity check from loadData, so the page shows ERROR while offline even
        // if the view is built.
        if (NetworkUtil.isNetworkAvailable()) {
            onPageChanged(PageContainer.PageState.SUCCESS);
        } else {
            onPageChanged(PageContainer.PageState.ERROR);
        }
    }

    @Override
    protected View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_webview, null);
        webView = (WebView) findChildView(contentView, R.id.wv_webview);
        // Both title buttons go to onClick, which replaces any left-button listener set earlier
        // with the click handler below.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes the WebView fetch from the network each time instead of reading its
        // HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps navigated links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page shown is the same URL that is kept for sharing.
        webView.loadUrl(shareUrl);
        return contentView;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pausing the WebView with the activity stops its page processing while the screen is
            // hidden.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView's resources once the activity is gone; the null check covers a
            // view that was never created.
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages opened inside the WebView first, and closes the screen only at
        // the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭 WebView
            case R.id.iv_left:
                finish();
                break;
            // The share button is clickable but does nothing here.
            case R.id.iv_right:
                break;
            default:
                break;
        }
    }
}
