/*
 * Shows the "ttth" channel: a banner gallery and two product sections, TH (mall) and TQ
 * (privilege), only one of them visible at a time. onCreateView reads the arguments, binds two
 * copies of the tab bar and requests GetJHChannelAllInfoTask, whose callback setData fills the
 * gallery and both lists. When the scroll view reaches its bottom, the next page for the visible
 * section is loaded with GetJHMoreCouponProductListTask, with type "2" for TQ and "1" for TH, each
 * section keeping its own PageBean. isLoadingMore blocks overlapping requests until moreUiChange
 * runs. isTypeTQ, set by showTH and showTQ, decides which section is shown and which list a result
 * goes to.
 */
package com.elbeto.jhstore.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.adapter.JHGalleryAdapter;
import com.elbeto.jhstore.adapter.THGoodsListAdapter;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.ChannelAllInfo;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetJHChannelAllInfoTask;
import com.elbeto.jhstore.task.GetJHMoreCouponProductListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券Fragment
 */
public class CouponFragment extends Fragment {

	static final String TAG = "CouponFragment";

	private Context mContext;

	/**
	 * Set from the "is_type_tq" argument; after that, showTH and showTQ change it.
	 */
	private boolean isTypeTQ = false;// 是否类型为特权

	/**
	 * Set true when a page request starts, and cleared in moreUiChange or when the section is
	 * already on its last page.
	 */
	private boolean isLoadingMore;
	private String arrid;
	private String arrname;
	// 分页参数
	private PageBean thPageBean;
	/**
	 * Both PageBeans stay null until the first bottom reach for their section; the first request
	 * then uses the new bean without advancing it.
	 */
	private PageBean tqPageBean;

	private CustomProgressDialog progress; // 进度条

	// 团货
	private RadioButton thTabBtn;
	private RadioButton thTabBtn2;
	private RadioButton tqTabBtn;
	private RadioButton tqTabBtn2;

	private LinearLayout linelayout_ttth_th;
	private LinearLayout linelayout_ttth_tq;

	private View tabLayout1;
	private View tabLayout2;

	private ListView ttth_tq_good_list;
	private ListView ttth_th_good_list;

	private BorderScrollView thScrollView;

	private MyGallery gallery;
	private ArrayList<ImageView> portImg;
	/**
	 * Index of the indicator dot that is currently highlighted, which onItemSelected resets before
	 * highlighting the next one.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout ll_focus_indicator_container = null;

	private ProgressDialog dialogProgress; 
	private JHGalleryAdapter galleryAdapter;
	THGoodsListAdapter tqgoodsAdapter;
	THGoodsListAdapter thgoodsAdapter;
	/**
	 * These lists are given to the adapters, so adding to or clearing them changes what the lists
	 * show after notifyDataSetChanged.
	 */
	private List<Product> tqProductList = new ArrayList<Product>();
	private List<Product> thProductList = new ArrayList<Product>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ttth, null);
		mContext = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null) {
			isTypeTQ = bundle.getBoolean("is_type_tq", false);
			arrid = bundle.getString("id");
			arrname = bundle.getString("name");
		}

		linelayout_ttth_th = (LinearLayout) view.findViewById(R.id.linelayout_ttth_th);
		linelayout_ttth_tq = (LinearLayout) view.findViewById(R.id.linelayout_ttth_tq);
		ttth_tq_good_list = (ListView) view.findViewById(R.id.ttth_tq_good_list);
		ttth_th_good_list = (ListView) view.findViewById(R.id.ttth_th_good_list);

		gallery = (MyGallery) view.findViewById(R.id.gallery);
		ll_focus_indicator_container = (LinearLayout) view.findViewById(R.id.ll_focus_indicator_container);

		thScrollView = (BorderScrollView) view.findViewById(R.id.fragment_ttth_th_scrollview);
		thScrollView.setOnBorderListener(borderListener);

		tabLayout1 = view.findViewById(R.id.goods_detail_tab_1);
		tabLayout2 = view.findViewById(R.id.goods_detail_tab_2);

		// tabLayout2 scrolls with the content and tabLayout1 is the pinned copy; both contain the
		// same ids, so one clickListener serves all four buttons.
		thTabBtn = (RadioButton) tabLayout2.findViewById(R.id.ttth_tab_th);
		tqTabBtn = (RadioButton) tabLayout2.findViewById(R.id.ttth_tab_tq);
		thTabBtn2 = (RadioButton) tabLayout1.findViewById(R.id.ttth_tab_th);
		tqTabBtn2 = (RadioButton) tabLayout1.findViewById(R.id.ttth_tab_tq);

		thTabBtn.setOnClickListener(clickListener);
		tqTabBtn.setOnClickListener(clickListener);

		tqTabBtn2.setOnClickListener(clickListener);
		thTabBtn2.setOnClickListener(clickListener);

		try {
			// Registration is wrapped in try/catch, and any exception there is only printed.
			thScrollView.getViewTreeObserver().addOnScrollChangedListener(
					new ViewTreeObserver.OnScrollChangedListener() {

						@Override
						public void onScrollChanged() {

							int y = thScrollView.getScrollY();
							// Scrolling past the in-scroll tab bar shows tabLayout1 as a pinned
							// copy. The bar's current top is used, so banners that load late still
							// move that point.
							if (y >= tabLayout2.getTop()) {

								tabLayout1.setVisibility(View.VISIBLE);
							} else {
								tabLayout1.setVisibility(View.GONE);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();

		}

		// Requests the channel "ttth" with an empty second parameter; uiChange shows progress and
		// then calls setData.
		new GetJHChannelAllInfoTask(uiChange, new JHApi(getActivity()))
				.execute(new String[] { "ttth", "" });
		// Starts the scroll view at the top.
		thScrollView.smoothScrollTo(0, 0);
		return view;
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// Runs on every resume and shows the section that isTypeTQ selects.
			if (isTypeTQ) {
				showTQ();
			} else {
				showTH();
			}
			StatService.onPageStart(getActivity(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
			StatService.onPageEnd(getActivity(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载更多的事件监听
	 */
	private BorderScrollView.OnBorderListener borderListener = new BorderScrollView.OnBorderListener() {

		@Override
		public void onTop() {

		}

		@Override
		public void onBottom() {
			// Ignores bottom events while a page request is still in progress.
			if (!isLoadingMore) {
				isLoadingMore = true;
				if (isTypeTQ) {
					showTQ();
					// First bottom reach: create the bean and request its current page. Later
					// reaches: advance with getNextPage, then request. On the last page no request
					// is sent and the flag is cleared at once.
					if (tqPageBean == null) {
						tqPageBean = new PageBean();
						new GetJHMoreCouponProductListTask(moreUiChange, new JHApi(getActivity()),
								tqPageBean).execute(new String[] { "2" });
					} else if (!tqPageBean.isLastPage()) {
						tqPageBean.getNextPage();
						new GetJHMoreCouponProductListTask(moreUiChange, new JHApi(getActivity()),
								tqPageBean).execute(new String[] { "2" });
					} else {
						isLoadingMore = false;
					}
				} else {
					showTH();
					// Same paging rule as the TQ branch, with its own bean and type "1".
					if (thPageBean == null) {
						thPageBean = new PageBean();
						new GetJHMoreCouponProductListTask(moreUiChange, new JHApi(getActivity()),
								thPageBean).execute(new String[] { "1" });
					} else if (!thPageBean.isLastPage()) {
						thPageBean.getNextPage();
						new GetJHMoreCouponProductListTask(moreUiChange, new JHApi(getActivity()),
								thPageBean).execute(new String[] { "1" });

					} else {
						isLoadingMore = false;
					}
				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The ids are shared by both tab bar copies, so either copy switches the section.
			switch (v.getId()) {
			case R.id.ttth_tab_tq:
				showTQ();
				break;
			case R.id.ttth_tab_th:
				showTH();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 初始化检索
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(getActivity());
		}

		@Override
		public void lateUiChange(Object result) {
			try {
				if (progress != null)
					progress.dismiss();
				// Any exception in the cast or in setData is caught and printed, which leaves the
				// screen as it was.
				ChannelAllInfo info = (ChannelAllInfo) result;
				if (info != null) {
					setData(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 加载更多的回调
	 */
	private BaseTask.UiChange moreUiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// Uses a dialog that is separate from the initial progress field, so the two loads do
			// not dismiss each other.
			dialogProgress = AppUtil.showDialogProgress(getActivity());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			if (dialogProgress != null)
				dialogProgress.dismiss();
			List<Product> list = (List<Product>) result;
			if (list != null && list.size() > 0) {
				// The result is routed by isTypeTQ at callback time, which showTQ/showTH set
				// before the request. Page 1 replaces the channel's list, later pages are appended.
				if (isTypeTQ) {
					if (tqPageBean != null && tqPageBean.isFirstPage()) {
						tqProductList.clear();
					}
					initTQProductListAdapter(list);
				} else {
					if (thPageBean != null && thPageBean.isFirstPage()) {
						thProductList.clear();
					}
					initTHProductListAdapter(list);
				}
			}
			// Cleared even when the page came back empty, so a later bottom reach can request
			// again.
			isLoadingMore = false;
		}
	};

	private void setData(ChannelAllInfo info) {
		setDataGa(info.bannerList);
		// Each list is applied only when non-empty, and then replaces the products shown, so an
		// empty list leaves the current adapter as it is.
		if (info.mallList!=null&&info.mallList.size()>0) {
			thProductList.clear();
			initTHProductListAdapter(info.mallList);
		}
		if (info.privilegeList!=null&&info.privilegeList.size()>0) {
			tqProductList.clear();
			initTQProductListAdapter(info.privilegeList);
		}
		if (isTypeTQ) {
			showTQ();
		} else {
			showTH();
		}
	}

	/**
	 * 初始化轮播图
	 * 
	 * @param list
	 */
	private void setDataGa(List<Banner> list) {

		// The gallery adapter is made once with the first banner list; the indicator dots are
		// rebuilt from the list given on each call.
		if (galleryAdapter == null) {
			galleryAdapter = new JHGalleryAdapter(getActivity(), list);
		}
		InitFocusIndicatorContainer(list);
		gallery.setAdapter(galleryAdapter);
		gallery.setFocusable(true);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {

				// The modulo maps any gallery index onto a banner: with 3 banners, index 7 gives
				// 1.
				int imgIndex = selIndex % list.size();
				// The previous dot goes back to white before the selected one is highlighted, so
				// only one dot is marked.
				portImg.get(preSelImgIndex).setImageResource(R.drawable.juhui_main_btn_img_white);
				portImg.get(imgIndex).setImageResource(R.drawable.juhui_main_btn_img2);
				preSelImgIndex = imgIndex;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Banner banner = (Banner) galleryAdapter.getItem(position);
				// A banner opens the detail screen only when both url and id are non-empty, and
				// passes id as "proId" with channel "ttth".
				if (banner != null && AppUtil.isNotEmpty(banner.url)) {
					if (AppUtil.isNotEmpty(banner.id)) {
						Intent intent = new Intent(mContext, GoodsDetailActivity.class);
						intent.putExtra("channel", "ttth");
						intent.putExtra("proId", banner.id);
						mContext.startActivity(intent);
					}

				}
			}
		});

	}

	/**
	 * 初始化ImgView按钮
	 */
	private void InitFocusIndicatorContainer(List<Banner> list) {

		// A new indicator list per call; the dot views are added to the container, which is not
		// cleared here.
		portImg = new ArrayList<ImageView>();

		for (int i = 0; i < list.size(); i++) {
			ImageView localImageView = new ImageView(mContext);
			localImageView.setId(i);

			ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
			localImageView.setScaleType(localScaleType);

			// LayoutParams take raw pixels, so each dot is 35×35 px with 5 px padding.
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(35, 35);

			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(5, 5, 5, 5);

			localImageView.setImageResource(R.drawable.juhui_main_btn_img_white);
			portImg.add(localImageView);

			ll_focus_indicator_container.addView(localImageView);
		}

	}

	//初始化特权商品
	private void initTQProductListAdapter(List<Product> list) {

		// Each call appends the list to the products shown so far; the adapter, made once, shows
		// that same list.
		tqProductList.addAll(list);
		if (tqgoodsAdapter == null) {
			tqgoodsAdapter = new THGoodsListAdapter(mContext, tqProductList);
		}
		// The adapter is set again on every call, and notifyDataSetChanged redraws it with the
		// enlarged list.
		ttth_tq_good_list.setAdapter(tqgoodsAdapter);
		tqgoodsAdapter.notifyDataSetChanged();
	}
	//初始化团货商品
	private void initTHProductListAdapter(List<Product> list) {

		// Each call appends the list to the products shown so far; the adapter, made once, shows
		// that same list.
		thProductList.addAll(list);
		if (thgoodsAdapter == null) {
			thgoodsAdapter = new THGoodsListAdapter(mContext, thProductList);
		}
		ttth_th_good_list.setAdapter(thgoodsAdapter);
		thgoodsAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示团货模块，隐藏其他
	 */
	private void showTH() {
		// Setting isTypeTQ here also makes later page results and bottom loads go to TH. Both tab
		// copies are checked so they stay in step.
		isTypeTQ = false;
		thTabBtn.setChecked(true);
		thTabBtn2.setChecked(true);
		linelayout_ttth_th.setVisibility(View.VISIBLE);
		linelayout_ttth_tq.setVisibility(View.GONE);
	}

	/**
	 * 显示特权模块，隐藏其他
	 */
	private void showTQ() {
		// Mirror of showTH for the TQ section: it sets isTypeTQ, checks both TQ tab copies and
		// swaps which section is visible.
		isTypeTQ = true;
		tqTabBtn.setChecked(true);
		tqTabBtn2.setChecked(true);
		linelayout_ttth_tq.setVisibility(View.VISIBLE);
		linelayout_ttth_th.setVisibility(View.GONE);
	}

}
