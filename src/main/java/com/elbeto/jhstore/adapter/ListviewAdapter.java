package com.elbeto.jhstore.adapter;

import android.content.Context;

import com.elbeto.jhstore.model.GPSItem;

import java.util.List;

/**
 * District spinner of the location popup: one row per district (所在区), showing its area_name,
 * as the city spinner does.
 */
public class ListviewAdapter extends CityListviewAdapter {

    public ListviewAdapter(Context context, List<GPSItem> list) {
        super(context, list);
    }
}
