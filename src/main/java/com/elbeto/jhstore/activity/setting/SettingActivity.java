/*
 * Builds the settings screen: every settings row is wired to one shared click listener that
 * dispatches on the clicked view's id. When the screen is created, a CheckUpdateTask runs in the
 * background and fills in the version label when it returns. Depending on the row, a click opens
 * another activity (FeedbackActivity, SettingAboutActivity, or InfoActivity given a "title" and
 * "url" extra), opens the store listing, or re-runs the update check and compares versions.
 * Clearing the cache and logging out each ask for confirmation in a dialog first. Analytics page
 * start and end are reported from onResume and onPause.
 */
package com.elbeto.jhstore.activity.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.WebImage;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.InfoActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Update;
import com.elbeto.jhstore.service.UpdateManager;
import com.elbeto.jhstore.service.UpdateService;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CheckUpdateTask;

public class SettingActivity extends BaseActivity {
	static final String TAG = "SettingActivity";
	private TextView setting_update_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
	}
	
	private void init(){
		initActionBar("设置", true);
		TextView clearCacheView = (TextView) findViewById(R.id.setting_clear_cache);
		TextView feedbackView = (TextView) findViewById(R.id.setting_feedback);
		TextView callView = (TextView) findViewById(R.id.setting_call);
		TextView scoreView = (TextView) findViewById(R.id.setting_score);
		RelativeLayout updateView = (RelativeLayout) findViewById(R.id.setting_update);
		TextView aboutView = (TextView) findViewById(R.id.setting_about);
		TextView serverView = (TextView) findViewById(R.id.setting_server);
		TextView explainView = (TextView) findViewById(R.id.setting_explain);
		TextView logoutView = (TextView) findViewById(R.id.setting_logout_btn);
		// Kept as a field because the update task's callback writes to it after init has returned.
		setting_update_text = (TextView) findViewById(R.id.setting_update_text);
		RelativeLayout about_help_rl =(RelativeLayout) findViewById(R.id.about_help_rl);
		about_help_rl.setOnClickListener(clickListener);
		clearCacheView.setOnClickListener(clickListener);
		feedbackView.setOnClickListener(clickListener);
		callView.setOnClickListener(clickListener);
		scoreView.setOnClickListener(clickListener);
		updateView.setOnClickListener(clickListener);
		aboutView.setOnClickListener(clickListener);
		updateView.setOnClickListener(clickListener);
		serverView.setOnClickListener(clickListener);
		explainView.setOnClickListener(clickListener);
		logoutView.setOnClickListener(clickListener);
		//获取最新版本
		new CheckUpdateTask(new BaseTask.UiChange() {
			@Override
			public void preUiChange() {

			}

			@Override
			public void lateUiChange(Object result) {
				Update update = (Update) result;
				if(update != null){
					// Shows the installed version from MyApplication, not the server's
					// app_version, whenever the task returns any Update.
					setting_update_text.setText("V" + MyApplication.getAppVersionCode());
				}
			}
		}, new UserApi(mContext)).execute(new String[0]);
	}
	
	/**
	 * Initialized as a field, so it already exists when init attaches it during onCreate.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setting_clear_cache:
					new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("确定清除所有缓存吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Runs only on the positive button; the negative button just dismisses
							// the dialog.
							WebImage.clearAll();
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
					break;
				case R.id.setting_feedback:
					startActivity(new Intent(mContext, FeedbackActivity.class));
					break;
				case R.id.setting_call:
					Intent callIntent = new Intent(mContext, InfoActivity.class);
					callIntent.putExtra("title", "联系客服");
					callIntent.putExtra("url", "http://app.shop.example/doc/onlineHelp.html");
					startActivity(callIntent);
					break;
				case R.id.setting_score:
					Uri uri =  Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case R.id.setting_update:
					//获取最新版本
					new CheckUpdateTask(new BaseTask.UiChange() {
						@Override
						public void preUiChange() {
							// progress is not declared here and is shared with BaseActivity; it is
							// set before the task runs so lateUiChange can dismiss it.
							progress = AppUtil.showProgress(mContext);
						}

						@Override
						public void lateUiChange(Object result) {
							if (progress != null) progress.dismiss();
							Update update = (Update) result;
							// A null result or an empty app_version ends here with no message to
							// the user.
							if(update != null && AppUtil.isNotEmpty(update.app_version)){
								// Versions are compared part by part as integers, so server
								// "1.2.10" is newer than installed "1.2.9". Both strings must hold
								// only digits and dots, or parseInt throws NumberFormatException.
								if(UpdateManager.compareVersion(update.app_version, MyApplication.getAppVersionCode())<=0){
									// A result of 0 (equal) or below (server older) counts as up
									// to date; only a strictly newer server version goes on to
									// UpdateService.
									AppUtil.showShortMessage(mContext, "已经是最新版本");
								}else{
									UpdateService.show(mContext, update.update_url, update,false);
								}
							}
						}
					}, new UserApi(mContext)).execute(new String[0]);
					break;
				case R.id.setting_about:
					startActivity(new Intent(mContext, SettingAboutActivity.class));
					break;
				case R.id.setting_server:
					Intent serverIntent = new Intent(mContext, InfoActivity.class);
					serverIntent.putExtra("title", "服务协议");
					serverIntent.putExtra("url", "http://app.shop.example/doc/agreement.html");
					startActivity(serverIntent);
					break;
				case R.id.about_help_rl:
					Intent helpIntent = new Intent(mContext, InfoActivity.class);
					helpIntent.putExtra("title", "帮助中心");
					helpIntent.putExtra("url", "http://app.shop.example/doc/helpCenter.html");
					startActivity(helpIntent);
					break;
					case R.id.setting_explain:
					Intent explainIntent = new Intent(mContext, InfoActivity.class);
					explainIntent.putExtra("url", "http://app.shop.example/doc/specialTell.html");
					explainIntent.putExtra("title", "特别说明");
					startActivity(explainIntent);
					break;
				case R.id.setting_logout_btn:
					new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("确定退出登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The cached user data and the logged-in user are cleared before
							// MainActivity is finished and the broadcast is sent.
							MyApplication.userCache.clear();
							MyApplication.user = null;
							MainActivity.activity.finish();
							Intent intent = new Intent();
					        // Broadcasts the "action.task.my" action on the activity's context; no
					        // extras are attached.
					        intent.setAction("action.task.my");
					        mContext.sendBroadcast(intent);
					        finish();
					        finish();
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// onPause uses the same page name, so each page start has a matching page end.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "SettingActivity");
	}
	
	@Override
    public void onPause() {
            super.onPause();
            StatService.onPause(mContext);
            StatService.onPageEnd(mContext, "SettingActivity");
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu show in the action bar.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
