/*
 * Shows the signed-in user's orders as a paged list and handles per-order actions.
 * GetBillBillListTask fetches a page for the user id with the fixed value "6" and hands it to
 * unpayUiChange. That callback appends the page to unpayList and passes it to the adapter.
 * Reaching the bottom of the scroll view requests the next page, with isLoadingMore blocking
 * overlapping requests. Cancel, delete and confirm-receipt run tasks whose callbacks share the
 * inherited progress dialog; delete and confirm then reload from page one, and the other action
 * methods open detail activities keyed by order_id.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.personal.CarInfoActivity;
import com.elbeto.jhstore.adapter.user.AllBillListAdapter;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillCancelBillTask;
import com.elbeto.jhstore.task.BillConfirmReceiveTask;
import com.elbeto.jhstore.task.BillDeleteOrderTask;
import com.elbeto.jhstore.task.GetBillBillListTask;

import java.util.List;

/**
 * 功能描述：所有订单
 */
public class BillListActivity extends BaseActivity {
	
	/**
	 * Page name passed to StatService in onResume and onPause, so page start and end events match.
	 */
	static final String TAG = "BillListActivity";

	/**
	 * 已加载的所有订单
	 */
	private List<Bill> unpayList;

	/**
	 * 全部
	 */
	private AllBillListAdapter allbillAdapter;

	/**
	 * 来源主页
	 */
	private boolean fromMain = false;
	private MyListView all_bill_listview;
	private BorderScrollView all_bill_scrollview;
	private BillApi api;

	/**
	 * 是否正在加载更多订单
	 */
	private boolean isLoadingMore;
	// 自定义分页每页数量的类对象，及属性方法
	private PageBean billPageBean;

	/**
	 * -1 means no cancel reason has been chosen yet; 0, 1 and 2 mark which radio button was
	 * picked.
	 */
	private int billAutomaticType = -1;

	/**
	 * 滑动到底部和顶部的时候的滑动监听
	 */
	private BorderScrollView.OnBorderListener borderListener = new BorderScrollView.OnBorderListener() {

		public void onTop() {
		}

		public void onBottom() {
			// The flag is set before the task starts and cleared only in unpayUiChange or when
			// there is no next page, so repeated bottom events during one load start no second
			// request.
			if (!isLoadingMore) {
				isLoadingMore = true;
				// With no page bean yet, it starts at page 2, since page 1 is assumed to be shown
				// already.
				if (billPageBean == null) {
					billPageBean = new PageBean();
					billPageBean.setCurrent(2);

					new GetBillBillListTask(unpayUiChange, api, billPageBean)
							.execute(MyApplication.user.userId, "6");
				}
				// 如果不是最后一页数据
				else if (!billPageBean.isLastPage()) {
					// Advances the shared page bean before the task reads it, e.g. current 2
					// becomes 3.
					billPageBean.getNextPage();

					new GetBillBillListTask(unpayUiChange, api, billPageBean)
							.execute(MyApplication.user.userId, "6");
				} else {
					// Last page reached: nothing is requested, so the flag is released here
					// instead of in the callback.
					isLoadingMore = false;
				}
			}
		}

	};

	/**
	 * 删除订单的接口
	 */
	private BaseTask.UiChange deleteUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean)result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "删除订单成功");
				
				// lateUiChange of unpayUiChange appends to unpayList, so it is emptied first;
				// otherwise the reloaded page 1 would be added after the old orders.
				if(unpayList != null){
					unpayList.clear();
				}
				// Resets paging to page 1 and fetches again, so the list shows the order's new
				// state.
				getData();
			}
			
		}
	};

	/**
	 * 确认收货的接口
	 */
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
			Boolean success = (Boolean)result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "确认收货成功");
				
				if(unpayList != null){
					unpayList.clear();
				}
				getData();
			}
			
		}
	};

	/**
	 * 查询全部订单的接口
	 */
	private BaseTask.UiChange unpayUiChange = new BaseTask.UiChange() {
		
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
			
			// A null or empty result takes the "no data" branch, which covers both a failed
			// request and a page past the end.
			List<Bill> list = (List<Bill>)result;
			
			if (list != null && list.size() > 0) {
				// The first page becomes unpayList itself, the same list object given to the
				// adapter on first creation; later pages are added to it.
				if(unpayList == null){
					unpayList = list;
				} else {
					unpayList.addAll(list);
				}
				
				// Only the newly fetched page is passed here, not the whole accumulated unpayList.
				initallbillAdapter(list);
			} else {
				AppUtil.showShortMessage(mContext, "暂时没有数据!");
			}
			
			// Cleared on every outcome, including an empty result, so scrolling to the bottom can
			// request again.
			isLoadingMore = false;
		}
	};


	/**
	 * 取消订单的接口
	 */
	private BaseTask.UiChange cancelUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// A null or false result only closes the progress dialog, with no message; unlike
			// delete and confirm, no reload follows a cancel.
			Boolean success = (Boolean)result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "取消订单成功");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_bill);
		init();
	}

	private void init() {
		fromMain = getIntent().getBooleanExtra("fromMain", false);

		api = new BillApi(mContext);

		initActionBar("全部订单", true);
		all_bill_listview = (MyListView) findViewById(R.id.all_bill_listview);
		all_bill_scrollview = (BorderScrollView) findViewById(R.id.all_bill_scrollview);
		// Paging depends on this listener, because only onBottom asks for pages after the first.
		all_bill_scrollview.setOnBorderListener(borderListener);

		getData();
	}

	public void getData() {
		// A fresh page bean starting at 1 replaces any earlier paging state; onBottom then
		// continues from this object.
		billPageBean = new PageBean();
		billPageBean.setCurrent(1);

		new GetBillBillListTask(unpayUiChange, api, billPageBean).execute(
				MyApplication.user.userId, "6");
	}

	/**
	 * Text of the chosen cancel reason, sent to the server with the order id; set by the radio
	 * listener in cancelBill.
	 */
	String reason = null;
	private void initallbillAdapter(List<Bill> list) {
		// The adapter is built once with the first page; later pages go through update with the
		// same mode value 1.
		if (allbillAdapter == null) {
			allbillAdapter = new AllBillListAdapter(mContext, list, 1);
			all_bill_listview.setAdapter(allbillAdapter);
		} else {
			allbillAdapter.update(list,1);
		}
	}

	/**
	 * 取消订单
	 */
	public void cancelBill(final Bill bill) {
		View cancelView = LayoutInflater.from(mContext).inflate(
				R.layout.cancel_billinfo, null);
		RadioGroup calcel_bill_radiogroup = (RadioGroup) cancelView
				.findViewById(R.id.calcel_bill_radiogroup);
		// reason and billAutomaticType are fields, so they are reset here and each cancel dialog
		// starts with no choice.
		reason = null;
		billAutomaticType = -1;
		calcel_bill_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each radio id sets both the reason text sent to the server and the type
						// code used only for the "nothing chosen" check below.
						if (checkedId == R.id.calcel_bill_mynocel) {
							reason = "我不想买了";
							billAutomaticType = 0;
						} else if (checkedId == R.id.calcel_bill_experince) {
							reason = "信息核对错误";
							billAutomaticType = 1;
						} else if (checkedId == R.id.calcel_bill_qita) {
							reason = "其它";
							billAutomaticType = 2;
						}
					}
				});

		new AlertDialog.Builder(this).setView(cancelView).setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no choice, a message is shown and no request is made; the dialog
						// still closes, as AlertDialog buttons dismiss it by default.
						if (billAutomaticType == -1) {
							AppUtil.showLongMessage(mContext, "请选择取消原因");
						} else {
							// The task gets the user id, the order id and the reason text, in that
							// order.
							new BillCancelBillTask(cancelUiChange, api)
									.execute(
											MyApplication.user.userId,
											bill.order_id,reason);
						}
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which ends the same TAG page, so a visit is counted between resume
		// and pause.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);

	}

	/**
	 * 付款
	 */
	public void payBill(Bill bill) {
		Intent intent = new Intent(mContext, PayTypeListActivity.class);
		// Payment receives pay_amount as "price", while the refund and return screens below
		// receive goods_price under the same key.
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("price", bill.pay_amount);
		startActivity(intent);
	}

	/**
	 * 删除订单
	 */
	public void deleteBill(final Bill bill) {
		// Only the positive button sends the delete request; deleteUiChange then reloads the list
		// on success.
		new AlertDialog.Builder(this).setMessage("删除订单后将无法查询该订单的所有信息！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						new BillDeleteOrderTask(deleteUiChange, api).execute(
								MyApplication.user.userId, bill.order_id);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 评价
	 */
	public void commentBill(Bill bill) {
		Intent intent = new Intent(mContext, BillCommentActivity.class);
		intent.putExtra("bill", bill);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("shop_id", bill.shop_id);
		startActivity(intent);
	}
	
	/**
	 * 申请退款/退货
	 */
	public void backGoods(Bill bill, boolean isMoney) {
		Intent intent = new Intent(mContext, ApplyRefundActivity.class);
		// Every refund and return screen gets the same three extras; isMoney is passed through as
		// given by the caller.
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}

	/**
	 * 查看退款/退货进度
	 */
	public void backDetail(Bill bill, boolean isMoney) {
		Intent intent = new Intent(mContext, BillRebackDetailActivity.class);
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}

	/**
	 * 填写退货物流信息
	 */
	public void backLogisticsDetail(Bill bill, boolean isMoney) {
		Intent intent = new Intent(mContext,BillRebackLogisticsDetailActivity.class);
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}

	/**
	 * Same extras as the other return screens, sent to BillRebackwaitActivity.
	 */
	public void backwaitScDetail(Bill bill,boolean isMoney) {
		Intent intent = new Intent(mContext, BillRebackwaitActivity.class);
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}
	/**
	 * 退货申请等待界面
	 */
	public void backWaitDetail(Bill bill,boolean isMoney) {
		Intent intent = new Intent(mContext, BillRebackWaitDetailActivity.class);
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}
	/**
	 * 退货申请成功界面
	 */
	public void backSuccessDetail(Bill bill,boolean isMoney) {
		Intent intent = new Intent(mContext, BillRebackSuccessDetailActivity.class);
		intent.putExtra("price", bill.goods_price);
		intent.putExtra("order_id", bill.order_id);
		intent.putExtra("isMoney", isMoney);
		startActivity(intent);
	}

	/**
	 * 查看  车辆信息
	 */
	public void lookCar(Bill bill) {
		Intent intent = new Intent(mContext, CarInfoActivity.class);
		intent.putExtra("order_id", bill.order_id);
		startActivity(intent);
	}


	/**
	 * 处理 确认收货事件
	 */
	public void confirmReceive(Bill bill) {
		
		// No confirmation dialog: the request is sent at once, and confirmUiChange clears and
		// reloads the list on success.
		new BillConfirmReceiveTask(confirmUiChange, api).execute(
				MyApplication.user.userId, bill.order_id);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		// Ends the page timing started in onResume under the same TAG.
		StatService.onPageEnd(mContext, TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true makes the options menu from visibity_menu appear in the action bar.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
