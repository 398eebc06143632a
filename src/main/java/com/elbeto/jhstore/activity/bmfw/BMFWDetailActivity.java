/*
 * Shows one shop's details and lets a logged-in user comment, vote up or down, call the shop or
 * open the full comment list. init starts GetBMFWShopInfoTask with the shopId and channel from the
 * intent. When the info arrives, uiChange fills the header, image list and latest comment, and
 * these methods also attach the shared clickListener to their buttons. Most actions therefore work
 * only after a successful load. Each action's task reports to its own UiChange, which shows and
 * dismisses the shared progress dialog and updates the screen when the result is true.
 */
package com.elbeto.jhstore.activity.bmfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.llhd.LLHDImageListAdapter;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.model.BMFWShopInfo;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.task.BMFWCommentTask;
import com.elbeto.jhstore.task.BMFWRecommentTask;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetBMFWShopInfoTask;

public class BMFWDetailActivity extends BaseActivity {
		
	private String channel;
	private String shopId;
	/**
	 * Phone number from the intent, used only by the call button's dialog.
	 */
	private String mobile;
	/**
	 * Set when the shop info loads; the vote callbacks increment its counts in place.
	 */
	private BMFWShopInfo mInfo;
	
	/**
	 * downView and upView are assigned in initHeader and rewritten by the vote callbacks.
	 */
	private TextView downView;
	private TextView upView;
	
	/**
	 * Assigned in initComment; the submit branch reads it and commentUiChange clears it.
	 */
	private EditText commentEdit;
	
	/**
	 * One listener serves every button and branches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fast_detail_comment_submit_btn:// 提交评论
				String content = commentEdit.getText().toString();
				// Empty content is rejected before the login check, so an empty submit shows that
				// message even when logged out.
				if (AppUtil.isEmpty(content)) {
					AppUtil.showToastTime(mContext, "评论内容不能为空", 100);
					return;
				}
				
				// A null MyApplication.user means no login; otherwise its userId is sent with the
				// request.
				if (MyApplication.user == null) {
					AppUtil.showToastTime(mContext, "请先登录", 100);
					return;
				}
				
				new BMFWCommentTask(commentUiChange, new BMFWApi(mContext))
						.execute(shopId, channel, MyApplication.user.userId, content);
				break;
			case R.id.fast_detail_comment_down:// 踩
				if (MyApplication.user == null) {
					AppUtil.showToastTime(mContext, "请先登录", 100);
					return;
				}
				// The last argument is "2" here and "1" for the up vote; only that value tells the
				// two requests apart.
				new BMFWRecommentTask(recommendDownUiChange, new BMFWApi(mContext))
						.execute(shopId, channel, MyApplication.user.userId, "2");
				
				break;
			case R.id.fast_detail_comment_up:// 赞
				if (MyApplication.user == null) {
					AppUtil.showToastTime(mContext, "请先登录", 100);
					return;
				}
				new BMFWRecommentTask(recommendUpUiChange, new BMFWApi(mContext))
						.execute(shopId, channel, MyApplication.user.userId, "1");
				break;
			case R.id.fast_detail_call_btn:
				// With no mobile number, tapping the call button does nothing.
				if (AppUtil.isNotEmpty(mobile)) {
					// The positive button only closes the dialog; the negative one starts
					// ACTION_CALL with a tel: URI built from mobile.
					new AlertDialog.Builder(mContext).setMessage(mobile)
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 打电话
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
									mContext.startActivity(intent);
								}
							}).show();
				}
				break;
			case R.id.fast_detail_comment_all://全部评论
				// Passes the same channel and shopId extras that BMFWCommentListActivity reads
				// back.
				Intent intent = new Intent(mContext, BMFWCommentListActivity.class);
				intent.putExtra("channel", channel);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmfw_detail);
		init();
	}

	private void init(){
		initActionBar("详细信息", true);
		
		TextView call_btn = (TextView) findViewById(R.id.fast_detail_call_btn);
		// The call button is wired here, so it works even if the shop info never loads.
		call_btn.setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		channel = intent.getStringExtra("channel");
		shopId = intent.getStringExtra("shopId");
		mobile = intent.getStringExtra("mobile");
		
		// Arguments go in the order shopId, channel.
		new GetBMFWShopInfoTask(uiChange, new BMFWApi(mContext)).execute(shopId,channel);
	}
	
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// All four callbacks share one progress field; each preUiChange replaces it and the
			// matching lateUiChange dismisses it.
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object data) {
			if (progress != null) {
				progress.dismiss();
			}
			mInfo = (BMFWShopInfo) data;
			// A null result leaves the header, images and comment area unfilled and their buttons
			// without listeners.
			if (mInfo != null) {
				initHeader();
				initImageList();
				initComment();
			}
		}
	};
	
	
	private BaseTask.UiChange commentUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object data) {
			if (progress != null) {
				progress.dismiss();
			}
			// The result is cast to Boolean; a null or false result shows nothing and keeps the
			// typed text.
			Boolean success = (Boolean) data;
			if (null != success && success) {
				AppUtil.showToastTime(mContext, "评论成功", 100);
				commentEdit.setText("");
			}
		}
	};
	
	private BaseTask.UiChange recommendDownUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object data) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) data;
			if (null != success && success) {
				AppUtil.showToastTime(mContext, "操作成功", 100);
				
				// The local count goes up by one. For example, 0 becomes 1 and 1 becomes 2.
				mInfo.hand_down += 1;
				downView.setText(mInfo.hand_down + "");
			}
		}
	};
	
	private BaseTask.UiChange recommendUpUiChange = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object data) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) data;
			if (null != success && success) {
				AppUtil.showToastTime(mContext, "操作成功", 100);
				// Same as the down-vote callback, applied to hand_on and upView.
				mInfo.hand_on += 1;
				upView.setText(mInfo.hand_on + "");
			}
		}
	};
	
	//头部：图片、赞踩数、名称、地址、距离
	private void initHeader(){
		SmartImageView mImageView = (SmartImageView) findViewById(R.id.fast_detail_image);
		ImageView downBtn = (ImageView)findViewById(R.id.fast_detail_comment_down);
		downView = (TextView) findViewById(R.id.fast_detail_comment_down_view);
		ImageView upBtn = (ImageView)findViewById(R.id.fast_detail_comment_up);
		upView = (TextView) findViewById(R.id.fast_detail_comment_up_view);
		TextView title = (TextView) findViewById(R.id.fast_detail_title);
		TextView desc = (TextView) findViewById(R.id.fast_detail_desc);
		TextView distance_view = (TextView) findViewById(R.id.fast_detail_distance);
		
		if(mInfo != null){
			
			mImageView.setImageUrl(mInfo.img, R.drawable.loading2, R.drawable.loading2);
			downView.setText(mInfo.hand_down + "");
			upView.setText(mInfo.hand_on + "");
			title.setText(mInfo.shopName);
			desc.setText(mInfo.address);
			distance_view.setText(mInfo.distance);
			
			// The vote buttons get listeners only when the info exists.
			downBtn.setOnClickListener(clickListener);
			upBtn.setOnClickListener(clickListener);
		}
	}
	
	//图片列表及描述
	private void initImageList(){
		TextView des_view = (TextView) findViewById(R.id.fast_detail_description);
		LinearLayout listview = (LinearLayout) findViewById(R.id.fast_detail_listview);
		if(mInfo != null && mInfo.images != null){
			// The adapter is built with the LinearLayout and not stored.
			new LLHDImageListAdapter(mContext, mInfo.images, listview);
			
			// The description is set only when the images list is non-null.
			des_view.setText(mInfo.description);
		}
	}
	
	//显示最新一条评论
	private void initComment(){
		TextView commentBtn = (TextView) findViewById(R.id.fast_detail_comment_btn);
		TextView commentAllBtn = (TextView) findViewById(R.id.fast_detail_comment_all);
		TextView commentSubmit = (TextView) findViewById(R.id.fast_detail_comment_submit_btn);
		View commentLayout = findViewById(R.id.fast_detail_comment_layout);
		commentEdit = (EditText) findViewById(R.id.fast_detail_comment_edit);
		// Submit is wired whether or not any comments exist yet.
		commentSubmit.setOnClickListener(clickListener);
		if(mInfo != null && mInfo.commentList != null && mInfo.commentList.size() > 0){
			commentLayout.setVisibility(View.VISIBLE);
			TextView name = (TextView) commentLayout.findViewById(R.id.comment_list_item_name);
			TextView time = (TextView) commentLayout.findViewById(R.id.comment_list_item_time);
			TextView comment = (TextView) commentLayout.findViewById(R.id.comment_list_item_content);
			
			// Only the first entry of commentList is shown.
			Comment info = mInfo.commentList.get(0);
			name.setText(info.user_name);
			time.setText(info.create_time);
			comment.setText(info.content);
			
			// The comment and all-comments buttons get listeners only when at least one
			// comment exists.
			commentBtn.setOnClickListener(clickListener);
			commentAllBtn.setOnClickListener(clickListener);
		}else{
			commentLayout.setVisibility(View.GONE);
		}
	}
}
