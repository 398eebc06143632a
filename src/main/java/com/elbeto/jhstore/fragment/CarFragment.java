/*
 * Cart screen: each onResume reloads the logged-in user's cart, grouped into CarShop entries, and
 * replaces the adapter with a fresh CarListAdapter. The select-all box drives selectAll and
 * cancelAll on the adapter. The pay button gathers the selected items of a single shop into
 * index-aligned arrays and opens BillConfirmActivity. deleteItem confirms, runs
 * CarDeleteGoodsListTask and reloads after success. The flag field, shared by deleteUiChange and
 * uiChange, hides the load progress during that reload.
 */
package com.elbeto.jhstore.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.BillConfirmActivity;
import com.elbeto.jhstore.adapter.user.CarListAdapter;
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

public class CarFragment extends Fragment {

	static final String TAG = "CarFragment";
	private ListView mListView;
	private CarListAdapter mAdapter;
	private TextView priceView;
	private CheckBox checkBox;
	/**
	 * Progress dialog for a deletion, shown and dismissed by deleteUiChange.
	 */
	private ProgressDialog dialogProgress; 
	/**
	 * Progress shown for a list load unless flag is set.
	 */
	private CustomProgressDialog  progress;
	/**
	 * Set true when a deletion starts; cleared when the following reload returns or when the
	 * deletion fails.
	 */
	boolean flag = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
	}   
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_list, null);
		mListView = (ListView) view.findViewById(R.id.car_list_listview);
		checkBox = (CheckBox) view.findViewById(R.id.car_list_selectAll);
		TextView payBtn = (TextView) view.findViewById(R.id.car_list_pay_btn);
		priceView = (TextView) view.findViewById(R.id.car_list_price);
		// Starting total; setView later writes only the currency sign and amount, without this
		// prefix.
		priceView.setText("合计：￥0.00");
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The null check is what lets updateCheckBox change the box without touching
				// selections.
				if(mAdapter!=null){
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
			public void onClick(View arg0) {
				// the cart list has not been loaded yet
				if (mAdapter == null) {
					return;
				}
				List<CarShop> shopList = mAdapter.getSelectedShopList();
				if (shopList != null) {
					// More than one shop shows a message and stops; zero shops shows the "select
					// goods" message.
					if(shopList.size()>1){
						AppUtil.showShortMessage(getActivity(), "不同店铺的商品无法同时提交");
					}else {
						if(shopList.size()>0){
							CarShop shop = shopList.get(0);
							List<String> proIdList = new ArrayList<String>();
							List<String> goods_paramsList = new ArrayList<String>();
							List<String> carIdList = new ArrayList<String>();
							List<Integer> priceList = new ArrayList<Integer>();
							String channel= "";
							String shopId="";
							// Adds one entry per item to each list, so index i refers to the same
							// cart item in all four. channel and shopId keep the last item's
							// values.
							for (int i = 0; i < shop.list.size(); i++) {
								CarProduct item = shop.list.get(i);
								channel = item.channel;
								shopId=item.shopId;
								proIdList.add(item.goods_id);
								goods_paramsList.add(item.spec_value);
								carIdList.add(item.id);
								// priceList collects item.num, the quantities sent as "nums".
								priceList.add(item.num); 
							}
							String[] proIdArray=new String[proIdList.size()];
							String[] goods_paramsArray=new String[goods_paramsList.size()];
							// Sized from goods_paramsList, which has the same length as carIdList
							// because the loop adds to both.
							String[] carId=new String[goods_paramsList.size()];
							int[] nums = new int[priceList.size()];
							proIdList.toArray(proIdArray);
							goods_paramsList.toArray(goods_paramsArray);
							carIdList.toArray(carId);
							// Copied by hand because List.toArray cannot fill an int array.
							for(int i=0;i<priceList.size();i++){
								nums[i]=priceList.get(i);
							}
							Intent intent = new Intent(getActivity(), BillConfirmActivity.class);
							intent.putExtra("car", true);
							intent.putExtra("carId", carId);
							intent.putExtra("channel", channel);
							intent.putExtra("proIdArray", proIdArray);
							intent.putExtra("shop_id", shopId);
							intent.putExtra("goods_paramsArray", goods_paramsArray);
							intent.putExtra("nums", nums);
							startActivity(intent);
						}else {
							AppUtil.showShortMessage(getActivity(), "请选择商品");
						}
					}
				}
			}
		});

		return view;
	}
	
	@Override
	public void onResume() {
		try {
			super.onResume();
			// Without a logged-in user no reload runs and the previous list stays.
			if (MyApplication.user != null)
				new GetCarProductListTask(uiChange, new CarApi(getActivity()), new PageBean())
						.execute(MyApplication.user.userId);
			StatService.onPageStart(getActivity(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
			StatService.onPageEnd(getActivity(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			if(!flag)progress = AppUtil.showProgress(getActivity());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object obj) {
			if(!flag&& progress != null)progress.dismiss();
			// Cleared after every load, so only the reload that directly follows a deletion skips
			// the progress.
			flag = false;
			List<CarShop> list = (List<CarShop>) obj;
			// A null or empty result still installs an empty adapter, which clears stale rows.
			// Unchecking the box calls cancelAll on the new adapter only if the box was checked.
			if (list != null && list.size() > 0) {
				initAdapter(list);
				checkBox.setChecked(false);
			}else{
				List<CarShop> myorlist = new ArrayList<CarShop>();
				initAdapter(myorlist);
				checkBox.setChecked(false);
			}
		}

	};

	private BaseTask.UiChange deleteUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			dialogProgress = AppUtil.showDialogProgress(getActivity());
			flag = true;
		} 

		@Override
		public void lateUiChange(Object obj) {
			if (dialogProgress != null)
				dialogProgress.dismiss();
			Boolean isSave = (Boolean) obj;
			if (isSave != null && isSave) {
				AppUtil.showShortMessage(getActivity(), "删除成功");
				// Reload reuses uiChange while flag is still true, so no second progress appears.
				new GetCarProductListTask(uiChange, new CarApi(getActivity()), new PageBean())
						.execute(MyApplication.user.userId);
			} else {
				// No reload follows a failure, so the flag is cleared here.
				flag = false;
			}
		}
	};
	
	/**
	 * Only shows the state; the select-all listener does nothing while mAdapter is null, so
	 * selectAll or cancelAll is not run.
	 */
	public void updateCheckBox(boolean isAllChecked){
		CarListAdapter adapter = mAdapter;
		mAdapter = null;
		checkBox.setChecked(isAllChecked);
		// Restored after setChecked so later user taps reach the adapter again.
		mAdapter = adapter;
	}

	private void initAdapter(List<CarShop> list) {
		// A new adapter per load discards any earlier selections.
		mAdapter = new CarListAdapter(getActivity(), list);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	public void setView(double price) {
		// Grouped with two decimals, e.g. 1234.5 becomes "1,234.50" and 0 becomes "0.00".
		DecimalFormat df = new DecimalFormat("###,##0.00");

		priceView.setText("￥" + df.format(price));
	}

	public void deleteItem(final CarProduct item) {
		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("确认要删除这个商品吗？")
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Sends the user id and the cart item id; the result goes to
								// deleteUiChange.
								new CarDeleteGoodsListTask(deleteUiChange,
										new CarApi(getActivity())).execute(
										MyApplication.user.userId, item.id);   
							}
						}).show();
	}

}
