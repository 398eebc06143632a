/*
 * Lists comments page by page for the shopId and channel taken from the launching Intent, loading
 * each page with GetLLHDCommentListTask. The first load and each refresh reset pageBean to page 1
 * and drop the old list; reaching the last row fetches the next page and appends it. Unlike a null
 * result, an empty one after a refresh clears an existing adapter.
 */
package com.elbeto.jhstore.activity.llhd;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.llhd.LLHDCommentListAdapter;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetLLHDCommentListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class LLHDCommentListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private LLHDCommentListAdapter mAdapter;
	/**
	 * True while a refresh request is pending; lateUiChange clears it when the result arrives.
	 */
	private boolean isDropdown;
	private PageBean pageBean;
	private String channel;
	private String shopId;
	private List<Comment> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list);
		init();
	}

	private void init() {
		channel = getIntent().getStringExtra("channel");
		shopId = getIntent().getStringExtra("shopId");
		initActionBar("评论列表", true);
		mListView = (PullToRefreshListView) findViewById(R.id.convenient_list_listview);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				doRequest();
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!pageBean.isLastPage()) {
					pageBean.getNextPage();
					doRequest();
				}
			}
		});

		isDropdown = true;
		doRequest();
		mListView.setRefreshing(true);
	}

	private void doRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			// A refresh restarts at page 1 whatever page had been reached.
			pageBean.setCurrent(1);
		}
		new GetLLHDCommentListTask(uiChange, new LLHDApi(mContext), pageBean).execute(shopId, channel);
	}

	/**
	 * 设置评论列表
	 */
	private void setData() {
		// Builds the adapter on the first non-empty page, then feeds it mList on each later call.
		if (mAdapter == null) {
			mAdapter = new LLHDCommentListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
		}
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				// Dropping the list makes the next non-empty page replace it rather than append.
				mList = null;
			}
			List<Comment> list = (List<Comment>) result;
			// A null result leaves the adapter untouched, and so does an empty one unless a refresh dropped the old list.
			if (list != null && list.size() > 0) {
				if (mList == null) {
					mList = list;
				} else {
					mList.addAll(list);
				}
				setData();
			} else if (list != null && mList == null && mAdapter != null) {
				mAdapter.update(new ArrayList<Comment>());
			}
		}
	};
}
