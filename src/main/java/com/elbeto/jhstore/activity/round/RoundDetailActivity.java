/*
 * Shows one shop's detail screen and lets the user act on it. init reads channel, shopId and
 * mobile from the launching intent and starts two tasks: one loads the shop info, the other loads
 * the shop's coupon or product list. When the info arrives, uiChange stores it in mInfo and builds
 * the header, the picture list with its description, and the comment preview. One shared
 * clickListener handles taps by view id, and each server call's result comes back through its own
 * UiChange. Tapping a list item fills a single reused popup whose receive button claims that item
 * through GetWelfareTask, then opens WelfareDetailActivity.
 */
package com.elbeto.jhstore.activity.round;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareDetailActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareLocatiionActivity;
import com.elbeto.jhstore.adapter.round.RoundImageListAdapter;
import com.elbeto.jhstore.adapter.round.RoundShopOrCouponsAdapter;
import com.elbeto.jhstore.api.GiftApi;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.ZBYHShopCouponsModule;
import com.elbeto.jhstore.model.ZBYHShopInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetWelfareTask;
import com.elbeto.jhstore.task.GetZBYHShopInfoTask;
import com.elbeto.jhstore.task.GetZBYHShoporCouponsTask;
import com.elbeto.jhstore.task.ZBYHCommentTask;
import com.elbeto.jhstore.task.ZBYHRecommentTask;

import java.net.URL;
import java.util.List;

/**
 * 详细页面
 */
public class RoundDetailActivity extends BaseActivity {
	/**
	 * These views belong to shopconpousView, the popup's layout, not to the activity's layout, and
	 * each list tap overwrites what they show.
	 */
	private SmartImageView round_img;
	private TextView round_distance, roundshop_Exit, round_btn_receive;
	/**
	 * Holds whatever the coupon task returned; it stays null until that task reports back.
	 */
	private List<ZBYHShopCouponsModule> shopCouponsList;
	private RoundShopOrCouponsAdapter shopCouAdapter;
	private MyListView roundlist;
	private Dialog dialog;
	/**
	 * Inflated once in init and kept as the dialog's content for the whole life of the screen.
	 */
	private View shopconpousView;

	/**
	 * channel and shopId come from the intent and are the first two parameters of every task this
	 * screen starts.
	 */
	private String channel;
	private String shopId;
	private String mobile;
	private EditText commentEdit;
	/**
	 * Stays null until the info task returns, and is reset to null before each reload that follows
	 * a vote.
	 */
	private ZBYHShopInfo mInfo;
	/**
	 * A comma-separated pair: for "a,b" the address tap sends "a" as cordincaX and "b" as
	 * cordincaY.
	 */
	private String locposition;
	private TextView fast_detail_shop_description_tv;
	/**
	 * True while the description view is shown; each tap on the description header flips it.
	 */
	boolean descriptionflag = false;// 默认关闭描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the policies are already active while the layout is
		// inflated.
		struct();

		setContentView(R.layout.fast_detail);
		// mContext must be set before init, which uses it for the inflater, the dialog and every
		// task.
		mContext = this;
		init();
	}

	@SuppressLint("NewApi")
	public static void struct() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork() // 这里可以替换为detectAll()
																		// 就包括了磁盘读写和网络I/O
				.penaltyLog() // 打印logcat，当然也可以定位到dropbox，通过文件保存相应的log
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects() // 探测泄漏的SQLite对象
				.penaltyLog() // 打印logcat
				.penaltyDeath().build());

	}

	private TextView downView;
	private TextView upView;
	private TextView fast_detail_desc; // 地址

	/**
	 * Wires the views that don't need server data, builds the item popup and starts both loads.
	 * The header, pictures and comments are filled later from uiChange.
	 */
	private void init() {
		initActionBar("详细信息", true);
		TextView callBtn = (TextView) findViewById(R.id.fast_detail_call_btn);
		fast_detail_shop_description_tv = (TextView) this
				.findViewById(R.id.fast_detail_shop_description_tv);
		roundlist = (MyListView) this.findViewById(R.id.round_list);
		fast_detail_desc = (TextView) this.findViewById(R.id.fast_detail_desc);
		callBtn.setOnClickListener(clickListener);
		fast_detail_desc.setOnClickListener(clickListener);
		shopconpousView = LayoutInflater.from(mContext).inflate(
				R.layout.round_shopconpous_item, null);
		// Sets the inflated layout's background to alpha 0 out of 255, so it is fully transparent.
		shopconpousView.getBackground().setAlpha(0);
		try {
			// 创建Dialog并设置样式主题
			dialog = new Dialog(mContext, R.style.tigerDialog);
			// 设置点击Dialog外部任意区域关闭Dialog
			dialog.setCanceledOnTouchOutside(true);
			// 设置布局
			dialog.setContentView(shopconpousView);
			dialog.setCancelable(false);
		} catch (Exception e) {

		}

		round_img = (SmartImageView) shopconpousView
				.findViewById(R.id.shopConpous_img_item);
		round_distance = (TextView) shopconpousView
				.findViewById(R.id.round_distance);
		roundshop_Exit = (TextView) shopconpousView
				.findViewById(R.id.roundshop_Exit);
		round_btn_receive = (TextView) shopconpousView
				.findViewById(R.id.round_btn_receive);
		// FIT_XY stretches the picture to fill the view and ignores its aspect ratio.
		round_img.setScaleType(ImageView.ScaleType.FIT_XY);
		Intent intent = this.getIntent();
		channel = intent.getStringExtra("channel");
		shopId = intent.getStringExtra("shopId");
		mobile = intent.getStringExtra("mobile");
		// A guest, meaning no user or an empty userId, sends "" as the third parameter, so the
		// request carries a user id only when one exists.
		if (MyApplication.user == null || "".equals(MyApplication.user.userId)) {
			new GetZBYHShopInfoTask(uiChange, new ZBYHApi(mContext))
					.execute(new String[] { shopId, channel, "" });
		} else {
			new GetZBYHShopInfoTask(uiChange, new ZBYHApi(mContext))
					.execute(new String[] { shopId, channel,
							MyApplication.user.userId });
		}
		// Runs alongside the info request; its result never touches mInfo, so the two can finish
		// in either order.
		getShopOrCoupons();
	}

	/**
	 * Called on every successful info load, including the reload after a vote. A type of "1"
	 * highlights the up icon, any other non-empty type highlights the down icon, and an empty type
	 * leaves both icons as laid out.
	 */
	private void initHeader() {
		SmartImageView headerImage = (SmartImageView) findViewById(R.id.fast_detail_image);
		ImageView downBtn = (ImageView) findViewById(R.id.fast_detail_comment_down);
		downView = (TextView) findViewById(R.id.fast_detail_comment_down_view);
		ImageView upBtn = (ImageView) findViewById(R.id.fast_detail_comment_up);
		upView = (TextView) findViewById(R.id.fast_detail_comment_up_view);

		TextView titleView = (TextView) findViewById(R.id.fast_detail_title);
		TextView addressView = (TextView) findViewById(R.id.fast_detail_desc);
		TextView distanceView = (TextView) findViewById(R.id.fast_detail_distance);
		if (mInfo != null) {
			if (AppUtil.isNotEmpty(mInfo.type)) {// 点赞状态，1：赞过
				if (mInfo.type.equals("1")) {
					upBtn.setImageResource(R.drawable.icon_comment_up1);
					downBtn.setImageResource(R.drawable.icon_comment_down);
				} else {
					downBtn.setImageResource(R.drawable.icon_comment_down1);
					upBtn.setImageResource(R.drawable.icon_comment_up);
				}
			}
			headerImage.setImageUrl(mInfo.img,
					Integer.valueOf(R.drawable.loading2));

			// Appending "" hands setText a String, whatever type the count has.
			downView.setText(mInfo.hand_down + "");
			upView.setText(mInfo.hand_on + "");
			titleView.setText(mInfo.shopName);
			if (AppUtil.isNotEmpty(mInfo.address)) {
				addressView.setText(mInfo.address);
			} else {
				// INVISIBLE keeps the address row's space in the layout; GONE would collapse it.
				addressView.setVisibility(View.INVISIBLE);
			}
			distanceView.setText(mInfo.distance);
			// The vote buttons only get their listener once shop info has loaded.
			downBtn.setOnClickListener(clickListener);
			upBtn.setOnClickListener(clickListener);
		}
	}

	/**
	 * Sets up the show/hide toggle for the description, then fills the picture area from
	 * mInfo.images. The HTML description is built only when there are images.
	 */
	private void initImageList() {
		final TextView descView = (TextView) findViewById(R.id.fast_detail_description);
		LinearLayout layout = (LinearLayout) findViewById(R.id.fast_detail_listview);
		fast_detail_shop_description_tv
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (!descriptionflag) {
							descriptionflag = true;
							descView.setVisibility(View.VISIBLE);
						} else {
							descriptionflag = false;
							descView.setVisibility(View.GONE);
						}
					}
				});
		if (mInfo != null && mInfo.images != null) {
			// The adapter is given the LinearLayout directly and is not kept or set on any list
			// view.
			new RoundImageListAdapter(mContext, mInfo.images, layout);

			// imgGetter downloads the description's pictures, so the text is built off the UI
			// thread, beside the screen's other tasks, and shown once they are in.
			new AsyncTask<String, Integer, Spanned>() {
				@Override
				protected Spanned doInBackground(String... description) {
					// Html.fromHtml calls imgGetter once for each img tag, and each call is a
					// blocking download.
					return Html.fromHtml(description[0], imgGetter, null);
				}

				@Override
				protected void onPostExecute(Spanned description) {
					// onPostExecute runs on the main thread, so the view can be updated here.
					descView.setText(description);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mInfo.description);
		}
	}

	/**
	 * Shows only the first comment as a preview. The submit button gets its listener whether or
	 * not any comments exist.
	 */
	private void initComment() {
		TextView commentBtn = (TextView) findViewById(R.id.fast_detail_comment_btn);
		TextView commentAllView = (TextView) findViewById(R.id.fast_detail_comment_all);
		TextView commentSubmitBtn = (TextView) findViewById(R.id.fast_detail_comment_submit_btn);
		View commentLayout = findViewById(R.id.fast_detail_comment_layout);
		commentEdit = (EditText) findViewById(R.id.fast_detail_comment_edit);
		commentSubmitBtn.setOnClickListener(clickListener);

		// The other comment button listeners are attached only here, when at least one comment exists.
		if (mInfo != null && mInfo.commentList != null
				&& mInfo.commentList.size() > 0) {
			commentLayout.setVisibility(View.VISIBLE);
			TextView nameView = (TextView) commentLayout
					.findViewById(R.id.comment_list_item_name);
			TextView timeView = (TextView) commentLayout
					.findViewById(R.id.comment_list_item_time);
			TextView contentView = (TextView) commentLayout
					.findViewById(R.id.comment_list_item_content);
			// Only index 0 is read; the full list is on RoundCommentListActivity.
			Comment item = mInfo.commentList.get(0);
			nameView.setText(item.user_name);
			timeView.setText(item.create_time);
			contentView.setText(item.content);

			commentBtn.setOnClickListener(clickListener);
			commentAllView.setOnClickListener(clickListener);
		} else {
			commentLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 拨打电话窗口
	 * 
	 * @param phone 电话号码
	 */
	public void setShowCall(final String phone) {
		// 动态加载布局资源
		LayoutInflater li = LayoutInflater.from(this);
		View v = li.inflate(R.layout.dialog_callphone, null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();

		// For an AlertDialog the window content has to be replaced after show(), because showing
		// it installs the dialog's own layout.
		dialog.show();
		dialog.getWindow().setContentView(v);

		TextView text = (TextView) v.findViewById(R.id.call_phone_num);
		text.setText(phone);

		// 添加按钮监听
		Button btn = (Button) v.findViewById(R.id.call_phone_btncentel);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// 添加按钮监听
		btn = (Button) v.findViewById(R.id.call_phone_btnchange);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The call is placed only for a non-empty number that passes isCellphone, and the
				// dialog closes either way. ACTION_CALL dials right away, without the dialer's
				// confirm step.
				if (AppUtil.isNotEmpty(phone) && AppUtil.isCellphone(phone)) {

					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Set to the item id each time the receive button sends a claim.
	 */
	String proId;

	/**
	 * Serves both the first load and the reload after a vote, so each run finds the views again
	 * and attaches their listeners again.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			// Stored in the inherited progress field; the matching lateUiChange dismisses it.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			mInfo = (ZBYHShopInfo) result;
			// A null result leaves the header, pictures and comments unfilled.
			if (mInfo != null) {
				// An empty position keeps the previous locposition rather than clearing it.
				if (AppUtil.isNotEmpty(mInfo.position)) {// 商品坐标赋值处理
					locposition = mInfo.position;
				}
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
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			Boolean success = (Boolean) result;
			// A null or false result shows nothing and keeps the typed text, so the user can
			// submit again.
			if (success != null && success) {
				AppUtil.showShortMessage(mContext, "评论成功");
				commentEdit.setText("");

			}
		}
	};

	/** Shared by the like and dislike taps: either accepted vote reloads the shop to show the new counts. */
	private BaseTask.UiChange recommendUiChange = new BaseTask.UiChange() {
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
				AppUtil.showShortMessage(mContext, "操作成功");
				try {
					// Clearing mInfo first means nothing reads the old counts until the fresh
					// result arrives.
					mInfo = null;
					new GetZBYHShopInfoTask(uiChange, new ZBYHApi(mContext))
							.execute(new String[] { shopId, channel,
									MyApplication.user.userId });// 商家详细信息
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case is chosen by the id of the tapped view. The vote and comment-list cases
			// only fire once their listeners were attached during a load.
			switch (v.getId()) {
			case R.id.fast_detail_desc:
				if (AppUtil.isNotEmpty(locposition)) {
					// With no comma in the string, loc has one entry and loc[1] throws.
					String[] loc = locposition.split(",");
					Intent locIntent = new Intent(RoundDetailActivity.this,
							WelfareLocatiionActivity.class);
					locIntent.putExtra("cordincaX", loc[0]);
					locIntent.putExtra("cordincaY", loc[1]);
					startActivity(locIntent);
				}
				break;
			case R.id.fast_detail_call_btn:
				if (AppUtil.isNotEmpty(mobile)) {
					setShowCall(mobile);
				} else {

					AppUtil.showToastTime(mContext, "暂时没有电话号码!", 100l);
				}

				break;
			case R.id.fast_detail_comment_all:// 评论列表
				Intent intent = new Intent(mContext,
						RoundCommentListActivity.class);
				intent.putExtra("channel", channel);
				intent.putExtra("shopId", shopId);
				RoundDetailActivity.this.startActivity(intent);
				break;
			case R.id.fast_detail_comment_submit_btn:// 提交评论
				String content = commentEdit.getText().toString();
				// The empty-text check comes before the login check, so a guest who sends empty
				// text sees the empty-content message.
				if (AppUtil.isEmpty(content)) {
					AppUtil.showToastTime(mContext, "评论内容不能为空", 100l);
				} else if (MyApplication.user == null) {

					AppUtil.showToastTime(mContext, "请先登录", 100l);
				} else {
					new ZBYHCommentTask(commentUiChange, new ZBYHApi(mContext))
							.execute(new String[] { shopId, channel,
									MyApplication.user.userId, content });// 提交评论
				}
				break;
			case R.id.fast_detail_comment_up:// 喜欢
				if (MyApplication.user == null) {
					AppUtil.showShortMessage(mContext, "请先登录");
				} else {
					// "1" is a like and "2" a dislike. The header's type check treats "1" as
					// liked.
					new ZBYHRecommentTask(recommendUiChange, new ZBYHApi(
							mContext)).execute(new String[] { shopId, channel,
							MyApplication.user.userId, "1" });
				}
				break;
			case R.id.fast_detail_comment_down:// 不喜欢
				if (MyApplication.user == null) {
					AppUtil.showShortMessage(mContext, "请先登录");
				} else {
					new ZBYHRecommentTask(recommendUiChange, new ZBYHApi(
							mContext)).execute(new String[] { shopId, channel,
							MyApplication.user.userId, "2" });
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// ActionBar 使用此项 要填写这个
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}

	/**
	 * Downloads each img source on the thread that calls fromHtml. Any failure returns null for
	 * that image.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {

				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片

			} catch (Exception e) {

				e.printStackTrace();
				return null;

			}
			// Every picture is drawn at 500 by 200 pixels, whatever its real size.
			drawable.setBounds(0, 0, 500, 200);
			return drawable;
		}
	};

	/**
	 * Needs only shopId and channel, so the list loads the same way for guests and signed-in
	 * users.
	 */
	private void getShopOrCoupons() {
		new GetZBYHShoporCouponsTask(shopOrCouponsUichang,
				new ZBYHApi(mContext)).execute(new String[] { shopId, channel });

	}

	/**
	 * Shows no progress. A null or empty result leaves the list without an adapter, so items never
	 * become tappable.
	 */
	private BaseTask.UiChange shopOrCouponsUichang = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result) {
			shopCouponsList = (List<ZBYHShopCouponsModule>) result;
			if (shopCouponsList != null && shopCouponsList.size() > 0) {
				shopCouAdapter = new RoundShopOrCouponsAdapter(mContext,
						shopCouponsList);
				roundlist.setAdapter(shopCouAdapter);
				// The item listener is attached only once the adapter holds entries.
				listviewOnClick();
			}
		}
	};

	/**
	 * Each tap copies the item's image and HTML description into the shared popup, shows it, and
	 * then passes the item id to closeDia.
	 */
	private void listviewOnClick() {
		roundlist
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							ZBYHShopCouponsModule cm = (ZBYHShopCouponsModule) roundlist
									.getItemAtPosition(position);
							round_img.setImageUrl(cm.img,
									Integer.valueOf(R.drawable.loading2));
							round_distance.setText(Html
									.fromHtml(cm.description));
							dialog.show();
							// Called on every tap so the receive button always claims the item
							// that was tapped last.
							closeDia(cm.id);
						} catch (Exception e) {

						}

					}
				});
	}

	/**
	 * Replaces both popup listeners on every call. proid is captured in the new receive listener,
	 * so earlier items can no longer be claimed from this popup.
	 */
	private void closeDia(final String proid) {
		this.roundshop_Exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		this.round_btn_receive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A guest is sent to LoginActivity and the popup stays open behind it.
				if (MyApplication.user == null
						|| "".equals(MyApplication.user.userId)) {
					AppUtil.showLongMessage(mContext, "请先登陆");
					startActivity(new Intent(mContext, LoginActivity.class));

				} else {
					RoundDetailActivity.this.proId = proid;
					// Sends shopId, channel, the user id and the item id, in that order.
					new GetWelfareTask(weluiChange, new GiftApi(mContext))
							.execute(new String[] { shopId, channel,
									MyApplication.user.userId, proid });

				}
			}
		});
	}

	/* 优惠券领取返回回调 */
	private BaseTask.UiChange weluiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
		}

		// A non-empty String result counts as success and is passed on as the proId extra. Null or
		// "" does nothing, and a result of another type is caught here.
		@Override
		public void lateUiChange(Object result) {
			try {
				String success = (String) result;
				if (success != null && !"".equals(success)) {
					AppUtil.showShortMessage(mContext, "领取成功");
					// The popup closes only after a successful claim, before the detail screen
					// opens.
					dialog.dismiss();
					Intent intent = new Intent(mContext,
							WelfareDetailActivity.class);
					intent.putExtra("proId", success);
					startActivity(intent);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	};

}
