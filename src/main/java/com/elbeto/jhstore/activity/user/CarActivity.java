/*
 * Shows the logged-in user's shopping cart as a list grouped by shop and lets the user select
 * products, delete one, and go to checkout. The cart is fetched again on every resume by
 * GetCarProductListTask, and its result arrives in uiChange, which builds a fresh MyCarAdapter and
 * unchecks the select-all box. A delete runs CarDeleteGoodsListTask through deleteUiChange, which
 * reloads the cart on success. The shared flag stops that follow-up reload from opening a second
 * progress overlay. updateCheckBox, setView and deleteItem are public and are not called inside
 * this class.
 */
package com.elbeto.jhstore.activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.bill.BillConfirmActivity;
import com.elbeto.jhstore.adapter.user.MyCarAdapter;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.model.CarProduct;
import com.elbeto.jhstore.model.CarShop;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CarDeleteGoodsListTask;
import com.elbeto.jhstore.task.GetCarProductListTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarActivity extends BaseActivity {
	static final String TAG = "CarActivity";
	private Context mContext;
	private ListView mListView;
	private MyCarAdapter mAdapter;
	private CheckBox checkBox;
	private TextView priceView;
	/**
	 * Set true when a delete starts, so that the reload after it skips the list progress overlay.
	 * It is cleared when the list result arrives or when the delete fails.
	 */
	boolean flag= false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_list);
		initActionBar("我的购物车", true);
		mContext = this;
		mListView = (ListView) findViewById(R.id.car_list_listview);
		checkBox = (CheckBox) findViewById(R.id.car_list_selectAll);
		TextView payBtn = (TextView) findViewById(R.id.car_list_pay_btn);
		priceView = (TextView) findViewById(R.id.car_list_price);
		priceView.setText("合计：￥0.00");
		// Checking the box selects every product in the adapter and unchecking clears them. Before
		// the first load creates an adapter, the change does nothing.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (mAdapter != null) {
					if (isChecked) {
						mAdapter.selectAll();
					} else {
						mAdapter.cancelAll();
					}
				}
			}
		});

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdapter == null) {
					return;
				}
				// Checkout takes products from one shop only. More than one selected shop shows a
				// message, and no selected shop asks the user to pick products.
				List<CarShop> shopList = mAdapter.getSelectedShopList();	
				if (shopList != null) {					
					if (shopList.size() > 1) {
						AppUtil.showShortMessage(mContext, "不同店铺的商品无法同时提交");
					} else {
						if (shopList.size() > 0) {
							CarShop shop = shopList.get(0);
							// These are parallel arrays indexed by the product's position in the
							// shop. For example, two products give arrays of length 2, where
							// entries 0 and 1 hold goods id, spec, cart row id and quantity.
							String[] proIdArray = new String[shop.list.size()];
							String[] goods_paramsArray = new String[shop.list.size()];
							String[] carId= new String[shop.list.size()];
							int[] nums = new int[shop.list.size()];
							String channel = "";
							String shopId = "";
							// channel and shopId are overwritten on each pass, so the values sent
							// are those of the last product in the shop.
							for (int i = 0; i < shop.list.size(); i++) {
								CarProduct item = shop.list.get(i);
								channel = item.channel;
								shopId = item.shopId;
								proIdArray[i] = item.goods_id;
								goods_paramsArray[i] = item.spec_value;
								carId[i]=item.id;
								nums[i] = item.num;
							}

							Intent intent = new Intent(mContext, BillConfirmActivity.class);
							intent.putExtra("car", true);
							intent.putExtra("carId", carId);
							intent.putExtra("channel", channel);
							intent.putExtra("proIdArray", proIdArray);
							intent.putExtra("shop_id", shopId);
							intent.putExtra("goods_paramsArray", goods_paramsArray);
							intent.putExtra("nums", nums);
							startActivity(intent);
						}else{
							AppUtil.showShortMessage(mContext, "请选择商品");
						}
					}
				}
			}

		});

	}
	private ProgressDialog dialogProgress;

	@Override
	public void onResume() {
		// An exception thrown during resume, including from the statistics call, is printed and
		// not rethrown.
		try{
		super.onResume();
		// With no logged-in user, no request is made and the list keeps its current state.
		if (MyApplication.user != null) {
			new GetCarProductListTask(uiChange,
					new CarApi(mContext), new PageBean())
					.execute(new String[] { MyApplication.user.userId });
		}
		
		StatService.onPageStart(mContext, "CarActivity");
		}catch(Exception e){
		e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try{
		super.onPause();		
		StatService.onPageEnd(mContext, "CarActivity");
		}catch(Exception e){
		e.printStackTrace();
		}
	}

	public void updateCheckBox(boolean isAllChecked) {
		// The select-all listener does nothing while mAdapter is null, so this sync does not
		// select or clear every product.
		MyCarAdapter adapter = mAdapter;
		mAdapter = null;
		checkBox.setChecked(isAllChecked);
		mAdapter = adapter;
	}

	/**
	 * Each load replaces the adapter, so selections made before a reload are not kept.
	 */
	private void initAdapter(List<CarShop> list) {
		mAdapter = new MyCarAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The pattern groups thousands and keeps two decimals, so 1234.5 shows as ￥1,234.50. This
	 * replaces the whole label, including the prefix set in onCreate.
	 */
	public void setView(double price) {
		DecimalFormat df = new DecimalFormat("###,##0.00");
		priceView.setText("￥" + df.format(price));
	}

	/**
	 * The positive button, labelled cancel, does nothing. Only the negative button, labelled
	 * confirm, sends the delete with the user id and the cart row id.
	 */
	public void deleteItem(final CarProduct item) {
		new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage("确认要删除这个商品吗？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						new CarDeleteGoodsListTask(deleteUiChange,
								new CarApi(mContext)).execute(new String[] {
								MyApplication.user.userId, item.id });
					}

				}).show();
	}
	private CustomProgressDialog progress;
	private BaseTask.UiChange deleteUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// The delete uses its own ProgressDialog in dialogProgress, separate from the list's
			// progress overlay.
			dialogProgress = AppUtil.showDialogProgress(mContext);
			flag=true;
		}

		@Override
		public void lateUiChange(Object result) {
			if (dialogProgress != null)
				dialogProgress.dismiss();
			// A null or false result leaves the list unchanged and clears flag, so the next list
			// load shows its own overlay.
			Boolean success = (Boolean) result;
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "删除成功");
				// flag is still true here, so uiChange does not open a second overlay for this
				// reload.
				new GetCarProductListTask(uiChange,
						new CarApi(mContext), new PageBean())
						.execute(new String[] { MyApplication.user.userId });
			} else {
				flag=false;
			}
		}

	};

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// The overlay is shown only for plain loads, not for reloads that follow a delete.
			if(!flag)
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if(!flag)
			if (progress != null) progress.dismiss();
			flag=false;
			@SuppressWarnings("unchecked")
			List<CarShop> list = (List<CarShop>) result;
			// A null or empty result still installs an adapter over an empty list, so the old rows
			// disappear.
			if (list != null && list.size() > 0) {
				initAdapter(list);
				// If the box was checked, this change makes the listener run cancelAll on the new
				// adapter.
				checkBox.setChecked(false);
			} else {
				
				@SuppressWarnings({ "rawtypes", "unchecked" })
				List<CarShop> myorlist= new ArrayList();
				initAdapter(myorlist);
				checkBox.setChecked(false);
				
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
