package com.elbeto.jhstore.adapter.bmfw;

import android.content.Context;

import com.elbeto.jhstore.adapter.round.RoundCommentListAdapter;
import com.elbeto.jhstore.model.Comment;

import java.util.List;

/**
 * Comment list of a convenience-service (便民服务) page: the same rows as the nearby-offers comments.
 */
public class BMFWCommentListAdapter extends RoundCommentListAdapter {

    public BMFWCommentListAdapter(Context context, List<Comment> list) {
        super(context, list);
    }
}
