/*
 * Backs a chat list with the rows of a ShMsgInfo's shitemList, choosing one of two row layouts
 * from each item's from field. getViewTypeCount and getItemViewType tell the ListView which layout
 * each position uses, so a recycled row handed to getView always comes from the same layout. On
 * first inflation getView looks up three child views, keeps them in a ViewHolder stored as the
 * row's tag, and reads that holder back on reuse. addListInof swaps in a whole new ShMsgInfo and
 * asks the list to redraw.
 */
package com.elbeto.jhstore.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ShMsgInfo;
import com.elbeto.jhstore.model.ShMsgItemModel;

public class ChatMessageAdapter extends BaseAdapter {

	private Context mcontext;
	/**
	 * getCount and getItem read shitemList straight from this object, so it and its list must be
	 * non-null whenever the ListView asks for rows.
	 */
	private ShMsgInfo mList;
	private int num;

	public ChatMessageAdapter(Context conn, ShMsgInfo list) {
		this.mcontext = conn;
		this.mList = list;
	}

	/**
	 * Replaces the whole source rather than appending to it, then notifies the ListView so it
	 * re-queries getCount and rebuilds visible rows.
	 */
	public void addListInof(Context conn, ShMsgInfo alist) {
		this.mList = alist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row per entry in shitemList.
		return mList.shitemList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns (0 and 1), since
		// ListView keeps one recycle pool per type.
		return 2;
	}

	/**
	 * ListView passes back a recycled row only for a position of the same type, which keeps the
	 * layout inflated in getView matching the item.
	 */
	@Override
	public int getItemViewType(int position) {
		// "0" marks a system message; anything else is shown as a chat bubble
		return getItem(position).from.equals("0") ? 0 : 1;
	}

	@Override
	public ShMsgItemModel getItem(int position) {
		// Positions run from 0 to getCount() - 1; anything outside throws
		// IndexOutOfBoundsException from the list.
		return mList.shitemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A null contentView means the ListView has no recycled row of this type, so a new one is
		// inflated and its holder built.
		if (contentView == null) {
			viewHolder = new ViewHolder();

			// "0" marks a system message; anything else is shown as a chat bubble
			if (getItem(position).from.equals("0")) {
				contentView = LayoutInflater.from(mcontext).inflate(R.layout.system_message_list, null);
			} else {
				contentView = LayoutInflater.from(mcontext).inflate(R.layout.chat_message_list_right, null);
			}

			viewHolder.system_message_list_topimg = (SmartImageView) contentView.findViewById(R.id.system_message_list_topimg);
			viewHolder.system_message_list_time = (TextView) contentView.findViewById(R.id.system_message_list_time);
			viewHolder.system_message_list_msginfo = (TextView) contentView.findViewById(R.id.system_message_list_msginfo);

			// Storing the holder as the tag lets later reuses of this row skip the findViewById
			// lookups.
			contentView.setTag(viewHolder);
		} else {
			// The row came from this type's recycle pool, so its tag is the ViewHolder set when it
			// was first inflated.
			viewHolder = (ViewHolder) contentView.getTag();
		}

		return contentView;
	}

	private class ViewHolder {
		SmartImageView system_message_list_topimg2, chat_message_list_topimg, system_message_list_topimg;
		TextView system_message_list_time2, system_message_list_time, chat_message_list_time, system_message_list_msginfo, chat_message_list_msginfo;
	}
}
