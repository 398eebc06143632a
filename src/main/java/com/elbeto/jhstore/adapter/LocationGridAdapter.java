/*
 * Adapts a list of community names to a grid. Each cell inflates location_shop_item once, reuses
 * it when recycled, and sets its name view to the string at its position.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;

import java.util.ArrayList;

/**
 * Grid of community (小区) names in the location popup, one name per cell.
 */
public class LocationGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> mList;

    public LocationGridAdapter(Context context, ArrayList<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the name string itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its layout, and only its text is replaced below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_shop_item, null);
        }
        TextView nameView = ViewHolder.get(convertView, R.id.location_shop_item_name);
        nameView.setText(mList.get(position));
        return convertView;
    }
}
