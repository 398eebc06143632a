package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.jhstore.model.GPSItem;

import java.util.List;

/**
 * City spinner of the location popup: one row per city, showing its area_name.
 */
public class CityListviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GPSItem> mList;

    public CityListviewAdapter(Context context, List<GPSItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_spinner_item has a TextView root, which the cast below relies on. The padding
            // is set once and survives recycling.
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, null);
            convertView.setPadding(20, 20, 20, 20);
        }
        GPSItem item = mList.get(position);
        if (item != null) {
            ((TextView) convertView).setText(item.area_name);
        }
        return convertView;
    }
}
