package com.elbeto.jhstore.adapter.bmfw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elbeto.common.util.ViewHolder;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.Comment;

import java.util.List;

/**
 * Comment list of a convenience-service (便民服务) shop. The list is held by
 * reference, not copied.
 */
public class BMFWCommentListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Comment> mList;

	public BMFWCommentListAdapter(Context context, List<Comment> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Swaps in the new list reference and redraws.
	 */
	public void update(List<Comment> list) {
		mList = list;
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
	public View getView(int position, View conView, ViewGroup viewGroup) {
		if (conView == null) {
			conView = mInflater.inflate(R.layout.comment_list_item, null);
		}

		TextView nameTV = ViewHolder.get(conView, R.id.comment_list_item_name);
		TextView timeTV = ViewHolder.get(conView, R.id.comment_list_item_time);
		TextView contentTV = ViewHolder.get(conView, R.id.comment_list_item_content);
		RatingBar ratingBar = ViewHolder.get(conView, R.id.comment_list_item_rate);
		// These comments carry no rank (Comment.parse2), so the stars are not shown.
		ratingBar.setVisibility(View.GONE);

		Comment item = mList.get(position);
		if (item != null) {
			nameTV.setText(item.user_name);
			timeTV.setText(item.create_time);
			contentTV.setText(item.content);
		}
		return conView;
	}
}
