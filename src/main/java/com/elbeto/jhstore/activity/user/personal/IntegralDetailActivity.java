/*
 * Shows one redeemable product. onCreate installs StrictMode policies, inflates the layout, reads
 * the product id from the "proId" extra, starts GetYBSCDetailTask and then binds views in
 * findViewById(). When the task returns a non-null YBSCParamater, initBody writes the points cost,
 * image, title and stock into those views, and loadhtmlWeb renders info.img_path as HTML in the
 * WebView. Clicks on the minus and plus views change the quantity held in nums, and clicks on the
 * detail and rule tabs switch which indicator is visible. initBody relies on the view fields, so
 * findViewById() must have run before the task result is delivered.
 */
package com.elbeto.jhstore.activity.user.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.api.YBSCApi;
import com.elbeto.jhstore.model.YBSCParamater;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetYBSCDetailTask;

import java.net.URL;

public class IntegralDetailActivity extends BaseActivity implements
		View.OnClickListener {

	static final String TAG = "IntegralDetailActivity";
	private Context mContext;

	private SmartImageView integral_detail_image_head;
	/**
	 * Quantity chosen on the page; it starts at 1 and the minus handler keeps it at 1 or more.
	 */
	private int nums = 1;
	private TextView detail_datatime_text, detail_amount_text,
			detail_need_integral_text;
	private TextView integral_detail_title;
	private TextView detail_minus_tv, detail_add_tv, detail_count_tv;
	private Button integraldetail_want_change_btn;
	private WebView integral_web;
	private TextView integraldetail_detail, integraldetail_rule, mtext;
	private ImageView iv_nav_indicator_detail, iv_nav_indicator_rule;
	String detail, rule;
	int credit_available;

	// pid 产品id
	private String proId;

	/**
	 * Loads an image for Html by opening a stream on the source URL in the calling thread. Any
	 * exception, including a malformed URL, returns null; otherwise the drawable gets bounds equal
	 * to its intrinsic size so it draws at natural size.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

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

			YBSCParamater info = (YBSCParamater) result;
			if (info != null) {
				initBody(info);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		struct();
		setContentView(R.layout.activity_integral_detail);
		initActionBar("商品详情", true);
		// Must be set before the task starts, because preUiChange passes mContext to showProgress.
		mContext = this;

		proId = getIntent().getStringExtra("proId");

		new GetYBSCDetailTask(uiChange, new YBSCApi(mContext))
				.execute(proId);

		getIntent().getExtras();
		findViewById();
	}

	@SuppressLint("NewApi")
	public static void struct() {
		// Thread policy: disk reads, disk writes and network access on this thread are detected
		// and only logged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		// VM policy: leaked SQLite objects are logged, and then the process is killed through
		// penaltyDeath.
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build();
		StrictMode.setVmPolicy(vmpolicy);

	}

	private void findViewById() {
		detail_datatime_text = (TextView) findViewById(R.id.detail_datatime_text);
		detail_amount_text = (TextView) findViewById(R.id.detail_amount_text);
		detail_need_integral_text = (TextView) findViewById(R.id.detail_need_integral_text);
		integral_detail_image_head = (SmartImageView) findViewById(R.id.integral_detail_image_head);
		integral_detail_title = (TextView) findViewById(R.id.integral_detail_title);

		detail_minus_tv = (TextView) findViewById(R.id.detail_minus_tv);
		detail_add_tv = (TextView) findViewById(R.id.detail_add_tv);
		detail_count_tv = (TextView) findViewById(R.id.detail_count_tv);
		integraldetail_want_change_btn = (Button) findViewById(R.id.integraldetail_want_change_btn);

		// Shows the starting quantity of 1.
		detail_count_tv.setText(nums + "");
		detail_minus_tv.setOnClickListener(this);
		detail_add_tv.setOnClickListener(this);

		integral_web = (WebView) findViewById(R.id.integral_web);
		iv_nav_indicator_detail = (ImageView) findViewById(R.id.iv_nav_indicator_detail);
		iv_nav_indicator_rule = (ImageView) findViewById(R.id.iv_nav_indicator_rule);
		integraldetail_detail = (TextView) findViewById(R.id.integraldetail_detail);
		integraldetail_detail.setOnClickListener(this);

		integraldetail_rule = (TextView) findViewById(R.id.integraldetail_rule);
		integraldetail_rule.setOnClickListener(this);

		mtext = (TextView) findViewById(R.id.mtext);

	}

	/*
	 * 设置数据
	 */
	public void initBody(YBSCParamater info) {

		if (info != null) {
			// 设置 积分 标题 头图 库存 商品描述
			detail_need_integral_text.setText(info.ingot);// 所需积分
			integral_detail_image_head.setImageUrl(info.img,
					R.drawable.loading2);// 头图
			integral_detail_title.setText(info.good_name);// 标题
			detail_amount_text.setText(info.store_nums);

			// 加载网页
			loadhtmlWeb(info.img_path);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_minus_tv:
			// Decrement, then clamp: from 2 it shows 1; from 1 it drops to 0 and is reset to 1, so
			// the counter never shows less than 1.
			nums--;
			if (nums <= 1) {
				detail_count_tv.setText("1");
				nums = 1;
			} else {
				detail_count_tv.setText(nums + "");
			}
			break;
		case R.id.detail_add_tv:
			// No upper limit is applied to the quantity.
			nums++;
			detail_count_tv.setText(nums + "");
			break;

		case R.id.integraldetail_detail:
			// The two tab handlers only swap indicator visibility; the WebView content stays the
			// same.
			iv_nav_indicator_detail.setVisibility(View.VISIBLE);
			iv_nav_indicator_rule.setVisibility(View.GONE);

			break;
		case R.id.integraldetail_rule:
			iv_nav_indicator_detail.setVisibility(View.GONE);
			iv_nav_indicator_rule.setVisibility(View.VISIBLE);

			break;
		}
	}

	public void loadhtmlWeb(String data) {
		WebSettings webSettings = integral_web.getSettings();
		// SINGLE_COLUMN lays content out to fit the view width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Maps 240, 160 and 120 dpi to FAR, MEDIUM and CLOSE; any other density keeps MEDIUM.
		switch (densityDpi) {
		case 240:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		case 160:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 120:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;

		}

		webSettings.setLoadWithOverviewMode(true);
		// The string is loaded as HTML markup itself, not as a URL. With a null base URL the page
		// is loaded as about:blank.
		integral_web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		// A scale of 100 means the page starts at 100 percent.
		integral_web.setInitialScale(100);

	}

	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);//百度统计
		StatService.onPageStart(mContext, "IntegralDetailActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);//百度统计
		StatService.onPageEnd(mContext, "IntegralDetailActivity");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
}
