/*
 * Interface for a wheel-style picker's adapter: it supplies an item count, a view per index, a
 * view for empty slots, and data-change observer registration.
 */
package com.elbeto.jhstore.adapter.tiger;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public  interface WheelViewAdapter {
	public int getItemsCount();
	public View getItem(int index, View convertView, ViewGroup parent);
	public View getEmptyItem(View convertView, ViewGroup parent);
	public void registerDataSetObserver(DataSetObserver observer);
	public void unregisterDataSetObserver(DataSetObserver observer);
}
