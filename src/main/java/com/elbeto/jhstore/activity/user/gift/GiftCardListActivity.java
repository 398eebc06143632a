/*
 * Shows the user's gift cards in a pull-to-refresh list and loads them page by page through
 * GetGiftCardListTask. The first load and each pull set isDropdown and restart at page 1. Reaching
 * the last visible item moves pageBean to the next page and appends that page's cards. Every
 * result arrives in uiChange.lateUiChange, which replaces or extends mList and passes it to the
 * adapter. pendingRequests and staleResults together drop results from requests that were started
 * before the latest refresh. On finish, the adapter's selected cards are returned with result code
 * 2001.
 */
package com.elbeto.jhstore.activity.user.gift;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.GiftListAdapter;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.GiftInfo;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetGiftCardListTask;

import java.util.ArrayList;
import java.util.List;

public class GiftCardListActivity extends BaseActivity {
	static final String TAG = "GiftCardListActivity";
	private PullToRefreshListView mListView;
	private GiftListAdapter mAdapter;
	private List<GiftInfo> mList;
	private PageBean pageBean;
	/**
	 * While true, the next accepted result replaces the list instead of being appended, and the
	 * flag is cleared when that result arrives.
	 */
	private boolean isDropdown;
	/** Requests whose result has not arrived yet, and how many of them a refresh overtook. */
	private int pendingRequests, staleResults;
	private GiftApi api;
	/**
	 * Read from the "fromBill" intent extra, with a default of false, and used only by the
	 * adapter.
	 */
	private boolean fromBill = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.present_card_list);
		init();
	}

	private void init() {
		initActionBar("我的礼品卡", true);
		fromBill = getIntent().getBooleanExtra("fromBill", false);
		mListView = (PullToRefreshListView) findViewById(R.id.present_card_list_listview);
		api = new GiftApi(mContext);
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
				// No new page is requested while any request is still outstanding, so pages are
				// fetched one at a time.
				if (pendingRequests > 0 || pageBean.isLastPage()) {
					return;
				} else {
					pageBean.getNextPage();
					sendRequest();
				}
			}
		});

		// The first load is handled as a refresh, so its result starts the list and stops the
		// refresh indicator.
		isDropdown = true;
		mListView.setRefreshing(true);
		sendRequest();
	}

	private void sendRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		// A refresh goes back to page 1 and marks every request still in flight as stale. For
		// example, with two page requests pending, pendingRequests is 2, so staleResults becomes 2
		// and pendingRequests then becomes 3. The first two results to arrive are dropped and only
		// the third is shown.
		if (isDropdown) {
			pageBean.setCurrent(1);
			staleResults = pendingRequests;
		}
		pendingRequests++;
		// Every task receives the same pageBean object.
		new GetGiftCardListTask(uiChange, api, pageBean)
				.execute(MyApplication.user.userId);
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result) {
			// The count goes down for every arriving result, including ones that are then
			// discarded.
			pendingRequests--;
			if (staleResults > 0) {
				staleResults--;
				return;
			}
			// Clearing mList here makes the code below assign the new list instead of appending to
			// the old one.
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				mList = null;
			}
			@SuppressWarnings("unchecked")
			List<GiftInfo> list = (List<GiftInfo>) result;
			if (list != null && list.size() > 0) {
				if (mList == null) {
					mList = list;
				} else {
					mList.addAll(list);
				}
				initAdapter();
			} else {
				// If a refresh returns no cards, the adapter gets an empty list so the old cards
				// disappear. If a later page is empty, the current list stays and only the message
				// appears.
				if (mList == null && mAdapter != null) {
					mAdapter.update(new ArrayList<GiftInfo>());
				}
				AppUtil.showShortMessage(mContext, "暂无礼品卡");
			}
		}
	};

	/**
	 * Opens the card's consumption history and passes its id as the "id" extra, which
	 * GiftHistoryInfoActivity reads.
	 */
	public void jumpToDetail(GiftInfo gift) {
		Intent intent = new Intent(mContext, GiftHistoryInfoActivity.class);
		intent.putExtra("id", gift.id);
		startActivity(intent);
	}

	/**
	 * The adapter is created once from the current mList, and later calls pass mList to update.
	 */
	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new GiftListAdapter(mContext, mList, fromBill);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.update(mList);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// finish is overridden, so the selection is returned however the screen closes. If no
		// cards have loaded yet, the adapter is null and no result is set.
		if (mAdapter != null) {
			List<GiftInfo> list = mAdapter.getSelectedList();
			Intent intent = new Intent();
			intent.putExtra("gift", (ArrayList<GiftInfo>) list);
			setResult(2001, intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload the list after a card has been activated
		if (requestCode == 1010 && resultCode == 1011) {
			isDropdown = true;
			mListView.setRefreshing(true);
			sendRequest();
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
}
