/*
 * Lists a shop's comments page by page, reading shopId and channel from the launching Intent and
 * loading each page with GetWMSCCommentListTask. The first load or a pull-down refresh sets
 * isDropdown, resets the page to 1 and replaces the list; reaching the last row advances pageBean
 * and appends. lateUiChange clears isDropdown when the result arrives.
 */
package com.elbeto.jhstore.activity.fastfood;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.fastfood.FastfoodCommentListAdapter;
import com.elbeto.jhstore.api.WMSCApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetWMSCCommentListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻餐速度 商户评论列表
 */
public class FastfoodCommentListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private FastfoodCommentListAdapter mAdapter;
	private boolean isDropdown;
	/**
	 * Created lazily by doRequest and passed to each task; getNextPage moves its current page
	 * forward.
	 */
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
				// pageBean is not null here, since init's first doRequest creates it.
				if (!pageBean.isLastPage()) {
					pageBean.getNextPage();
					doRequest();
				}
			}
		});

		// The first load runs as a refresh, so it starts at page 1; setRefreshing shows the
		// indicator that onRefreshComplete in lateUiChange hides.
		isDropdown = true;
		doRequest();
		mListView.setRefreshing(true);
	}

	private void doRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			pageBean.setCurrent(1);
		}
		new GetWMSCCommentListTask(uiChange, new WMSCApi(mContext), pageBean).execute(shopId, channel);
	}

	/**
	 * 设置评论列表
	 */
	private void setData() {
		if (mAdapter == null) {
			mAdapter = new FastfoodCommentListAdapter(mContext, mList);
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
			// Saved before the flag is cleared, so the empty-result branch still knows a refresh
			// happened.
			boolean refreshed = isDropdown;
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				mList = null;
			}
			List<Comment> list = (List<Comment>) result;
			// An empty or null result leaves the adapter untouched, except after a refresh, which empties it.
			if (list != null && list.size() > 0) {
				if (mList == null) {
					// The first page's list is kept as mList and later pages are added to it: a
					// 10-item first page and then a 10-item second page give 20 rows.
					mList = list;
				} else {
					mList.addAll(list);
				}
				setData();
			} else if (refreshed) {
				mList = new ArrayList<Comment>();
				setData();
			}
		}
	};
}
