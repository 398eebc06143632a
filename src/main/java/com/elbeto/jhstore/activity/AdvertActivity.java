/*
 * Advert screen with a visible countdown that moves on when time runs out. With adverflag set, it
 * shows the banner from the intent and opens HomePageActivity after three seconds. Otherwise it
 * runs a five-second countdown and fetches a shop banner through GetLeapShopTask, which reaches
 * showAdver via leapChange. The timers and click listeners share changeflag and countDown, so a
 * click either cancels the timer or clears the flag, and no second screen opens.
 */
package com.elbeto.jhstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetLeapShopTask;

import java.util.List;

/**
 * 首页进来加载广告页
 */

public class AdvertActivity extends Activity {

	static final String TAG = "AdvertActivity";

	private TextView textview_dialog;
	SmartImageView dialog_advertise_imgv;
	private TextView location_centel;
	private boolean changeflag;
	private boolean adverflag;
	BannerChannel banner = null;
	String shopId;
	/** The running countdown; a tap on the ad cancels it. */
	private CountDownTimer countDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_advertisement);
		// The bundle is used without a check, so the launching intent must carry extras.
		Bundle bundle = getIntent().getExtras();
		Intent intent = getIntent();
		changeflag = bundle.getBoolean("changeflag");
		adverflag = bundle.getBoolean("adverflag");
		shopId = bundle.getString("shopId");
		banner = (BannerChannel) intent.getSerializableExtra("banner");

		textview_dialog = (TextView) findViewById(R.id.textview_dialog);
		dialog_advertise_imgv = (SmartImageView) findViewById(R.id.dialog_advertise_imgv);
		location_centel = (TextView) findViewById(R.id.location_centel);
		// The early return skips the shop lookup. showAdver reads banner.img at once, so this mode
		// needs the banner extra.
		if (adverflag) {
			location_centel.setVisibility(View.GONE);
			showAdver(banner);
			loadingAdver();
			return;
		} else {
			textview_dialog.setBackgroundResource(R.color.All_transparent);
			location_centel.setVisibility(View.VISIBLE);
			homepageAdver();
		}
		// With a shopId extra the task receives it twice; otherwise it gets the cached shop id and
		// an empty string.
		if (AppUtil.isNotEmpty(shopId)){
			new GetLeapShopTask(leapChange, new JHApi(AdvertActivity.this)).execute(shopId,shopId);
			
		}else{
			new GetLeapShopTask(leapChange, new JHApi(AdvertActivity.this)).execute(MyApplication.appCache.getShopId(),"");
		}
		
	}

	public void loadingAdver() {
		countDown = new CountDownTimer(1000 * 3, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				try {
					// Integer division truncates, so 2999 ms left shows 2.
					textview_dialog.setText(millisUntilFinished / 1000 + "");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				startActivity(new Intent(AdvertActivity.this,
						HomePageActivity.class));
				finish();
			}
		}.start();
	}

	public void homepageAdver() {
		countDown = new CountDownTimer(1000 * 5, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				try {
					textview_dialog.setText(millisUntilFinished / 1000 + "");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				if (changeflag) {
					Intent intent = new Intent(AdvertActivity.this,
							MainActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("channel", "sqcs");
					intent.putExtra("change", true);
					startActivity(intent);

				}
				finish();
			}
		}.start();
	}

	public void showAdver(final BannerChannel banner) {
		dialog_advertise_imgv.setImageUrl(banner.img);
		location_centel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (changeflag) {
					// The countdown keeps running after this click, so clearing the flag stops its
					// onFinish from starting MainActivity a second time.
					changeflag = false;
					Intent intent = new Intent(AdvertActivity.this,
							MainActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("channel", "sqcs");
					intent.putExtra("change", true);
					startActivity(intent);

				}
				finish();
			}
		});

		dialog_advertise_imgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing unless channel, url and goods_id are all non-empty.
				if (null != banner 
						&& AppUtil.isNotEmpty(banner.channel)
						&& AppUtil.isNotEmpty(banner.url)
						&& AppUtil.isNotEmpty(banner.goods_id)) {
					{
						// Cancelling first keeps onFinish from opening another screen after the
						// user has gone to the goods page.
						countDown.cancel();
						Intent intent = new Intent(AdvertActivity.this,
								GoodsDetailActivity.class);
						intent.putExtra("channel", banner.channel);
						intent.putExtra("proId", banner.goods_id);
						startActivity(intent);
						finish();
					}
				}
			}
		});

	}

	private BaseTask.UiChange leapChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object data) {
			// A null result leaves the current image and listeners unchanged.
			BannerChannel info = (BannerChannel) data;
			if (info != null) {
				showAdver(info);
			}
		}
	};
	/**
	 * Every showAdver call replaces the image and listeners, so the last banner in the list is the
	 * one that stays.
	 */
	private BaseTask.UiChange imguiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object data) {
			List<BannerChannel> list = (List<BannerChannel>) data;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BannerChannel banner = (BannerChannel) list.get(i);
					showAdver(banner);
				}
				return;
			}
		}
	};
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired under TAG so the statistics service can time this screen.
		StatService.onResume(this);
		StatService.onPageStart(this, TAG);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.onPageEnd(this, TAG);
	}

}
