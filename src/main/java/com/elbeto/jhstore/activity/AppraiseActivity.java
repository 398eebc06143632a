/*
 * Lets the signed-in user give a clerk three star ratings and a written review, and lists the
 * earlier reviews of that clerk. onCreate reads the target's id, role, image and name from the
 * intent, fills the header, and (when the id is present) getAppraiseData starts a ReplyTask whose
 * uiChange callback installs the adapter and sizes the list. Submitting runs AddReplyTask through
 * AdduiChange, which on success clears the draft and reloads the list. Leaving by the back label
 * or the back key compares the current stars with the values captured in initView and asks for
 * confirmation only when they differ and nothing was submitted.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.ImageRoundedTransformation;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.AppraiseAdapter;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ReplyUser;
import com.elbeto.jhstore.model.ReplyUserInfo;
import com.elbeto.jhstore.task.AddReplyTask;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.ReplyTask;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

@SuppressLint("NewApi")
public class AppraiseActivity extends BaseActivity implements View.OnClickListener {

	static final String TAG = "AppraiseActivity";

	// 客服的图片和姓名
	private ImageView housek_reply_shopowner_img;
	private TextView text_houserkeep_comment;

	private AppraiseAdapter appraiseAdapter;
	// ListView
	ListView appraise_listview;
	// 掌柜的userID和whatcker
	private String userId, whatcker, clerkimg, clerkname;
	// 字符串
	private Editable.Factory mEditableFactory = Editable.Factory.getInstance();

	// ScrollView
	private ScrollView appraise_scrollview;

	// 定义view
	private View appraise_in1, appraise_in2;

	int heightOffset;

	private Button appraise_butn_submit;
	private EditText appraise_edit_context;

	// ActionBar
	private ImageView actionbar_back;
	private TextView appraiseit;

	private RatingBar shopowner_or_clerk_rating, shopowner_or_clerk_behavior,
			shopowner_or_clerk_Speed;

	/**
	 * Time in ms of the last back-key press that onKeyDown acted on; presses within 2000 ms of it
	 * are swallowed.
	 */
	private long exitTime = 0;

	// 星星数量
	private int num1 = 0;
	/**
	 * num1 to num3 hold the star values read in initView, the baseline for the "discard?" check.
	 * They are cast to int, so moving a bar from 3.0 to 3.5 still counts as unchanged (both give
	 * 3).
	 */
	private int num2 = 0;
	private int num3 = 0;
	// 标志
	private int resbtn = 0;

	private Message ms = new Message();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private List<ReplyUser> repuerlist;
	/**
	 * Last list result kept by uiChange; repuerlist points at its list.
	 */
	private ReplyUserInfo resinfo;
	private ReplyUserInfo reluinfocount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_appraise);

		Intent intent = getIntent();
		// Extras may be absent; each is then null and the checks below skip the header and the
		// list load.
		userId = intent.getStringExtra("clerkid");
		whatcker = intent.getStringExtra("whatclerk");
		clerkimg = intent.getStringExtra("clerkimg");
		clerkname = intent.getStringExtra("clerkname");

		// Must run before the Picasso and setText calls, which use views found in initView.
		initView();

		// The header is filled only when both role and id are non-empty. The "clerk" and other
		// branches load the same image and name; a failed load shows R.drawable.appise.
		if (whatcker != null && !whatcker.equals("")) {
			if (userId != null && !userId.equals("")) {
				if (whatcker.equals("clerk")) {// 管家

					Picasso.with(mContext)
							.load(clerkimg)
							.error(R.drawable.appise)
							.transform(
									ImageRoundedTransformation
											.getTransformationOval(0f, 0))
							.into(housek_reply_shopowner_img);

					text_houserkeep_comment.setText(clerkname);
				} else {
					Picasso.with(mContext)
							.load(clerkimg)
							.error(R.drawable.appise)
							.transform(
									ImageRoundedTransformation
											.getTransformationOval(0f, 0))
							.into(housek_reply_shopowner_img);

					text_houserkeep_comment.setText(clerkname);
				}
			}
		}

		// Without a target id no request is made and the list stays empty.
		if (userId != null && !userId.equals("")) {
			getAppraiseData();
		}

	}

	// 获取评论列表数据
	public void getAppraiseData() {
		// Always asks for page 1; the result reaches uiChange.lateUiChange, which replaces the
		// adapter each time.
		PageBean pagebean = new PageBean();
		pagebean.setCurrent(1);
		ReplyTask replyTask = new ReplyTask(uiChange, new ReplyApi(mContext),
				pagebean);
		replyTask.execute(userId);
	}

	/**
	 * Callbacks for ReplyTask: preUiChange shows the progress dialog, lateUiChange dismisses it. A
	 * null result leaves the current list untouched.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// 显示进度条
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			// 隐藏进度条
			if (progress != null) {
				progress.dismiss();
			}
			ReplyUserInfo info = (ReplyUserInfo) result;
			if (info != null) {
				resinfo = info;
				repuerlist = info.list;
				appraiseAdapter = new AppraiseAdapter(AppraiseActivity.this,
						info.list);
				appraise_listview.setAdapter(appraiseAdapter);
				// Must follow setAdapter, because setHeight measures rows through appraiseAdapter.
				setHeight();
			}
		}
	};

	/**
	 * Finds every view and wires the click listener. It must run before any other method here
	 * touches a view, and it records the baseline ratings used by the back handlers.
	 */
	public void initView() {

		appraise_edit_context = (EditText) this
				.findViewById(R.id.appraise_edit_context);
		appraise_butn_submit = (Button) this
				.findViewById(R.id.appraise_butn_submit);
		appraise_butn_submit.setOnClickListener(this);

		// 评分RatingBar
		shopowner_or_clerk_rating = (RatingBar) this
				.findViewById(R.id.shopowner_or_clerk_rating);
		shopowner_or_clerk_behavior = (RatingBar) this
				.findViewById(R.id.shopowner_or_clerk_behavior);
		shopowner_or_clerk_Speed = (RatingBar) this
				.findViewById(R.id.shopowner_or_clerk_Speed);

		// headview 中的 视图控件
		housek_reply_shopowner_img = (ImageView) this
				.findViewById(R.id.housek_reply_shopowner_img);
		text_houserkeep_comment = (TextView) this
				.findViewById(R.id.text_houserkeep_comment);

		appraise_scrollview = (ScrollView) this
				.findViewById(R.id.appraise_scrollview);

		// actionBar back
		actionbar_back = (ImageView) findViewById(R.id.actionbar_back);

		appraise_listview = (ListView) this
				.findViewById(R.id.appraise_listview);

		actionbar_back.setOnClickListener(this);

		appraise_scrollview.smoothScrollTo(0, 20);

		num1 = (int) shopowner_or_clerk_rating.getRating();
		num2 = (int) shopowner_or_clerk_behavior.getRating();
		num3 = (int) shopowner_or_clerk_Speed.getRating();

		appraise_scrollview.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						appraise_scrollview.getScrollY();
					}
				});

	}

	// 评论的Edittext获取焦点
	private void onchangeEdit() {
		// Clears the hint when the box gains focus; losing focus does not restore it.
		appraise_edit_context.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				if (focus) { // 获得焦点
					appraise_edit_context.setHint("");
				}
			}
		});
	}

	// ListView的高度，自适应
	public void setHeight() {
		try {
			int totalHeight = 0;
			// measure(0, 0) measures each row with UNSPECIFIED width and height, giving its
			// natural height. Three rows of 120 px give 360 px, plus the dividers between rows.
			for (int i = 0, len = appraiseAdapter.getCount(); i < len; i++) {
				View listItem = appraiseAdapter.getView(i, null,
						appraise_listview);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			// Divider height is counted count−1 times. For example, 3 rows totalling 360 px with a
			// 2 px divider give 364; an empty list gives max(0, −1) = 0, so the height is 0 and
			// not negative. If appraiseAdapter is still null, the exception is caught and the
			// height is left as it was.
			ViewGroup.LayoutParams params = appraise_listview.getLayoutParams();
			params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = totalHeight + appraise_listview.getDividerHeight()
					* Math.max(0, appraiseAdapter.getCount() - 1);
			appraise_listview.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 评价数据
	public void getAddAppraise() {
		// Ratings go out as float strings, so 4 stars becomes "4.0" and 3.5 becomes "3.5".
		String ShopOwner_Or_Clerk_Rating = "" + shopowner_or_clerk_rating.getRating();
		String ShopOwner_Or_Clerk_Behavior = "" + shopowner_or_clerk_behavior.getRating();
		String ShopOwner_Or_Clerk_Speed = "" + shopowner_or_clerk_Speed.getRating();
		String appraiseContent = appraise_edit_context.getText().toString();
		String encodedContent = null;
		
		try {
			// Form-URL-encodes the text as UTF-8, so for example a space becomes "+".
			encodedContent = URLEncoder.encode(appraiseContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		AddReplyTask addReplyTask = new AddReplyTask(AdduiChange,
				new ReplyApi(mContext));
		// Needs MyApplication.user to be set. The arguments are shop id, user id, user name,
		// target clerk id, encoded text, then the three ratings in the same order as the bars.
		addReplyTask.execute(MyApplication.shopId, MyApplication.user.userId,
				MyApplication.user.username, userId, encodedContent,
				ShopOwner_Or_Clerk_Rating, ShopOwner_Or_Clerk_Behavior,
				ShopOwner_Or_Clerk_Speed);
	}

	/**
	 * Callbacks for AddReplyTask. On success, lateUiChange clears the box, shows a toast, reloads
	 * the list from page 1 and hides the keyboard.
	 */
	private BaseTask.UiChange AdduiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// 显示进度条
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			// 隐藏进度条
			if (progress != null) {
				progress.dismiss();
			}
			// A failed request (null) keeps the draft; the task shows its error.
			if (result == null) {
				return;
			}
			appraise_edit_context.setText("");
			AppUtil.showLongMessage(mContext, "添加成功！");
			if (appraiseAdapter != null) {
				appraiseAdapter.notifyDataSetChanged();
			}
			getAppraiseData();
			hintKb();
		}
	};

	// 点击回复的时候
	private void onReplyToHuifu() {

		// Needs appraiseAdapter to exist already; the listener only shows a toast.
		appraiseAdapter
				.setOnRightItemClickListener(new AppraiseAdapter.onRightItemClickListener() {
					@Override
					public void onRightItemClick(View v, ReplyUser reluinfo,
							int id) {
						AppUtil.showLongMessage(mContext, "你点击了回复！！");
					}
				});
	}

	private void hintKb() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Hides the soft keyboard while the edit box still holds focus.
			imm.hideSoftInputFromWindow(appraise_edit_context.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The back label finishes at once when the stars are unchanged or a submission was made.
		// Otherwise it shows a dialog whose "确定" finishes and whose "取消" (null listener) only
		// closes it. Text typed without changing any stars is not checked.
		switch (v.getId()) {
		case R.id.actionbar_back:// 返回
			int num11 = (int) shopowner_or_clerk_rating.getRating();
			int num22 = (int) shopowner_or_clerk_behavior.getRating();
			int num33 = (int) shopowner_or_clerk_Speed.getRating();

			if (num1 == num11 && num2 == num22 && num3 == num33) {

				finish();

			} else {

				if (resbtn == 1) {

					finish();

				} else {
					AlertDialog.Builder buAlDialog = new AlertDialog.Builder(
							mContext);
					buAlDialog.setTitle("提示");
					buAlDialog.setMessage("你确定要放弃本次评价吗?");
					buAlDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
					buAlDialog.setNegativeButton("取消", null);
					buAlDialog.create().show();

				}

			}

			break;
		case R.id.appraise_butn_submit:// 提交

			// Whitespace-only input such as "   " trims to "" and is rejected with a toast.
			if (appraise_edit_context.getText().toString().trim().equals("")
					|| appraise_edit_context.getText() == null) {

				AppUtil.showLongMessage(mContext, "评价不能为空！");

			} else {

				// Set before the request is sent, so leaving later skips the confirmation even if
				// the request fails.
				resbtn = 1;
				getAddAppraise();

			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Handles only the back key's down event; every other key goes to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){  
            if ((System.currentTimeMillis() - exitTime) > 2000) {  
            	
				// A second back press within 2000 ms of this one is consumed and ignored, because
				// the method still returns true.
				exitTime = System.currentTimeMillis();

				// These locals shadow the fields, so the fields are reached through
				// AppraiseActivity.this.
				int num1 = (int) shopowner_or_clerk_rating.getRating();
				int num2 = (int) shopowner_or_clerk_behavior.getRating();
				int num3 = (int) shopowner_or_clerk_Speed.getRating();

				if (AppraiseActivity.this.num1 == num1
						&& AppraiseActivity.this.num2 == num2
						&& AppraiseActivity.this.num3 == num3) {
					// Unlike the back label, leaving by the back key opens
					// HousekeeperCommentsActivity before finishing; confirming the dialog only
					// finishes.
					Intent intent = new Intent(this,
							HousekeeperCommentsActivity.class);
					startActivity(intent);
					this.finish();
				} else {

					if (resbtn == 1) {

						Intent intent = new Intent(this,
								HousekeeperCommentsActivity.class);
						startActivity(intent);
						this.finish();

					} else {

						AlertDialog.Builder buAlDialog = new AlertDialog.Builder(mContext);
						buAlDialog.setTitle("提示");
						buAlDialog.setMessage("你确定要放弃本次评价吗?");
						buAlDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									AppraiseActivity.this.finish();
								}
						});
						buAlDialog.setNegativeButton("取消", null);
						buAlDialog.create().show();

					}

				}

			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;  
	}  

	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking: the name passed to onPageStart must match the one in
		// onPageEnd in onPause.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "AppraiseActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "AppraiseActivity");
	}
}
