/*
 * Shows one activity channel: an optional brand image, a banner gallery with one indicator dot per
 * banner, and a product list. The channel comes from the "id" argument. onCreateView hands off to
 * initView only when arguments exist. initView binds the views and calls selectId, which sends the
 * first ActiveChannelAllInfoTask for page one. Every request, from selectId or from a bottom reach
 * of the scroll view, reports back through the shared uiChange callback. That callback fills the
 * gallery through setData and the list through initTHProductListAdapter. The isLoadingMore,
 * pagebean and pagenum fields are shared between the bottom listener and uiChange, and they
 * control paging.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.adapter.HolidayBannerAdapter;
import com.elbeto.jhstore.adapter.JHGalleryAdapter;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.component.BorderScrollView;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.BannerActiveChannel;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.task.ActiveChannelAllInfoTask;
import com.elbeto.jhstore.task.BaseTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragment extends Fragment {

    /**
     * Page name passed to StatService.onPageStart and onPageEnd in onResume and onPause.
     */
    static final String TAG = "ActiveFragment";
    /**
     * Root inflated in onCreateView; initView finds every child view through it, so initView must
     * run after inflation.
     */
    View view;
    /**
     * Overwritten by each non-null result in lateUiChange rather than appended to.
     */
    List<Banner> bannerList;
    List<Product> mallList;
    private Context mContext;
    private LinearLayout ll_focus_indicator_container;
    /**
     * Rebuilt by InitFocusIndicatorContainer with one dot per banner; the gallery selection
     * listener indexes into it.
     */
    private ArrayList<ImageView> portImg;
    private MyGallery activity_gallery; //gallery控件
    private ImageView active_img_band;
    private LinearLayout active_line_brand;
    private JHGalleryAdapter galleryAdapter;
    private HolidayBannerAdapter holidayAdapter;
    private BorderScrollView myboederScrol;//滑动控件
    private MyListView holiday_banner_list;//中间listview控件
    private PageBean pagebean;
    private boolean isLoadingMore;
    /**
     * Index of the dot currently drawn as focused; starts at 0 and moves on every gallery
     * selection.
     */
    private int preSelImgIndex = 0;
    /**
     * Starts at 1 and only changes when onBottom advances it.
     */
    private int pagenum = 1;
    /**
     * Channel id from the arguments, sent as the third execute parameter on every request.
     */
    private String arrid;
    /**
     * Channel name from the arguments, passed to HolidayBannerAdapter when it is first created.
     */
    private String arrname;
    // 商品展示时的滑动事件监听器
    private BorderScrollView.OnBorderListener MyOnBorderListener = new BorderScrollView.OnBorderListener() {
        @Override
        public void onTop() {//顶部

        }

        @Override
        public void onBottom() {
            // Blocks a second request while one is running. Every result in lateUiChange, null
            // included, clears it.
            if (!isLoadingMore) {
                isLoadingMore = true;
                // selectId sets this field, so it is only null if that first request never started.
                // Then the request goes out with a fresh PageBean and leaves pagenum at 1.
                if (pagebean == null) {
                    pagebean = new PageBean();
                    new ActiveChannelAllInfoTask(uiChange,
                            new JHApi(mContext), pagebean).execute("257", MyApplication.shopId, arrid);
                } else {
                    // Each bottom reach advances pagenum, but the fresh PageBean has total 1, so
                    // isLastPage is true from page 2 on and no further page is requested.
                    pagenum++;
                    pagebean = new PageBean();
                    pagebean.setCurrent(pagenum);
                    if (pagebean.isLastPage()) {
                        isLoadingMore = false;
                    } else {
                        pagebean.getNextPage();
                        try {
                            new ActiveChannelAllInfoTask(uiChange,
                                    new JHApi(mContext), pagebean).execute("257", MyApplication.shopId, arrid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    /**
     * Reassigned on each preUiChange, so lateUiChange dismisses the most recently shown dialog.
     */
    ProgressDialog progress;
    private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
            progress = AppUtil.showDialogProgress(mContext);
        }

        @Override
        public void lateUiChange(Object obj) {
            if (progress != null) {
                progress.dismiss();
            }
            // Any non-null result of another type would throw ClassCastException here.
            BannerActiveChannel info = (BannerActiveChannel) obj;
            if (info != null) {
                bannerList = info.bannerList;
                mallList = info.mallList;
                // With an image, loading2 serves as both placeholder and error image. Without one,
                // the whole brand row is hidden, and nothing in this class shows it again.
                if (info.img != null) {
                    Picasso.with(mContext).load(info.img).placeholder(R.drawable.loading2).error(R.drawable.loading2).into(active_img_band);
                } else {
                    active_line_brand.setVisibility(View.GONE);
                }
                // Null or empty lists leave the current gallery and product list as they were.
                if (bannerList != null && bannerList.size() != 0) {
                    setData(bannerList);
                }
                if (mallList != null && mallList.size() != 0) {
                    initTHProductListAdapter(mallList);
                }


            }
            isLoadingMore = false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout_* attributes are not applied
        // from a container.
        view = inflater.inflate(R.layout.fragment_holiday_banner, null);
        mContext = getActivity();
        Bundle mBundle = getArguments();
        // Without arguments no view is bound, no request is sent and no bottom listener is
        // attached.
        if (mBundle != null) {
            this.arrid = mBundle.getString("id");
            this.arrname = mBundle.getString("name");
            initView();
        }
        return view;
    }

    public void initView() {
        active_img_band = (ImageView) view.findViewById(R.id.active_img_band);
        active_line_brand = (LinearLayout) view.findViewById(R.id.active_line_brand);

        myboederScrol = (BorderScrollView) view.findViewById(R.id.fragment_home_scrollview_admin2);
        // Attaching the border listener here is what enables paging on bottom reach.
        myboederScrol.setOnBorderListener(MyOnBorderListener);
        myboederScrol.scrollTo(0, 0);
        myboederScrol.requestDisallowInterceptTouchEvent(true);

        ll_focus_indicator_container = (LinearLayout) view.findViewById(R.id.ll_focus_indicator_container);
        activity_gallery = (MyGallery) view.findViewById(R.id.activity_gallery);
        holiday_banner_list = (MyListView) view.findViewById(R.id.holiday_banner_list);
        // The first request runs last, after every view lateUiChange writes into has been found.
        selectId();
    }

    public void selectId() {
        //创建PageBean对象
        try {
            // Stored in the pagebean field so later bottom reaches continue from page one.
            pagebean = new PageBean();
            pagebean.setCurrent(1);  //设置需要查询的页码
            // Parameters are "257", the shop id and the channel id, the same three values onBottom
            // sends.
            new ActiveChannelAllInfoTask(uiChange, new JHApi(mContext), pagebean).execute("257", MyApplication.shopId, arrid);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * The first call creates the gallery adapter; later calls update it. Each call also rebuilds
     * the dots and replaces both gallery listeners, so they capture the latest list.
     */
    private void setData(final List<Banner> bannerList) {
        if (bannerList != null && bannerList.size() != 0) {
            if (galleryAdapter == null) {
                galleryAdapter = new JHGalleryAdapter(mContext, bannerList);
                activity_gallery.setAdapter(galleryAdapter);
            } else {
                galleryAdapter.update(bannerList);
                galleryAdapter.notifyDataSetChanged();
            }
            InitFocusIndicatorContainer(bannerList);
            activity_gallery.setFocusable(true);
            activity_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex, long arg3) {
                    // Maps the gallery position onto a banner index, e.g. 5 banners and selIndex
                    // 12 give dot 2.
                    int i = selIndex % bannerList.size();
                    // Resets the previously focused dot before focusing the new one, so only one
                    // dot is focused.
                    portImg.get(preSelImgIndex).setImageResource(R.drawable.dot_normal);
                    portImg.get(i).setImageResource(R.drawable.dot_focused);
                    preSelImgIndex = i;

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            activity_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // A failed cast or any other exception in this handler is caught and only
                        // logged.
                        BannerChannel banner = (BannerChannel) galleryAdapter.getItem(position);
                        // Details open only when channel, url and goods_id are all non-empty; only
                        // channel and goods_id are sent, as "channel" and "proId".
                        if (banner != null && AppUtil.isNotEmpty(banner.channel) && AppUtil.isNotEmpty(banner.url)
                                && AppUtil.isNotEmpty(banner.goods_id)) {
                            Intent intent;
                            intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("channel", banner.channel);
                            intent.putExtra("proId", banner.goods_id);
                            mContext.startActivity(intent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }


            });
        }

    }

    /**
     * The guard tests the mallList field, which lateUiChange sets to the same list it passes in
     * here.
     */
    private void initTHProductListAdapter(List<Product> bannerList) {
        if (mallList != null && mallList.size() != 0) {
            if (holidayAdapter == null) {
                // arrname is given to the adapter only at creation; later updates keep it.
                holidayAdapter = new HolidayBannerAdapter(mContext, bannerList, this.arrname);
                holiday_banner_list.setAdapter(holidayAdapter);
            } else {
                holidayAdapter.update(bannerList);
                holidayAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Clears the container and the dot list, then adds one dot per banner with view ids 0 to n-1,
     * all starting unfocused.
     */
    private void InitFocusIndicatorContainer(List<Banner> bannerList) {
        portImg = new ArrayList<ImageView>();
        ll_focus_indicator_container.removeAllViews();
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView localImageView = new ImageView(mContext);
            localImageView.setId(i);

            ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                    30, 30);
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.dot_normal);
            portImg.add(localImageView);

            ll_focus_indicator_container.addView(localImageView);
        }
    }

    @Override
    public void onResume() {
        // super.onResume runs inside the try, so any exception from it or from the stats call is
        // only logged.
        try {
            super.onResume();
            StatService.onPageStart(mContext, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            StatService.onPageEnd(mContext, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
