/*
 * Shows the details of one points-shop product whose id comes in the "proId" extra. onCreate first
 * binds every view in init, then reads the extras, and only then starts GetYBSCDetailTask with
 * that id. init must come first, because the callback writes into these views through initBody.
 * The callback dismisses the progress dialog and fills the product fields from the returned
 * YBSCParamater.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCGoods;
import com.elbeto.jhstore.model.YBSCParamater;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetYBSCDetailTask;

public class MyScoreShopChangeActivity extends BaseActivity {
	static final String TAG = "MyScoreShopChangeActivity";
	private TextView mychangeshop_need_integral_text;
	private TextView mychangeshop_count_tv;
	private TextView mychangeshop_datatime_text;
	private Button mychangeshop_want_change_btn;
	private SmartImageView mychangeshop_image_head;
	private ImageView mychangeshop_status_img;
	
	private TextView changeshopdetail_realname; //姓名
	private TextView changeshopdetail_phone; //手机号码
	private TextView changeshopdetail_address; //详细地址
	private TextView changeshopdetail_post_code;//邮政编码
	private TextView changeshopdetail_remark; //备注
	private TextView changeshop_detail_title; //商品名称
	private YBSCGoods ybsCount; //兑换记录
	private String proId; //商品ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeshop_detail);
		init();
		// The cast requires the "ybscg" extra, if present, to be a serialized YBSCGoods. A missing
		// extra leaves the field null.
		ybsCount = (YBSCGoods) getIntent().getSerializableExtra("ybscg");
		proId = getIntent().getStringExtra("proId");
		// proId is passed as read. It is null if the caller did not supply the extra.
		new GetYBSCDetailTask(uiChange, new YBSCApi(mContext)).execute(proId);
	}
	
	private void init() {
		initActionBar("兑换详情",true);
		//兑换详情
		changeshop_detail_title = (TextView) findViewById(R.id.changeshop_detail_title);
		mychangeshop_image_head = (SmartImageView) findViewById(R.id.mychangeshop_image_head);
		mychangeshop_status_img = (ImageView) findViewById(R.id.mychangeshop_status_img);
		mychangeshop_need_integral_text = (TextView) findViewById(R.id.mychangeshop_need_integral_text);
		mychangeshop_count_tv = (TextView) findViewById(R.id.mychangeshop_count_tv);
		mychangeshop_datatime_text = (TextView) findViewById(R.id.mychangeshop_datatime_text);
		mychangeshop_want_change_btn = (Button) findViewById(R.id.mychangeshop_want_change_btn);
		
		changeshopdetail_realname = (TextView) findViewById(R.id.changeshopdetail_realname);
		changeshopdetail_phone = (TextView) findViewById(R.id.changeshopdetail_phone);
		changeshopdetail_address = (TextView) findViewById(R.id.changeshopdetail_address);
		changeshopdetail_post_code = (TextView) findViewById(R.id.changeshopdetail_post_code);
		changeshopdetail_remark = (TextView) findViewById(R.id.changeshopdetail_remark);
		
		mychangeshop_want_change_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// progress is the inherited dialog field, shown when the request starts and dismissed
			// in lateUiChange.
			progress = AppUtil.showProgress(mContext);
		}
		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			YBSCParamater dinpar = (YBSCParamater) result;
			// A null result skips initBody, so the views keep whatever the layout defines.
			if (dinpar != null) {
			    initBody(dinpar);
			}
		}
	};
	/**
	 * Fills only the product part of the screen: the points needed from ingot, the image from img,
	 * and the title from good_name. The count and date texts are set to empty. The contact fields
	 * bound in init are not filled here.
	 */
	public void initBody(YBSCParamater dinpar){
		if (dinpar != null) {
			mychangeshop_need_integral_text.setText(dinpar.ingot);
			mychangeshop_count_tv.setText("");
			mychangeshop_datatime_text.setText("");
			// loading2 is the drawable resource given to the image view alongside the image URL.
			mychangeshop_image_head.setImageUrl(dinpar.img, R.drawable.loading2);
			changeshop_detail_title.setText(dinpar.good_name);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService.onPageStart here and onPageEnd in onPause bracket each visit under TAG, so
		// the two calls must stay paired.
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
		// Returning true lets the inflated menu be displayed.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
