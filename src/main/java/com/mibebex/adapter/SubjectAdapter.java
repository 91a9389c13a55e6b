/*
 * Feeds a list of TEntity items to a BaseAdapter, one row per item with a full-width logo, a
 * formatted time and a title. getView inflates subject_holder_view only for a new row and keeps
 * its three views in SubjectViewHolder2 through the view tag. On every call it binds those views
 * again from the item at the given position.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.TEntity;
import com.mibebex.util.DateUtils;
import com.mibebex.util.ImageLoadHelper;

import java.util.Date;
import java.util.List;

/**
 * For SubjectView
 */
public class SubjectAdapter extends BaseAdapter {

    private List<TEntity> subjects;
    private Context context;

    public SubjectAdapter(List<TEntity> subjects, Context context) {
        this.subjects = subjects;
        this.context = context;
    }


    @Override
    public int getCount() {
        return subjects.size();
    }


    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder2 holder;
        if (convertView == null) {
            holder = new SubjectViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.subject_holder_view, null);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_subject_img);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_subject_time_text);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_subject_title_text);
            convertView.setTag(holder);
        } else {
            holder = (SubjectViewHolder2) convertView.getTag();
        }
        // getRul_time is parsed as milliseconds since the epoch for Date; a null or non-numeric
        // value throws NumberFormatException here, while the row is being bound.
        holder.timeView.setText(DateUtils.formatDate(new Date(Long.parseLong(subjects.get(position).getRul_time()))));
        holder.titleView.setText(subjects.get(position).getPartname());
        // The logo string goes to ImageLoadHelper together with the row's ImageView, and it is
        // requested again on each bind, recycled rows included.
        ImageLoadHelper.getInstance().loadFullWidthImage(subjects.get(position).getPartlogo(), holder.logoView);
        return convertView;
    }

    public class SubjectViewHolder2 {
        private ImageView logoView;
        private TextView timeView;
        private TextView titleView;
    }
}
