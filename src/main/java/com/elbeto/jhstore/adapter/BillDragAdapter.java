/*
 * Backs a draggable grid of shop modules. An entry with ishave 0 is drawn as an add tile; the
 * others show a name, an image and an optional delete button. Dragging calls setHideItem to blank
 * the dragged cell and reorderItems to move entries within the list. Each getView stores the
 * current comma-joined id order in SharedPreferences, so the arrangement is remembered. Delete
 * taps go to the listener set by setOnRightItemClickListener.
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

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.DragGridBaseAdapter;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.imageload.ImageLoader;
import com.elbeto.jhstore.model.CustomizeShopModule;

import java.util.Collections;
import java.util.List;

public class BillDragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	Context mContext;
	private List<CustomizeShopModule> mlist;
	/**
	 * Index of the cell drawn invisible while it is being dragged; -1 means none.
	 */
	private int mHidePosition = -1;
	private onRightItemClickListener mListener = null;
	/**
	 * Read on the next getView. Setting it does not refresh the grid by itself.
	 */
	private boolean isShowDelete;
	private ImageLoader loader;
	public BillDragAdapter(Context context,List<CustomizeShopModule> list) {
		mlist = list;
		this.mContext = context;
	}
	
	/**
	 * 重新设置
	 */
	public void setInCustomizeInfo(CustomizeShopModule xcsm,int cusseid){
		// cusseid is a list index, so it must lie within 0 to size-1.
		mlist.set(cusseid, xcsm);
		notifyDataSetChanged();
	}
	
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
	
	public  interface onRightItemClickListener{
        public void onRightItemClick(View v,int position,CustomizeShopModule shopInfo);  
    } 

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		loader = new ImageLoader(mContext);
		
		final CustomizeShopModule shopInfo =  (CustomizeShopModule)mlist.get(position);
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.bill_grid_item, null);
		
		SmartImageView mImageView = (SmartImageView)view.findViewById(R.id.bill_griditem_img);
		TextView  grid_text_shopname = (TextView)view.findViewById(R.id.grid_text_shopname);/** shop name*/
		TextView  griditemText = (TextView)view.findViewById(R.id.griditem_tv);/**单一模块名称*/
		final ImageView del = (ImageView)view.findViewById(R.id.gridView_item_del);/**删除bt*/
		TextView mTextViewid = (TextView)view.findViewById(R.id.grid_home_id);/**单一模块id*/
		
		mTextViewid.setText(shopInfo.id);
		// The add tile hides the delete button and the name, and shows the more drawable instead
		// of a loaded image.
		if(shopInfo.ishave == 0){/**判断是否有内容是否是添加model*/
			del.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.more);
			grid_text_shopname.setVisibility(View.GONE);
		}else{
			grid_text_shopname.setText(shopInfo.name);
			loader.DisplayImage(shopInfo.img, mImageView, R.drawable.loading2,false);
		}
		// Saves the whole current order each time any cell is drawn, so the stored order follows a
		// drag once the grid redraws.
		setApplySort(mContext, getApplySortString());  
		/** 设置删除按钮参数及及监听 */
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onRightItemClick(v,position,shopInfo);
				}
			}
		});
		// The delete button appears only in delete mode, and never on the add tile.
		if (isShowDelete) {
			if(shopInfo.ishave != 0){
				del.setVisibility(View.VISIBLE);
			}
		}else{
			del.setVisibility(View.GONE);
		}

		if (position == mHidePosition) {
			// INVISIBLE keeps the cell's space, leaving a gap where the dragged item will land.
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * 拖动变更数据顺序
	 *
	 */
	public void reorderItems(int oldPosition, int newPosition) {
		// Moves the item by adjacent swaps. For [A,B,C,D] moved from 0 to 2, it swaps (0,1) and
		// then (1,2), giving [B,C,A,D]. Nothing is refreshed here; the grid redraws on the next
		// notifyDataSetChanged, such as the one in setHideItem.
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
	 * 获得排序字符串
	 *
	 */
	public String getApplySortString() {
		// Joins the ids with commas. For example, ids 3, 7 and 1 give "3,7,1", and an empty list
		// gives "".
		StringBuffer bufsort = new StringBuffer();
		for (int i = 0; i < mlist.size(); i++) {
			bufsort.append(mlist.get(i).id);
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

	/**
	 * 修改应用顺序，记忆排布
	 *
	 */
	public static void setApplySort(Context mContext, String sortstring) {
		// An empty order is not written, so the previously saved order stays. commit writes
		// synchronously before returning.
		if (!AppUtil.isEmpty(sortstring)) {
			SharedPreferences properties = mContext.getSharedPreferences("property", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = properties.edit();
			editor.putString("applysort", sortstring);
			editor.commit();
		}

	}
	
}
