/*
 * Supplies a list view with a fixed ten rows, each inflated from the choose_shop_list layout and
 * filled with the same hard-coded name text, address text and logo image. Row views are reused
 * through a ViewHolder stored as the view's tag, so the view lookups run once per inflated view. A
 * click on any row is passed to the listener registered with setOnRightItemClickListener, if one
 * has been set.
 */
package com.elbeto.jhstore.activity.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;

public class ChooseShopListAdapter extends BaseAdapter {

	private Context mcontext;

	public ChooseShopListAdapter(Context mcon) {
		mcontext = mcon;
	}
	
	/**
	 * Stays null until setOnRightItemClickListener is called, and row clicks do nothing until
	 * then.
	 */
	private onRightItemClickListener mListener = null;

	@Override
	public int getCount() {
		// The row count is fixed at ten with no backing data, so every row shows the same content
		// and getItem has nothing to return.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh view is inflated and searched; a recycled view already carries its holder
		// as its tag.
		if (contentview == null) {
			contentview = LayoutInflater.from(mcontext).inflate(
					R.layout.choose_shop_list, null);
			holder = new ViewHolder();
			holder.choose_shop_list_name = (TextView) contentview
					.findViewById(R.id.choose_shop_list_name);
			holder.choose_shop_list_address = (TextView) contentview
					.findViewById(R.id.choose_shop_list_address);
			holder.choose_shop_list_image = (SmartImageView) contentview
					.findViewById(R.id.choose_shop_list_image);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}

		holder.choose_shop_list_name.setText("\ufffd\ufffd\ufffd\u2ee8\u0530\ufffd\ufffd");
		holder.choose_shop_list_address.setText("\ufffd\u03fa\ufffd\ufffd\ufffd\ufffd\u05b6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u2ee8\u0530268\ufffd\ufffd");
		holder.choose_shop_list_image.setImageResource(R.drawable.about_logo);

		// A new listener is attached on every bind so the captured position always matches the row
		// now shown in this view; the position is sent as both the row and the child argument.
		contentview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick2(v, position,position);
				}
			}
		});
		return contentview;
	}
	
	/**
	 * 条目点击事件接口
	 */
	public interface onRightItemClickListener {
		void onRightItemClick2(View v, int possition,int child);
	}

	/**
	 * 设置条目点击事件
	 * 
	 * @param listener
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	class ViewHolder {
		TextView choose_shop_list_name;
		TextView choose_shop_list_address;
		SmartImageView choose_shop_list_image;
	}
}
