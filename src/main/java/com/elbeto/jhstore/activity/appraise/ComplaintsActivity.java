/*
 * Complaints screen that lets the user call a listed phone number after a confirm dialog, open the
 * housekeeper comments screen, or submit feedback text. Feedback is checked for empty text, then
 * for a logged-in user, before BillFeedbackTask sends the user id and text. uiChange shows
 * progress while the task runs and closes the screen only on a true result. The class extends
 * plain Activity, so it keeps its own context and progress fields.
 */
package com.elbeto.jhstore.activity.appraise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.HousekeeperCommentsActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillFeedbackTask;

public class ComplaintsActivity extends Activity {
	private TextView complaints_back;
	private Context mcontext;
	private TextView complanints_telphone;
	private TextView complanints_feedok;
	private Button complanints_tel_button;
	private Button complanints_gj_pingj;
	/**
	 * Created in preUiChange and dismissed in lateUiChange.
	 */
	public CustomProgressDialog progress;

	private EditText complanints_feedback_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_main);
		mcontext = this;
		initView();
	}

	private void initView() {
		complaints_back = (TextView) findViewById(R.id.complaints_back);
		complanints_telphone = (TextView) findViewById(R.id.complanints_telphone);
		complanints_feedok = (TextView) findViewById(R.id.complanints_feedok);
		complanints_tel_button = (Button) findViewById(R.id.complanints_tel_button);
		complanints_gj_pingj = (Button) findViewById(R.id.complanints_gj_pingj);
		
		complanints_feedback_input=(EditText) findViewById(R.id.complanints_feedback_input);
				
		complanints_feedok.setOnClickListener(MyOnclickListener);
	
		complaints_back.setOnClickListener(MyOnclickListener);
		
		complanints_tel_button.setOnClickListener(MyOnclickListener);
		complanints_gj_pingj.setOnClickListener(MyOnclickListener);
	}

	View.OnClickListener MyOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.complaints_back:
				finish();
				break;
			case R.id.complanints_tel_button:
				setShowCall(complanints_telphone.getText().toString());
				break;
			case R.id.complanints_gj_pingj:
				 startActivity(new Intent(mcontext,HousekeeperCommentsActivity.class));
				break;
			case R.id.complanints_feedok:
				// The empty check comes first, so empty text shows a toast and never triggers the
				// login redirect.
				if(AppUtil.isEmpty(complanints_feedback_input.getText().toString())){
					AppUtil.showToastTime(mcontext, "内容不能为空", 100L);
				}else{
					//判断是否登陆
					if(MyApplication.user==null){
						// When no user is logged in, this screen stays open under LoginActivity
						// and keeps the typed text.
						Toast.makeText(getApplicationContext(), "亲，您还没有登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
					}else{
						BillFeedbackTask billFeedBackTask = new BillFeedbackTask(uiChange,
								new BillApi(mcontext));
						
						billFeedBackTask.execute(MyApplication.user.userId,complanints_feedback_input.getText().toString());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 提交投诉反馈回调
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			// A null or false result gives no message and keeps the screen open; only true shows
			// success and finishes.
			Boolean billQueryBean = (Boolean) result;
			if(billQueryBean!=null){
				if(billQueryBean){
					AppUtil.showToastTime(mcontext,"提交成功", 100L);
					finish();
				}
			}
		}

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mcontext);
		}
	};
	/**
	 * Shows a confirm dialog for the given number. The custom layout is set on the window after
	 * show(), once the dialog's window has been created.
	 */
	public void setShowCall(final String phone ) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_callphone, null);

		final Dialog dialog = new AlertDialog.Builder(mcontext).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);

		TextView text = (TextView) view.findViewById(R.id.call_phone_num);
		text.setText(phone);
		Button btnCancel = (Button) view
				.findViewById(R.id.call_phone_btncentel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) view
				.findViewById(R.id.call_phone_btnchange);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number only closes the dialog. Otherwise ACTION_CALL dials at once,
				// which needs the CALL_PHONE permission.
				if (AppUtil.isNotEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});

	}
}
