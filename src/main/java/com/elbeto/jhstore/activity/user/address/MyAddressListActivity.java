/*
 * Shows the signed-in user's shipping addresses as a pull-to-refresh list that loads more pages as
 * the user scrolls. A tap either hands the chosen address back to the caller, makes it the default
 * after a confirm dialog, or opens it for editing. A long press deletes it after a confirm dialog.
 * Background tasks report back through the three UiChange callbacks, which update mList and the
 * adapter. The shared isDropdown flag decides whether the next response replaces the list or is
 * appended to it. The add/edit screen is opened with request code 1002, and its results 1003 and
 * 1004 are handled in onActivityResult.
 */
package com.elbeto.jhstore.activity.user.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class MyAddressListActivity extends BaseActivity {

	static final String TAG="MyAddressListActivity";
	private PullToRefreshListView mListView;
	private AddressListAdapter mAdapter;
	private UserApi api;
	/**
	 * Addresses gathered across pages; null means the next response starts a fresh list.
	 */
	private List<Address> mList;
	/**
	 * Created lazily in sendRequest and shared with the list task, which reads the current page
	 * from it.
	 */
	private PageBean pageBean;

	/**
	 * True when the next response must replace the list: the first load, a pull refresh, or a
	 * reload after a change. lateUiChange clears it.
	 */
	private boolean isDropdown;
	private boolean fromBill;
	/**
	 * Read from the "billConfigding" extra; "billOk" and "billNo" pick the tap behaviour and the
	 * menu.
	 */
	private String myAddress;
	/**
	 * Only picks the action bar title; "2" gives the manage title and any other value gives the
	 * choose title.
	 */
	private String numberflag;
	/**
	 * Address last opened for editing, reused when the edit screen returns 1004.
	 */
	private Address ads;// 搜集用户地址
	private boolean flag;
	/**
	 * Kept so delUiChange can remove the same object once the asynchronous delete finishes.
	 */
	private Address delItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		init();
	}

	private void init() {
		numberflag = getIntent().getStringExtra("numberflag");
		myAddress=getIntent().getStringExtra("billConfigding");
		fromBill = getIntent().getBooleanExtra("fromBill", false);
		flag = getIntent().getBooleanExtra("flag", false);
		if(numberflag.equals("1")){
			initActionBar("选择收货地址", true);
		}else if(numberflag.equals("2")){
			initActionBar("管理收货地址", true);
		}else{
			initActionBar("选择收货地址", true);
		}
		mListView = (PullToRefreshListView) findViewById(R.id.address_list_listview);
		ListView lv = mListView.getRefreshableView();
		// Footer row that opens the add screen; a result of 1003 from it reloads the list.
		View fooder = View.inflate(this, R.layout.address_choose_add,null);
		fooder.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(mContext,AddAddressActivity.class), 1002);
			}
		});
		lv.addFooterView(fooder);
		api = new UserApi(mContext);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isDropdown = true;
				sendRequest();
			}
		});

		// Paging leaves isDropdown false, so the next page is appended, and stops once pageBean
		// reports the last page.
		mListView.setOnLastItemVisibleListener(
			new PullToRefreshBase.OnLastItemVisibleListener(){
				@Override
				public void onLastItemVisible() {
					if (!pageBean.isLastPage()) {
						pageBean.getNextPage();
						sendRequest();
					}
				}
			});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// When myAddress is empty a tap does nothing.
				if(AppUtil.isNotEmpty(myAddress)){
					if(myAddress.equals("billOk")){
						if(fromBill){
							// The list position counts one row ahead of the adapter, so position 1
							// maps to item 0.
							final Address item = (Address) mAdapter.getItem(position-1);
							if (item != null) {
								// Sets the default on the server and returns the address at once
								// with result code 2002, without waiting for the task.
								new UserDefaultAddress(defaultUiChange, new UserApi(mContext)).execute(item.user_id, item.id);
								mAdapter.notifyDataSetChanged();

								android.content.Intent intent = new android.content.Intent();
								intent.putExtra("address", item);
								setResult(2002, intent);
								///刷新数据

								finish();
							}
						}else{
							final Address item = (Address) mAdapter.getItem(position-1);
							new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("确定设置默认收货地址吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									if (item != null) {
										new UserDefaultAddress(defaultUiChange, new UserApi(mContext)).execute(item.user_id, item.id);
										mAdapter.notifyDataSetChanged();
									}
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							})
							.show();

						}

					}else{
						// Any other myAddress value opens the address for editing and remembers it
						// in ads.
						ads = (Address) mAdapter.getItem(position-1);
						Intent intent=new Intent(mContext, AddAddressActivity.class);
						intent.putExtra("addressInfo", ads);
						intent.putExtra("flagupdate", "updateAdress");
						startActivityForResult(intent, 1002);
					}
				}
			}
		});

		// Returning true consumes the long press, so no item click follows it.
		mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				final Address item = (Address) mAdapter.getItem(position-1);

				Log.i("fanhuimsg", "userid>>>>"+item.user_id+"  id>>>"+item.id);

                new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("确定删除收货地址吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (item != null) {
                            // Stored before the task starts because delUiChange needs it after the
                            // server replies.
                            delItem = item;
                            new UserDeleteAddress(delUiChange, new UserApi(mContext)).execute(item.user_id, item.id);
    						mAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();

				return true;
			}
		});
		// The first load uses the refresh path, so it requests page 1 and shows the refresh
		// spinner.
		isDropdown = true;
		mListView.setRefreshing(true);
		sendRequest();
	}

	/**
	 * A refresh resets to page 1; a paging request keeps the page the scroll listener already
	 * advanced, for example page 3 after two loads.
	 */
	private void sendRequest() {
		if (pageBean == null) {
			pageBean = new PageBean();
		}
		if (isDropdown) {
			pageBean.setCurrent(1);
		}

		new GetUserAddressListTask(uiChange, api, pageBean).execute(MyApplication.user.userId);
	}

	/**
	 * Builds the adapter on the first result and later pushes the whole current mList into it.
	 */
	private void updateList() {
		if (mAdapter == null) {
			mAdapter = new AddressListAdapter(mContext, mList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter.update(mList);
		}
	}

	/**
	 * Merges list results. For example, a refresh returning 3 addresses sets mList to those 3, and
	 * a later page of 2 makes 5.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {
			if (isDropdown) {
				mListView.onRefreshComplete();
				isDropdown = false;
				// Dropping the old list makes the response below replace it instead of being
				// appended.
				mList = null;
			}
			List<Address> list = (List<Address>) result;
			if (list != null && list.size() > 0) {
				if (mList == null)
					mList = list;
				else
					mList.addAll(list);
				updateList();
			} else {
				// An empty response still creates an empty adapter once, and the hint toast
				// appears on every empty response, including an empty later page.
				if (mList == null) {
					mList = new ArrayList<Address>();
					updateList();
				}
				AppUtil.showShortMessage(mContext, "暂无收货地址，请添加收货地址");
			}
		}
	};

	/**
	 * Both outcomes drop the first entry and reload from page 1, so the list shows the server's
	 * new default state.
	 */
	private BaseTask.UiChange defaultUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			if (success != null && success) {
				mList.remove(0);
				mAdapter.notifyDataSetChanged();
				isDropdown = true;
				sendRequest();
			} else {
				mList.remove(0);
				mAdapter.notifyDataSetChanged();
				isDropdown = true;
				sendRequest();
			}
		}
	};

	/**
	 * Only a successful delete changes the list; on failure the progress dialog is simply
	 * dismissed.
	 */
	private BaseTask.UiChange delUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			if (success != null && success) {
                AppUtil.showShortMessage(mContext, "删除成功");
				// remove(Object) matches through equals, and delItem came from the adapter's list.
				mList.remove(delItem);
				mAdapter.notifyDataSetChanged();
				isDropdown = true;
				sendRequest();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // "billOk" gets the management menu; "billNo" or an empty value gets visibity_menu.
        if(AppUtil.isNotEmpty(myAddress)){
            if(myAddress.equals("billOk")){
                getSupportMenuInflater().inflate(R.menu.management_address_menu, menu);
            }
            if(myAddress.equals("billNo")){
                getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
            }
        }else{
            getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
        }
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // Opens a second copy of this screen in manage mode ("billNo", title flag "2").
        if(item.getItemId() == R.id.add_address_menu_management){
            startActivity(new Intent(mContext, MyAddressListActivity.class)
                                 .putExtra("billConfigding", "billNo")
                                 .putExtra("numberflag", "2"));
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, android.content.Intent arg2) {
		// 1003 from the add/edit screen means the list changed, so it is reloaded from page 1.
		if(arg0 == 1002 && arg1==1003){
			isDropdown = true;
			sendRequest();
		}
		// 1004 either returns the edited address to the caller in bill mode or makes it the
		// default.
		if(arg0 == 1002 && arg1==1004){
			if(fromBill){

				if (ads != null) {
					android.content.Intent intent = new android.content.Intent();
					intent.putExtra("address", ads);
					setResult(2002, intent);
					finish();
				}
			}else{
				new UserDefaultAddress(defaultUiChange, new UserApi(mContext)).execute(ads.user_id, ads.id);
				mAdapter.notifyDataSetChanged();
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		// Broadcasts "action.task.myaddress" so receivers elsewhere can react after this screen
		// closes.
		Intent intent2 = new Intent();
		intent2.setAction("action.task.myaddress");
		mContext.sendBroadcast(intent2);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and end in onPause under the same page name.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext,"MyAddressListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext,"MyAddressListActivity");
	}

}
