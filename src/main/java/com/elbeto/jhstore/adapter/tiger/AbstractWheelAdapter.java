package com.elbeto.jhstore.adapter.tiger;

import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮（WheelView）适配器的基类：子类给出条目数和每个条目的视图
 */
public abstract class AbstractWheelAdapter {

	/** 条目数 */
	public abstract int getItemsCount();

	/**
	 * 第 index 个条目的视图
	 * @param convertView 该条目上次用过的视图，可复用，可能为 null
	 * @param parent 滚轮
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
