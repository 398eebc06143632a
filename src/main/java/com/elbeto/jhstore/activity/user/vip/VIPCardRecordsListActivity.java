/*
 * Lists the card's spending bills on the same layout as the recharge list, loading pages through
 * GetVIPExpanseListTask into uiChange. A pull-down reloads from page 1, and reaching the last row
 * requests the next page. isDropdown carries the refresh intent from a request to its result:
 * sendRequest uses it to reset the page, and lateUiChange uses it to choose between replacing and
 * appending before clearing it. Tapping a row opens BillDetailActivity with that bill's order_id.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.content.Intent;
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
import com.elbeto.jhstore.activity.user.bill.BillDetailActivity;
import com.elbeto.jhstore.adapter.user.VIPRechargeListAdapter;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.VIPCardExpanse;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetVIPExpanseListTask;

import java.util.List;

/**
 * 消费帐单列表
 * 
 * 
 */
public class VIPCardRecordsListActivity extends BaseActivity {
	static final String TAG = "VIPCardRecordsListActivity";

	private PullToRefreshListView mListView;
	private VIPRechargeListAdapter mAdapter;

	private List<VIPCardExpanse> mList;
	private VIPApi api;
	private PageBean pageBean;// 页面数据

	private boolean isDropdown;

	/**
	 * A progress dialog shows while each request runs. Non-empty pages are appended to mList, or
	 * replace it after a pull-down, and empty or null results change nothing on screen.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// The refresh indicator is closed for every result, including load-more results and
			// empty ones.
			mListView.onRefreshComplete();

			List<VIPCardExpanse> list = (List<VIPCardExpanse>) result;
			if (list != null && list.size() > 0) {

				// A pull-down result replaces rows already shown, and any other page is appended.
				if (mList == null || isDropdown) {
					mList = list;
				} else {
					mList.addAll(list);
				}

				initAdapter();
			}
			// This is cleared after every result, so an empty pull-down result leaves the previous
			// rows in place and the next load appends again.
			isDropdown = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcard_recharge_list);
		init();
	}

	private void init() {
		initActionBar("消费账单", true);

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
						// Each callback that finds pages left advances pageBean and sends a
						// request; pageBean exists by then because the sendRequest in init creates
						// it.
						if (!pageBean.isLastPage()) {
							pageBean.getNextPage();

							sendRequest();
						}
					}
				});

		// 试图跳到详情页
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter != null) {
					// The click position is shifted down by one before the lookup, so position 1
					// reads record 0; nothing is looked up until an adapter exists.
					VIPCardExpanse record = (VIPCardExpanse) mAdapter.getItem(position -1);
					if (record != null) {

						Intent intent = new Intent(mContext,
								BillDetailActivity.class);
						intent.putExtra("order_id", record.order_id);

						startActivity(intent);
					}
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
		}
		new GetVIPExpanseListTask(uiChange, api, pageBean).execute(new String[] { MyApplication.user.userId });
	}

	private void initAdapter() {
		if (mAdapter == null) {
			mAdapter = new VIPRechargeListAdapter(mContext, mList);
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
