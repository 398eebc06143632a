/*
 * Lists the user's orders requested with type "2" in a pull-to-refresh list, loading them a page
 * at a time, and opens BillDetailActivity when a row is tapped. doRequestPay runs
 * GetBillBillListTask with the shared payPageBean. payUiChange then either replaces payList, after
 * a pull-down or the first load as flagged by isPayDropdown, or appends the next page, and hands
 * the whole list to the adapter. The public methods backGoods, lookCar and confirmReceive open the
 * refund screen, open the car screen or confirm receipt. A successful confirmation reloads the
 * list from page 1.
 */
package com.elbeto.jhstore.activity.user.bill;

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
import com.elbeto.jhstore.activity.user.personal.CarInfoActivity;
import com.elbeto.jhstore.adapter.user.BillListAdapter;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillConfirmReceiveTask;
import com.elbeto.jhstore.task.GetBillBillListTask;

import java.util.List;

public class BillExpressActivity extends BaseActivity {

	static final String TAG = "BillExpressActivity";
	private PullToRefreshListView payListView;
	private BillListAdapter payAdapter;
	/**
	 * When true, the next result restarts from page 1 and replaces the list. payUiChange clears it
	 * when that result arrives.
	 */
	private boolean isPayDropdown;
	private List<Bill> payList;
	private PageBean payPageBean;
	private BillApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient_list);

		init();
	}

	private void init() {
		payListView = (PullToRefreshListView) findViewById(R.id.convenient_list_listview);
		api = new BillApi(mContext);

		initActionBar("物流查询", true);
		isPayDropdown = true;
		// The first load counts as a pull-down, so the refresh indicator is shown and later
		// stopped by payUiChange.
		payListView.setRefreshing(true);
		doRequestPay();

		payListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isPayDropdown = true;
						doRequestPay();
					}
				});

		payListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// payPageBean already exists here because doRequestPay creates it in init,
						// before this listener is set. The bean is moved on with getNextPage and
						// the next page is requested, unless isLastPage reports the end.
						if (!payPageBean.isLastPage()) {
							payPageBean.getNextPage();
							doRequestPay();
						}
					}
				});

	}

	private void doRequestPay() {
		if (payPageBean == null) {
			payPageBean = new PageBean();
		}
		// A pull-down sets the current page back to 1. Otherwise the page is left where the
		// last-item listener moved it.
		if (isPayDropdown) {
			payPageBean.setCurrent(1);
		}

		// The task gets the page bean and is run with the user id and the type "2".
		new GetBillBillListTask(payUiChange, api, payPageBean).execute(MyApplication.user.userId, "2");

	}

	private void initPayAdapter(List<Bill> list) {
		if (payAdapter == null) {
			// The adapter is given the accumulated rows of payList, and a page type of 2.
			payAdapter = new BillListAdapter(mContext, list, 2);
			payListView.setAdapter(payAdapter);
		} else {
			payAdapter.update(list, 2);
		}
		payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts the list's header row, so one is subtracted before looking
				// up the adapter item.
				Bill bill = (Bill) payAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext, BillDetailActivity.class);
				intent.putExtra("order_id", bill.order_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Opens ApplyRefundActivity with the row's goods_price as the price. isMoney is passed through
	 * unchanged.
	 */
	public void backGoods(Bill bill, boolean isMoney) {
		Intent intent = new Intent(mContext, ApplyRefundActivity.class);
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}

	public void lookCar(Bill bill) {

		Intent intent = new Intent(mContext, CarInfoActivity.class);
		intent.putExtra("order_id", bill.order_id);
		startActivity(intent);
	}

	public void confirmReceive(Bill bill) {

		new BillConfirmReceiveTask(confirmUiChange, api).execute(MyApplication.user.userId,
				bill.order_id);

	}

	private BaseTask.UiChange confirmUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);

		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// Only a Boolean true counts as success. The list is then reloaded from page 1 with
			// the refresh indicator showing.
			Boolean success = (Boolean) result;
			if (success != null && success == true) {
				AppUtil.showShortMessage(mContext, "确认收货成功");
				payListView.setRefreshing(true);
				isPayDropdown = true;
				doRequestPay();
			}

		}

	};

	private BaseTask.UiChange payUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result) {
			// The first result after a pull-down stops the indicator and drops the old list, so
			// the new page replaces it. If that result is null or empty, the adapter is not called
			// and keeps showing the rows it already holds.
			if (isPayDropdown) {
				payListView.onRefreshComplete();
				isPayDropdown = false;
				payList = null;
			}
			@SuppressWarnings("unchecked")
			List<Bill> list = (List<Bill>) result;
			if (list != null && list.size() > 0) {
				if (payList == null) {
					// The first page becomes payList itself, and later pages are added into that
					// same list object.
					payList = list;
				} else {
					payList.addAll(list);
				}
				initPayAdapter(payList);

			}

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext,TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext,TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
