/*
 * Shows the shipment tracking page for one order. init reads the order id from the launching
 * intent and starts GetBillExpressTask with the current user's id. The task's uiChange callbacks
 * show a progress dialog and then pass a non-null Express result to initView. initView picks one
 * of two layouts by express.message, fills the goods summary from the first goods entry, and
 * appends one inflated row per tracking entry with the first row highlighted.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Express;
import com.elbeto.jhstore.model.ExpressItem;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetBillExpressTask;

public class CarInfoActivity extends BaseActivity {
	static final String TAG = "CarInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_car_info);
		init();

	}

	private void init() {
		// 初始化标题栏
		initActionBar("物流信息", true);
		// 获取订单id
		String order_id = getIntent().getStringExtra("order_id");
		// 获取物流信息
		new GetBillExpressTask(uiChange, new BillApi(mContext))
				.execute(MyApplication.user.userId, order_id);
	}

	/**
	 * Callbacks for the tracking request. The shared progress field is shown in preUiChange and
	 * dismissed in lateUiChange. A null result leaves the views as the layout defines them.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}

			Express express = (Express) result;
			if (express != null) {
				initView(express);
			}
		}
	};

	private void initView(Express express) {
		// 初始化控件
		SmartImageView imageView = (SmartImageView) findViewById(R.id.bill_car_info_image);
		TextView nameView = (TextView) findViewById(R.id.bill_car_info_name);
		TextView numView = (TextView) findViewById(R.id.bill_car_info_num);
		TextView view = (TextView) findViewById(R.id.bill_car_info_status_tv);
		TextView bill_car_info_status = (TextView) findViewById(R.id.bill_car_info_status);
		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.bill_car_info_list);
		LinearLayout layout = (LinearLayout) findViewById(R.id.bill_car_info_linelayout);
		TextView bill_car_info_text_lo=(TextView) findViewById(R.id.bill_car_info_text_lo);
		// 显示信息
		if (express.message.equals("400")) {
			if(express.goodlist!=null && express.goodlist.size()>0)
			{
			imageView.setImageUrl(express.goodlist.get(0).goods_image,
					R.drawable.loading2);
			}else
			{
				imageView.setImageUrl(express.logo, R.drawable.loading2,
						R.drawable.loading2);	
			}
			// 隐藏
			numView.setVisibility(View.GONE);
			 bill_car_info_text_lo.setVisibility(View.VISIBLE);
			 bill_car_info_text_lo.setText(express.data);
			infoLayout.setVisibility(View.GONE);
		} else {
			imageView.setImageUrl(express.goodlist.get(0).goods_image,
					R.drawable.loading2);
			// 隐藏
			nameView.setVisibility(View.GONE);
			bill_car_info_text_lo.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

		}
		// Both branches reach this line; goodlist may be missing or empty in the 400 case.
		if (express.goodlist != null && express.goodlist.size() > 0) {
		bill_car_info_status.setText(express.goodlist.get(0).goods_name);
		// Builds a line such as price 12.5 and count 2 giving "￥12.5    x2".
		numView.setText("￥"+express.goodlist.get(0).goods_price+"    x"
				+ express.goodlist.get(0).goods_num);
		}

		// Rows are appended in express.list order, so index 0 (the first entry of the list) is the
		// one createItem highlights.
		for (int i = 0; i < express.list.size(); i++) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			infoLayout.addView(createItem(express.list.get(i), i), llp);
		}
	}

	private View createItem(ExpressItem item, int index) {
		// Inflated with no parent, so the row's size comes from the LayoutParams passed to addView
		// in initView (full width, content height).
		View view = mInflater.inflate(R.layout.bill_car_info_item, null);
		ImageView roundView = (ImageView) view
				.findViewById(R.id.bill_car_info_item_round);
		TextView contentView = (TextView) view
				.findViewById(R.id.bill_car_info_item_content);
		TextView timeView = (TextView) view
				.findViewById(R.id.bill_car_info_item_time);

		// 第一条物流信息高亮显示
		if (index == 0) {
			roundView.setImageResource(R.drawable.first_income_randarray_red);
			contentView.setTextColor(getResources().getColor(
					R.color.title_textcolor));
			timeView.setTextColor(getResources().getColor(
					R.color.title_textcolor));
		}
		contentView.setText(item.context);
		timeView.setText(item.ftime);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);//百度统计
		StatService.onPageStart(mContext, "CarInfoActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);//百度统计
		StatService.onPageEnd(mContext, "CarInfoActivity");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
