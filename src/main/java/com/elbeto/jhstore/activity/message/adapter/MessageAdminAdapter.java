/*
 * Shows a list of MessageInfoModel entries, one message_list row per entry with sender name, time,
 * body and avatar. getView inflates a new row on every call, fills a fresh ViewHolder, and binds
 * the data straight away. The row background depends on whether message_open is "0", and the
 * avatar is loaded asynchronously by Glide with a placeholder and a GlideCircleTransform.
 */
package com.elbeto.jhstore.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.MessageInfoModel;
import com.elbeto.jhstore.tiger.util.GlideCircleTransform;

import java.util.List;

public class MessageAdminAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Held by reference, so getCount and getItem see any later change to this list once the
     * ListView is told the data changed.
     */
    private List<MessageInfoModel> mList;
    private int index = 0;

    public MessageAdminAdapter(Context conn, List<MessageInfoModel> list) {
        this.mcontext = conn;
        this.mList = list;

    }

    @Override
    public MessageInfoModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        MessageInfoModel msinfo = getItem(position);
        ViewHolder holder = new ViewHolder();
        // The contentView passed in is overwritten, so each call inflates a new row even when the
        // ListView offers a recycled one, and the tag set below is not read back here.
        contentView = LayoutInflater.from(mcontext).inflate(R.layout.message_list, null);
        holder.message_img = (SmartImageView) contentView.findViewById(R.id.message_img);
        holder.message_name = (TextView) contentView.findViewById(R.id.message_name);
        holder.message_datetime = (TextView) contentView.findViewById(R.id.message_datetime);
        holder.message_msg = (TextView) contentView.findViewById(R.id.message_msg);
        holder.message_relayout = (RelativeLayout) contentView.findViewById(R.id.message_relayout);
        contentView.setTag(holder);
        // "0" marks an unopened message
        if ("0".equals(msinfo.message_open)) {
            holder.message_relayout.setBackgroundResource(R.drawable.message_image2);
        } else {
            holder.message_relayout.setBackgroundResource(R.drawable.message_img);
        }

        // asBitmap makes Glide decode a still bitmap; the placeholder shows until head_ico loads,
        // and the loaded image passes through GlideCircleTransform before it is set on
        // message_img.
        Glide.with(mcontext).load(msinfo.head_ico).asBitmap().placeholder(R.drawable.message_image_head).transform(new GlideCircleTransform(mcontext)).into(holder.message_img);

        holder.message_name.setText(msinfo.from_member_name);
        holder.message_datetime.setText(msinfo.message_time);
        holder.message_msg.setText(msinfo.message_body);
        return contentView;
    }

    private class ViewHolder {
        RelativeLayout message_relayout;
        TextView message_name;
        TextView message_datetime;
        TextView message_msg;
        SmartImageView message_img;
    }
}
