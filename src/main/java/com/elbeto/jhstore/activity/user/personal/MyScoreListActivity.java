/*
 * Shows the user's point totals and the products of the points shop. init starts two independent
 * requests. The score callback fills the balance, exchanged and accumulated text views and stores
 * the ScoreList in score, which the charge button checks. The shop callback builds the product
 * list adapter at most once. init reads MyApplication.user directly, so this screen is only for a
 * logged-in user.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.MyScoreListAdapter;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.ScoreList;
import com.elbeto.jhstore.model.YBSCAllInfo;
import com.elbeto.jhstore.model.YBSCProduct;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserScoreListTask;
import com.elbeto.jhstore.task.GetYBSCAllInfoTask;

import java.util.List;

/**
 * 积分兑换界面
 * */
public class MyScoreListActivity extends BaseActivity {
	static final String TAG = "MyScoreListActivity";
	private MyListView mListView;
	private MyScoreListAdapter mAdapter;
	private TextView score_amount_tv;//用户可兑换积分数
	private TextView sign_dh_jifen;//已兑换积分
	private TextView sign_lieji_jifen;//累积积分
	private ScrollView sign_scrollview;
	private ScoreList score;
	private TextView chargeBtn,messageView;
	private SmartImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_list);
		init();
	}
	
	private void init() {
		initActionBar("我的积分",true);
		sign_scrollview = (ScrollView) findViewById(R.id.sign_scrollview);
		score_amount_tv = (TextView) findViewById(R.id.score_amount_tv);
		sign_dh_jifen = (TextView) findViewById(R.id.sign_dh_jifen);
		sign_lieji_jifen = (TextView) findViewById(R.id.sign_lieji_jifen);
		imageView = (SmartImageView) findViewById(R.id.sign_list_header_image);
		messageView = (TextView) findViewById(R.id.sign_list_message_view);
		chargeBtn = (TextView) findViewById(R.id.sign_list_charge_btn);
		mListView = (MyListView) findViewById(R.id.sign_list_listview);
		
		// Requires a logged-in user, because MyApplication.user is dereferenced here and again for
		// the head icon. Both requests run independently and share one dialog in the progress
		// field. The first to start shows it and the last to return dismisses it.
		new GetUserScoreListTask(uiChange, new UserApi(mContext)).execute(MyApplication.user.userId);
		new GetYBSCAllInfoTask(ybuiChange, new YBSCApi(mContext)).execute("ybsc");
		
		chargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// score stays null until the score request returns. A blank sum gets the same
				// prompt.
				if (score == null || !AppUtil.isNotEmpty(score.sum)) {
					AppUtil.showShortMessage(mContext, "您还未获取积分");
				}
			}
		});
		
		// The head icon is loaded from the user's profile, and juhui_head is passed for both
		// fallback arguments.
		imageView.setImageUrl(MyApplication.user.head_icon, R.drawable.juhui_head,R.drawable.juhui_head);
		sign_scrollview.smoothScrollTo(0, 0);
	}
	/**
	 * Shared by both callbacks. For example, the first start takes it from 0 to 1 and shows the
	 * dialog, and the second takes it to 2 without a new dialog. The first result brings it back
	 * to 1 and leaves the dialog up, and the second brings it to 0 and dismisses it.
	 */
	private int pendingRequests;
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			if (pendingRequests++ == 0) {
				progress = AppUtil.showProgress(mContext);
			}
		}
		@Override
		public void lateUiChange(Object result) {
			if (--pendingRequests == 0 && progress != null) {
				progress.dismiss();
			}
			// score is overwritten even when the result is null, so a failed request leaves the
			// charge button prompting. The text views keep their earlier contents in that case.
			score = (ScoreList) result;
			if (score != null) {
				messageView.setText("我的积分："+score.sum);
				// sum is shown twice, once with a label in the header message and once on its own
				// in the balance view.
				score_amount_tv.setText(score.sum);
				sign_dh_jifen.setText(score.total_ingot);
				sign_lieji_jifen.setText(score.total_amount);
			}
		}
	};
	/**
	 * Only the first product list is used. Later calls are ignored once the adapter exists.
	 */
	private void setListAdapter(List<YBSCProduct> titleList) {
		if (mAdapter == null) {
			mAdapter = new MyScoreListAdapter(mContext, titleList);
			mListView.setAdapter(mAdapter);
		}
	}	
	private BaseTask.UiChange ybuiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			if (pendingRequests++ == 0) {
				progress = AppUtil.showProgress(mContext);
			}
		}
		@Override
		public void lateUiChange(Object result) {
			if (--pendingRequests == 0 && progress != null) {
				progress.dismiss();
			}
			YBSCAllInfo allInfo = (YBSCAllInfo) result;
			// A null result leaves the product list empty, but the dialog count has already been
			// lowered above.
			if (allInfo != null) {
				setListAdapter(allInfo.productList);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService.onPageStart here and onPageEnd in onPause report each visit under TAG.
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
