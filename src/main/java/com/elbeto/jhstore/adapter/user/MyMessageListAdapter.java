/*
 * Lists MyMessage entries in my_message_list_item rows, showing the subject, body, time and an
 * avatar loaded through ImageLoader. Each message carries its own isExpand flag. expandItem flips
 * that flag and redraws, and getView shows up to 10 body lines when a message is expanded, or 2
 * lines ending in an ellipsis when it is collapsed.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.component.CircleImageView;
import com.elbeto.jhstore.imageload.ImageLoader;
import com.elbeto.jhstore.model.MyMessage;

import java.util.List;

public class MyMessageListAdapter extends BaseAdapter{
	private Context	mContext;
	private List<MyMessage> mList;
	/**
	 * Replaced by a new ImageLoader on every getView call; only the latest instance is kept here.
	 */
	private ImageLoader loader;
	public MyMessageListAdapter(Context context,List<MyMessage> list){
		mList	=	list;
		mContext	=	context;
	}
	public void update(List<MyMessage> list){
		mList	=	list;
		notifyDataSetChanged();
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
		
		// Inflates through LayoutInflater.from for each new row, since no inflater is stored.
		if(convertView==null){
	        convertView = LayoutInflater.from(mContext).inflate(R.layout.my_message_list_item, null);
		}
		CircleImageView header_image = ViewHolder.get(convertView, R.id.my_message_list_item_image);
		TextView my_message_list_item_name = ViewHolder.get(convertView, R.id.my_message_list_item_name);
		TextView my_message_list_item_desc = ViewHolder.get(convertView, R.id.my_message_list_item_desc);
		TextView my_message_list_item_time = ViewHolder.get(convertView, R.id.my_message_list_item_time);
		final MyMessage item	=	mList.get(position);		
		loader	=	new ImageLoader(mContext);
		if(item!=null){
			my_message_list_item_name.setText(item.subject);
			my_message_list_item_desc.setText(item.message);
			my_message_list_item_time.setText(item.create_time);
			loader.DisplayImage(item.img, header_image, R.drawable.loading2, false);
				if(item.isExpand){
					my_message_list_item_desc.setMaxLines(10);
				}else{
					my_message_list_item_desc.setMaxLines(2);
					my_message_list_item_desc.setEllipsize(TextUtils.TruncateAt.END);
				}
		}
		return convertView;
	}
	
	/**
	 * Toggles the flag on the given object, so rows change only when that object is in the current
	 * list; the redraw covers all rows.
	 */
	public void expandItem(final MyMessage item){
		if(item.isExpand){//关闭
			item.isExpand=false;
		}else{//扩展
			item.isExpand=true;
		}	
		notifyDataSetChanged();
	}
	
}
