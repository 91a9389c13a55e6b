/*
 * Builds the content panel for non-VIP users. initViews fills the VIP grid and sets two
 * HTML-styled notices whose fees are shown in red, and updateViews does nothing, so bound data
 * never changes the panel.
 */
package com.mibebex.holder.mine;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.view.gridview.VipGridView;

public class NonVIPContentHolder extends BaseHolder<Object> {

    private VipGridView vipGrid;
    private TextView tvMessage;
    private TextView tvBottomPrompt;

    public NonVIPContentHolder(View root) {
        super(root);
    }

    @Override
    protected void initViews() {
        vipGrid = (VipGridView) findViewById(R.id.vip_grid);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvBottomPrompt = (TextView) findViewById(R.id.tv_bottom_prompt);
        vipGrid.populate();
        // Html.fromHtml turns the font tags into colored spans, so only the fee amounts are shown
        // in red.
        tvMessage.setText(Html.fromHtml(
                "海量彩铃免费不限次更换，需彩铃功能支持，如果您未开通，我们将为您开通，参考资费" +
                        "<font color='red'>5元/月</font>，联通4G用户<font color='red'>0元/月</font>，如有疑问请详询本地运营商。"));
        tvBottomPrompt.setText(
                Html.fromHtml("口袋铃声VIP会员，参考资费<font color='red'>6元/月</font>，" +
                        "以本地运营商资费为准。后续还有更多VIP会员专享福利。"));


    }

    /**
     * Left empty because all of this panel's content is set in initViews.
     */
    @Override
    protected void updateViews() {
    }


}
