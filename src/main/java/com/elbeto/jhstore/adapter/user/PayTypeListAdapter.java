/*
 * Builds payment-method choices directly into a RadioGroup rather than serving a list view. At
 * construction, the PayType with id "1" is shown on the separate wallet CheckBox with its amount,
 * and each other one becomes an inflated RadioButton. Clicking a button toggles it and reports the
 * chosen PayType, or null, to the hosting PayTypeListActivity, so the context passed in must be
 * that activity.
 */
package com.elbeto.jhstore.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.bill.PayTypeListActivity;
import com.elbeto.jhstore.model.PayType;

import java.util.List;

public class PayTypeListAdapter {
	int flag;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PayType> mList;
	private int index = -1;
	private RadioGroup mRadioGroup;
	private View walletView;

	public PayTypeListAdapter(Context context, RadioGroup radioGroup,
			View walletView, List<PayType> list) {
		mContext = context;
		this.mRadioGroup = radioGroup;
		this.walletView = walletView;
		mInflater = LayoutInflater.from(context);
		mList = list;
		init();
	}

	private void init() {
		// Cleared first so that a rebuild never keeps buttons from an earlier list.
		mRadioGroup.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			final PayType item = mList.get(i);
			// The wallet entry is not added to the group; its PayType is stored as the view's tag
			// for the caller to read back, and walletView must be a CheckBox or the cast fails.
			if (item.id.equals("1")) {// 钱包
				((CheckBox) walletView).setText(item.payName + "(￥"
						+ item.amount + ")");
				walletView.setTag(item);
			} else {
				final RadioButton view = (RadioButton) mInflater.inflate(R.layout.pay_type_list_item, null);
				// The list index becomes the view id, which keeps ids unique within the group; for
				// example, the third PayType gets id 2.
				view.setId(i);
				view.setText(item.payName);
				ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mRadioGroup.addView(view, vlp);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The selected state, not isChecked, tracks the choice, so a second click
						// on the chosen button clears it and reports null.
						if(view.isSelected()){
							view.setChecked(false);
							view.setSelected(false);
							view.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.car_icon_unsel), null);
							((PayTypeListActivity) mContext).setPayItem(null);
						}else{
							// Every other RadioButton is reset to the unselected icon first, so
							// only one button shows the confirm icon.
							for (int j = 0; j < mRadioGroup.getChildCount(); j++) {
								View child = mRadioGroup.getChildAt(j);
								if (child != view && child instanceof RadioButton) {
									child.setSelected(false);
									((RadioButton) child).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.car_icon_unsel), null);
								}
							}
							view.setChecked(true);
							view.setSelected(true);
							view.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.bill_icon_sure), null);
							((PayTypeListActivity) mContext).setPayItem(item);
						}
					}
				});
			}
		}
	}
}
