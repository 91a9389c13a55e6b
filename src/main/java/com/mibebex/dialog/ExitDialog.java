/*
 * Asks the user to confirm leaving the app, using the dialog_exit layout supplied through
 * BaseDialog's getLayoutId and initViews hooks.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ringset.AppBootstrap;

public class ExitDialog extends BaseDialog implements View.OnClickListener {


    private TextView confirmView;
    private TextView cancelView;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit;
    }

    @Override
    protected void initViews() {
        // Both buttons share this dialog as their click listener, so onClick tells them apart by
        // view id.
        confirmView=(TextView) findView(R.id.tv_confirm);
        cancelView=(TextView) findView(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog. Confirm hands off to AppBootstrap.exitApp and does not
        // dismiss the dialog itself.
        switch (v.getId()){
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_confirm:
                AppBootstrap.exitApp();
                break;
        }
    }
}
