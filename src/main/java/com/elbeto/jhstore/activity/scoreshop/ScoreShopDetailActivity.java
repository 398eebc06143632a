/*
 * Shows one score-shop gift and lets a logged-in user exchange it. onCreate reads the product id
 * from the launching Intent and starts GetYBSCDetailTask, whose callback fills the views through
 * initBody. initBody also wires the exchange button. An exchange goes through a login check, a
 * confirm dialog and then YBSCExchangeTask, whose success opens the user's redeemed-goods list.
 * Both tasks show and dismiss the progress dialog held in the inherited progress field.
 */
package com.elbeto.jhstore.activity.scoreshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreGoodsListActivity;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCParamater;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetYBSCDetailTask;
import com.elbeto.jhstore.task.YBSCExchangeTask;

public class ScoreShopDetailActivity extends BaseActivity {
	static final String TAG = "ScoreShopDetailActivity";
	private String proId;
	
	/**
	 * Callback for the detail load: preUiChange runs before the request and lateUiChange gets its
	 * result, so the progress dialog opened in the first is closed in the second.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
	
		@Override
		public void lateUiChange(Object result) {
			if (progress!=null) {
				progress.dismiss();
			}
			// The result is cast to YBSCParamater; a null result skips initBody, leaving the
			// layout's default views and the exchange button without a click listener.
			YBSCParamater info = (YBSCParamater) result;
			if (info!=null) {
				initBody(info);
			}
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoreshop_goods_detail);
        init();
    }
    
	private void init() {
		initActionBar("礼品详情", true);
		// proId comes from the "proId" extra and is reused later as the id sent with the exchange
		// request.
		proId = getIntent().getStringExtra("proId");
		//商品详情
		new GetYBSCDetailTask(uiChange,new YBSCApi(mContext) ).execute(proId);
		
		
	}
	
	private void initBody(YBSCParamater info) {
		//兑换
		TextView exchangeBtn = (TextView) findViewById(R.id.scoreshop_goods_detail_change_btn);
		SmartImageView headerImg = (SmartImageView) findViewById(R.id.scoreshop_goods_detail_image);
		TextView titleView = (TextView) findViewById(R.id.scoreshop_goods_detail_title);
		TextView scoreView = (TextView) findViewById(R.id.scoreshop_goods_detail_score);
		TextView numView = (TextView) findViewById(R.id.scoreshop_goods_detail_num);
		TextView descView = (TextView) findViewById(R.id.scoreshop_goods_detail_desc);
		SmartImageView webView = (SmartImageView) findViewById(R.id.scoreshop_goods_detail_webview);
		//加载图片
		headerImg.setImageUrl(info.img, R.drawable.loading2);
		titleView.setText(info.good_name);
		scoreView.setText(info.ingot);
		numView.setText("库存："+info.store_nums);
		descView.setText(info.description);
		webView.setImageUrl(info.img_path, R.drawable.loading2);
		exchangeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users only see a toast; the dialog and the exchange request are
				// reached only when MyApplication.user is set.
				if (MyApplication.user==null) {
					AppUtil.showShortMessage(mContext, "请先登录");
				}else {
					new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("确定兑换商品吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The exchange request carries the current user's id and then the same
							// proId used to load the details.
							new YBSCExchangeTask(new BaseTask.UiChange() {

								@Override
								public void preUiChange() {
									progress = AppUtil.showProgress(mContext);
								}

								@Override
								public void lateUiChange(Object result) {
									if (progress!=null) {
										progress.dismiss();
									}
									// A null or false result only closes the progress dialog; true
									// shows a toast and opens MyScoreGoodsListActivity on top of
									// this screen, which stays in the back stack.
									Boolean success = (Boolean) result;
									if (success!=null&&success) {
										AppUtil.showShortMessage(mContext, "兑换成功");
										Intent intent = new Intent(mContext,MyScoreGoodsListActivity.class);
										startActivity(intent);
									}
								}
							}, new YBSCApi(mContext)).execute(MyApplication.user.userId,proId);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					}).show();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under TAG here and in onPause, so each visit is timed as
		// one page view and the two calls must stay paired.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
