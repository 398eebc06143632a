/*
 * Shows the logged-in user's messages in a pull-to-refresh list and loads them one page at a time.
 * The first load and every pull reset paging to page 1 and replace the list. Reaching the last
 * visible row appends the next page. Every request raises pendingRequests in doRequest, and the
 * shared uiChange callback lowers it. A pull marks every request still in flight as stale, so
 * their late results are dropped rather than mixed into the fresh list.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.MyMessageListAdapter;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.MyMessage;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserMessageListTask;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListActivity extends BaseActivity {
	static final String TAG = "MyMessageListActivity";
	private PullToRefreshListView mListView;
	private MyMessageListAdapter mAdapter;
	private PageBean pageBean;
	private List<MyMessage> mList;
	private boolean isDropdown;
	/** Number of requests whose result has not arrived yet. */
	private int pendingRequests;
	/** Number of pending results that were overtaken by a refresh and must be ignored. */
	private int staleResults;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_list);
		init();
	}
	
	private void init() {
		initActionBar("我的消息",true);
		mListView = (PullToRefreshListView) findViewById(R.id.my_message_list_listview);
		// The refresh header is shown for the first load, and isDropdown is set before doRequest
		// so that the first request starts from page 1.
		mListView.setRefreshing(true);
		isDropdown = true;
		doRequest();
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, if one next-page request is still running when the user pulls,
				// staleResults becomes 1 and the next result to arrive is discarded.
				staleResults = pendingRequests;
				isDropdown = true;
				doRequest();
			}
		});

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// pageBean is never null here, because the first doRequest in init creates it.
				// Checking pendingRequests keeps page loads from overlapping, and isLastPage stops
				// paging past the end.
				if (pendingRequests == 0 && !pageBean.isLastPage()) {
					pageBean.getNextPage();
					doRequest();
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter indices are one less than list positions, because the pull-to-refresh
				// list puts its header row at position 0.
				MyMessage message = (MyMessage) mAdapter.getItem(position - 1);
				if (message != null) {
					mAdapter.expandItem(message);
				}
			}
		});
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {}
		@Override
		public void lateUiChange(Object result) {
			// The count drops before the stale check, so a discarded result still counts as
			// arrived and the next-page guard can open again.
			pendingRequests--;
			if (staleResults > 0) {
				staleResults--;
				return;
			}
			// A refresh result ends the refresh animation and clears mList, so this page replaces
			// the old rows instead of being appended to them.
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				mList = null;
			}
			@SuppressWarnings("unchecked")
			List<MyMessage> list = (List<MyMessage>) result;
			if (list != null && list.size() > 0) {
				if (mList == null) {
					mList = list;
				} else {
					mList.addAll(list);
				}
				setData();
			} else {
				// An empty refresh result clears the adapter. An empty later page keeps the rows
				// already shown, and the message appears in both cases.
				if (mList == null && mAdapter != null) {
					mAdapter.update(new ArrayList<MyMessage>());
				}
				AppUtil.showShortMessage(mContext, "暂无消息内容");
			}
		}
	};

	/**
	 * pageBean is passed to the task by reference, and MyApplication.user must be set before this
	 * runs.
	 */
	private void doRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			pageBean.setCurrent(1);
		}
		pendingRequests++;
		new GetUserMessageListTask(uiChange, new UserApi(mContext),pageBean).execute(MyApplication.user.userId);
	}

	/**
	 * Builds the adapter on the first data. Later calls hand it the whole accumulated list, not
	 * only the newest page.
	 */
	private void setData() {
		if (mAdapter == null) {
			mAdapter = new MyMessageListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visit under TAG, so the two must
		// stay paired.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
