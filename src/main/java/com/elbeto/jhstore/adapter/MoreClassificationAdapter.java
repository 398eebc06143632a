/*
 * Lists classification entries, showing each entry's className in a single text view per row. A
 * holder kept in the view's tag caches that text view, so recycled rows are bound without another
 * lookup.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.MoreClassifitionMoudel;

import java.util.List;

public class MoreClassificationAdapter extends BaseAdapter {


    Context mContext;
    private List<MoreClassifitionMoudel> morelist;

    /**
     * Keeps the caller's list by reference, so changes to it appear only after
     * notifyDataSetChanged is called on this adapter.
     */
    public MoreClassificationAdapter(Context context, List<MoreClassifitionMoudel> list) {
        this.mContext = context;
        this.morelist = list;
    }

    @Override
    public int getCount() {
        return morelist.size();
    }

    @Override
    public MoreClassifitionMoudel getItem(int position) {
        return morelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup vgroup) {
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.more_fenlei_item, null);
            holder = new ViewHolder();

            holder.textClassName = (TextView) convertView.findViewById(R.id.mymore_fenlei_item);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every bind because a recycled row's text view still shows the entry
        // it held before.
        holder.textClassName.setText(getItem(position).className);

        return convertView;
    }


    private class ViewHolder {
        TextView textClassName;

    }
}
