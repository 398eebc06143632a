/*
 * Shows the user's prepaid-card application and lets them withdraw it. The application comes from
 * the "apply" intent extra when that is present. Otherwise GetVIPApplyInfoTask fetches it, and
 * setData copies its fields into the text views. The cancel and reapply buttons both ask for
 * confirmation and then run VIPCancelApplyTask. After a successful cancel the info is fetched
 * again, and if no application comes back the user is sent to CreateVIPCardActivity.
 */
package com.elbeto.jhstore.activity.user.vip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.VIPApplyInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetVIPApplyInfoTask;
import com.elbeto.jhstore.task.VIPCancelApplyTask;

public class VIPCardApplyInfoActivity extends BaseActivity {
	static final String TAG = "VIPCardApplyInfoActivity";

	private TextView nameView;
	private TextView mobileView;
	private TextView idView;
	private TextView addressView;
	private TextView communityView;
	private TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vipcard_apply);
		init();
	}

	private void init() {
		initActionBar("我的预付卡", true);
		// This is null when the screen is opened without the extra. That case is handled at the
		// end of init, once the views are bound.
		VIPApplyInfo info = (VIPApplyInfo) this.getIntent().getSerializableExtra("apply");

		nameView = (TextView) findViewById(R.id.vipcard_apply_name);
		mobileView = (TextView) findViewById(R.id.vipcard_apply_mobile);
		idView = (TextView) findViewById(R.id.vipcard_apply_id);
		addressView = (TextView) findViewById(R.id.vipcard_apply_address);
		communityView = (TextView) findViewById(R.id.vipcard_apply_community);
		statusView = (TextView) findViewById(R.id.vipcard_apply_status);

		TextView cancelBtn = (TextView) findViewById(R.id.vipcard_apply_cancel_btn);
		TextView reapplyBtn = (TextView) findViewById(R.id.vipcard_apply_reapply_btn);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定取消申请吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						new VIPCancelApplyTask(cancelUiChange, new VIPApi(mContext)).execute(new String[] { MyApplication.user.userId });
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		});
		// Reapply runs the same cancel task as the cancel button and differs only in its
		// confirmation text. If the refetch that follows returns no application, uiChange opens
		// the create screen.
		reapplyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定重新申请吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						new VIPCancelApplyTask(cancelUiChange, new VIPApi(mContext)).execute(new String[] { MyApplication.user.userId });
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		});

		// The lookup runs only after every view is bound, because setData writes into those views.
		if (info == null) {
			new GetVIPApplyInfoTask(uiChange, new VIPApi(mContext)).execute(new String[] { MyApplication.user.userId });
		} else {
			setData(info);
		}
	}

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
			// A null result means no application was returned. CreateVIPCardActivity is started
			// without finishing this activity, so this one stays on the back stack.
			VIPApplyInfo info = (VIPApplyInfo) result;
			if (info != null) {
				setData(info);
			} else {
				Intent intent = new Intent(mContext, CreateVIPCardActivity.class);
				startActivity(intent);
			}
		}
	};

	private BaseTask.UiChange cancelUiChange = new BaseTask.UiChange() {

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
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "取消成功");
				// Refetching through uiChange shows the updated status. If the application is
				// gone, it moves to the create screen instead.
				new GetVIPApplyInfoTask(uiChange, new VIPApi(mContext)).execute(new String[] { MyApplication.user.userId });
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.vipcard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unlike the create screen, this screen finishes itself when it moves to the bind screen.
		if (item.getItemId() == R.id.vipcard_menu_bind) {
			startActivity(new Intent(mContext, BindVIPCardActivity.class));
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void setData(VIPApplyInfo info) {
		nameView.setText(info.username);
		mobileView.setText(info.phoneno);
		idView.setText(info.id_card);
		addressView.setText(info.address);
		communityView.setText(info.dot);
		// An audit_status of 1 shows the under-review text. Every other value, including 0, shows
		// the not-reviewed text.
		statusView.setText(info.audit_status == 1 ? "审核中" : "未审核");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "VIPCardApplyInfoActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "VIPCardApplyInfoActivity");
	}
}
