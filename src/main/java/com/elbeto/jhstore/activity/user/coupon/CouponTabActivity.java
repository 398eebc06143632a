/*
 * Shows two paged lists, coupons and bags, in tabs, with only one list visible at a time. Each
 * list has its own view, data list, adapter, PageBean, refresh flag and loading flag. Pull-down
 * resets its PageBean to page 1 and replaces the data, while reaching the last row appends the
 * next page. Task results come back through couponUiChange or bagUiChange, which merge them into
 * the list and then create or update the adapter. A successful activation, started with request
 * code 1020, returns 1021 and triggers a coupon reload.
 */
package com.elbeto.jhstore.activity.user.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.BagListAdapter;
import com.elbeto.jhstore.adapter.user.CouponListAdapter;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Bag;
import com.elbeto.jhstore.model.Coupon;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserBagListTask;
import com.elbeto.jhstore.task.GetUserCouponListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券-列表
 * 
 *
 */
public class CouponTabActivity extends BaseActivity{
	static final String TAG = "CouponTabActivity";
	//代金券tab 图片选中标识
	private ImageView coupon_tab_coupon_imgview;
	//现金券tab 图片选中标识
	private ImageView coupon_tab_bag_imgview;
	//代金券列表
	private PullToRefreshListView couponListView;
	//现金券列表
	private PullToRefreshListView bagListView;
	//是否是代金券下拉刷新  true是 false否
	private boolean isCouponDropdown;
	//是否是现金券下拉刷新  true是 false否
	private boolean isBagDropdown;
	//是否有减免券、代金券请求还没返回
	private boolean isCouponLoading, isBagLoading;
	//用户优惠券列表
	private List<Coupon> couponList;
	//现金券列表
	private List<Bag> bagList;
	//api
	private UserApi api;
	//代金券适配器
	private CouponListAdapter couponAdapter;
	//现金券适配器
	private BagListAdapter bagAdapter;
	//代金券列表数据
	private PageBean couponPageBean;
	//现金券列表数据
	private PageBean bagPageBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_tab);
		
		init();
	}
	
	private void init(){
		initActionBar("我的优惠券", true);
		
		coupon_tab_coupon_imgview = (ImageView) findViewById(R.id.coupon_tab_coupon_imgview);
		coupon_tab_bag_imgview = (ImageView) findViewById(R.id.coupon_tab_bag_imgview);
		RadioButton couponRadio = (RadioButton) findViewById(R.id.coupon_tab_coupon);
		RadioButton bagRadio = (RadioButton) findViewById(R.id.coupon_tab_bag);
		couponListView = (PullToRefreshListView) findViewById(R.id.coupon_tab_coupon_list);
		bagListView = (PullToRefreshListView) findViewById(R.id.coupon_tab_bag_list);

		couponRadio.setOnClickListener(clickListener);
		bagRadio.setOnClickListener(clickListener);
		
		api = new UserApi(mContext);
		
		//发送请求获取现金券
		sendBagRequest();
		

		couponListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears at once; lateUiChange then swaps in a fresh empty list anyway because
				// isCouponDropdown is set.
				if(null != couponList){
					couponList.clear();
				}
				isCouponDropdown = true;
				sendCouponRequest();
			}
		});
		couponListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// isCouponLoading blocks a second page request while one is still pending, so the
				// same page is not fetched twice. getNextPage is called on the PageBean that the
				// task receives.
				if(!isCouponLoading && !couponPageBean.isLastPage()){
					couponPageBean.getNextPage();
					sendCouponRequest();
				}
			}
		});
		
		bagListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(null != bagList){
					bagList.clear();
				}
				isBagDropdown = true;
				sendBagRequest();
			}
		});
		bagListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if(!isBagLoading && !bagPageBean.isLastPage()){
					bagPageBean.getNextPage();
					sendBagRequest();
				}
			}
		});
		
		//默认选中代金券tab
		couponRadio.setChecked(true);
		//显示代金券列表
		showCouponTab();
		//默认是下拉刷新代金券
		isCouponDropdown = true;
		couponListView.setRefreshing(true);
		sendCouponRequest();
		
	}
	/**
	 * 
	 * @Title: sendBagRequest 
	 * @Description: 发送请求获取现金券列表
	 */
	private void sendBagRequest(){
		
		// Created lazily. A refresh forces page 1, otherwise the page left by the last-item
		// listener is used.
		if(bagPageBean == null){
			bagPageBean = new PageBean();
		}
		if(isBagDropdown){
			bagPageBean.setCurrent(1);
		}
		
		// Set before the task starts and cleared in bagUiChange.lateUiChange; this is the guard
		// the last-item listener reads.
		isBagLoading = true;
		GetUserBagListTask task = new GetUserBagListTask(bagUiChange,api,bagPageBean);
		task.execute(MyApplication.user.userId);
	}
	/**
	 * 
	 * @Title: sendCouponRequest 
	 * @Description: 发送请求获取代金券列表
	 */
	private void sendCouponRequest(){
		
		if(couponPageBean==null){
			couponPageBean = new PageBean();
		}
		if(isCouponDropdown){
			couponPageBean.setCurrent(1);
		}
		
		isCouponLoading = true;
		GetUserCouponListTask task = new GetUserCouponListTask(couponUiChange,api,couponPageBean);
		task.execute(MyApplication.user.userId);
	}
	
	/**
	 * 点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//如果是选中了代金券Tab
			if(v.getId() == R.id.coupon_tab_coupon){
				coupon_tab_coupon_imgview.setImageResource(R.drawable.coupon_select);
				// Resource 0 clears the marker image on the tab that is not selected.
				coupon_tab_bag_imgview.setImageResource(0);
				showCouponTab();
				isCouponDropdown = true;
				couponListView.setRefreshing(true);
			}
			//选中了现金券Tab
			else if(v.getId() == R.id.coupon_tab_bag){
				coupon_tab_coupon_imgview.setImageResource(0);
				coupon_tab_bag_imgview.setImageResource(R.drawable.coupon_select);
				showBagTab();
				isBagDropdown = true;
				bagListView.setRefreshing(true);
			}
		}
	};
	
	/**
	 * 发送请求获取代金券
	 */
	private BaseTask.UiChange couponUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
		}
		
		@Override
		public void lateUiChange(Object result) {
			// On a refresh, the indicator stops, the flag resets, and the adapter gets an empty
			// list so old rows disappear even when the reply is empty. For example, a refresh that
			// returns 0 coupons leaves an empty list and shows the hint.
			isCouponLoading = false;
			if(isCouponDropdown){
				couponListView.onRefreshComplete();
				isCouponDropdown = false;
				couponList = new ArrayList<Coupon>();
				if(null != couponAdapter){
					couponAdapter.update(couponList);
				}
			}
			// The task result is cast to a list of Coupon; null is treated like an empty reply.
			@SuppressWarnings("unchecked")
			List<Coupon> couponArrayList = (List<Coupon>) result;
			if(null != couponArrayList && couponArrayList.size() > 0){
				// On the first load without a refresh flag couponList is still null, so the
				// returned list itself is adopted; later pages are appended to it.
				if(null == couponList){
					couponList = couponArrayList;
				}else{
					couponList.addAll(couponArrayList);
				}
				updateCouponData();
			}
			//如果没有数据  给个提示
			else{
				// Shown for any null or empty reply, including an empty later page, not only when
				// the user has no coupons.
				AppUtil.showShortMessage(mContext, "暂无减免券，请激活");
			}
		}
	};
	
	/**
	 * 发送请求获取现金券
	 */
	private BaseTask.UiChange bagUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
		}
		
		@Override
		public void lateUiChange(Object result) {
			// Mirrors couponUiChange for bags: on refresh it resets to an empty list, otherwise it
			// appends, and it shows the hint when nothing came back.
			isBagLoading = false;
			if(isBagDropdown){
				bagListView.onRefreshComplete();
				isBagDropdown = false;
				bagList = new ArrayList<Bag>();
				if(null != bagAdapter){
					bagAdapter.update(bagList);
				}
			}
			@SuppressWarnings("unchecked")
			List<Bag> bagArrayList = (List<Bag>) result;
			if(null != bagArrayList && bagArrayList.size() > 0){
				if(null == bagList){
					bagList = bagArrayList;
				}else{
					bagList.addAll(bagArrayList);
				}
				updateBagData();
			}else{
				//如果没有数据  给个提示
				AppUtil.showShortMessage(mContext, "暂无代金券，请激活");
			}
		}
	};
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		//如果是激活成功  则刷新列表
		if(arg0 == 1020 && arg1 == 1021){
			// Switches to the coupon tab so the reloaded list is the one visible, and refreshes
			// from page 1.
			showCouponTab();
			isCouponDropdown = true;
			couponListView.setRefreshing(true);
			sendCouponRequest();
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.coupon_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.coupon_menu_active){
		     // Started for a result so onActivityResult can reload coupons after an activation.
		     startActivityForResult(new Intent(mContext,CouponActiveActivity.class), 1020);
		    }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 激活按钮监听事件
	 */
	public void selectActive(){
		startActivityForResult(new Intent(mContext,CouponActiveActivity.class), 1020);
	}
	
	/**
	 * 更新代金券数据
	 */
	private void updateCouponData(){
		// The adapter is created and bound on the first non-empty result. Later results only pass
		// the current list to update.
		if(null == couponAdapter){
			couponAdapter = new CouponListAdapter(mContext, couponList);
			couponListView.setAdapter(couponAdapter);
		}else{
			couponAdapter.update(couponList);
		}
		
	}
	/**
	 * 更新现金券数据
	 */
	private void updateBagData(){
		if(null == bagAdapter){
			bagAdapter = new BagListAdapter(mContext, bagList);
			bagListView.setAdapter(bagAdapter);
		}else{
			bagAdapter.update(bagList);
		}
	}
	
	/**
	 * 
	 * @Title: showCouponTab 
	 * @Description: 显示代金券列表
	 */
	private void showCouponTab(){
		// The two lists share the screen, so showing one always hides the other.
		bagListView.setVisibility(View.GONE);
		couponListView.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * @Title: showBagTab 
	 * @Description: 显示现金券列表
	 */
	private void showBagTab(){
		bagListView.setVisibility(View.VISIBLE);
		couponListView.setVisibility(View.GONE);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page to StatService under TAG, paired with onPageEnd in onPause.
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
