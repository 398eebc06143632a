/*
 * Shows one web article, chosen by the "deName" intent extra, inside a WebView under a bottom tab
 * bar that routes to other screens. onCreate binds the views, attaches one shared click listener
 * to the tabs and then calls initView. initView picks the URL, configures and loads the WebView,
 * and sets the title and back action. A progress dialog opened at the start of initView is closed
 * when the page finishes loading, or at once for the non-community article. Tab clicks check the
 * logged-in user in MyApplication to choose between the login screen and the target screen.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.sign.SignMainActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;

public class DevelopmentLLHDActivity extends Activity {

	private TextView develope_title;
	private Context mContext;

	public RadioButton homeBtn;
	public RadioButton cateBtn;
	public RadioButton carBtn;
	public RadioButton personalBtn;
	public RadioButton couponBtn;
	private WebView develop_web;
	public CustomProgressDialog progress;
	String url;
	private String deName;
	private TextView tx_back;// 发展历程返回
	private LinearLayout develop_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.develop_llhd);
		mContext = this;
		// deName decides which article loads and is also shown as the title.
		deName = getIntent().getExtras().getString("deName");
		develop_line = (LinearLayout) findViewById(R.id.develop_line);
		tx_back = (TextView) findViewById(R.id.tiger_back_jianshe);
		develope_title = (TextView) findViewById(R.id.develope_title);
		develop_web = (WebView) findViewById(R.id.develop_web);
		/* -----------界面跳转 --首页分类购物车--------- */
		homeBtn = (RadioButton) findViewById(R.id.main_tabbar_homepage);
		cateBtn = (RadioButton) findViewById(R.id.main_tabbar_category);
		carBtn = (RadioButton) findViewById(R.id.main_tabbar_car);
		personalBtn = (RadioButton) findViewById(R.id.main_tabbar_personal);
		couponBtn = (RadioButton) findViewById(R.id.main_tabbar_coupon);
		
		homeBtn.setOnClickListener(clickListener);
		cateBtn.setOnClickListener(clickListener);
		carBtn.setOnClickListener(clickListener);
		personalBtn.setOnClickListener(clickListener);
		couponBtn.setOnClickListener(clickListener);

		initView();

	}

	/* ------------功能选项卡设置------------ */

	private View.OnClickListener clickListener = new View.OnClickListener() {
		// intent is only used by the personal tab; couponBtn has no case, so its clicks fall to
		// default and do nothing.
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.main_tabbar_homepage:
				if(MyApplication.user==null){
					startActivity(new Intent(mContext, LoginActivity.class));
				}else{
					startActivity(new Intent(mContext, SignMainActivity.class));
				}
				break;
			case R.id.main_tabbar_category:
				// Unlike the homepage tab, this also treats a user with an empty userId as logged
				// out and shows a toast first.
				if (MyApplication.user == null || "".equals(MyApplication.user.userId)) {
					AppUtil.showLongMessage(mContext, "请先登陆");
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					startActivity(new Intent(mContext, SlotMachineActivity.class));
				}
				break;
			case R.id.main_tabbar_car:
				// finish() removes this screen, so going back from the community page does not
				// return here.
				startActivity(new Intent(getApplicationContext(),DevelopmentActivity.class).putExtra("deName", "社区公益"));
				finish();
				break;
			case R.id.main_tabbar_personal:

				if (MyApplication.user == null) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("channel", "jhsc");
					intent.putExtra("type", 5);
					startActivity(intent);
				}
				break;
			default:
				;
			}
		}
	};

	public void initView() {
		// The dialog stays up until onPageFinished dismisses it in the community branch.
		progress = AppUtil.showProgress(this);

		// Only the exact value "社区公益" selects the first URL; null, empty or any other name loads
		// the second article.
		if (AppUtil.isNotEmpty(deName) && deName.equals("社区公益")) {
			develop_web.setVisibility(View.VISIBLE);
			develop_line.setVisibility(View.GONE);
			url = "http://store.example/index.php?act=article&op=bfjhwx";
		} else {
			url = "http://www.store.example/shop/index.php?act=article&op=llhd";
			// In this branch the dialog is closed right away, so no spinner shows while this page
			// loads.
			if(progress!=null){
				progress.dismiss();
			}
			develop_web.setVisibility(View.VISIBLE);
			develop_line.setVisibility(View.GONE);
		}

		WebSettings webSettings = develop_web.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许使用js

		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		develop_web.clearView();
		develop_web.loadUrl(url);
		develop_web.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL keeps every link inside this WebView instead of
			// passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(progress!=null){
					progress.dismiss();
				}
			}
			
			
		});

		// Concatenating with "" means a null deName is shown as the text "null".
		develope_title.setText("" + deName);
		
		tx_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
	}

}
