/*
 * Binds a list of comments to rows that show the author's name, the creation time, the text, and a
 * rating bar set from the comment's rank. A row view is inflated only when the ListView has no
 * recycled view to hand back.
 */
package com.elbeto.jhstore.adapter;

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

public class JHCommentListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Comment> mList;

    /**
     * Keeps the caller's list by reference and offers no update method, so a caller that changes
     * the list must call notifyDataSetChanged itself.
     */
    public JHCommentListAdapter(Context context, List<Comment> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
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

        Comment item = (Comment) mList.get(position);
        // For a null entry nothing is set, so a recycled row keeps whatever the previous comment
        // put in it.
        if (item != null) {
            nameTV.setText(item.user_name);
            timeTV.setText(item.create_time);
            contentTV.setText(item.content);
            ratingBar.setRating(item.rank);
        }
        return conView;
    }
}
