/*
 * Shows a feedback form with a feedback box and a contact box and sends both to the server. The
 * confirm button is enabled only while the feedback box has text, and on click both fields are
 * checked again before a SubscribeRequest is sent with the app version. Success shows a toast and
 * closes the screen; failure shows a toast and restores the title so the user can retry.
 */
package com.mibebex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.mibebex.R;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.remote.SubscribeRequest;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.AppUtil;
import com.mibebex.util.CommonUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 意见反馈界面
 */
public class FeedBackActvity extends BaseLoadDataActivity implements
        View.OnClickListener {
    private EditText feedbackText;
    private TextView sizeText;
    private Button confirmButton;
    private EditText phoneText;

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // Both title-bar buttons share onClick, which routes them by view id.
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        titleText.setText(R.string.setting_feedback);
        titleText.setVisibility(View.VISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.white));

        rightText.setVisibility(View.GONE);
        titleBar.setBackgroundResource(R.color.mine_tab_color);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.btn_back);

        onPageChanged(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_feedback, null);
        feedbackText = findView(view, R.id.et_feedback);
        phoneText = findView(view, R.id.et_feedback_phone);
        sizeText = findView(view, R.id.tv_text_size);
        confirmButton = findView(view, R.id.btn_confirm);
        // Confirm starts disabled and is enabled by the text watcher below.
        confirmButton.setSelected(false);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        sizeText.setVisibility(View.GONE);
        feedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text enables the button, including text made only of spaces.
                int i = s.length();
                confirmButton.setEnabled(i > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    protected void onRefresh(PtrFrameLayout frame) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_confirm:
                String feedbackStr = feedbackText.getText().toString();
                // The button state alone is not relied on: both fields are checked on every click.
                if (TextUtils.isEmpty(feedbackStr)) {
                    AppUtil.showToast(R.string.feedback_empty);
                    return;
                }
                String phoneStr = phoneText.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    AppUtil.showToast("联系方式不能为空");
                    return;
                }
                SubscribeRequest request = new SubscribeRequest();
                // The title shows the sending state until the request succeeds or fails.
                titleText.setText(R.string.feedbacking);
                AppUtil.hideSoftInput(this);
                request.execute(new DisposableObserver() {
                    @Override
                    public void onNext(Object data) {
                        ResponseEntity responseEntity = (ResponseEntity) data;
                        AppUtil.showToast(R.string.feedback_succ);
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Restoring the title signals that the form can be sent again.
                        AppUtil.showToast(R.string.feedback_fail);
                        titleText.setText(R.string.setting_feedback);
                    }

                    @Override
                    public void onComplete() {
                    }

                }, SubscribeRequest.SubscribeParams.create(
                        feedbackStr + phoneStr, CommonUtil.getVersionName()));
                break;
        }
    }

    private void releaseResources() {

    }
}
