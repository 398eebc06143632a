/*
 * Lists the card's recharge records page by page through GetVIPUseListTask. A pull-down reloads
 * from page 1, and reaching the last visible row requests the next page. Every request shares one
 * PageBean and one uiChange callback. The two counters let results from requests that a refresh
 * overtook be thrown away instead of being mixed into the fresh list.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.VIPRecordsListAdapter;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.VIPCardUse;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetVIPUseListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡充值记录列表
 * 
 * 
 */
public class VIPCardRechageListActivity extends BaseActivity {
	static final String TAG = "VIPCardRechageListActivity";

	private PullToRefreshListView mListView;
	private VIPRecordsListAdapter mAdapter;

	private List<VIPCardUse> mList;
	private VIPApi api;
	private PageBean pageBean;// 页面数据

	private boolean isDropdown;
	/** Requests whose result has not arrived yet, and how many of them a refresh overtook. */
	private int pendingRequests, staleResults;

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			// Each result retires one pending request. Example: two page loads are pending when
			// the user pulls down, so sendRequest sets staleResults to 2 and pendingRequests
			// becomes 3; the first two results to arrive are dropped and only the third is shown.
			pendingRequests--;
			if (staleResults > 0) {
				staleResults--;
				return;
			}
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;

				// Clearing mList makes the page that follows replace the old rows instead of being
				// appended to them.
				mList = null;
			}

			List<VIPCardUse> list = (List<VIPCardUse>) result;
			if (list != null && list.size() > 0) {

				if (mList == null) {
					mList = list;
				} else {
					mList.addAll(list);
				}

				initAdapter();
			} else if (mList == null && mAdapter != null) {
				mAdapter.update(new ArrayList<VIPCardUse>());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcard_recharge_list);
		init();
	}

	private void init() {
		initActionBar("充值记录", true);

		mListView = (PullToRefreshListView) findViewById(R.id.vipcard_recharge_list_listview);

		api = new VIPApi(mContext);

		// 下拉刷新接口
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				sendRequest();
			}
		});

		// 滚动底部加载
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// A new page is requested only when nothing is in flight, so repeated
						// last-item callbacks during a load do not advance the page again;
						// pageBean already exists because the sendRequest in init creates it.
						if (pendingRequests == 0 && !pageBean.isLastPage()) {
							pageBean.getNextPage();

							sendRequest();
						}
					}
				});

		// The first load runs as a pull-down, so it starts at page 1 and shows the refresh
		// indicator.
		isDropdown = true;
		mListView.setRefreshing(true);
		sendRequest();
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}

		if (isDropdown) {
			pageBean.setCurrent(1);
			// Every request still in flight now belongs to the old list, so its result must be
			// skipped.
			staleResults = pendingRequests;
		}
		pendingRequests++;
		new GetVIPUseListTask(uiChange, api, pageBean).execute(new String[] { MyApplication.user.userId });
	}

	private void initAdapter() {
		// The adapter is built once, and later results hand it the current list.
		if (mAdapter == null) {
			mAdapter = new VIPRecordsListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
