/*
 * Shows one block of HTML text in a WebView, choosing what to show from the int "type" extra. The
 * about, agreement, contact and special types each start their own task, which fetches a string
 * through one shared UserApi while the progress dialog is shown. The help type fetches nothing and
 * renders the answer of an FAQ passed as a serializable extra. The "title" extra becomes the
 * action bar title.
 */
package com.elbeto.jhstore.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.WebViewUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.FAQ;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserAboutusTask;
import com.elbeto.jhstore.task.GetUserAgreementTask;
import com.elbeto.jhstore.task.GetUserOnlineHelpTask;
import com.elbeto.jhstore.task.GetUserSpecialTellTask;

public class SettingContentActivity extends BaseActivity {
	static final String TAG = "SettingContentActivity";
	private WebView textView;
	private UserApi api;
	private WebViewUtil webViewUtil;
	/**
	 * Values callers put in the "type" extra; SettingHelpActivity sends TYPE_HELP.
	 */
	public static final int TYPE_HELP = 1; //帮助中心
	public static final int TYPE_ABOUT = 2; //关于我们
	public static final int TYPE_CONTACT = 3; //联系我们
	public static final int TYPE_AGREEMENT = 4; //用户协议
	public static final int TYPE_SPECIAL = 5;//特别说明
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_content);
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// Defaults to 0 when the extra is missing, which matches no case, so the WebView is left
		// empty.
		int type = intent.getIntExtra("type", 0);
		initActionBar(title, true);
		textView = (WebView) findViewById(R.id.setting_content_textview);
		// Both this and api are created before the switch because the show methods' callbacks use
		// them.
		webViewUtil = new WebViewUtil(mContext);
		api = new UserApi(mContext);
		switch (type) {
			case TYPE_ABOUT:
				showAbout();
				break;
			case TYPE_AGREEMENT:
				showAgreement();
				break;
			case TYPE_CONTACT:
				showContact();
				break;
			case TYPE_HELP:
				FAQ faq = (FAQ) intent.getSerializableExtra("faq");
				// A missing FAQ extra leaves the page blank, with no dialog shown.
				if (faq != null) {
					webViewUtil.initWebView(textView, faq.answer);
				}
				break;
			case TYPE_SPECIAL:
				showSpecial();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Like the other show methods, this dismisses the dialog first and then loads the result only
	 * if it is a non-empty string. A null or empty result leaves the WebView blank.
	 */
	private void showAbout(){
		new GetUserAboutusTask(new BaseTask.UiChange() {
			
			@Override
			public void preUiChange() {
				progress = AppUtil.showProgress(mContext);
			}
			
			@Override
			public void lateUiChange(Object result) {
				// The null check keeps this from failing if preUiChange did not set progress.
				if (progress != null) progress.dismiss();
				String content = (String) result;
				if (AppUtil.isNotEmpty(content)) {
					webViewUtil.initWebView(textView, content);
				}
			}
		}, api).execute();
	}
	
	private void showContact(){
		new GetUserOnlineHelpTask(new BaseTask.UiChange() {
				
			@Override
			public void preUiChange() {
				progress = AppUtil.showProgress(mContext);
			}
			
			@Override
			public void lateUiChange(Object result) {
				if (progress != null) progress.dismiss();
				String content = (String) result;
				if (AppUtil.isNotEmpty(content)) {
					webViewUtil.initWebView(textView, content);
				}
			}
		}, api).execute();
	}
	
	private void showAgreement(){
		new GetUserAgreementTask(new BaseTask.UiChange() {
				
			@Override
			public void preUiChange() {
				progress = AppUtil.showProgress(mContext);
			}
			
			@Override
			public void lateUiChange(Object result) {
				if (progress != null) progress.dismiss();
				String content = (String) result;
				if (AppUtil.isNotEmpty(content)) {
					webViewUtil.initWebView(textView, content);
				}
			}
		}, api).execute();
	}
	
	private void showSpecial(){
		new GetUserSpecialTellTask(new BaseTask.UiChange() {
				
			@Override
			public void preUiChange() {
				progress = AppUtil.showProgress(mContext);
			}
			
			@Override
			public void lateUiChange(Object result) {
				if (progress != null) progress.dismiss();
				String content = (String) result;
				if (AppUtil.isNotEmpty(content)) {
					webViewUtil.initWebView(textView, content);
				}
			}
		}, api).execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "SettingContentActivity");
	}
	
	@Override
    public void onPause() {
            // Ends the page that onResume started under the same name.
            super.onPause();
            StatService.onPause(mContext);
            StatService.onPageEnd(mContext, "SettingContentActivity");
    }
}
