/*
 * Shows one shop's detail page, where the user can vote it up or down, phone its number and post a
 * comment. init reads channel, shopId and mobile from the launching intent and starts a shop-info
 * task. When that result arrives, the header, image list and comment section are filled from it,
 * and only then do the vote and comment buttons get their listeners. A single click listener,
 * switched on view id, serves every button. Each vote or comment runs a task whose callback shows
 * and dismisses the progress dialog and updates the screen on success, reading mInfo, upView,
 * downView and commentEdit set by the load path.
 */
package com.elbeto.jhstore.activity.llhd;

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
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.LLHDShopInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetLLHDShopInfoTask;
import com.elbeto.jhstore.task.LLHDCommentTask;
import com.elbeto.jhstore.task.LLHDRecommentTask;

public class LLHDDetailActivity extends BaseActivity {

	private String mobile;
	private String channel;
	private String shopId;
	private LLHDShopInfo mInfo;
	private TextView upView,downView;
	private EditText commentEdit;
	/**
	 * The vote and comment cases check for a logged-in user first, because their task arguments
	 * read MyApplication.user.userId. The submit case checks for empty text before checking login,
	 * so a blank comment is refused even when logged out.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fast_detail_comment_down:
				if (MyApplication.user == null) {
					AppUtil.showToastTime(mContext, "请先登录", 100);
					return;
				}
				// Arguments are shop id, channel, user id and a type string. The type is "2" here
				// and "1" for the up vote, and each has its own callback that bumps the matching
				// count.
				new LLHDRecommentTask(recommendDownUiChange, new LLHDApi(
						mContext)).execute(new String[] { shopId, channel,MyApplication.user.userId,"2" });
				break;
			case R.id.fast_detail_comment_up:
				if (MyApplication.user == null) {
					AppUtil.showToastTime(mContext, "请先登录", 100);
					return;
				}
				new LLHDRecommentTask(recommendUpUiChange, new LLHDApi(mContext))
						.execute(new String[] { shopId, channel,MyApplication.user.userId,"1" });
				break;
			case R.id.fast_detail_call_btn:
				// With an empty mobile extra the button does nothing. The call is placed by the
				// negative button, labelled "呼叫"; the positive button's listener is empty, so it
				// just closes the dialog.
				if (AppUtil.isNotEmpty(mobile)) {
					new AlertDialog.Builder(mContext)
							.setMessage(mobile)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton(
									"呼叫",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ACTION_CALL dials at once without showing the
											// dialer, which Android allows only when the app holds
											// the CALL_PHONE permission.
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:" + mobile));
											mContext.startActivity(intent);
										}
									}).show();

				}
				break;
			case R.id.fast_detail_comment_all:
				// Hands the full comment list the same channel and shopId this screen was opened
				// with.
				Intent intent = new Intent(mContext, LLHDCommentListActivity.class);
				intent.putExtra("channel", channel);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
				break;
			case R.id.fast_detail_comment_submit_btn:
				String content = commentEdit.getText().toString();
				if(AppUtil.isEmpty(content)){
					AppUtil.showToastTime(mContext, "评论内容不能为空", 100);
					return;
				}
				if (MyApplication.user == null) {
					AppUtil.showToastTime(mContext, "请先登录", 100);
					return;
				}
				new LLHDCommentTask(commentUiChange, new LLHDApi(
						mContext)).execute(new String[] { shopId, channel,MyApplication.user.userId,content });
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_detail_llhd);
		init();
	}

	/**
	 * The call button is wired here, before any data loads, because it needs only the mobile
	 * extra; the other buttons wait for the shop-info result.
	 */
	private void init() {
		initActionBar("详细信息", true);
		TextView callBtn = (TextView) findViewById(R.id.fast_detail_call_btn);
		callBtn.setOnClickListener(clickListener);
		Intent intent = getIntent();
		channel = intent.getStringExtra("channel");
		shopId = intent.getStringExtra("shopId");
		mobile = intent.getStringExtra("mobile");
		new GetLLHDShopInfoTask(uiChange, new LLHDApi(mContext))
				.execute(new String[] { shopId, channel });
	}

	/**
	 * Callback for the shop-info load. A null result dismisses the progress dialog but leaves the
	 * page unfilled and the vote and comment buttons without listeners.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			mInfo = (LLHDShopInfo) result;
			if (mInfo != null) {
				initHeader();
				initImageList();
				initComment();
			}
		}

	};
	/**
	 * On success the edit box is cleared, but the comment preview is not reloaded, so the new
	 * comment does not appear on this page.
	 */
	private BaseTask.UiChange commentUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// A null result counts as failure: no toast is shown and the typed text stays for
			// another try.
			Boolean success = (Boolean) result;
			if (success!=null&&success) {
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
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			if (success!=null&&success) {
				AppUtil.showToastTime(mContext, "操作成功", 100);
				// Each accepted vote adds one to the shown down count.
				mInfo.hand_down++;
				downView.setText(""+mInfo.hand_down);
			}
		}
	};
	private BaseTask.UiChange recommendUpUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			if (success!=null&&success) {
				AppUtil.showToastTime(mContext, "操作成功", 100);
				// mInfo is non-null here because the up button only gets its listener in
				// initHeader, after a successful load.
				mInfo.hand_on++;
				upView.setText(""+mInfo.hand_on);
			}
		}
	};

	/**
	 * Fills the header from mInfo and keeps downView and upView in fields so the vote callbacks
	 * can update the counts later. The numeric counts become text by concatenation with "".
	 */
	private void initHeader() {
		ImageView commentBtnImage = (ImageView) findViewById(R.id.fast_detail_comment_down);
		ImageView commentBtnImage2 = (ImageView) findViewById(R.id.fast_detail_comment_up);
		SmartImageView image = (SmartImageView) findViewById(R.id.fast_detail_image);
		downView = (TextView) findViewById(R.id.fast_detail_comment_down_view);
		upView = (TextView) findViewById(R.id.fast_detail_comment_up_view);
		TextView title = (TextView) findViewById(R.id.fast_detail_title);
		TextView desc = (TextView) findViewById(R.id.fast_detail_desc);
		TextView time = (TextView) findViewById(R.id.fast_detail_header_time);
		TextView state = (TextView) findViewById(R.id.fast_detail_header_state);
		if (mInfo != null) {
			image.setImageUrl(mInfo.img, R.drawable.loading2,
					R.drawable.loading2);
			
			downView.setText(mInfo.hand_down+"");
			upView.setText(mInfo.hand_on+"");
			title.setText(mInfo.activityName);
			desc.setText(mInfo.address);
			time.setText(mInfo.activity_time);
			state.setText(mInfo.activity_state);
		
			commentBtnImage.setOnClickListener(clickListener);
			commentBtnImage2.setOnClickListener(clickListener);
		}
	}

	/**
	 * Returns early when mInfo.images is null, so with no images the description text is also left
	 * unset.
	 */
	@SuppressWarnings("unused")
	private void initImageList() {
		TextView description = (TextView) findViewById(R.id.fast_detail_description);
		LinearLayout listview = (LinearLayout) findViewById(R.id.fast_detail_listview);
		if (mInfo != null) {
			if (mInfo.images == null) {
				return;
			}
			// the adapter fills the given layout with the images itself
			LLHDImageListAdapter adapter = new LLHDImageListAdapter(mContext,
					mInfo.images, listview);
			description.setText(mInfo.description);
		}
	}

	/**
	 * Stores commentEdit for the submit handler and shows only the first entry of
	 * mInfo.commentList as a preview; the full list opens from the comment-all button.
	 */
	private void initComment() {
		TextView commentBtn = (TextView) findViewById(R.id.fast_detail_comment_btn);
		TextView commentAll = (TextView) findViewById(R.id.fast_detail_comment_all);
		TextView submitButton = (TextView) findViewById(R.id.fast_detail_comment_submit_btn);
		View commentLayout = findViewById(R.id.fast_detail_comment_layout);
		commentEdit = (EditText) findViewById(R.id.fast_detail_comment_edit);
		if (mInfo != null) {
			submitButton.setOnClickListener(clickListener);
			// With no comments the whole section is hidden and the method returns before the
			// other comment buttons get a listener.
			if (mInfo.commentList == null || mInfo.commentList.size() <= 0) {
				commentLayout.setVisibility(View.GONE);
				return;
			}
			commentLayout.setVisibility(View.VISIBLE);
			TextView commentItemName = (TextView) commentLayout.findViewById(R.id.comment_list_item_name);
			TextView commentItemTime = (TextView) commentLayout.findViewById(R.id.comment_list_item_time);
			TextView commentItemContent = (TextView) commentLayout.findViewById(R.id.comment_list_item_content);
			// Index 0 is safe because the size check above returns on an empty or null list.
			Comment comment = mInfo.commentList.get(0);
			commentItemName.setText(comment.user_name);
			commentItemTime.setText(comment.create_time);
			commentItemContent.setText(comment.content);
			commentBtn.setOnClickListener(clickListener);
			commentAll.setOnClickListener(clickListener);
			submitButton.setOnClickListener(clickListener);
		} else {
			commentLayout.setVisibility(View.GONE);
		}
	}
}
