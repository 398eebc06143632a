/*
 * Collects return-shipment details for an order and submits them. The logistics company list is
 * fetched once by GetBillLogisticsTask on the first tap of the company label, cached in
 * reasonList, and shown as a pick-list dialog. Picking a company stores its id in reasonId and its
 * name in the label. The menu's submit item checks that a company was picked and a tracking number
 * entered, then runs BillRefundgoodsTask. The screen closes when that task reports success.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.RefundReason;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillRefundgoodsTask;
import com.elbeto.jhstore.task.GetBillLogisticsTask;

import java.util.List;

/**
 * 物流详情
 */
public class WriteLogisticsActivity extends BaseActivity implements View.OnClickListener{
	
	static final String TAG = "WriteLogisticsActivity";
	private String orderId;
	private String price;
	private TextView logistics_tv;
	private EditText wirtelogistics_expresson;
	private EditText write_logistics_input_edit;
	private List<RefundReason> reasonList;
	String reasonId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_logistics);
		init();
	}

	private void init() {
		initActionBar("物流详情", true);
		orderId = getIntent().getStringExtra("order_id");
		// Read from the intent alongside the order id.
		price = getIntent().getStringExtra("price");
		logistics_tv = (TextView) findViewById(R.id.logistics_tv);
		logistics_tv.setOnClickListener(this);
		wirtelogistics_expresson = (EditText) findViewById(R.id.wirtelogistics_expresson);
		write_logistics_input_edit = (EditText) findViewById(R.id.write_logistics_input_edit);
		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.write_logistics_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			// Only the submit item is handled here. Every item, submit included, still goes on to
			// the base class.
			if(item.getItemId()==R.id.write_menu_submit){
				//提交
				getSubmit();
			}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 提交退货
	 */
	public void getSubmit(){
		// A company counts as chosen once the label no longer shows its placeholder text, because
		// picking one overwrites that text with the company name.
		if(logistics_tv.getText().equals("请选择物流")){
			AppUtil.showShortMessage(mContext, "请选择物流!");
		}else if(AppUtil.isEmpty(wirtelogistics_expresson.getText().toString())){
			AppUtil.showShortMessage(mContext, "请填写物流单号!");
		}else{
			// Argument order: order id, user id, company id, tracking number, an empty string,
			// then the remark text. The screen closes once the task reports success.
			new BillRefundgoodsTask(uiChange, new BillApi(mContext))
					.execute(orderId,MyApplication.user.userId,reasonId,wirtelogistics_expresson.getText().toString(),"",write_logistics_input_edit.getText().toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logistics_tv://物流公司
			// The first tap fetches the list and opens the dialog from the task callback. Later
			// taps reuse the cached list.
			if(reasonList==null){
				new GetBillLogisticsTask(reasonUiChange, new BillApi(mContext)).execute();
			}else{
				showReasonDialog();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 选择物流dialog
	 */
	private void showReasonDialog() {
		// A missing or empty list shows no dialog at all.
		if(reasonList!=null&&reasonList.size()>0){
			String[] items = new String[reasonList.size()];
			for(int i=0;i<reasonList.size();i++){
				items[i] = reasonList.get(i).name;
			}
			
			String title = "选择物流方式";
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The which index matches items, since both follow reasonList order.
					RefundReason item = reasonList.get(which);
					logistics_tv.setText(item.name);
					// This id is sent to BillRefundgoodsTask as the company argument.
					reasonId = item.id;
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Shows a progress dialog while the company list loads, then caches the result and opens the
	 * picker.
	 */
	private BaseTask.UiChange reasonUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if(progress!=null){
				progress.dismiss();
			}
			List<RefundReason> list = (List<RefundReason>)result;
			// A null or empty result leaves reasonList null, so the next tap on the label fetches
			// again.
			if(list!=null && list.size()>0){
				reasonList = list;
				showReasonDialog();
			}
		}
	};
	/**
	 * Handles the submit result: a toast reports the outcome, and the screen closes only on
	 * success.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if(progress!=null){
				progress.dismiss();
			}
			// A failed task gives null, which counts as a failure.
			Boolean flag = (Boolean)result;
			if(flag != null && flag){
				AppUtil.showShortMessage(mContext, "提交成功!");
				finish();
			}else{
				AppUtil.showShortMessage(mContext, "提交失败!");
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		// Pairs with onPageEnd in onPause, so the stats service times this screen under TAG.
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
}
