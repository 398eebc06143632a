/*
 * Shows a product's reviews. init reads "proId" and "channel" from the intent and runs
 * GetJHCommentListTask with a new PageBean. The callback splits the returned list: an item with id
 * "评价" fills the overall rating bar and score label, and every other item goes to
 * JHCommentListAdapter.
 */
package com.elbeto.jhstore.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.JHCommentListAdapter;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHCommentListTask;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

	static final String TAG = "CommentListActivity";
	
	private RatingBar comment_list_item_rate;
	private TextView comment_list_item_pingfen;
	private PageBean pageBean;
	private JHCommentListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Collects the review items; the adapter is built once over this same list.
	 */
	private List<Comment> mylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		init();
	}

	private void init() {
		initActionBar("商品评价", true);
		mylist = new ArrayList<Comment>();
		comment_list_item_rate = (RatingBar) findViewById(R.id.comment_list_item_rate);
		comment_list_item_pingfen = (TextView) findViewById(R.id.comment_list_item_pingfen);
		mListView = (ListView) findViewById(R.id.comment_list_listview);
		String proId = getIntent().getStringExtra("proId");
		String channel = getIntent().getStringExtra("channel");
		pageBean = new PageBean();
		GetJHCommentListTask task = new GetJHCommentListTask(uiChange,
				new JHApi(mContext), pageBean);
		task.execute(proId, channel);
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// Unchecked cast of the task result; a null or empty list leaves the screen unchanged.
			List<Comment> list = (List<Comment>) result;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Comment comment = list.get(i);
					// An item whose id is "评价" carries the overall score in its content rather
					// than being a review. "4" is shown as "(4.0分)" and "4.5" as "(4.5分)". A
					// non-numeric content makes parseFloat throw.
					if ("评价".equals(comment.id)) {
						comment_list_item_rate.setRating(Float
								.parseFloat(comment.content));
						if (comment.content.length() == 1) {
							comment_list_item_pingfen.setText("("
									+ comment.content + ".0分)");
						} else {
							comment_list_item_pingfen.setText("("
									+ comment.content + "分)");
						}

					} else {
						mylist.add(comment);
					}
				}

				// The adapter is created only on the first result, so any later result appends to
				// mylist under the same adapter.
				if (mAdapter == null) {
					mAdapter = new JHCommentListAdapter(mContext, mylist);
				}
				mListView.setAdapter(mAdapter);

			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		StatService.onPageEnd(mContext, "CommentListActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(mContext, "CommentListActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the ActionBarSherlock menu inflater with R.menu.visibity_menu.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
