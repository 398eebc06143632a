/*
 * Edits the signed-in user's profile held in MyApplication.user through two separate server calls.
 * Picking a gallery image leads through onActivityResult to uploadHead, which shrinks and encodes
 * it; headUiChange shows the picture once the upload succeeds. The save button sends sex, age and
 * address through UserChangeInfoTask, and infoUiChange copies them into MyApplication.user and its
 * cache. Both success paths set RESULT_CHANGED, so the caller learns of a change even when only
 * the avatar was replaced and the screen is then left with back. The views must be bound in init
 * before either callback or getSex runs.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.Base64Util;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.UserChangeInfoTask;
import com.elbeto.jhstore.task.UserUploadHeaderTask;
import com.elbeto.jhstore.tiger.util.GlideCircleTransform;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 个人信息: the avatar (tap to pick a new one from the gallery, uploaded at once) and the sex, age
 * and address, saved together. PersonalFragment opens this with request code 110 and reloads the
 * user when the result code is 112, which is set after any successful change.
 */
public class PersonalActivity extends BaseActivity {
	static final String TAG = "PersonalActivity";
	/**
	 * Result code PersonalFragment checks before it reloads the user info.
	 */
	public static final int RESULT_CHANGED = 112;
	private static final int IMAGE_REQUEST_CODE = 1;
	/**
	 * Longest side, in pixels, of the avatar sent to the server.
	 */
	private static final int HEAD_SIZE = 340;

	private ImageView headView;
	private RadioButton maleBtn, femaleBtn;
	private EditText ageEdit, addressEdit;
	/**
	 * The scaled avatar is kept between uploadHead and headUiChange, so the screen shows only a
	 * picture the server accepted.
	 */
	private Bitmap headBitmap;
	private UserApi api;

	private BaseTask.UiChange infoUiChange = new BaseTask.UiChange() {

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
			// A null or false result leaves the cached user and the screen as they were, so the
			// form can be saved again.
			if (success != null && success) {
				// Values are read from the views when the result arrives, and the cache is written
				// only after the server has accepted the change.
				MyApplication.user.sex = getSex();
				MyApplication.user.age = ageEdit.getText().toString();
				MyApplication.user.address = addressEdit.getText().toString();
				MyApplication.userCache.setUserInfo(MyApplication.user);
				AppUtil.showShortMessage(mContext, "修改成功");
				setResult(RESULT_CHANGED);
				finish();
			}
		}
	};

	private BaseTask.UiChange headUiChange = new BaseTask.UiChange() {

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
				// The uploaded bitmap is set directly, so it appears square rather than through
				// the circle transform used when the page loads.
				headView.setImageBitmap(headBitmap);
				AppUtil.showShortMessage(mContext, "上传成功");
				// The screen stays open after an avatar upload, and the result code alone tells
				// the caller to reload.
				setResult(RESULT_CHANGED);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		init();
	}

	private void init() {
		initActionBar("个人信息", true);
		api = new UserApi(mContext);
		headView = (ImageView) findViewById(R.id.personal_info_head);
		TextView usernameView = (TextView) findViewById(R.id.personal_info_username);
		maleBtn = (RadioButton) findViewById(R.id.personal_info_sex_male);
		femaleBtn = (RadioButton) findViewById(R.id.personal_info_sex_female);
		ageEdit = (EditText) findViewById(R.id.personal_info_age);
		addressEdit = (EditText) findViewById(R.id.personal_info_address);
		TextView saveBtn = (TextView) findViewById(R.id.personal_info_save);

		usernameView.setText(MyApplication.user.username);
		// Only these two exact values check a button; any other stored sex leaves both unchecked,
		// and getSex then returns it unchanged.
		if ("男".equals(MyApplication.user.sex)) {
			maleBtn.setChecked(true);
		} else if ("女".equals(MyApplication.user.sex)) {
			femaleBtn.setChecked(true);
		}
		ageEdit.setText(MyApplication.user.age);
		addressEdit.setText(MyApplication.user.address);
		if (AppUtil.isNotEmpty(MyApplication.user.head_icon)) {
			Glide.with(mContext).load(MyApplication.user.head_icon).asBitmap()
					.placeholder(R.drawable.person_head_bg).transform(new GlideCircleTransform(mContext))
					.into(headView);
		} else {
			headView.setImageResource(R.drawable.person_head_bg);
		}

		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar is changed by its own upload, so none is sent here: the server keeps
				// the last one uploaded.
				new UserChangeInfoTask(infoUiChange, api).execute(MyApplication.user.userId,
						ageEdit.getText().toString(), getSex(), "",
						addressEdit.getText().toString());
			}
		});
	}

	private String getSex() {
		if (maleBtn.isChecked()) {
			return "男";
		} else if (femaleBtn.isChecked()) {
			return "女";
		}
		// With neither button checked, saving resends whatever sex is already stored instead of an
		// empty one.
		return MyApplication.user.sex;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no uri, is ignored and nothing is uploaded.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			uploadHead(data.getData());
		}
	}

	/**
	 * Scales the picked image down to HEAD_SIZE and sends it as Base64 JPEG text.
	 */
	private void uploadHead(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size, so the full-size picture is never held in
			// memory.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
			opts.inSampleSize = 1;
			// Doubles the sample size while halving once more would still leave the longest side
			// at least HEAD_SIZE: a 4000x3000 image stops at 8 (4000/16 = 250 < 340) and decodes
			// near 500x375.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= HEAD_SIZE) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return;
			}
			// The scale never enlarges: a 500x375 decode gets 340/500 = 0.68 and becomes 340x255,
			// while a 300x200 image keeps scale 1.
			float scale = Math.min(1f, (float) HEAD_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			// Math.max(1, …) keeps a very thin image from rounding one side down to zero pixels.
			headBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			headBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			String photo = Base64Util.encodeBASE64(out.toByteArray());
			// The third argument is not sent by UserApi.uploadHeader.
			new UserUploadHeaderTask(headUiChange, api).execute(photo, MyApplication.user.userId, "");
		} catch (Exception e) {
			// Any failure to open, decode or encode the picture ends here with a message, and no
			// upload is started.
			e.printStackTrace();
			AppUtil.showShortMessage(mContext, "图片读取失败");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
