/*
 * Lists the goods of a refund bill, each with a checkbox whose state is kept in the item's
 * isSelected flag. Every change, whether from a row or from selectAll, goes through computeAll.
 * computeAll sums price times quantity over the selected items and pushes that total and an
 * all-selected flag to RefundBillDetailActivity, so the context must be that activity.
 * getSelectedShopList and getCountPrice let the caller read the chosen goods and the last computed
 * total.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.ViewHolder;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.RefundBillDetailActivity;
import com.elbeto.jhstore.model.BillGoodList;

import java.util.ArrayList;
import java.util.List;

public class RefundBillListAdapter extends BaseAdapter {
	private CustomProgressDialog progress;
	private Context mContext;
	private List<BillGoodList> mlist;
	private double count;

	public RefundBillListAdapter(Context context, List<BillGoodList> list) {
		mContext = context;
		this.mlist = list;
	}

	/**
	 * Only replaces the list reference; count keeps its old value until computeAll or cancelAll
	 * runs again.
	 */
	public void update(List<BillGoodList> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_confirm_goods_item, null);
		}
		TextView title = (TextView) ViewHolder.get(convertView, R.id.bill_confirm_goods_title);
		TextView price = (TextView) ViewHolder.get(convertView, R.id.bill_confirm_goods_pricenum);
		TextView price2 = (TextView) ViewHolder.get(convertView, R.id.bill_confirm_goods_pricenum2);
		final CheckBox bill_list_goods_item_checkbox = (CheckBox) ViewHolder.get(convertView, R.id.bill_list_goods_item_checkbox);
		TextView param = (TextView) ViewHolder.get(convertView, R.id.bill_confirm_goods_param);
		SmartImageView imageView = (SmartImageView) ViewHolder.get(convertView,
				R.id.bill_confirm_goods_image);

		final BillGoodList item = mlist.get(position);
		title.setText(item.product_name);
		// Price and quantity are shown as their stored strings, for example "￥12.5" and "x2".
		price.setText("￥" + item.goods_price);
		price2.setText("x"+item.goods_nums);
		imageView.setImageUrl(item.img, R.drawable.loading2);
		param.setText(item.goods_array);
		if (item != null) {
			// detach the listener of a recycled row so it does not change the previous item
			bill_list_goods_item_checkbox.setOnCheckedChangeListener(null);
			if(item.isSelected){
				bill_list_goods_item_checkbox.setChecked(true);
			}else{
				bill_list_goods_item_checkbox.setChecked(false);
			}
			bill_list_goods_item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// This updates the item's flag, then the total and the "all" checkbox
					// through computeAll.
					if(isChecked){
						item.isSelected = true;
					}else{
						item.isSelected = false;
					}
					// computeAll ends with notifyDataSetChanged, so every visible row rebinds; the
					// listener reset above keeps that rebind from firing this callback again.
					computeAll();
				}
			});
		}
		return convertView;
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		// Setting the flags does not trigger any row listener, so the total and the all checkbox
		// are refreshed explicitly.
		for (BillGoodList shop : mlist) {
			shop.isSelected = true;
		}
		computeAll();
		notifyDataSetChanged();
	}
	/**
	 * 全不选
	 */
	public void cancelAll(){
		for(BillGoodList shop :mlist){
			shop.isSelected = false;
		}
		// With nothing selected the total is known to be zero, so it is set without walking the
		// list; unlike computeAll, this only calls setView.
		count = 0.0;
		((RefundBillDetailActivity) mContext).setView(count);
		notifyDataSetChanged();
	}

	/**
	 * 计算总金额
	 */
	public void computeAll() {
		count = 0.0;
		// Starts true and turns false at the first unselected item, so an empty list reports all
		// checked with a total of 0.
		boolean isAllChecked = true;
		for (int j = 0; j < mlist.size(); j++) {
			BillGoodList shop = mlist.get(j);
			if (shop.isSelected) {
				// A selected item with an empty price adds nothing, while goods_nums must parse as
				// an integer or parseInt throws; for example, price "12.5" with nums "2" adds
				// 25.0.
				if (AppUtil.isNotEmpty(shop.goods_price)) {
					count += Double.parseDouble(shop.goods_price)* Integer.parseInt(shop.goods_nums);
				}
			} else {
				isAllChecked=false;
			}
		}
		
		((RefundBillDetailActivity) mContext).updateCheckBox(isAllChecked);
		((RefundBillDetailActivity)mContext).setView(count);
		notifyDataSetChanged();
		
	}

	/**
	 * 获取已经点击下单的商品
	 */
	public List<BillGoodList> getSelectedShopList() {
		// A new list holding the same item objects in list order, so editing an entry also changes
		// the adapter's item.
		List<BillGoodList> shopList = new ArrayList<BillGoodList>();
		for (int j = 0; j < mlist.size(); j++) {
			BillGoodList shop = mlist.get(j);
			if (shop.isSelected) {
				shopList.add(shop);
			}
		}
		return shopList;
	}
	/**
	 * Returns the total from the last computeAll or cancelAll, not a fresh sum.
	 */
	public double getCountPrice(){
		return count;
	}
	
}
