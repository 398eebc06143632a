/*
 * Backs a draggable grid of shop modules held in a list passed in by the caller, which the adapter
 * changes in place. Each getView call builds a new cell. An entry whose ishave is 0 draws as a
 * "more" placeholder with no name, background or delete badge. Every render also saves the current
 * comma-joined id order to shared preferences, so an order changed by reorderItems is stored on
 * the next redraw. setHideItem marks one position to draw invisible, and taps on a delete badge go
 * to the registered onRightItemClickListener.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.DragGridBaseAdapter;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.component.CircleImageView;
import com.elbeto.jhstore.imageload.ImageLoader;
import com.elbeto.jhstore.model.CustomizeShopModule;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	/**
	 * Holds the caller's list object, so setInCustomizeInfo and reorderItems change that same
	 * list.
	 */
	private List<CustomizeShopModule> mlist;
	/**
	 * -1 hides nothing, because no real position is negative.
	 */
	private int mHidePosition = -1;
	Context mContext;
	private ImageLoader loader;
	private boolean isShowDelete;
	private onRightItemClickListener mListener = null;

	public DragAdapter(Context context, List<CustomizeShopModule> list) {
		this.mlist = list;
		this.mContext = context;
	}

	/**
	 * Replaces the entry at index cusseid and redraws; an index outside 0..size-1 throws from
	 * List.set.
	 */
	public void setInCustomizeInfo(CustomizeShopModule xcsm, int cusseid) {
		mlist.set(cusseid, xcsm);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so badges change only when the grid next redraws.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public CustomizeShopModule getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		loader = new ImageLoader(mContext);
		final CustomizeShopModule shopInfo = (CustomizeShopModule) mlist
				.get(position);
		// convertView is not reused, so nothing from another position's cell carries over.
		View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item,
				null);
		CircleImageView mImageView = (CircleImageView) view
				.findViewById(R.id.griditem_img);
		ImageView mImageView_backgroud = (ImageView) view
				.findViewById(R.id.griditem_img_backgroud);
		TextView grid_text_shopname = (TextView) view
				.findViewById(R.id.grid_text_shopname);
		TextView itemText = (TextView) view.findViewById(R.id.griditem_tv);
		ImageView del = (ImageView) view.findViewById(R.id.gridView_item_del);

		TextView mTextViewid = (TextView) view.findViewById(R.id.grid_home_id);
		mTextViewid.setText(shopInfo.id);
		// Placeholder entry: shows the "more" icon and hides the name, background and delete
		// badge.
		if (shopInfo.ishave == 0) {
			mImageView.setcircleimage(0);
			del.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.more);
			grid_text_shopname.setVisibility(View.GONE);
			mImageView_backgroud.setVisibility(View.GONE);
		} else {
			grid_text_shopname.setText(shopInfo.name);
			loader.DisplayImage(shopInfo.img, mImageView,
					R.drawable.loading2, false);

		}
		// Runs on every cell render. For ids 7, 3 and 9 in that order, the stored value is
		// "7,3,9".
		DragAdapter.setApplySort(mContext, this.getApplySortString());
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// position and shopInfo are the values captured when this cell was built.
					mListener.onRightItemClick(v, position, shopInfo);
				}
			}
		});
		// The badge shows only in delete mode and never on the placeholder, whose badge was
		// already hidden above.
		if (isShowDelete) {
			if (shopInfo.ishave == 0) {
			} else {
				del.setVisibility(View.VISIBLE);
			}
		} else {
			del.setVisibility(View.GONE);
		}

		// INVISIBLE keeps the cell's space in the grid, so the other cells do not shift while this
		// position is hidden.
		if(position==mHidePosition){  
			view.setVisibility(View.INVISIBLE);  
		}

		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		CustomizeShopModule temp = mlist.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(mlist, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(mlist, i, i - 1);
			}
		}
		mlist.set(newPosition, temp);
	}

	/**
	 * Joins the ids with commas and no trailing comma. An empty list gives an empty string.
	 */
	public String getApplySortString() {
		StringBuffer bufsort = new StringBuffer();
		for (int i = 0; i < mlist.size(); i++) {
			CustomizeShopModule item = mlist.get(i);
			bufsort.append(item.id);
			if (i < mlist.size() - 1) {
				bufsort.append(",");
			}
		}
		return new String(bufsort);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position,
				CustomizeShopModule shopInfo);
	}

	/**
	 * 存本地
	 * 
	 * @param mContext
	 * @param sortstring
	 */
	public static void setApplySort(Context mContext, String sortstring) {
		// If AppUtil.isEmpty reports the string as empty, the saved order stays as it was.
		if (!AppUtil.isEmpty(sortstring)) {
			SharedPreferences properties = mContext.getSharedPreferences(
					"property", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = properties.edit();
			editor.putString("applysort", sortstring);
			// commit writes on the calling thread, which here is the thread running getView.
			editor.commit();
		}
	}

}
