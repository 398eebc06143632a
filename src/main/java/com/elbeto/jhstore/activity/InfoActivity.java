package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;

/**
 * Shows an H5 page in a WebView. The "title" extra becomes the action bar title and the "url"
 * extra is the page loaded; links inside the page open in the same WebView.
 */
public class InfoActivity extends BaseActivity {
	static final String TAG = "InfoActivity";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_content);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		initActionBar(title, true);
		webView = (WebView) findViewById(R.id.setting_content_textview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Without a url the page stays blank.
		if (AppUtil.isNotEmpty(url)) {
			webView.loadUrl(url);
		}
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
