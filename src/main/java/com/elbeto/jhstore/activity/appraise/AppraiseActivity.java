/*
 * Review screen that loads the first page of replies on creation and lets the user post a review
 * with text and three star ratings. ReplyTask and AddReplyTask share one uiChange callback. It
 * shows a progress dialog before each task and dismisses it afterwards. A scroll listener shows
 * appraise_in1 once the ScrollView passes heightOffset. setHeight gives the ListView its full
 * content height for use inside the ScrollView.
 */
package com.elbeto.jhstore.activity.appraise;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.AppraiseAdapter;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ReplyUserInfo;
import com.elbeto.jhstore.task.AddReplyTask;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.ReplyTask;

public class AppraiseActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = AppraiseActivity.class.getSimpleName();

	ImageView actionbar_back;

	private View appraise_in1, appraise_in2;

	private Button appraise_butn_submit;

	private ScrollView appraise_scrollview;

	private EditText appraise_edit_context;

	/**
	 * Scroll Y, in pixels, at or above which appraise_in1 is shown.
	 */
	int heightOffset;

	ListView appraise_listview;

	AppraiseAdapter appraiseAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appraise);
		initView();
		
		getAppraiseData();
	}

	/**
	 * 获得评论数据
	 */
	public void getAppraiseData() {
		
		PageBean pagebean = new PageBean();
		
		// Requests page 1; the empty string passed to execute is the task's only argument.
		pagebean.setCurrent(1);
		
		ReplyTask getReplyTask= new ReplyTask(uiChange, new ReplyApi(mContext),pagebean);
	
		getReplyTask.execute("");
	}

	public void initView() {

		appraise_edit_context = (EditText) findViewById(R.id.appraise_edit_context);

		appraise_butn_submit = (Button) findViewById(R.id.appraise_butn_submit);

		appraise_butn_submit.setOnClickListener(this);

		appraise_scrollview = (ScrollView) findViewById(R.id.appraise_scrollview);

		actionbar_back = (ImageView) findViewById(R.id.actionbar_back);

		appraise_listview = (ListView) findViewById(R.id.appraise_listview);

		actionbar_back.setOnClickListener(this);

		appraise_scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int y = appraise_scrollview.getScrollY();
				// Returns early while appraise_in1 is null. With heightOffset 200, a scrollY of
				// 250 shows the view and 150 hides it with GONE.
				if (appraise_in1 == null)
					return;
				if (y >= heightOffset)
					appraise_in1.setVisibility(View.VISIBLE);
				else
					appraise_in1.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * //设置List高度 适应ScrollView
	 */
	public void setHeight() {
		// Any exception, for example appraiseAdapter still being null, is printed and the list
		// keeps its current height.
		try{
		int listViewHeight = 0;

		int adaptCount = appraiseAdapter.getCount();

		for (int i = 0; i < adaptCount; i++) {
			View temp = appraiseAdapter.getView(i, null, appraise_listview);
			temp.measure(0, 0);// 注意1、如果ListView的每一项中存在多个LinearLayout  则需要重写ListView的
								// getView方法
			// 适配器的组件可能会相互影响，导致测量的高度不准确
			listViewHeight += temp.getMeasuredHeight();
		}

		ViewGroup.LayoutParams layoutParams = appraise_listview.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = listViewHeight;
		appraise_listview.setLayoutParams(layoutParams);
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	
	public void getAddAppraise(){
		
		AddReplyTask task=new AddReplyTask(uiChange, new ReplyApi(mContext));
		// Argument order is shop id, user id, username, an empty string, the URL-encoded review
		// text, then the three ratings as strings. A rating of 4.5 is sent as "4.5".
		// MyApplication.user must be non-null.
		task.execute(MyApplication.shopId, MyApplication.user.userId, MyApplication.user.username, "",
				Uri.encode(appraise_edit_context.getText().toString()),
				"" + ((RatingBar) findViewById(R.id.shopowner_or_clerk_rating)).getRating(),
				"" + ((RatingBar) findViewById(R.id.shopowner_or_clerk_behavior)).getRating(),
				"" + ((RatingBar) findViewById(R.id.shopowner_or_clerk_Speed)).getRating());
	}

	/**
	 * progress is inherited from the superclass. It is created in preUiChange and dismissed in
	 * lateUiChange for both tasks.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void lateUiChange(Object result) {
			
			if (progress != null) {
				progress.dismiss();
			}
			
			ReplyUserInfo replyuserInfo = (  ReplyUserInfo) result;
		}

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.appraise_butn_submit:
			getAddAppraise();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 此处传入的是的上下文context
		StatService.onResume(mContext);
		StatService.onPageStart(mContext,TAG );
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext,TAG );
	}

}
