/*
 * Shows one of two web pages in a WebView, chosen by the "deName" extra, under a title and a back
 * label. A bottom tab bar opens other screens. Some tabs check MyApplication.user and go to
 * LoginActivity when no user is signed in.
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

public class DevelopmentActivity extends Activity {
	/**
	 * Shown in initView and dismissed either at once or when the page finishes loading.
	 */
	public CustomProgressDialog progress;

	private Context mContext;

	private TextView develope_title;

	private TextView tx_back;

	String url;

	private WebView develop_web;
	private String deName;
	private LinearLayout develop_line;

	public RadioButton homeBtn;
	public RadioButton cateBtn;
	public RadioButton carBtn;
	public RadioButton personalBtn;

	public RadioButton couponBtn;

	/**
	 * Shared by all five tab buttons. Ids without a case fall to default and do nothing. Home and
	 * personal only check that a user exists; the category tab also needs a non-empty userId.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 我的管家
			case R.id.main_tabbar_homepage:
				if (null == MyApplication.user) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					startActivity(new Intent(mContext, SignMainActivity.class));
				}
				break;
			// 摇一摇
			case R.id.main_tabbar_category:
				if (MyApplication.user != null && !"".equals(MyApplication.user.userId)) {
					startActivity(new Intent(mContext, SlotMachineActivity.class));
				} else {
					AppUtil.showLongMessage(mContext, "请先登陆");
					startActivity(new Intent(mContext, LoginActivity.class));
				}
				break;
			// 优惠
			case R.id.main_tabbar_coupon:
				// Opens DevelopmentLLHDActivity with deName "邻里活动" and finishes this screen so it
				// does not stay underneath.
				startActivity(new Intent(getApplicationContext(), DevelopmentLLHDActivity.class).putExtra("deName", "邻里活动"));
				finish();
				break;
			// 个人中心
			case R.id.main_tabbar_personal:
				if (null == MyApplication.user) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					Intent intent = new Intent(mContext, MainActivity.class);
					// Opens MainActivity with channel "jhsc" and type 5.
					intent.putExtra("channel", "jhsc");
					intent.putExtra("type", 5);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.develop);
		// Set before any listener can fire, because clickListener uses mContext.
		mContext = this;
		
		// The launching intent must carry extras; getExtras() is dereferenced directly.
		deName = getIntent().getExtras().getString("deName");
		
		develop_line = (LinearLayout) this.findViewById(R.id.develop_line);
		tx_back = (TextView) findViewById(R.id.tiger_back_jianshe);
		develope_title = (TextView) this.findViewById(R.id.develope_title);
		develop_web = (WebView) this.findViewById(R.id.develop_web);
		
		homeBtn = (RadioButton)findViewById(R.id.main_tabbar_homepage);
		cateBtn = (RadioButton)findViewById(R.id.main_tabbar_category);
		carBtn = (RadioButton)findViewById(R.id.main_tabbar_car);
		personalBtn = (RadioButton)findViewById(R.id.main_tabbar_personal);
		couponBtn = (RadioButton)findViewById(R.id.main_tabbar_coupon);
		
		homeBtn.setOnClickListener(clickListener);
		cateBtn.setOnClickListener(clickListener);
		carBtn.setOnClickListener(clickListener);
		personalBtn.setOnClickListener(clickListener);
		couponBtn.setOnClickListener(clickListener);
		
		initView();
	}

	public void initView() {

		progress = AppUtil.showProgress(this);

		// Only "社区公益" keeps the progress dialog up until onPageFinished; any other name dismisses
		// it before loading starts.
		if (AppUtil.isNotEmpty(deName) && deName.equals("社区公益")) {
			this.develop_web.setVisibility(View.VISIBLE);
			this.develop_line.setVisibility(View.GONE);
			url = "http://store.example/index.php?act=article&op=bfjhwx";
			
			
		} else {
			url = "http://www.store.example/shop/index.php?act=article&op=llhd";
			// 隐藏进度条
			if (progress != null) {
				progress.dismiss();
			}
			this.develop_web.setVisibility(View.VISIBLE);
			this.develop_line.setVisibility(View.GONE);
		}

		WebSettings webSettings = develop_web.getSettings();
		// Enables JavaScript, file access and built-in zoom for the loaded page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		develop_web.clearView();
		develop_web.loadUrl(url);

		// Set after loadUrl but on the same thread, so it is in place for the page load. Returning
		// true after view.loadUrl keeps followed links inside this WebView.
		develop_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 隐藏进度条
				if (progress != null) {
					progress.dismiss();
				}
			}
		});
		
		// String concatenation turns a null deName into the text "null".
		develope_title.setText("" + deName);
		tx_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

}
