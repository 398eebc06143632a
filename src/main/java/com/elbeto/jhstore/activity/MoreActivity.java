/*
 * Shows the user's row of eight customizable shortcut shops above a paged list of shops near the
 * location passed in the launch intent, which can be filtered by keyword or category. On create it
 * wires the views and starts three requests: the shortcut grid, the category list and page one of
 * the location shops. Each request is a task whose result arrives in one of the UiChange
 * callbacks. numbiao remembers which query filled the list, so reaching the bottom of the scroll
 * view fetches the next page of that same query and appends it. Reordering, deleting or adding a
 * shortcut turns the slots into a comma-separated "id,type" string and sends it through
 * DelAddUpCustomizeShopTask; a success reloads the grid.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.DragGridView;
import com.elbeto.jhstore.FunctionLabelBean;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.SwipeListView;
import com.elbeto.jhstore.activity.round.RoundDetailActivity;
import com.elbeto.jhstore.adapter.DragAdapter;
import com.elbeto.jhstore.adapter.MoreClassificationAdapter;
import com.elbeto.jhstore.adapter.MoreShopingAdapter;
import com.elbeto.jhstore.api.CustomizeShopApi;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.api.MoreClassApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.CustomizeShopModule;
import com.elbeto.jhstore.model.MoreClassifitionMoudel;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.ShopListByAllInfo;
import com.elbeto.jhstore.model.ShoplistByPosition;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CustomizeShopTask;
import com.elbeto.jhstore.task.DelAddUpCustomizeShopTask;
import com.elbeto.jhstore.task.GetShopListPositionTask;
import com.elbeto.jhstore.task.GetShopListPositionthreedTask;
import com.elbeto.jhstore.task.GetShopListPositiontwoTask;
import com.elbeto.jhstore.task.MoreClassifitionTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements HomePageListener because showGetData passes this activity to MoreShopingAdapter,
 * whose rows call back into selectItem.
 */
@SuppressLint("NewApi")
public class MoreActivity extends BaseActivity implements HomePageListener {
	static final String TAG = "MoreActivity";
	private Context mContext;
	/**
	 * Grid contents in display order: first the entries whose ids appear in the saved "applysort"
	 * preference, in that order, then the rest.
	 */
	ArrayList<CustomizeShopModule> applylist;// 适配器
	private ArrayList<FunctionLabelBean> mLabelBeans;
	private DragAdapter mDragAdapter = null;
	private ShopListByAllInfo shopb;
	private SwipeListView more_listview;
	private TextView more_shop_back;
	private ImageView classification_sel;
	private EditText edit_system_shopInfo;
	private ImageView img_btn_search;

	public RadioButton homeBtn;
	public RadioButton cateBtn;
	public RadioButton carBtn;
	public RadioButton personalBtn;
	public RadioButton couponBtn;
	public CustomProgressDialog progress;
	/**
	 * Toggled by a long press and passed to DragAdapter. It is cleared on an item click and after
	 * a successful order update.
	 */
	private boolean isShowDelete = false;// 是否显示下标

	// 自定义店铺gridview
	private DragGridView more_gridview;
	/**
	 * The last custom-shop list from CustomizeShopTask. It is rewritten in place when a drag ends
	 * and when a shortcut is added; indexes 0 to 7 are read as the eight slots.
	 */
	private List<CustomizeShopModule> success;
	MyPopupWindows popupWindows;

	private MoreClassificationAdapter moreAdp;
	private List<MoreClassifitionMoudel> moresuccess;

	private String customizeCountid;
	private String customizeCountidadd;
	private String customizeCountidupp;

	/**
	 * moreClassid, moreName and moreid are parallel: index i of each describes the same category,
	 * and the category dialog's position indexes all three. They stay null until the category
	 * request returns.
	 */
	private String[] moreClassid;
	private String[] moreName;
	private String[] moreid;

	private PopupWindow pwin;
	private View vlist;
	private ListView vlistview;
	private PageBean pagebean;
	private int record = -1;
	private int[] recordAry = {};
	private String classmoreid;
	private MoreShopingAdapter shopAdater;

	private BorderScrollView more_scrollview;

	private List<CustomizeShopModule> shoplist = new ArrayList<CustomizeShopModule>();
	private List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();

	/**
	 * Written by resetListPosition each time the grid stops scrolling.
	 */
	private int scrollPos = 0;
	private int scrollTop = 0;
	private boolean isLoadingMore;
	private Message msg = new Message();
	/**
	 * Page of the current query that was last requested. New searches and category picks reset it
	 * to 1; onBottom increments it.
	 */
	private int pagenum = 1;

	private String locationtext;// 传入的位置

	private String edshopInfo;// 搜索店铺
	/**
	 * Query mode used for paging: 0 location only, 1 keyword search, 2 category id "2", 3 any
	 * other category (sent with an empty type id), 4 category id "1".
	 */
	private int numbiao = 0;
	private String typeid;

	private BorderScrollView.OnBorderListener moreBorderLIstener = new BorderScrollView.OnBorderListener() {

		@Override
		public void onTop() {
		}

		@Override
		public void onBottom() {
			// isLoadingMore is set once a page request has been dispatched and is cleared by the
			// result callback, so repeated bottom events cannot stack requests. Example: on page 1
			// of a keyword search (numbiao 1), reaching the bottom sets pagenum to 2 and sends
			// locationtext with the saved edshopInfo. Results go to aduiChange, which appends
			// rather than replaces.
			if (!isLoadingMore) {// 当没有正在执行时 执行查询
				pagenum += 1;
				pagebean = new PageBean();
				pagebean.setCurrent(pagenum);
				if (numbiao == 0) {
					try {
						GetShopListPositionTask uiTask = new GetShopListPositionTask(
								aduiChange, new JHApi(mContext), pagebean);
						uiTask.execute(new String[] { locationtext,
								MyApplication.user.userId });
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (numbiao == 1) {
					try {
						GetShopListPositiontwoTask uiTask = new GetShopListPositiontwoTask(
								aduiChange, new JHApi(mContext), pagebean);
						uiTask.execute(new String[] { locationtext,
								edshopInfo });
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (numbiao == 2) {
					// Modes 2 and 4 send identical arguments. Mode 3 sends an empty string in
					// place of typeid.
					GetShopListPositionthreedTask uiTask = new GetShopListPositionthreedTask(
							aduiChange, new JHApi(mContext), pagebean);
					uiTask.execute(new String[] { locationtext, classmoreid,
							MyApplication.user.userId, MyApplication.shopId,
							typeid });
				} else if (numbiao == 3) {
					GetShopListPositionthreedTask uiTask = new GetShopListPositionthreedTask(
							aduiChange, new JHApi(mContext), pagebean);
					uiTask.execute(new String[] { locationtext, classmoreid,
							MyApplication.user.userId, MyApplication.shopId, "" });
				} else if (numbiao == 4) {
					GetShopListPositionthreedTask uiTask = new GetShopListPositionthreedTask(
							aduiChange, new JHApi(mContext), pagebean);
					uiTask.execute(new String[] { locationtext, classmoreid,
							MyApplication.user.userId, MyApplication.shopId,
							typeid });
				}
				isLoadingMore = true;
			}
		}

	};

	/************ 以下是不规则店铺 ************/
	// 1,控件点击事件//
	private OnClickListener myOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.classification_sel:
				// Items come from moreName, so the choices match whatever the last category
				// response contained.
				new AlertDialog.Builder(mContext, 3)
						.setTitle("请选择分类")
						.setItems(moreName,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int position) {
										// This local page bean shadows the field and always asks
										// for page 1. Results go to uiChange, which replaces the
										// list instead of appending to it.
										PageBean pagebean = new PageBean();
										pagebean.setCurrent(1);
										classmoreid = moreid[position]
												.toString();
										typeid = moreClassid[position]
												.toString();
										// Category id "2" selects mode 2 and keeps the scroll
										// position. Id "1" selects mode 4 and any other id selects
										// mode 3; both scroll back to the top first.
										if (classmoreid.equals("2")) {
											numbiao = 2;
											pagenum = 1;
											GetShopListPositionthreedTask uiTask = new GetShopListPositionthreedTask(
													uiChange, new JHApi(
															mContext), pagebean);
											uiTask.execute(new String[] {
													locationtext, classmoreid,
													MyApplication.user.userId,
													MyApplication.shopId,
													typeid });
										} else if (classmoreid.equals("1")) {
											numbiao = 4;
											pagenum = 1;
											more_scrollview.scrollTo(0, 0);
											GetShopListPositionthreedTask uiTask = new GetShopListPositionthreedTask(
													uiChange, new JHApi(
															mContext), pagebean);
											uiTask.execute(new String[] {
													locationtext, classmoreid,
													MyApplication.user.userId,
													MyApplication.shopId,
													typeid });
										} else {
											numbiao = 3;
											pagenum = 1;
											more_scrollview.scrollTo(0, 0);
											GetShopListPositionthreedTask uiTask = new GetShopListPositionthreedTask(
													uiChange, new JHApi(
															mContext), pagebean);
											uiTask.execute(new String[] {
													locationtext, classmoreid,
													MyApplication.user.userId,
													MyApplication.shopId, "" });
										}

									}

								}).setNegativeButton("取消", null).show();

				break;
			case R.id.img_btn_search:
				// Saved in a field because onBottom resends it when paging mode 1.
				edshopInfo = edit_system_shopInfo.getText().toString();// 品牌名
				// Blank input only shows a message. It sends no request and leaves numbiao and
				// pagenum as they were.
				if (AppUtil.isNotEmpty(edshopInfo)) {
					PageBean pagebean = new PageBean();
					pagebean.setCurrent(1);
					GetShopListPositiontwoTask uiTask = new GetShopListPositiontwoTask(
							uiChange, new JHApi(mContext), pagebean);
					uiTask.execute(new String[] { locationtext, edshopInfo });
					numbiao = 1;
					pagenum = 1;
				} else {
					AppUtil.showLongMessage(mContext, "搜索内容不能为空！");
				}
				break;
			}

		}
	};

	/************ 以上是不规则店铺 ************/

	/************ 以下是不规则网络回调 ************/

	private BaseTask.UiChange moreUiChang = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {
			// A null result leaves the previous category arrays untouched.
			moresuccess = (List<MoreClassifitionMoudel>) result;
			if (null != moresuccess) {
				moreClassid = new String[moresuccess.size()];
				moreName = new String[moresuccess.size()];
				moreid = new String[moresuccess.size()];
				for (int b = 0; b < moresuccess.size(); b++) {
					MoreClassifitionMoudel m = moresuccess.get(b);
					moreName[b] = m.className;
					moreClassid[b] = m.class_id;
					moreid[b] = m.id;
				}
			}
		}
	};

	private BaseTask.UiChange MyCustomUnchang = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {
			// Example: saved order "5,3" and fetched ids 3,7,5 give applylist 5,3,7. Matched
			// entries are removed from success, which is not reassigned afterwards, so in this
			// example success holds only 7. With no saved order, applylist copies success in its
			// fetched order and success keeps every entry.
			success = (List<CustomizeShopModule>) result;
			if (null != success) {
				applylist = new ArrayList<CustomizeShopModule>();
				ArrayList<String> liststring = getApplySort(mContext);
				for (String id : liststring) {
					CustomizeShopModule temp = new CustomizeShopModule();
					temp.id = id;
					// The probe carries only an id, so whether it matches depends on how
					// CustomizeShopModule defines equals.
					int index = success.indexOf(temp);
					if (index >= 0) {
						CustomizeShopModule mApplyInfo = success.get(index);
						applylist.add(mApplyInfo);
						success.remove(mApplyInfo);
					}
				}
				if (success.size() > 0) {
					applylist.addAll(success);
				}
				// A new adapter is created on each reload. delCustomizeShop must run after this
				// assignment because it registers its listener on this adapter.
				mDragAdapter = new DragAdapter(mContext, applylist);
				more_gridview.setAdapter(mDragAdapter);
				more_gridview
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							// 滚动状态改变时
							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								if (scrollState == SCROLL_STATE_IDLE) {
									resetListPosition();
								}
							}

							// 滚动时
							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
							}
						});
				delCustomizeShop();// 删除自定义店铺
			}
		}
	};

	private BaseTask.UiChange DeluiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);

		}

		@Override
		public void lateUiChange(Object result) {
			// A result of 200 counts as success and triggers a grid reload; any other value just
			// closes the progress dialog.
			if (progress != null) {
				progress.dismiss();
			}
			Integer success = (Integer) result;
			if (success != null && success == 200) {
				AppUtil.showLongMessage(mContext, "删除成功！");
				getIntrgralMall();

			}
		}
	};
	// 修改自定义店铺
	private BaseTask.UiChange UppuiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {

		}

		@Override
		public void lateUiChange(Object result) {
			Integer success = (Integer) result;
			if (success != null && success == 200) {
				// Shows no progress dialog. A 200 result hides the delete markers and reloads the
				// grid from the server.
				isShowDelete = false;
				getIntrgralMall();

			}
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
			try {
				// Kept in a field because aduiChange appends later pages into shopb.list.
				shopb = (ShopListByAllInfo) result;
				if (null != shopb) {
					if (shopb.codeval == 200) {
						showGetData(shopb);
					}
				}
				// Cleared whenever the result cast succeeds, even when codeval is not 200, so the
				// next bottom event can page again.
				isLoadingMore = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Outcome of the duplicate check in showGetData: 0 not yet in the grid, 1 found as a type 1
	 * shop, 2 found as a type 2 shop.
	 */
	private int sucnum = 0;

	private BaseTask.UiChange addUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);

		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}

			Integer success = (Integer) result;
			if (success != null && success == 200) {
				AppUtil.showLongMessage(mContext, "添加成功！");
				getIntrgralMall();

			}

		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// The tab buttons have no action on this screen. Only the back text does anything.
			case R.id.main_tabbar_homepage:
				break;
			case R.id.main_tabbar_category:
				break;
			case R.id.main_tabbar_coupon:
				break;
			case R.id.main_tabbar_personal:
				break;
			case R.id.main_tabbar_car:
				break;
			case R.id.more_shop_back:
				// Returns result code 2010 with moreflag true and closes the activity.
				intent = new Intent();
				intent.putExtra("moreflag", true);
				setResult(2010, intent);
				finish();
				break;
			}
		}
	};
	private BaseTask.UiChange aduiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			try {
				ShopListByAllInfo shopb2 = (ShopListByAllInfo) result;
				// A page is appended only after an earlier page has filled shopb. Example: 20 rows
				// plus a 20-row page gives 40 rows, a new adapter and a re-measure of all 40 rows.
				if (null != shopb2 && null != shopb && null != shopb.list) {
					if (shopb2.codeval == 200) {
						for (int i = 0; i < shopb2.list.size(); i++) {
							shopb.list.add(shopb2.list.get(i));
						}
						showGetData(shopb);
					}
				}
				isLoadingMore = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/************ 以上是不规则网络回调 ************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		// Requires extras on the launch intent: getExtras() returns null when there are none, and
		// getString would then throw.
		locationtext = this.getIntent().getExtras().getString("locationTv");
		mContext = this;
		more_scrollview = (BorderScrollView) findViewById(R.id.more_scrollview);
		// Registered before initView so paging is wired before the first location request is
		// issued.
		more_scrollview.setOnBorderListener(moreBorderLIstener);
		initView();
		// Must follow initView, which assigns more_gridview.
		delShopInfo();
	}

	public void initView() {
		homeBtn = (RadioButton) findViewById(R.id.main_tabbar_homepage);
		cateBtn = (RadioButton) findViewById(R.id.main_tabbar_category);
		carBtn = (RadioButton) findViewById(R.id.main_tabbar_coupon);
		personalBtn = (RadioButton) findViewById(R.id.main_tabbar_personal);
		couponBtn = (RadioButton) findViewById(R.id.main_tabbar_car);
		more_gridview = (DragGridView) findViewById(R.id.more_gridview);
		more_listview = (com.elbeto.jhstore.SwipeListView) findViewById(R.id.more_listview);

		classification_sel = (ImageView) findViewById(R.id.classification_sel);

		edit_system_shopInfo = (EditText) findViewById(R.id.edit_system_shopInfo);
		img_btn_search = (ImageView) findViewById(R.id.img_btn_search);

		couponBtn.setVisibility(View.VISIBLE);

		more_shop_back = (TextView) findViewById(R.id.more_shop_back);

		vlist = LayoutInflater.from(mContext).inflate(
				R.layout.more_fenlei_line, null, false);
		vlistview = (ListView) vlist.findViewById(R.id.mymore_fenlei_list);

		homeBtn.setOnClickListener(clickListener);
		cateBtn.setOnClickListener(clickListener);
		carBtn.setOnClickListener(clickListener);
		personalBtn.setOnClickListener(clickListener);
		couponBtn.setOnClickListener(clickListener);

		more_shop_back.setOnClickListener(clickListener);

		classification_sel.setOnClickListener(myOnclick);

		img_btn_search.setOnClickListener(myOnclick);

		// Each of these requests is started without waiting, and each result lands in its own
		// callback.
		getIntrgralMall();// 自定义村店铺

		getMoreClassifition();// 分类

		// The location query is issued only for a non-empty location. numbiao and pagenum keep
		// their initial values 0 and 1, which match this query.
		if (AppUtil.isNotEmpty(locationtext)) {
			getShop(locationtext);

		}

	}

	/**
	 * 获取更多分类
	 */
	private void getMoreClassifition() {
		MoreClassifitionTask musicTask = new MoreClassifitionTask(moreUiChang,
				new MoreClassApi(mContext));
		musicTask.execute(new String[] { "" });
	}

	/**
	 * 自定义店铺
	 */
	private void getIntrgralMall() {
		CustomizeShopTask uiTask = new CustomizeShopTask(MyCustomUnchang,
				new CustomizeShopApi(mContext));
		uiTask.execute(new String[] { MyApplication.user.userId });

	}

	/**
	 * 长按删除
	 */
	private void delShopInfo() {

		more_gridview
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Each long press flips the marker state. A second long press hides the
						// markers again.
						if (isShowDelete) {
							isShowDelete = false;
						} else {
							isShowDelete = true;
						}

						mDragAdapter.setIsShowDelete(isShowDelete);
						CustomizeShopModule itemAtPosition = (CustomizeShopModule) more_gridview
								.getItemAtPosition(position);

						return true;
					}

				});

		more_gridview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				// On every finger lift, the grid's current order is copied back into success, and
				// it is sent as an update only when the order changed. This assumes success has at least eight entries, because
				// get(k) for k < 8 throws IndexOutOfBoundsException on fewer.
				case MotionEvent.ACTION_UP:
					boolean moved = false;
					for (int i = 0; i < success.size(); i++) {
						CustomizeShopModule csmInfo = (CustomizeShopModule) more_gridview
								.getItemAtPosition(i);
						if (success.get(i) != csmInfo) {
							moved = true;
						}
						success.remove(i);
						success.add(i, csmInfo);
					}
					if (!moved) {
						break;
					}
					// Example: slot ids "12","" with types 1,2 start the string as "12,1,0,2";
					// empty ids are written as 0.
					customizeCountidupp = "";// 自定义店铺修改
					for (int k = 0; k < 8; k++) {
						if (k == 0) {
							if ("".equals(success.get(k).id)) {
								customizeCountidupp += "0";
							} else {
								customizeCountidupp += success.get(k).id;
							}
							customizeCountidupp += ","
									+ success.get(k).type;
						} else {

							if ("".equals(success.get(k).id)) {
								customizeCountidupp += ",0";
							} else {
								customizeCountidupp += "," + success.get(k).id;
							}
							customizeCountidupp += ","
									+ success.get(k).type;
						}
					}
					uppMoreShop(customizeCountidupp);

					break;

				}

				// Returning false lets the grid handle the touch itself, so dragging and clicks
				// still work.
				return false;
			}
		});

		more_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击之前，首先让下标变成false
				isShowDelete = false;
				mDragAdapter.setIsShowDelete(isShowDelete);
				// Resolves the clicked slot from success by position, not from the adapter.
				// setAreaitemOnclick then routes it by type.
				CustomizeShopModule shopInfo = success.get(position);
				setAreaitemOnclick(shopInfo);
			}
		});
	}

	/**
	 * 修改自定义店铺
	 * 
	 * @param uppMoreInfo
	 */
	private void uppMoreShop(String uppMoreInfo) {
		DelAddUpCustomizeShopTask delAddUpCusShopTask = new DelAddUpCustomizeShopTask(
				UppuiChange, new CustomizeShopApi(mContext));
		delAddUpCusShopTask.execute(new String[] { MyApplication.user.userId,
				uppMoreInfo });

	}

	/**
	 * 删除自定义店铺
	 */
	private void delCustomizeShop() {
		// An item whose img is the empty string counts as an empty slot and sends nothing.
		// Otherwise the grid reload starts first, and the string is built from the current
		// success.
		mDragAdapter
				.setOnRightItemClickListener(new DragAdapter.onRightItemClickListener() {

					@Override
					public void onRightItemClick(View v, int position,
							CustomizeShopModule item) {
						getIntrgralMall();
						customizeCountid = "";// 自定义店铺id串
						if (item != null && !"".equals(item.img)) {
							// Deleting slot 0 writes "0,0" for it, followed by id,type pairs for
							// slots 1 to 7.
							if (position == 0) {
								customizeCountid += "0,0";
								for (int p = 1; p < 8; p++) {
									if ("".equals(success.get(p).id)) {
										customizeCountid += ","
												+ "0";
									} else {
										customizeCountid += ","
												+ success.get(p).id;
									}
									customizeCountid += ","
											+ success.get(p).type;
								}
							} else {
								for (int p = 0; p < 8; p++) {
									// Every slot whose number equals the deleted item's number is
									// written as ",0,0". Example: deleting the item numbered 3
									// blanks that slot and keeps every other pair.
									if (success.get(p).number == item.number) {
										customizeCountid += ","
												+ "0";
										customizeCountid += ","
												+ "0";
									} else if (p == 0) {
										if ("".equals(success.get(p).id)) {
											customizeCountid += "0";
										} else {
											customizeCountid += success
													.get(p).id;
										}
										customizeCountid += ","
												+ success.get(p).type;
									} else {
										if ("".equals(success.get(p).id)) {
											customizeCountid += ",0";
										} else {
											customizeCountid += ","
													+ success.get(p).id;
										}
										customizeCountid += ","
												+ success.get(p).type;
									}
								}
							}
						} else {
							AppUtil.showLongMessage(mContext,
									"没有自定义店铺删除！");
							return;
						}
						delMoreShop();
					}
				});
	}

	/**
	 * 删除自定义店铺
	 */
	private void delMoreShop() {
		// Reads the field customizeCountid, so it must be called only after onRightItemClick has
		// rebuilt that string.
		DelAddUpCustomizeShopTask delAddUpCusShopTask = new DelAddUpCustomizeShopTask(
				DeluiChange, new CustomizeShopApi(mContext));
		delAddUpCusShopTask.execute(new String[] { MyApplication.user.userId,
				customizeCountid });
	}

	/**
	 * Always requests page 1 for the given location, and the result replaces the list through
	 * uiChange.
	 */
	public void getShop(String locationtext) {
		pagebean = new PageBean();
		pagebean.setCurrent(1);
		GetShopListPositionTask uiTask = new GetShopListPositionTask(uiChange,
				new JHApi(mContext), pagebean);
		uiTask.execute(new String[] { locationtext, MyApplication.user.userId });
	}

	public void showGetData(ShopListByAllInfo shopb) {
		// Rebuilt from scratch on every page, so the whole shopb.list is rebound each time.
		shopAdater = new MoreShopingAdapter(mContext,
				more_listview.getRightViewWidth(), shopb.list, this);
		more_listview.setAdapter(shopAdater);
		more_listview.setBackgroundColor(Color.WHITE);
		shopAdater.notifyDataSetChanged();
		// Sizes the list to the sum of its row heights so it shows every row without scrolling on
		// its own.
		setHeight();
		shopAdater
				.setOnRightItemClickListener(new MoreShopingAdapter.onRightItemClickListener() {

					@Override
					public void onRightItemClick(View v, int position,
							ShoplistByPosition shopInfo) {
						// Nothing happens until the shortcut grid has loaded, because success is
						// null before then.
						if (success != null) {
							sucnum = 0;
							if (shopInfo.type == 1) {
								for (int m = 0; m < 8; m++) {
									// Empty slot ids are rewritten to "0" in place while scanning.
									// Only occupied slots (ishave != 0) of the same type with an
									// equal id count as a duplicate.
									if (success.get(m).id.equals("")
											|| success.get(m).id.length() == 0) {
										success.get(m).id = "0";
									}

									if (success.get(m).ishave != 0
											&& success.get(m).type == 1) {// 店铺

										if (success.get(m).id
												.equals(shopInfo.id)) {
											sucnum = 1;
											break;
										} else {
											sucnum = 0;
										}
									}
								}
							} else if (shopInfo.type == 2) {// 专贩商
								for (int m = 0; m < 8; m++) {
									if ("".equals(success.get(m).id)) {
										success.get(m).id = "0";
									} else if (success.get(m).id.length() == 0) {
										success.get(m).id = "0";
									}
									if (success.get(m).ishave != 0
											&& success.get(m).type == 2) {
										if (success.get(m).id
												.equals(shopInfo.id)) {
											sucnum = 2;
											break;
										} else {
											sucnum = 0;
										}
									}
								}
							} else {
								sucnum = 0;
							}
							if (sucnum == 0) {

								for (int i = 0; i < 8; i++) {

									// Takes the first slot with ishave 0. The new entry goes to
									// index number - 1, so slot numbers are treated as 1-based
									// positions. Example: if the slot at i = 3 is empty and has
									// number 4, index 3 is replaced, the string is built and sent,
									// and the method returns.
									if (success.get(i).ishave == 0) {
										CustomizeShopModule csm = new CustomizeShopModule();
										csm.id = shopInfo.id;
										csm.img = shopInfo.logo;
										csm.name = shopInfo.name;
										csm.type = shopInfo.type;
										customizeCountidadd = "";// 自定义店铺id串
										success.set(
												success.get(i).number - 1, csm);

										// Serializes every entry in success, not only the first
										// eight, as id,type pairs.
										for (int p = 0; p < success.size(); p++) {
											if ("".equals(success.get(p).id)) {
												if (p == 0) {
													customizeCountidadd += "0";
												} else {
													customizeCountidadd += ","
															+ "0";
												}
											} else {
												if (p == 0) {
													customizeCountidadd += success
															.get(p).id;
												} else {
													customizeCountidadd += ","
															+ success.get(p).id;
												}
											}
											customizeCountidadd += ","
													+ success.get(p).type;
										}
										addMoreShop(customizeCountidadd);
										return;
									} else {
										if (!success.get(i).id.equals("0")
												&& !success.get(i).id
														.equals("")) {
											// The "full" message appears only when the last slot
											// holds a real id. If no slot is free and slot 7's id
											// is "0", the loop ends silently.
											if (i == 7) {
												AppUtil.showLongMessage(
														mContext, "标题栏已经满！");
											}
											continue;
										} else {
											continue;
										}
									}
								}

							} else {
								AppUtil.showLongMessage(mContext,
										"你已经添加过了！");
								return;
							}

						}
					}
				});
	}

	/**
	 * 添加自定义
	 * 
	 * @param addcus
	 */

	private void addMoreShop(String addcus) {
		DelAddUpCustomizeShopTask delAddUpCusShopTask = new DelAddUpCustomizeShopTask(
				addUiChange, new CustomizeShopApi(mContext));
		delAddUpCusShopTask.execute(new String[] { MyApplication.user.userId,
				addcus });
	}

	public void setHeight() {
		// Measures a freshly inflated row for every item. measure(0, 0) passes unspecified specs,
		// so each row reports its natural height.
		int totalHeight = 0;
		int adaptCount = shopAdater.getCount();
		for (int i = 0; i < adaptCount; i++) {
			View temp = shopAdater.getView(i, null, more_listview);
			temp.measure(0, 0);
			totalHeight += temp.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = more_listview.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = totalHeight;
		more_listview.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 发送更新我的广播
		Intent intent2 = new Intent();
		intent2.setAction("action.task.my");
		mContext.sendBroadcast(intent2);
	}

	// 区域返回listview点击事件
	public void setAreaitemOnclick(CustomizeShopModule shopInfo) {
		// Type 1 asks for confirmation in a popup, and type 2 opens RoundDetailActivity. Other
		// types do nothing.
		if (shopInfo.type == 1) {
			showDialogs(shopInfo.name, shopInfo.id);
		} else if (shopInfo.type == 2) {
			Intent intent = new Intent(this, RoundDetailActivity.class);
			intent.putExtra("shopId", shopInfo.id);
			intent.putExtra("channel", "zbyh");
			startActivity(intent);
		}

	}

	/** 切换区域弹出框 **/
	public void showDialogs(String str, String shopid) {
		popupWindows = new MyPopupWindows(mContext, R.layout.dialog_change,
				new MyPopChangeListener(str, shopid));// 默认位置居中
		popupWindows.setAutoDisMisss(R.id.dialog_line);
		popupWindows.setTextForTextView(R.id.change_text, str);
		popupWindows.setBackground(0x66000000);
		popupWindows.setListener(R.id.change_btncentel);// 给按钮设置事件监听器
		popupWindows.setListener(R.id.change_btnchange);
		popupWindows.showAtLocation(findViewById(R.id.more_main_line), 17, 0,
				0); // 以居中的方式显示
	}

	/**
	 * 获取排序关系
	 * 
	 * @param mContext
	 * @return
	 */

	public static ArrayList<String> getApplySort(Context mContext) {
		// Reads the comma-separated "applysort" value from the private "property" preferences.
		// Example: "5,3" gives ["5","3"]; a missing or empty value gives an empty list. Parts are
		// not trimmed.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
				"property", Context.MODE_PRIVATE);
		String sortstring = mSharedPreferences
				.getString("applysort", null);
		ArrayList<String> listtemp = new ArrayList<String>();
		if (AppUtil.isNotEmpty(sortstring)) {
			String[] sorts = sortstring.split(",");
			for (String temp : sorts) {
				listtemp.add(temp);
			}
			return listtemp;
		} else {
			return listtemp;
		}
	}

	/**
	 * 重置gridView位置.
	 */
	private void resetListPosition() {

		scrollPos = more_gridview.getFirstVisiblePosition();
		View v = more_gridview.getChildAt(0);
		// Keeps the previous scrollTop when the grid has no visible child.
		scrollTop = (v == null) ? scrollTop : v.getTop();

	}

	// 弹出框的监听,修改所在地方
	class MyPopChangeListener implements MyPopupListeners {
		/**
		 * Holds the name and id of the shop shown in this one popup.
		 */
		String str, shopid;

		public MyPopChangeListener(String str, String shopid) {
			this.shopid = shopid;
			this.str = str;
		}

		@Override
		public void OnPopItemSelect(View view) {
			Intent intent;
			switch (view.getId()) {
			// 弹框取值
			case R.id.change_btncentel:
				popupWindows.dismiss();
				break;
			case R.id.change_btnchange:
				// The global shop is updated only when both name and id are non-empty. Result 2010
				// carrying the shop name and id is returned either way.
				if (AppUtil.isNotEmpty(shopid) && AppUtil.isNotEmpty(str)) {
					MyApplication.shopId = shopid;
					MyApplication.appCache.setShopId(shopid);
					MyApplication.appCache.setShopName(str);

				}
				popupWindows.dismiss();
				intent = new Intent();
				intent.putExtra("shopName", str);
				intent.putExtra("shopId", shopid);
				setResult(2010, intent);
				finish();
				break;
			}
		}

	}

	@Override
	public void selectItem(String str, String shopid) {

	}

	@Override
	public void selectItem(String str, String shopid, int shoptype) {
		// Unlike setAreaitemOnclick, any shop type other than 2 gets the confirmation popup.
		if (shoptype == 2) {
			Intent intent = new Intent(mContext, RoundDetailActivity.class);
			intent.putExtra("shopId", shopid);
			intent.putExtra("channel", "zbyh");
			startActivity(intent);
		} else {
			showDialogs(str, shopid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume starts the page-statistics session and onPause ends it, both under the same
		// page name.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "MoreActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "MoreActivity");
	}
}
