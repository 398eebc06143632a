/*
 * Backs a list of system-message rows built from the system_message_list layout. getCount is fixed
 * at three and getItem returns null, so the number of rows does not depend on the ShMsgInfo passed
 * in. getView inflates a row only when the ListView supplies no recycled view, keeps its time,
 * text and image views in a ViewHolder stored as the row's tag, and reads that holder back on
 * reuse.
 */
package com.elbeto.jhstore.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ShMsgInfo;
import com.elbeto.jhstore.model.ShMsgItemModel;

public class SystemMessageAdapter extends BaseAdapter {

    private Context mcontext;
    private ShMsgInfo mList;
    private int flagnum = 0;
    private boolean flg = false;

    public SystemMessageAdapter(Context conn, ShMsgInfo list) {
        this.mcontext = conn;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Always three rows, whatever mList holds.
        return 3;
    }

    @Override
    public ShMsgItemModel getItem(int position) {
        // Callers such as ListView.getItemAtPosition receive null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only one layout is used, so any recycled row can be reused as it is.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mcontext).inflate(R.layout.system_message_list, null);
            viewHolder.system_message_list_time = (TextView) contentView.findViewById(R.id.system_message_list_time);

            viewHolder.system_message_list_msginfo = (TextView) contentView.findViewById(R.id.system_message_list_msginfo);
            viewHolder.system_message_list_topimg = (SmartImageView) contentView.findViewById(R.id.system_message_list_topimg);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        return contentView;
    }

    private class ViewHolder {
        TextView system_message_list_time, system_message_list_msginfo;
        SmartImageView system_message_list_topimg;
    }
}
