/*
 * Turns a list of RecommendEntity items into clickable tag TextViews inside a FlowLayout.
 * updateViews collects each entity's name, and addTags rebuilds the layout from those names,
 * styling the first three tags differently. A tap on a tag passes its text to the
 * OnTagClickListener given at construction and reports a hot-search event.
 */
package com.mibebex.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.ringset.LogReporter;
import com.mibebex.ui.widget.FlowLayout;
import com.mibebex.util.AppUtil;
import com.mibebex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HotSearchHolder extends BaseHolder<List<RecommendEntity>> {
    private FlowLayout flowLayout;
    private OnTagClickListener listener;

    public HotSearchHolder(View itemView, OnTagClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        flowLayout = findViewById(R.id.fl_hot_tag);
    }

    @Override
    protected void updateViews() {

        List<String> strings = new ArrayList<>();
        // An empty list yields an empty layout. setData never calls here with a null list.
        for (RecommendEntity item : data) {
            strings.add(item.getName());
        }

        LogUtil.error("data:" + data);
        LogUtil.error("keywords:" + strings);
        addTags(strings, flowLayout);
    }

    private void addTags(List<String> keywords, FlowLayout flowlayout) {
        // The holder is reused across binds, so tags from the previous bind are removed before the
        // new ones are added.
        if (flowlayout.getChildCount() > 0) {
            flowlayout.removeAllViews();
        }
        flowlayout.setUsesSurplusSpacing(true);
        flowlayout.setMinUsesSurplusSpacingCount(3);
        int index = 0;
        for (String s : keywords) {
            TextView tv = new TextView(itemView.getContext());
            tv.setText(s);
            tv.setPadding(AppUtil.dp2px(6.0F), AppUtil.dp2px(3.0F), AppUtil.dp2px(6.0F), AppUtil.dp2px(3.0F));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            // index counts tags in list order. The first three names (indices 0, 1 and 2) get the
            // top-three background with white text, and the fourth onward get the plain background
            // with grey text.
            if (index < 3) {
                tv.setBackgroundResource(R.drawable.search_tag_top_three_shape);
                tv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tv.setBackgroundResource(R.drawable.search_tag_shape);
                tv.setTextColor(Color.parseColor("#818181"));
            }

            //添加点击事件
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read from the tapped view, not captured from the loop. Empty
                    // text or a missing listener means neither a callback nor an event report.
                    String content = ((TextView) v).getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        if (listener != null) {
                            listener.onTagClick(content);
                            LogReporter.getInstance().reportEventFull("click_hot_search", "\u641c\u7d22\u9875", content);
                        }

                    }
                }
            });

            tv.setTextSize(14);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            flowlayout.addView(tv);
            index++;
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String content);
    }
}
