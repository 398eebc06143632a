/*
 * Builds the store home screen for one channel ("jhsc" or "sqcs") from the fragment arguments,
 * filling a banner gallery, product grid and category grid from a background channel-info task.
 * Each task gets a UiChange callback: its preUiChange may open the shared progress dialog, and
 * lateUiChange closes it and pushes the result into the views. Later product pages are fetched
 * when the scroll view reports its bottom border, with pageBean and isLoadingMore shared between
 * that listener and the more-products callback. The fragment also loads the housekeeper shown on
 * the reply button, handles add-to-cart results, shows a timed advertisement popup and reports
 * page start and end to the statistics service.
 */
package com.elbeto.jhstore.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.common.zxing.view.MyGridView;
import com.elbeto.jhstore.ImageRoundedTransformation;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.activity.GoodsListActivity;
import com.elbeto.jhstore.activity.HousekeeperCommentsActivity;
import com.elbeto.jhstore.activity.InfoActivity;
import com.elbeto.jhstore.activity.MainActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.adapter.GoodsListAdapter;
import com.elbeto.jhstore.adapter.JHGalleryAdapter;
import com.elbeto.jhstore.adapter.JHSCgoodsListAdapter;
import com.elbeto.jhstore.adapter.SqcsClassListAdapter;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.ChannelAllInfo;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.model.HousekeeperInfo;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CarJoinCarTask;
import com.elbeto.jhstore.task.GetJHChannelAllInfoTask;
import com.elbeto.jhstore.task.GetJHMoreProductListTask;
import com.elbeto.jhstore.task.HouserkeeperInfoTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    static final String TAG = "HomeFragment";

    private Context mContext;

    // 页面所有控件对应的view
    private View view;
    /**
     * Shared by uiChange and moreUiChange: each preUiChange replaces it with a new dialog, and the
     * matching lateUiChange dismisses whichever dialog is stored at that moment.
     */
    private CustomProgressDialog progress;
    private ProgressDialog dialogProgress;
    // 焦点图轮播
    private MyGallery gallery;
    private JHGalleryAdapter galleryAdapter;
    // 焦点图上面的点索引容器
    private LinearLayout ll_focus_indicator_container = null;
    private ArrayList<ImageView> portImg;
    /**
     * Index of the indicator dot currently drawn as selected, so the gallery listener can reset it
     * to white before highlighting the new one.
     */
    private int preSelImgIndex = 0;

    MyPopupWindows popupWindows;// 最新优惠有奖那个广告栏布局

    // 商品列表
    private MyGridView gridView_home;
    private GoodsListAdapter mListAdapter;

    private MyGridView sqcs_classgrid_view;
    private MyGridView jhsc_classgrid_view;
    SqcsClassListAdapter sqcsClassAdapter;
    JHSCgoodsListAdapter jhscGoodsAdapter;

    /**
     * Defaults to "jhsc" when the fragment is created without arguments; onCreateView chooses
     * which category grid to show from this value.
     */
    private String channel = "jhsc";

    private BroadcastReceiver mRefreshBroadcastReceiver;

    private HousekeeperInfo housekeeperInfo;

    private RelativeLayout replyLayout;// 在家服务

    private ImageView reply_img;

    /**
     * Null means only the first page has been shown (it arrives with the channel-info task); the
     * first bottom-scroll then creates it at page 2.
     */
    private PageBean pageBean;

    //home_scrollView底部滑动监听，pageBean为空则从第二页开始，执行加载下一页任务，不为空则根据返回值来执行下一页，或结束加载
    private BorderScrollView borderScrollView;

    // 标识是否正在加载更多数据，默认为false
    private boolean isLoadingMore = false;

    private LinearLayout gridLayout;
    
    //横向滑动的滚动条
    HorizontalScrollView jhsc_class_scroll;

    private Boolean change;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, both channel and change keep their defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channel = bundle.getString("channel");
            change = bundle.getBoolean("change");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The sqcs branch shows the reply button and the sqcs category grid; the jhsc branch hides
        // both and shows the horizontal scroll grid instead. Any other channel value leaves the
        // layout's own visibility unchanged.
        view = inflater.inflate(R.layout.fragment_home, null);
        mContext=getActivity();
        
        borderScrollView = (BorderScrollView) view.findViewById(R.id.fragment_home_scrollview);
        sqcs_classgrid_view = (MyGridView) view
                .findViewById(R.id.sqcs_classgrid_view);
        jhsc_classgrid_view = (MyGridView) view
                .findViewById(R.id.jhsc_classgrid_view);

        borderScrollView.setOnBorderListener(borderListener);

        gallery = (MyGallery) view.findViewById(R.id.gallery);
        ll_focus_indicator_container = (LinearLayout) view
                .findViewById(R.id.ll_focus_indicator_container);
        replyLayout = (RelativeLayout) view.findViewById(R.id.reply_on_btn);
        reply_img = (ImageView) view.findViewById(R.id.pingjia_houser_img);
        jhsc_class_scroll=(HorizontalScrollView) view.findViewById(R.id.jhsc_class_scroll);
        if (channel.equals("sqcs")) {
            replyLayout.setVisibility(View.VISIBLE);
            sqcs_classgrid_view.setVisibility(View.VISIBLE);
            jhsc_classgrid_view.setVisibility(View.GONE);
            jhsc_class_scroll.setVisibility(View.GONE);
        }
        if (channel.equals("jhsc")) {
            replyLayout.setVisibility(View.GONE);
            sqcs_classgrid_view.setVisibility(View.GONE);
            jhsc_classgrid_view.setVisibility(View.VISIBLE);
            jhsc_class_scroll.setVisibility(View.VISIBLE);

        }

        // Loads the housekeeper list for the current shop; MyReplyUniChang may hide the reply
        // button again if the list comes back empty.
        new HouserkeeperInfoTask(MyReplyUniChang, new ReplyApi(getActivity()))
                .execute(MyApplication.shopId);
        replyLayout.setOnClickListener(clickListener);
        gridView_home = (MyGridView) view.findViewById(R.id.gridView_home);
        // Cleared so that a recreated view starts a fresh product adapter and paging again from
        // the first page, not appending to the old one.
        mListAdapter = null;
        pageBean = null;

        // Loads banners, first-page products and categories for the channel in one request; the
        // second argument is passed as an empty string.
        new GetJHChannelAllInfoTask(uiChange, new JHApi(getActivity()))
                .execute(new String[]{channel, ""});

        return view;
    }


    /**
     * Paging trigger: the first bottom hit requests page 2, later hits move pageBean on unless
     * isLastPage says there is nothing left, in which case the flag is released at once.
     */
    private BorderScrollView.OnBorderListener borderListener = new BorderScrollView.OnBorderListener() {
        @Override
        public void onTop() {

        }

        @Override
        public void onBottom() {
            if (!isLoadingMore) {
                isLoadingMore = true;
                if (pageBean == null) {
                    pageBean = new PageBean();
                    pageBean.setCurrent(2);
                    new GetJHMoreProductListTask(moreUiChange, new JHApi(getActivity()), pageBean)
                            .execute(new String[]{channel});
                } else {
                    if (!pageBean.isLastPage()) {
                        pageBean.getNextPage();
                        new GetJHMoreProductListTask(moreUiChange, new JHApi(getActivity()), pageBean)
                                .execute(new String[]{channel});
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
            switch (v.getId()) {
                case R.id.reply_on_btn:
                    // A missing user or an empty userId both count as logged out and send the user
                    // to LoginActivity instead of the comments screen.
                    if (MyApplication.user == null
                            || "".equals(MyApplication.user.userId)) {
                        startActivity(new Intent((MainActivity) getActivity(),
                                LoginActivity.class));
                        return;
                    }
                    Intent intentReply = new Intent(getActivity(),
                            HousekeeperCommentsActivity.class);
                    startActivity(intentReply);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Receives a list of HousekeeperInfo. An empty or null list hides the reply button; every
     * entry whose role_id is "7" is stored and its avatar loaded, so the last such entry is the
     * one left showing.
     */
    private BaseTask.UiChange MyReplyUniChang = new BaseTask.UiChange() {
        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object o) {
            @SuppressWarnings("unchecked")
            List<HousekeeperInfo> list = (List<HousekeeperInfo>) o;
            // Any exception, such as a null role_id, is swallowed here and ends the loop without
            // touching the rest of the screen.
            try {
                if (list == null || list.size() <= 0) {
                    replyLayout.setVisibility(View.GONE);
                }
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).role_id.equals("7")) {
                            housekeeperInfo = list.get(i);
                            setHouseKeeperInfo();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @SuppressWarnings("deprecation")
    public void getSqcsClass(List<ChannelClass> classList) {
        sqcsClassAdapter = new SqcsClassListAdapter(mContext, classList);
        sqcs_classgrid_view.setAdapter(sqcsClassAdapter);
    }


    /**
     * Opens the goods list for one category of the current channel with an empty keyword, using
     * content as the screen title.
     */
    public void JhSgoodsList(String content, String classid) {

        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("keywords", "");
        intent.putExtra("classId", classid);
        intent.putExtra("title", content);
        startActivity(intent);
    }

    /**
     * Handles the first-page channel info; a null result only closes the progress dialog and
     * leaves the screen empty.
     */
    private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
        @Override
        public void preUiChange() {
            progress = AppUtil.showProgress(getActivity());
        }

        @Override
        public void lateUiChange(Object o) {
            if (progress != null) {
                progress.dismiss();
            }

            final ChannelAllInfo info = (ChannelAllInfo) o;

            if (info != null) {
                setData(info);
            }
        }
    };

    private BaseTask.UiChange moreUiChange = new BaseTask.UiChange() {
        @Override
        public void preUiChange() {
            progress = AppUtil.showProgress(getActivity());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void lateUiChange(Object o) {
            if (progress != null) {
                progress.dismiss();
            }

            // Non-empty pages are appended through initProductListAdapter; a null or empty result
            // adds nothing.
            List<Product> productList = (List<Product>) o;
            if (productList != null && productList.size() > 0) {
                initProductListAdapter(productList);//请求成功，显示数据
          }
            // Reset in every case so the next bottom-scroll can try again; pageBean keeps any page
            // number it already moved to.
            isLoadingMore = false;//无论请求是否成功，结束加载
        }
    };

    /**
     * The adapter is built only once, so a later call reuses the first banner list for the gallery
     * while the dots are rebuilt from the new list.
     */
    private void setDataGa(final List<Banner> list) {
        if (galleryAdapter == null) {
            galleryAdapter = new JHGalleryAdapter(getActivity(), list);
        }
        InitFocusIndicatorContainer(list);
        gallery.setAdapter(galleryAdapter);
        gallery.setFocusable(true);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int index, long arg3) {
                // The gallery position can run past the banner count, so it is wrapped: with 3
                // banners, position 7 selects dot 1.
                int i = index % list.size();
                ((ImageView) HomeFragment.this.portImg.get(preSelImgIndex))
                        .setImageResource(R.drawable.juhui_main_btn_img_white);
                ((ImageView) HomeFragment.this.portImg.get(i))
                        .setImageResource(R.drawable.juhui_main_btn_img2);

                preSelImgIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Opens the product detail only when channel, url and goods_id are all non-empty; setData
        // installs its own gallery click listener after this method returns, which replaces this
        // one.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BannerChannel banners = (BannerChannel) galleryAdapter
                        .getItem(position);
                // 对应的特惠商品界面。
                if (banners != null && (AppUtil.isNotEmpty(banners.channel))
                        && (AppUtil.isNotEmpty(banners.url))
                        && (AppUtil.isNotEmpty(banners.goods_id))) {
                    Intent intent = new Intent(mContext,
                            GoodsDetailActivity.class);
                    intent.putExtra("channel", banners.channel);
                    intent.putExtra("proId", banners.goods_id);

                    mContext.startActivity(intent);
                }

            }
        });

    }

    // 根据图片信息生成标识图片信息框
    private void InitFocusIndicatorContainer(List<Banner> list) {
        // Creates one dot per banner, all white, with ids 0 to n-1 so the dot index matches the
        // banner index used in onItemSelected.
        portImg = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {
            ImageView localImageView = new ImageView(mContext);
            localImageView.setId(i);

            localImageView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸图片
            // Size is in raw pixels, 35 by 35, with 5 pixels of padding on each side, so it is not
            // scaled by screen density.
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(35, 35);
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.juhui_main_btn_img_white);

            portImg.add(localImageView);
            ll_focus_indicator_container.addView(localImageView);
        }
    }

    /**
     * 展示公告
     *
     * @param banners
     */
    public void showAdvertisementDialog(final BannerChannel banners) {
        popupWindows = new MyPopupWindows(getActivity(),
                R.layout.dialog_advertisement, new MyPopAdvertisementListener(
                banners));

        // 0x66000000 is black at about 40 percent opacity behind the advertisement.
        popupWindows.setBackground(0x66000000);
        popupWindows.setTextForImage(R.id.dialog_advertise_imgv, banners.img);
        popupWindows.setListener(R.id.location_centel);
        popupWindows.setListener(R.id.text_view_advertise);

        popupWindows.showAtLocation(view, Gravity.TOP, 0, 0);

        // 倒计时6秒后自动关闭窗口
        new CountDownTimer(1000 * 6, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                popupWindows.setTextForTextView(R.id.textview_dialog,
                        new StringBuilder(String
                                .valueOf(millisUntilFinished / 1000)).append(">>")
                                .toString());
            }

            @Override
            public void onFinish() {
                popupWindows.dismiss();
            }
        }.start();
    }

    /**
     * Click handler for the popup: the close view only dismisses it, while the text view opens the
     * product detail and then dismisses it.
     */
    class MyPopAdvertisementListener implements MyPopupListeners {
        BannerChannel banners;

        public MyPopAdvertisementListener(BannerChannel banners) {
            this.banners = banners;
        }

        @Override
        public void OnPopItemSelect(View v) {
            switch (v.getId()) {
                case R.id.location_centel:
                    popupWindows.dismiss();
                    break;
                case R.id.text_view_advertise:
                    // Unlike the gallery listener, one non-empty field out of channel, url and
                    // goods_id is enough to open the detail, so channel or goods_id may be empty
                    // in the intent.
                    if (banners != null
                            && (!AppUtil.isEmpty(banners.channel)
                            || !AppUtil.isEmpty(banners.url) || !AppUtil
                            .isEmpty(banners.goods_id))) {
                        Intent intent = new Intent(mContext,
                                GoodsDetailActivity.class);
                        intent.putExtra("channel", banners.channel);
                        intent.putExtra("proId", banners.goods_id);
                        mContext.startActivity(intent);
                        popupWindows.dismiss();
                    }
                    break;
            }

        }
    }

    /**
     * Fills the first page: banners always, products only when the list is non-empty, and the same
     * category list is given to both the jhsc and sqcs grids even though only one is visible.
     */
    private void setData(final ChannelAllInfo info) {

        // 设置焦点图
        setDataGa(info.bannerList);

        // 设置商品特惠
        if (info.productList != null && info.productList.size() > 0) {
            initProductListAdapter(info.productList);
        }
        // 设置商品分类
        if (info.classList != null && info.classList.size() >= 0) {
            initClassListAdapter(info.classList);
            getSqcsClass(info.classList);
        }

        // Final click behaviour for the gallery: it opens the banner url in InfoActivity when both
        // url and id are non-empty; the looked-up product is not used to pick the screen.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Banner banners = (Banner) galleryAdapter.getItem(position);
                    Product pro = (info.productList != null && position < info.productList.size())
                            ? info.productList.get(position) : null;
                    if (banners != null && (!AppUtil.isEmpty(banners.url))
                            && (!AppUtil.isEmpty(banners.id))) {

                        // 对应的H5界面。需要提供链接地址
                        Intent intent = new Intent(getActivity(),
                                InfoActivity.class);
                        intent.putExtra("title", "巨惠商城");
                        intent.putExtra("url", banners.url);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Lays every category out in one row inside the horizontal scroll view by giving the grid a
     * fixed total width and as many columns as there are categories.
     */
    private void initClassListAdapter(List<ChannelClass> classList) {
        try {
            jhscGoodsAdapter = new JHSCgoodsListAdapter(mContext, classList);
            jhsc_classgrid_view.setAdapter(jhscGoodsAdapter);
            int size = classList.size();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            // Widths are density-independent units turned into pixels: with 5 categories at
            // density 2.0 the grid is (int)(71.5*5*2) = 715 px wide and each column (int)(71*2) =
            // 142 px.
            int mAllWidth = (int) (71.5 * size * density);
            int mItemWidth = (int) (71 * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mAllWidth, LinearLayout.LayoutParams.FILL_PARENT);
            jhsc_classgrid_view.setLayoutParams(params);
            jhsc_classgrid_view.setColumnWidth(mItemWidth);
            // NO_STRETCH keeps columns at exactly mItemWidth; the extra half unit per item in
            // mAllWidth leaves spacing along the row.
            jhsc_classgrid_view.setStretchMode(GridView.NO_STRETCH);
            jhsc_classgrid_view.setNumColumns(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First call creates and attaches the adapter; later calls, from the paging callback, append
     * to it so the grid keeps earlier pages.
     */
    private void initProductListAdapter(List<Product> list) {
        if (mListAdapter == null) {
            mListAdapter = new GoodsListAdapter(getActivity(), list, channel);
            gridView_home.setAdapter(mListAdapter);
        } else {
            mListAdapter.addList(list, 0, channel);
        }
    }

    /**
     * Relies on the host activity being MainActivity; it switches to the category tab and marks
     * its button as checked.
     */
    public void jump2category(String classId) {
        ((MainActivity) getActivity()).showCategoryFragment(classId);
        ((MainActivity) getActivity()).cateBtn.setChecked(true);
    }

    @SuppressWarnings("deprecation")
    private void setHouseKeeperInfo() {
        // Loads the housekeeper avatar with an oval transformation, falling back to the default
        // head drawable if loading fails.
        Picasso.with(mContext).load(housekeeperInfo.head_img)
                .error(R.drawable.juhui_head).transform(ImageRoundedTransformation.getTransformationOval(0, 0)).into(reply_img);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 页面统计
        try {
            // Paired with onPageStart in onResume under the same TAG; errors are printed so
            // statistics can never break the lifecycle.
            StatService.onPageEnd(getActivity(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseTask.UiChange carUiChange = new BaseTask.UiChange() {
        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object o) {
            // Only a true result shows the success toast; false or null results are silent.
            Boolean result = (Boolean) o;
            if (result != null && result) {
                AppUtil.showShortMessage(mContext, "添加购物车成功");
            }
        }
    };

    /**
     * Needs a logged-in user, since MyApplication.user.userId is read without a null check; the
     * quantity is sent as a string and the fifth argument is empty.
     */
    public void getAddCar(String id, String channel, int num, String goods_id) {
        new CarJoinCarTask(carUiChange, new CarApi(mContext)).execute(
                MyApplication.user.userId, id, channel, "" + num, "", goods_id);
    }

    /**
     * Registers a receiver for "action.task.mylocations" on mContext; onDestroy unregisters it
     * only when this method has set mRefreshBroadcastReceiver.
     */
    public void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.task.mylocations");
        mRefreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        "action.task.mylocations")) {
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View v = inflater.inflate(R.layout.sqcs_title,
                            null);
                    TextView location_text = (TextView) v
                            .findViewById(R.id.location_text);
                    // Writes the cached shop name into the location text of a sqcs_title view
                    // inflated here on each broadcast.
                    location_text.setText(MyApplication.appCache
                            .getShopName());
                }
            }
        };
        mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The null check keeps unregisterReceiver from being called when initReceiver never ran.
        if (mRefreshBroadcastReceiver != null) {
            mContext.unregisterReceiver(mRefreshBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        try {
            StatService.onPageStart(getActivity(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
