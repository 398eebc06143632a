/*
 * Search screen that reads the channel from its intent. When the button is tapped, it takes the
 * trimmed keywords from the edit box and opens GoodsListActivity with them; empty input only shows
 * a toast. Page statistics start in onResume and end in onPause under TAG.
 */
package com.elbeto.jhstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;

/**
 * Product search. The "channel" extra names the channel searched; the typed keywords go to
 * GoodsListActivity, which runs the search on each of its tabs.
 */
public class SearchActivity extends BaseActivity {
	static final String TAG = "SearchActivity";
	private EditText keywordEdit;
	private String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_goods);
		init();
	}

	private void init() {
		initActionBar("搜索", true);
		channel = getIntent().getStringExtra("channel");
		keywordEdit = (EditText) findViewById(R.id.search_goods_edit);
		TextView searchBtn = (TextView) findViewById(R.id.search_goods_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		// The input is trimmed, so a query of only spaces counts as empty and is rejected below.
		String keywords = keywordEdit.getText().toString().trim();
		if (AppUtil.isEmpty(keywords)) {
			AppUtil.showShortMessage(mContext, "请输入搜索内容");
			return;
		}
		Intent intent = new Intent(mContext, GoodsListActivity.class);
		intent.putExtra("channel", channel);
		intent.putExtra("keywords", keywords);
		// An empty classId is sent along with the keywords, and the keywords also serve as the
		// list screen's title.
		intent.putExtra("classId", "");
		intent.putExtra("title", keywords);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same TAG, so each visible
		// stretch of this screen is timed once.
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
