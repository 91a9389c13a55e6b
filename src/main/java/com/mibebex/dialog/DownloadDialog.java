/*
 * Progress dialog with a title, a progress bar and a single button that cancels it. setTitle,
 * setProgress and setContent write straight to views that initViews looks up, so they can only be
 * called after the dialog has been shown and created.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibebex.R;

public class DownloadDialog extends BaseDialog {

    //标题
    private TextView titleView;
    //进度条
    private ProgressBar progressBar;
    //确认按钮
    private TextView confirmButton;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    @Override
    protected void initViews() {
        titleView = findView(R.id.tv_prompt_dialog_title);
        progressBar = findView(R.id.pb_loading);
        confirmButton = findView(R.id.btn_bottom);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Overrides the dialog's own title so the text goes into the layout's title view instead of
     * the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setProgress(int progress) {
        // At 100 or more the bar stays visible and is advanced to full.
        if(progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progressBar.getMax());
        }
    }

    /**
     * Despite its name, this sets the label of the confirm button; there is no separate body text
     * view.
     */
    public void setContent(CharSequence content) {
        confirmButton.setText(content);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_download;
    }
}
