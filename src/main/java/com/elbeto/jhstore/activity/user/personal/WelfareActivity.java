/*
 * Loads the user's welfare list from GiftApi into a pull-to-refresh list, one page at a time. The
 * first load and every pull-down reset the shared PageBean to page 1, and reaching the bottom
 * moves it on by one page. Each request goes through GetWelfareListTask to uiChange, which either
 * replaces or extends mList. The two counters let a refresh discard the results of requests still
 * in flight when it started.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.WelfareAdapter;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.MyWeal;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetWelfareListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠福利: the welfare the user has claimed, a page at a time. Pulling down reloads from page
 * 1; a row opens WelfareDetailActivity with the welfare id as "proId".
 */
public class WelfareActivity extends BaseActivity {
	static final String TAG = "WelfareActivity";

	private PullToRefreshListView mListView;
	private List<MyWeal> mList;
	private WelfareAdapter mAdapter;
	// 下拉刷新
	private boolean isDropdown;
	private PageBean pageBean;
	/** Requests whose result has not arrived yet, and how many of them a refresh overtook. */
	private int pendingRequests, staleResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list);
		init();
	}

	private void init() {
		initActionBar("我的优惠福利", true);
		mListView = (PullToRefreshListView) findViewById(R.id.convenient_list_listview);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				sendRequest();
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Waiting until pendingRequests is 0 keeps the same next page from being requested
				// twice. pageBean is already set here because init sends the first request.
				if (pendingRequests == 0 && !pageBean.isLastPage()) {
					pageBean.getNextPage();
					sendRequest();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header.
				if (mList != null && position - 1 >= 0 && position - 1 < mList.size()) {
					MyWeal weal = mList.get(position - 1);
					Intent intent = new Intent(mContext, WelfareDetailActivity.class);
					intent.putExtra("proId", weal.id);
					startActivity(intent);
				}
			}
		});

		// The first load is handled as a refresh, so it starts at page 1 and its result ends the
		// spinner started by setRefreshing.
		isDropdown = true;
		mListView.setRefreshing(true);
		sendRequest();
	}

	private void sendRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			pageBean.setCurrent(1);
			// Results still outstanding when a refresh starts are discarded. With a page-2 request
			// pending (pendingRequests 1), a pull sets staleResults to 1, so the next result to
			// arrive is dropped and the one after it is taken as page 1.
			staleResults = pendingRequests;
		}
		pendingRequests++;
		new GetWelfareListTask(uiChange, new GiftApi(mContext), pageBean)
				.execute(MyApplication.user.userId);
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			pendingRequests--;
			// The outstanding count drops for every result, whether it is dropped or kept.
			if (staleResults > 0) {
				staleResults--;
				return;
			}
			// A refresh drops the old list so that page 1 replaces it; a later page is appended.
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				mList = null;
			}
			List<MyWeal> list = (List<MyWeal>) result;
			// An empty later page leaves the list as it is. Only an empty result with no list left
			// empties the adapter and shows the notice.
			if (list != null && list.size() > 0) {
				if (mList == null) {
					mList = list;
				} else {
					mList.addAll(list);
				}
				if (mAdapter == null) {
					mAdapter = new WelfareAdapter(mContext, mList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.update(mList);
				}
			} else if (mList == null) {
				if (mAdapter != null) {
					mAdapter.update(new ArrayList<MyWeal>());
				}
				AppUtil.showShortMessage(mContext, "暂无优惠福利");
			}
		}
	};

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
}
