package com.elbeto.jhstore.adapter.llhd;

import android.content.Context;

import com.elbeto.jhstore.adapter.round.RoundCommentListAdapter;
import com.elbeto.jhstore.model.Comment;

import java.util.List;

/**
 * Comment list of a neighbourhood-activity (邻里活动) page: the same rows as the nearby-offers comments.
 */
public class LLHDCommentListAdapter extends RoundCommentListAdapter {

    public LLHDCommentListAdapter(Context context, List<Comment> list) {
        super(context, list);
    }
}
