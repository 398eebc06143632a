/*
 * Lets the user pick which goods of an order to refund and passes the choice on to the refund
 * application screen. The order id, status, serialized Bill and isMoney flag come from the
 * launching intent, and the Bill's goods list feeds a RefundBillListAdapter. The bottom checkbox
 * selects or clears every row through the adapter, and updateCheckBox sets its state without
 * firing that listener. On submit, the selected rows' rec_id values are joined with commas and
 * their goods_fee_price values are summed. Both results go to ApplyRefundActivity, and this screen
 * then closes.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.RefundBillListAdapter;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.BillGoodList;

import java.util.List;

/**
 * 选择退款商品
 */
public class RefundBillDetailActivity extends BaseActivity{
	static final String TAG = "RefundBillDetailActivity";
	
	private String order_id;
	private String status;
	String goodsid;
	String goodprice;
	private double count = 0;
	private MyListView refund_bill_list;
	private RefundBillListAdapter mAdapter;
	private TextView bill_list_countnums_tv;
	private CheckBox bill_list_item_checkbox;
	private TextView bill_list_yunmoney_tv;
	TextView shopNameView;
	LinearLayout goodsLayout;
	private TextView bill_details_yesornofukuan;
	Bill bill;
	private TextView bill_list_item_price;
	private TextView bill_list_item_pay_btn;
	List<BillGoodList> mlist;
	boolean isMoney;
	private boolean isCheckFlag = false;//是否已经选中
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_billdetail);
		initActionBar("选择退款", true);
		init();
	}
	private void init() {
		order_id = getIntent().getStringExtra("order_id");
		status = getIntent().getStringExtra("status");
		bill =(Bill) getIntent().getExtras().getSerializable("Bill");
		isMoney = getIntent().getBooleanExtra("isMoney", false);
		
		refund_bill_list = (MyListView) findViewById(R.id.refund_bill_list);
		bill_list_item_checkbox = (CheckBox) findViewById(R.id.bill_list_item_checkbox);
		shopNameView = (TextView) findViewById(R.id.bill_confirm_shop_name);
		goodsLayout = (LinearLayout) findViewById(R.id.bill_confirm_goods_layout);
		bill_list_countnums_tv = (TextView) findViewById(R.id.bill_list_countnums_tv);
		bill_list_item_price = (TextView) findViewById(R.id.bill_list_item_price);
		bill_list_yunmoney_tv = (TextView) findViewById(R.id.bill_list_yunmoney_tv);
		bill_details_yesornofukuan = (TextView) findViewById(R.id.bill_details_yesornofukuan);
		bill_list_item_pay_btn = (TextView) findViewById(R.id.bill_list_item_pay_btn);
		
		//提交
		bill_list_item_pay_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//选中商品退款
				if (mAdapter == null) {
					return;
				}
				List<BillGoodList> shopList = mAdapter.getSelectedShopList();
				if(shopList.size()>0){
					for(int i = 0;i<shopList.size();i++){
						BillGoodList item=shopList.get(i);
						// Builds a comma-separated id list: with rec_id values 11 and 12, goodsid
						// becomes "11" and then "11,12". The join starts from whatever goodsid
						// already holds, including ids added by selectCheck.
						if (AppUtil.isEmpty(goodsid)) {
							goodsid = item.rec_id;
						} else {
							goodsid = goodsid + ","+item.rec_id;
						}
						// Adds each non-empty fee to the running total: fees "12.5" and "7" give
						// 19.5. A non-numeric fee makes parseDouble throw NumberFormatException.
						if(AppUtil.isNotEmpty(item.goods_fee_price)){
							count = count+Double.parseDouble(item.goods_fee_price);
						}
					}
					//只要条目中有一条以上选中商品,则跳转
					if(AppUtil.isNotEmpty(goodsid)){
						Intent intent = new Intent(mContext, ApplyRefundActivity.class);
						//去除"null,"
						intent.putExtra("rec_id", goodsid.replace("null,", ""));
						intent.putExtra("order_id", bill.order_id);
						intent.putExtra("isMoney", isMoney);
						// The total is sent as a string, so 19.5 arrives as "19.5".
						intent.putExtra("price", String.valueOf(count));
						startActivity(intent);
						// Closing here means going back from the next screen skips this selection
						// step.
						finish();
					}
				}
			}
		});
		// Status "3" shows 待收货 and "2" shows 待发货. Any other or empty status leaves the label as
		// the layout set it.
		if (AppUtil.isNotEmpty(status)&&status.equals("3")) {
			bill_details_yesornofukuan.setText("待收货");
		} else if (AppUtil.isNotEmpty(status)&&status.equals("2")) {
			bill_details_yesornofukuan.setText("待发货");
		}
		// Without a Bill, no adapter is created, so both the submit button and the select-all
		// checkbox do nothing.
		if(bill!=null){
			mlist=bill.list;
			mAdapter = new RefundBillListAdapter(mContext, mlist);
			refund_bill_list.setAdapter(mAdapter);
			if(AppUtil.isNotEmpty(bill.shop_name)){
				shopNameView.setText("店铺："+bill.shop_name);
			}
			bill_list_countnums_tv.setText("共"+bill.goods_num+"件商品   合计￥");
			// The total shown is the order's pay_amount, not a sum of the listed goods' fees.
			bill_list_item_price.setText(bill.pay_amount);
		}
		refreshCheck();
	}
	private void refreshCheck() {
		// Ticking the box selects every row and unticking clears them all. It only works after
		// init has created the adapter.
		bill_list_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mAdapter != null) {
					if (isChecked) {
						mAdapter.selectAll();
					} else {
						mAdapter.cancelAll();
					}
				}
			}
		});
	}

	/**
	 * setChecked fires the listener whenever the state changes, so the listener is detached while
	 * the box is updated and attached again afterwards.
	 */
	public void updateCheckBox(boolean isAllChecked){
		bill_list_item_checkbox.setOnCheckedChangeListener(null);
		bill_list_item_checkbox.setChecked(isAllChecked);
		refreshCheck();
	}
	public void setView(double prices) {
		price = String.valueOf(prices);
		
	}
	//记录选中商品的id，以逗号拼接
	public void selectCheck(String good){
		// An empty good is stored only while goodsid is still empty. Otherwise it is skipped, and
		// non-empty ids are appended after a comma.
		if (AppUtil.isEmpty(goodsid)) {
			goodsid = good;
		} else if (AppUtil.isNotEmpty(good)) {
			goodsid = goodsid + ","+good;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page timing for the stats service is keyed by TAG and ended in onPause.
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
