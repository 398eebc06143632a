/*
 * Bundles one public TextView that callers set and read directly.
 */
package com.elbeto.jhstore.adapter;

import android.widget.TextView;

// 视图容器，存放缓存的View
public class ViewHolder {
	public TextView textView;
}
