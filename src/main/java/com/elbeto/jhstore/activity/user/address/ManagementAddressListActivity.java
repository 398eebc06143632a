/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list loaded page by page, and
 * lets the user pick, edit, delete or add one, or make one the default. Every load goes through
 * sendRequest, which starts a GetUserAddressListTask whose result lands in uiChange. A refresh
 * (isDropdown) restarts at page 1 and replaces the list, while reaching the last row appends the
 * next page. The default and delete tasks report to their own callbacks, which show a progress
 * dialog and then reload from page 1. Launch extras choose what a tap does, and an
 * "action.task.myaddress" broadcast or a 1003 activity result also triggers a reload.
 */
package com.elbeto.jhstore.activity.user.address;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.elbeto.jhstore.adapter.user.AddressListAdapter;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserAddressListTask;
import com.elbeto.jhstore.task.UserDefaultAddress;
import com.elbeto.jhstore.task.UserDeleteAddress;

import java.util.ArrayList;
import java.util.List;

public class ManagementAddressListActivity extends BaseActivity {
	
	/** 请求收货地址列表 */
	private UserApi api;
	private PullToRefreshListView mListView;
	private AddressListAdapter mAdapter;
	/**
	 * Rows given to the adapter; null means the next page to arrive replaces the list instead of
	 * extending it.
	 */
	private List<Address> mList;
	//是否是下拉刷新
	private boolean isDropdown;
	/** Requests whose result has not arrived yet, and how many of them a refresh overtook. */
	private int pendingRequests, staleResults;
	/**
	 * Paging cursor shared by all list requests: created by the first sendRequest, reset to page 1
	 * on each refresh and advanced by the last-row listener.
	 */
	private PageBean pageBean;
	/**
	 * Page name reported to StatService in onResume and onPause.
	 */
	static final String TAG = "ManagementAddressListActivity";
	//获得字符参数
	private String numberflag,myAddress;
	/**
	 * fromBill makes a selection return the address to the caller and close the screen.
	 */
	private boolean fromBill = false,flag;
	/**
	 * Address last opened for editing; onActivityResult returns it or makes it the default when
	 * the editor answers 1004.
	 */
	private Address ads;
	/**
	 * Address whose delete is in flight, removed from mList when delUiChange reports success.
	 */
	private Address delItem;
	
	private BroadcastReceiver mRefreshBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		// init creates api and the list view that the receiver's reload depends on.
		init();
		initReceiver();
		
	}

	/**
	 * Reads launch extras, wires the refresh, paging, tap and long-press listeners, then starts
	 * the first load as a refresh.
	 */
	private void init() {
		initActionBar("选择收货地址", true);
		numberflag = getIntent().getStringExtra("numberflag");
		myAddress = getIntent().getStringExtra("billConfigding");
		fromBill = getIntent().getBooleanExtra("fromBill", false);
		flag = getIntent().getBooleanExtra("flag", false);
		mListView = (PullToRefreshListView) findViewById(R.id.address_list_listview);
		api = new UserApi(mContext);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				sendRequest();
			}
		});
		
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page only when no list request is outstanding, so a page is not
				// asked for twice; pageBean already exists because init's final sendRequest
				// created it. isDropdown stays false, so sendRequest keeps the advanced page and
				// the result is appended.
				if (pendingRequests == 0 && !pageBean.isLastPage()) {
					pageBean.getNextPage();
					sendRequest();
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a "billConfigding" extra a tap does nothing; "billOk" sets a default,
				// any other value opens the editor.
				if (AppUtil.isNotEmpty(myAddress)) {
					if (myAddress.equals("billOk")) {
						if (fromBill) {
							//从Bill页面跳过来的，并且顾客选择收货了地址
							final Address address = (Address) (mAdapter.getItem(position-1));
							if (address != null) {
								new UserDefaultAddress(defaultUiChange,new UserApi(mContext)).execute(
										address.user_id,
										address.id);
								mAdapter.notifyDataSetChanged();
								// 调用onActivityResult并向前台，即BillActivity传回所选中的宝贝的地址
								Intent intent = new Intent();
								intent.putExtra("address", address);
								// Result code 2002 hands the chosen address back to the caller
								// under "address"; defaultUiChange closes the screen once the
								// default is set.
								ManagementAddressListActivity.this.setResult(2002, intent);
							}
						} else {
							final Address address = (Address) (mAdapter.getItem(position-1));
							//提示框
							new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("确定设置默认收货地址吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (address != null) {
										new UserDefaultAddress(defaultUiChange,new UserApi(mContext)).execute(
												address.user_id,
												address.id);
										mAdapter.notifyDataSetChanged();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}
					
					}else {
						// 进入到修改页面，将相应item的值传递过去
						ads = (Address) (mAdapter.getItem(position-1));
						Intent intent = new Intent(mContext,AddAddressActivity.class);
						intent.putExtra("addressInfo", ads);
						intent.putExtra("flagupdate", "updateAdress");
						// Request code 1002 routes the editor's 1004 answer to onActivityResult,
						// which then uses ads.
						startActivityForResult(intent,1002);
					}
				}
			}});
		
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,final View view,
					final int position, long id) {
					final Address address = (Address) (mAdapter.getItem(position-1));
					//删除提示框
					new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("确定删除收货地址吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (address != null) {
								delItem = address;
								new UserDeleteAddress(delUiChange,new UserApi(mContext)).execute(
										address.user_id,
										address.id);
								mAdapter.notifyDataSetChanged();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				// Returning true consumes the long press, so no tap is delivered after it.
				return true;
			}});
		
		// The first load counts as a refresh: it starts at page 1, and the spinner is set running
		// so onRefreshComplete can stop it.
		isDropdown = true;
		mListView.setRefreshing(true);
		sendRequest();
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {}
		
		@Override
		public void lateUiChange(Object result) {
			// Each result lowers the outstanding count, and while overtaken results remain,
			// arrivals are dropped. Example: one request is in flight (pending 1), the user pulls
			// to refresh, so sendRequest sets stale to 1 and pending to 2; the first arrival
			// brings pending to 1 and stale to 0 and is dropped, the next brings pending to 0 and
			// is shown.
			pendingRequests--;
			if (staleResults > 0) {
				staleResults--;
				return;
			}
			// A refresh result stops the pull spinner and nulls mList so this page becomes the
			// whole list.
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				mList = null;
			}
			
			@SuppressWarnings("unchecked")
			List<Address> list = (List<Address>) result;
			
			// An empty page shows the "no addresses" message. After a refresh it also empties the
			// shown list.
			if (list != null && list.size() > 0) {
				if (mList == null) {
					mList = list;
				} else {
					mList.addAll(list);
				}
				updateList();
			} else {
				if (mList == null) {
					mList = new ArrayList<Address>();
					updateList();
				}
				AppUtil.showShortMessage(mContext, "暂无收货地址，请添加收货地址");
			}
		}
	};
	
	private BaseTask.UiChange defaultUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object result) {
			if(progress != null){
				progress.dismiss();
			}
			// From the bill screen the result was set at tap time, so the screen closes whatever
			// the outcome.
			if (fromBill) {
				finish();
				return;
			}
			Boolean success = (Boolean) result;
			if (success != null && success) {
				// On success the first row is dropped and page 1 is fetched again to replace the
				// list.
				mList.remove(0);
				mAdapter.notifyDataSetChanged();
				isDropdown = true;
				sendRequest();
			}
		}
	};
	
	/**
	 * Callback for the delete task started by a long press.
	 */
	private BaseTask.UiChange delUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object result) {
			if(progress != null){
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "删除成功");
				// Removing the row updates the view at once; the refresh that follows replaces the
				// list with page 1.
				mList.remove(delItem);
				mAdapter.notifyDataSetChanged();
				isDropdown = true;
				sendRequest();
			}
		}
	};
	
	/**
	 * Starts one list task for the current page. On a refresh it resets to page 1 and marks every
	 * outstanding request stale, so their results cannot mix into the new list.
	 */
	private void sendRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			pageBean.setCurrent(1);
			staleResults = pendingRequests;
		}
		pendingRequests++;
		new GetUserAddressListTask(uiChange,api,pageBean).execute(MyApplication.user.userId);
	}

	/** 刷新列表数据 */
	private void updateList() {
		// The first call creates the adapter and attaches it; later calls hand the adapter the
		// current mList.
		if(mAdapter == null){
			mAdapter = new AddressListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.update(mList);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.management_address_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add_address_menu_management) {
			// Add opens MyAddressListActivity under request 1002, so its 1003 answer triggers a
			// reload here.
			startActivityForResult(new Intent(mContext, MyAddressListActivity.class).putExtra("billConfigding", "billNo").putExtra("numberflag", "2"), 1002);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only request 1002 is handled: 1003 reloads from page 1, 1004 acts on ads.
	 */
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// 添加收货地址跳板调用此处，（1003）表示添加结束；（1004）修改地址
		if (arg0 == 1002 && arg1 == 1003) {
			isDropdown = true;
			sendRequest();
		}
		
		if (arg0 == 1002 && arg1 == 1004) {
			//从Bill页面跳过来的，并且顾客选择收货了地址
			if (fromBill) {
				if (ads != null) {
					Intent intent = new Intent();
					intent.putExtra("address", ads);
					ManagementAddressListActivity.this.setResult(2002, intent);
					finish();
				}
			} else {
				new UserDefaultAddress(defaultUiChange,new UserApi(mContext)).execute(ads.user_id, ads.id);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Any broadcast with action "action.task.myaddress" reloads the list from page 1; the receiver
	 * is registered on mContext and stays until onDestroy.
	 */
	public void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.task.myaddress");
		mRefreshBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("action.task.myaddress")) {
					isDropdown = true;
					sendRequest();
				}
			}
		};
		mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	/**
	 * Unregisters the receiver from initReceiver before the activity is torn down.
	 */
	protected void onDestroy() {
		if (mRefreshBroadcastReceiver != null) {
			mContext.unregisterReceiver(mRefreshBroadcastReceiver);
		}
		super.onDestroy();
	}

	/**
	 * StatService page tracking: the resume and page-start calls here pair with the pause and
	 * page-end calls in onPause under TAG.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);

	}

}
