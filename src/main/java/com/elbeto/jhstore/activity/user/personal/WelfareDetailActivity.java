/*
 * Shows the details of one welfare item identified by the proId extra. onCreate reads the id and
 * calls initView, which binds the views and calls getDetail to start a GetMyWelfareDetailTask. The
 * task's uiChange callback fills the views and stores the loaded MyWeal and its coordinates. The
 * phone icon and the address text act only after that data has arrived: the phone icon opens a
 * confirm dialog that can place a call, and the address opens WelfareLocatiionActivity with the
 * coordinates.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.model.MyWeal;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetMyWelfareDetailTask;

/**
 * 福利详情
 * 
 */
public class WelfareDetailActivity extends BaseActivity {
	@SuppressWarnings("unused")
	static final String TAG = "WelfareDetailActivity";
	/**
	 * Set only by lateUiChange from the comma-separated distance field. Both stay null until then,
	 * so a click on the address does nothing before the detail loads.
	 */
	private String coordinateX,coordinateY;
	private String proId;

	private SmartImageView welfare_detail_img;

	private TextView wealdetail_title;
	private TextView wealdetail_validity;
	private TextView wealdetail_consume_code;
	private TextView welfaredetail_context;
	private TextView wealdetail_address;
	private ImageView welfaredetail_phone;

	private View view;
	MyWeal weal;

	MyPopupWindows popupWindows;

	/**
	 * Receives the task result, which the cast below expects to be a MyWeal or null.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// Closes the progress dialog that getDetail opened.
			progress.dismiss();
		}

		@Override
		public void lateUiChange(Object result) {
			weal = (MyWeal) result;
			if (weal != null) {
				welfare_detail_img.setImageUrl(weal.img);
				wealdetail_title.setText(weal.shop_name);
				wealdetail_validity.setText(weal.end_time);
				wealdetail_consume_code.setText(weal.wealNum);
				welfaredetail_context.setText(weal.proname);
				wealdetail_address.setText(weal.address);
				if (AppUtil.isNotEmpty(weal.distance)) {
					// The first part becomes X and the second Y, e.g. "113.2,23.1" gives X "113.2"
					// and Y "23.1". The map screen later builds LatLng(Y, X) from these.
					String[] XY = weal.distance.split(",");
					coordinateX = XY[0];
					coordinateY = XY[1];
				}

			} else {
				// A null result shows a short toast and leaves every field empty.
				AppUtil.showShortMessage(mContext, "暂无任何记录");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_welfare_detail, null);
		setContentView(view);
		initActionBar("福利详情", true);

		Intent intent = getIntent();
		if (intent != null) {
			proId = intent.getStringExtra("proId");
		}
		initView();
	}

	public void initView() {
		welfare_detail_img = (SmartImageView) findViewById(R.id.welfare_detail_img);
		wealdetail_title = (TextView) findViewById(R.id.wealdetail_title);
		wealdetail_validity = (TextView) findViewById(R.id.wealdetail_validity);
		wealdetail_consume_code = (TextView) findViewById(R.id.wealdetail_consume_code);
		welfaredetail_context = (TextView) findViewById(R.id.welfaredetail_context);
		wealdetail_address = (TextView) findViewById(R.id.wealdetail_address);
		welfaredetail_phone = (ImageView) findViewById(R.id.welfaredetail_phone);
		// Loading starts before the listeners are attached. The listeners check weal and the
		// coordinates, so clicks before the result arrives do nothing.
		getDetail();

		welfaredetail_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (weal != null) {
					setShowCall(weal.telphone);
				}
			}
		});
		wealdetail_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtil.isNotEmpty(coordinateX)
						&& AppUtil.isNotEmpty(coordinateY)) {
					Intent intent = new Intent(WelfareDetailActivity.this,
							WelfareLocatiionActivity.class);
					// These key names must match the ones WelfareLocatiionActivity reads in its
					// onCreate.
					intent.putExtra("cordincaX", coordinateX);
					intent.putExtra("cordincaY", coordinateY);
					startActivity(intent);
				}

			}
		});

	}

	public void getDetail() {
		progress = AppUtil.showProgress(mContext);
		// The task is started only for a non-empty id, which is passed as its single parameter.
		if (AppUtil.isNotEmpty(proId)) {
			// 获得我的福利详情
			BaseTask task = new GetMyWelfareDetailTask(uiChange, new GiftApi(
					mContext));
			task.execute(new String[] { proId });
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported to StatService under TAG, paired with the calls in
		// onPause.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

	/**
	 * 电话弹框
	 * */
	public void setShowCall(final String phone) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_callphone, null);
		// The dialog is shown first and then its window content is replaced with the custom call
		// layout.
		final android.app.Dialog dialog = new AlertDialog.Builder(mContext)
				.create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView text = (TextView) view.findViewById(R.id.call_phone_num);
		text.setText(phone);
		Button btnCancel = (Button) view
				.findViewById(R.id.call_phone_btncentel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) view.findViewById(R.id.call_phone_btnchange);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A call is placed only for a non-empty number that passes AppUtil.isCellphone.
				// ACTION_CALL dials directly instead of opening the dialer, and the dialog closes
				// either way.
				if (AppUtil.isNotEmpty(phone) && AppUtil.isCellphone(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);

				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the ActionBarSherlock support inflater so the menu matches the Sherlock Menu type.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
