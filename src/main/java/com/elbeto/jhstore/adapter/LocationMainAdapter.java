/*
 * Shows a list of maps as centred rows, each displaying the map's "name" entry. At most one row,
 * the index held in lastPosition, is highlighted with red text and a red rounded background.
 * setChackIndex moves that highlight and redraws the list, and the starting value of -1 highlights
 * nothing. Row clicks are passed, with the row's map and position, to an optional listener.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.jhstore.R;

import java.util.List;
import java.util.Map;

public class LocationMainAdapter extends BaseAdapter {
    private Context mcontext;
    private List<Map<String, String>> mList;
    private LayoutInflater inflater;
    private onRightItemClickListener mListener = null;
    /**
     * -1 never matches a position, so no row is highlighted until setChackIndex is called.
     */
    private int lastPosition = -1;

    public LocationMainAdapter(Context mcon, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(mcon);
        this.mcontext = mcon;
        this.mList = list;
    }

    /**
     * Any int is accepted; a value outside 0..getCount()-1 simply leaves every row unhighlighted.
     */
    public void setChackIndex(int s) {
        this.lastPosition = s;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Map<String, String> getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            // The root of the platform's simple_spinner_item layout is a TextView, which the casts
            // below depend on. The 20-pixel padding on each side is applied only when a row is
            // first created, and recycled rows keep it.
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, null);
            convertView.setPadding(20, 20, 20, 20);
        }
        Map<String, String> item = mList.get(position);
        if (item != null) {
            ((TextView) convertView).setGravity(Gravity.CENTER);
            ((TextView) convertView).setText(item.get("name"));
            // Both branches set the text colour and the background, so a recycled row drops any
            // highlight it showed for another position.
            if (lastPosition == position) {
                ColorStateList cs2 = mcontext.getResources().getColorStateList(R.color.textview_red);
                ((TextView) convertView).setTextColor(cs2);
                ((TextView) convertView).setBackgroundResource(R.drawable.yuanjiao_img_red3);
            } else {
                ColorStateList cs3 = mcontext.getResources().getColorStateList(R.color.class_black_font);
                ((TextView) convertView).setBackgroundResource(R.drawable.yuanjiao_img_without2);
                ((TextView) convertView).setTextColor(cs3);
            }
        }
        // The listener is set on every bind so a click reports this row's current position. A
        // click never moves the highlight itself; only setChackIndex does that.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick2(v, mList.get(position), position);
                }
            }
        });
        return convertView;
    }

    public interface onRightItemClickListener {
        void onRightItemClick2(View v, Map<String, String> mmap, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
}
