/*
 * Shows the lottery rules page in a WebView, with a back text view that finishes the screen.
 * Visits are reported to StatService in onResume and onPause under TAG.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.jhstore.R;

public class TigerRuleActivity extends Activity {
	static final String TAG = TigerRuleActivity.class.getSimpleName();
	private TextView tigerback;
	private WebView web_rule;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiger_rule);
		// mContext must be set here because onResume and onPause pass it to StatService, and both
		// run after onCreate.
		mContext = this;
		tigerback = (TextView) findViewById(R.id.tiger_back3);
		web_rule = (WebView) findViewById(R.id.web_rule);
		tigerback.setOnClickListener(MyOnclickListener);
		web_rule.loadUrl("http://app.lottery-shop.example/doc/lotteryrules.html");
	}

	View.OnClickListener MyOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tiger_back3:
				TigerRuleActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 此处传入的是的上下文context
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
