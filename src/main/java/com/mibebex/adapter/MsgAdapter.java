/*
 * Shows each MsgEntity as a list row with its title, content and formatted time, and reuses
 * inflated rows through a MsgViewHolder kept in the view's tag. When a message has an address, its
 * content is parsed as HTML with a link appended, and the content view is made to respond to link
 * taps.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.util.DateUtils;

import java.util.Date;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
    public List<MsgEntity> messages;
    public Context context;

    public MsgAdapter(List<MsgEntity> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the index, so ids change whenever items are added or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MsgViewHolder holder;
        // A null view means there is no row to recycle, so a new row is inflated and its three
        // text views are looked up once and cached in the tag.
        if (view == null) {
            holder = new MsgViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.hodler_msg_item, null);
            holder.contentText = view.findViewById(R.id.tv_content);
            holder.titleText = view.findViewById(R.id.tv_title);
            holder.timeText = view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (MsgViewHolder) view.getTag();
        }
        new SpannableString("地址");
        String address = messages.get(i).getAddress();
        if (!TextUtils.isEmpty(address)) {
            // Without LinkMovementMethod the anchor would be drawn, but taps on it would do
            // nothing.
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // The content is parsed as HTML as well; for an address value A, the anchor points at
            // A followed by "/example/", while its visible text stays A.
            Spanned text = Html.fromHtml(messages.get(i).getContent() + "<a href=\"" + address + "/example/\">" + address + "</a>");


            holder.contentText.setText(text);
        } else {
            holder.contentText.setText(messages.get(i).getContent());
        }
        holder.titleText.setText(messages.get(i).getTitle());
        // The time field is a decimal string of epoch milliseconds; a null or non-numeric value
        // makes Long.parseLong throw, and the row fails to bind.
        holder.timeText.setText(DateUtils.formatDate(new Date(Long.parseLong(messages.get(i).getTime()))));
        return view;
    }

    public class MsgViewHolder {
        private TextView contentText;
        private TextView titleText;
        private TextView timeText;
    }
}
