/*
 * Lets the user enter an activation code and redeem it for the signed-in user. An empty code only
 * shows a short message. Otherwise a UserActiveBagTask is started, and its uiChange callbacks show
 * a progress dialog before the request and dismiss it afterwards. On a true result the screen sets
 * result code 1021 and closes, which CouponTabActivity uses to reload its coupon list.
 */
package com.elbeto.jhstore.activity.user.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.UserActiveBagTask;

/**
 * 我的优惠券-激活
 * 
 *
 */
public class CouponActiveActivity extends BaseActivity{
	static final String TAG = "CouponActiveActivity";
	//激活码
	private EditText codeEdit;
	//确定按钮
	private TextView activeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_active);
		
		init();
	}
	
	private void init(){
		initActionBar("我的优惠券", true);
		codeEdit = (EditText) findViewById(R.id.coupon_active_edit);
		activeBtn = (TextView) findViewById(R.id.coupon_active_sure_btn);
		activeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = codeEdit.getText().toString();
				if(AppUtil.isEmpty(code)){
					AppUtil.showShortMessage(mContext, "激活码不能为空");
				}else{
					// Sends the user id first and the code second. MyApplication.user must already
					// be set, or this dereference throws.
					new UserActiveBagTask(uiChange,new UserApi(mContext)).execute(MyApplication.user.userId,code);
				}
			}
		});
	}
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			// Kept in progress so lateUiChange can dismiss the same dialog.
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object result) {
			if(null != progress){
				progress.dismiss();
			}
			// A null or false result leaves the screen open with no message, so the user can edit
			// the code and retry.
			Boolean success = (Boolean) result;
			if(null != success && success){
				// 1021 is the result code CouponTabActivity checks, together with its request code
				// 1020, before reloading coupons.
				AppUtil.showShortMessage(mContext, "激活成功");
				//如果激活成功  标识刷新代金券列表
				setResult(1021);
				finish();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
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
