package com.elbeto.jhstore.adapter.fastfood;

import android.content.Context;

import com.elbeto.jhstore.adapter.round.RoundCommentListAdapter;
import com.elbeto.jhstore.model.Comment;

import java.util.List;

/**
 * Comment list of a takeaway (外卖) page: the same rows as the nearby-offers comments.
 */
public class FastfoodCommentListAdapter extends RoundCommentListAdapter {

    public FastfoodCommentListAdapter(Context context, List<Comment> list) {
        super(context, list);
    }
}
