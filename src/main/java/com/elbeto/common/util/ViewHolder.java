/*
 * Caches the child views of a list row in a SparseArray stored as the row view's tag, so each id
 * is looked up with findViewById only once per row.
 */
package com.elbeto.common.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：第一次按 id 查找后存进 convertView 的 tag，之后直接取
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unset or set by this method; any other tag makes this cast fail.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

}
