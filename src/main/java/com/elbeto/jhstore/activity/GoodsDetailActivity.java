/*
 * Shows one product's detail screen. onCreate makes the image area square and init wires the
 * views, then GetJHProductDetailTask fetches the product by proId and channel. Its uiChange
 * callback stores the result in mInfo and, through setDetailInfo, fills the header, spec pickers,
 * comment, detail tabs and shop section. Spec radio buttons write into the params array and the
 * quantity buttons change mNum; the cart and buy buttons read both and refuse to go on while any
 * params slot is empty. Favorite, enquiry and cart tasks report through their own UiChange
 * objects, which share the dialogprogress field. A popup sends the product as a WeChat web page to
 * a chat or to the timeline.
 */
package com.elbeto.jhstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.WebViewUtil;
import com.elbeto.jhstore.FlowLayout;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.MyPopupListeners;
import com.elbeto.jhstore.MyPopupWindows;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.activity.user.bill.BillConfirmActivity;
import com.elbeto.jhstore.adapter.JHDetailGalleryAdapter;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.component.ScrollListener;
import com.elbeto.jhstore.component.ScrollViewContainer;
import com.elbeto.jhstore.model.Comment;
import com.elbeto.jhstore.model.Enquire;
import com.elbeto.jhstore.model.ProductDetail;
import com.elbeto.jhstore.model.Specific;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BaseTask.UiChange;
import com.elbeto.jhstore.task.CarJoinCarTask;
import com.elbeto.jhstore.task.GetJHProductDetailTask;
import com.elbeto.jhstore.task.JHEnquireTask;
import com.elbeto.jhstore.task.JHFavoriteTask;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;
import java.util.ArrayList;

import net.sourceforge.simcpux.Util;

/**
 * 商品详细页面
 * 
 */
@SuppressLint("NewApi")
public class GoodsDetailActivity extends BaseActivity {
    static final String TAG = "GoodsDetailActivity";
    private TextView goods_detail_price_market_tv;
    private TextView goods_detail_price_sale, goods_detail_comment_all;
    private ImageView askinfo_askBtn;
    private LinearLayout linelayout_param_detail;
    private LinearLayout goods_detail_service_line, goods_detail_choose_colorsl, goods_detail_active_linelayout;
    private TextView goods_shop_name, goods_shop_address, goods_shop_collect, goods_shopbaby_nums;
    private SmartImageView goods_shop_img;
    private MyGallery gallery;
    private TextView titleView;
    private TextView priceView;
    private TextView marketpriceView;
    private TextView commentNumView, commentAllView;

    private WebView detailinfoView;

    private TextView param_1View;
    private FlowLayout param_1Layout;
    private View param_1Root;
    private TextView param_2View;
    private RadioGroup param_2Layout;
    private View param_2Root;
    private TextView param_3View;
    private TextView numView;
    private TextView numAddBtn;
    private TextView numDelBtn;
    private TextView numStoreView;
    /**
     * Quantity to order. It starts at 1 and the buttons set in updateParams keep it between 1 and
     * the parsed stock count. It is sent as a string to the cart task and as an int array to the
     * bill screen.
     */
    private int mNum = 1;
    private WebView paraminfoView;

    private View commentLayout;

    private TextView detailinfoBtn;
    private TextView paraminfoBtn;
    private TextView askinfoBtn;

    private View tabLayout1;
    private View tabLayout2;

    private TextView detailinfoBtn2;
    private TextView paraminfoBtn2;
    private TextView askinfoBtn2;
    private View detailinfoLayout;
    private View paraminfoLayout;
    private View askinfoLayout;

    private TextView buyBtn, addcarBtn;

    private View shopLayout;
    private TextView shopBtn;

    private TextView favoriteBtn;

    private String proId, channel;
    /**
     * Indicator dots, one per gallery image, in image order. InitFocusIndicatorContainer builds a
     * new list on each call, and the gallery selection listener indexes into it.
     */
    private ArrayList<ImageView> portImg;
    private EditText askinfo_editView;
    private WebView goods_detail_askinfo_view;
    /** 分享 */
    private IWXAPI wxApi;
    /**
     * Edge length in pixels of the square share thumbnail, so the product image is scaled to
     * 120x120 before it is attached to the WeChat message.
     */
    private static final int THUMB_SIZE = 120;
    private RelativeLayout realative_width_detail;
    private ScrollView scrollView;
    private ScrollView goods_detail_scrollview1;
    private ScrollViewContainer goods_detail_scrollview_contain;
    /**
     * Height of the upper scroll view, measured in onWindowFocusChanged. It is 0 until the first
     * focus change, and the container scroll listener compares scroll distance against it to
     * toggle the floating tab bar.
     */
    private int headerHight;
    int heightOffset;
    int scrollOffset;
    private String goods_id;
    private View goods_detail_view1;
    private JHApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail);
        // 微信分享
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Lifts the main-thread network ban for this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The image area's height is set to the display width so the gallery is square; on a
        // 720-pixel-wide display the area becomes 720 by 720.
        realative_width_detail = (RelativeLayout) findViewById(R.id.realative_width_detail);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        android.view.ViewGroup.LayoutParams pp = realative_width_detail.getLayoutParams();
        pp.height = width;
        realative_width_detail.setLayoutParams(pp);
        // init looks views up by id, so it must run after setContentView has inflated
        // goods_detail.
        init();
    }

    private void init() {
        // The three extras come from the launching intent. proId and channel drive the detail
        // fetch, the buy screen and the comment list, while cart, favorite and shop actions use
        // ids from the loaded ProductDetail instead.
        channel = getIntent().getStringExtra("channel");
        proId = getIntent().getStringExtra("proId");
        goods_id = getIntent().getStringExtra("goods_id");
        initActionBar("商品详情", true);
        mApi = new JHApi(mContext);
        scrollView = (ScrollView) findViewById(R.id.goods_detail_scrollview);
        goods_detail_scrollview1 = (ScrollView) findViewById(R.id.goods_detail_scrollview1);
        goods_detail_scrollview_contain = (ScrollViewContainer) findViewById(R.id.goods_detail_scrollview_contain);
        // Shows the floating tab bar tabLayout1 only while the container has scrolled at least 80
        // pixels past the upper section. For example, with headerHight 900, any y with absolute
        // value 980 or more shows it, and 979 hides it.
        goods_detail_scrollview_contain.setScrollListener(new ScrollListener() {

            @Override
            public void ScrollChanged(int x, int y, boolean flag) {
                tabLayout1.setVisibility(View.GONE);
                if (Math.abs(y) >= headerHight + 80) {
                    tabLayout1.setVisibility(View.VISIBLE);
                } else {
                    tabLayout1.setVisibility(View.GONE);
                }
            }
        });
        // These only look up views and attach a few listeners. They must all finish before the
        // detail task calls back, because setDetailInfo writes into every view they find;
        // initParams also sets the indicator container that setDataGa fills.
        initHeader();
        initParams();
        initShop();
        initComment();
        initDetail();

        addcarBtn = (TextView) findViewById(R.id.goods_detail_addcar_btn);
        buyBtn = (TextView) findViewById(R.id.goods_detail_buy_btn);

        // Shared by the cart and buy buttons. It first joins the chosen spec values with commas,
        // for example params {"红","XL"} gives "红,XL". If any slot is still empty it shows a
        // message and stops, and when the product has no specs params is null, which gives an
        // empty string.
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取产品参数
                String paramsStr = "";
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        if (AppUtil.isEmpty(params[i])) {
                            AppUtil.showShortMessage(mContext, "请选择参数");
                            return;
                        }
                        paramsStr += params[i] + ",";
                    }
                }
                // Drops the trailing comma added after the last value; an empty string is left as
                // it is.
                if (paramsStr.length() > 0) {
                    paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
                }
                // Both actions need a logged-in user, otherwise the user is sent to LoginActivity.
                // They also silently do nothing while mInfo is null, that is, before the detail
                // fetch has returned.
                if (v.getId() == R.id.goods_detail_addcar_btn) {// 加入购物车
                    if (MyApplication.user != null) {
                        if (mInfo != null) {

                            // Arguments in the order the task receives them: user id, goods id,
                            // channel, quantity as text, the joined spec string and shop id. The
                            // outcome is shown by carUiChange.
                            new CarJoinCarTask(carUiChange, new CarApi(mContext)).execute(MyApplication.user.userId, mInfo.goods_id,
                                    channel, mNum + "", paramsStr, mInfo.shopId);
                        }
                    } else {
                        AppUtil.showShortMessage(mContext, "请先登录");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                } else if (v.getId() == R.id.goods_detail_buy_btn) {// 购买
                    if (MyApplication.user != null) {
                        if (mInfo != null) {
                            // The single product is packed into one-element arrays so that the
                            // product id, spec string and quantity travel as parallel arrays at
                            // index 0. The product id comes from the launch intent, while shop and
                            // goods ids come from mInfo.
                            String[] proIdArray = new String[1];
                            String[] goods_paramsArray = new String[1];
                            int[] nums = new int[1];
                            proIdArray[0] = proId;
                            goods_paramsArray[0] = paramsStr;
                            nums[0] = mNum;

                            Intent intent = new Intent(mContext, BillConfirmActivity.class);
                            intent.putExtra("channel", channel);
                            intent.putExtra("proIdArray", proIdArray);
                            intent.putExtra("shop_id", mInfo.shopId);
                            intent.putExtra("goods_id", mInfo.goods_id);
                            intent.putExtra("goods_paramsArray", goods_paramsArray);
                            intent.putExtra("nums", nums);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showShortMessage(mContext, "请先登录");
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        };
        addcarBtn.setOnClickListener(clickListener);
        buyBtn.setOnClickListener(clickListener);

        // Starts the detail fetch. A guest is sent as an empty user id, and the result arrives in
        // uiChange.lateUiChange.
        new GetJHProductDetailTask(uiChange, mApi).execute(proId, channel, MyApplication.user == null ? "" : MyApplication.user.userId);
    }

    /**
     * flag 0 sends to a chat session and any other value to the timeline. When WeChat is not
     * installed, only a toast is shown and nothing is sent.
     */
    private void wechatShare(final int flag) {
        mInfo.share_url.replaceAll("http", "m");
        try {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {

                // The product image is downloaded, and the share sent, off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = mInfo.share_url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = mInfo.name;
                            msg.description = mInfo.description;
                            // The full image is fetched from mInfo.img and decoded on this
                            // background thread. It is recycled right after the 120x120 copy is
                            // made, since only the copy is turned into thumbData.
                            URL charurl = new URL(mInfo.img);
                            Bitmap bmp = BitmapFactory.decodeStream(charurl.openStream());
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                            bmp.recycle();
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the request's transaction
                            // string, which tells separate share requests apart.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the visibity_menu items into the action bar and returns true so the menu is
        // shown.
        getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the header and shop views, hides the activity strip, and attaches the service-line and
     * favorite click handlers. The data is filled in later by updateHeader and setStroreInfo.
     */
    private void initHeader() {
        goods_detail_service_line = (LinearLayout) findViewById(R.id.goods_detail_service_line);
        goods_detail_service_line.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the service line opens the confirm dialog for the fixed service number.
                setShowCall("400-000-0000");
            }
        });
        goods_detail_view1 = findViewById(R.id.goods_detail_view1);
        goods_shop_img = (SmartImageView) findViewById(R.id.goods_shop_img);
        goods_shop_name = (TextView) findViewById(R.id.goods_shop_name);
        goods_shop_address = (TextView) findViewById(R.id.goods_shop_address);
        goods_shopbaby_nums = (TextView) findViewById(R.id.goods_shopbaby_nums);
        goods_shop_collect = (TextView) findViewById(R.id.goods_shop_collect);
        goods_detail_choose_colorsl = (LinearLayout) findViewById(R.id.goods_detail_choose_colorsl);
        goods_detail_active_linelayout = (LinearLayout) findViewById(R.id.goods_detail_active_linelayout);
        goods_detail_active_linelayout.setVisibility(View.GONE);
        linelayout_param_detail = (LinearLayout) findViewById(R.id.linelayout_param_detail);
        goods_detail_comment_all = (TextView) findViewById(R.id.goods_detail_comment_all);
        gallery = (MyGallery) findViewById(R.id.goods_detail_gallery);
        titleView = (TextView) findViewById(R.id.goods_detail_title);
        priceView = (TextView) findViewById(R.id.goods_detail_price);
        marketpriceView = (TextView) findViewById(R.id.goods_detail_price_market);
        goods_detail_price_market_tv = (TextView) findViewById(R.id.goods_detail_price_market_tv);
        goods_detail_price_sale = (TextView) findViewById(R.id.goods_detail_price_sale);
        favoriteBtn = (TextView) findViewById(R.id.goods_detail_favorite);
        favoriteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorite clicks are ignored until the detail has loaded. Guests only get a
                // message, with no redirect to login as the cart button does. The icon and
                // is_favorite are flipped in favUiChange.
                if (mInfo != null) {
                    if (MyApplication.user != null) {
                        new JHFavoriteTask(favUiChange, mApi).execute(mInfo.goods_id, channel, MyApplication.user.userId);
                    } else {
                        AppUtil.showLongMessage(mContext, "请先登录");
                    }
                }
            }
        });

    }

    /**
     * Asks before calling. The dialog is shown first and the custom view is then set on its
     * window, which replaces the default alert content. Cancel only dismisses; OK dials when the
     * number is not empty and dismisses in both cases.
     */
    public void setShowCall(final String phone) {
        View view = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.dialog_callphone, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        TextView text = (TextView) view.findViewById(R.id.call_phone_num);
        text.setText(phone);
        // 取消按钮
        Button btnCancel = (Button) view.findViewById(R.id.call_phone_btncentel);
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
                if (AppUtil.isNotEmpty(phone)) {
                    // ACTION_CALL starts the call directly instead of opening the dialer, which
                    // needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * One slot per product spec, indexed like info.params. Slots are filled only by clicks on spec
     * buttons. The array stays null when the product has no specs, and any empty slot blocks cart
     * and buy.
     */
    private String[] params;

    private void initParams() {
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
        param_1Root = findViewById(R.id.goods_detail_param_1_root);
        param_1View = (TextView) findViewById(R.id.goods_detail_param_1);
        param_1Layout = (FlowLayout) findViewById(R.id.goods_detail_param_1_layout);
        param_2Root = findViewById(R.id.goods_detail_param_2_root);
        param_2View = (TextView) findViewById(R.id.goods_detail_param_2);
        param_2Layout = (RadioGroup) findViewById(R.id.goods_detail_param_2_layout);
        param_3View = (TextView) findViewById(R.id.goods_detail_param_3);
        numDelBtn = (TextView) findViewById(R.id.goods_detail_num_del_btn);
        numAddBtn = (TextView) findViewById(R.id.goods_detail_num_add_btn);
        numView = (TextView) findViewById(R.id.goods_detail_num_view);
        numStoreView = (TextView) findViewById(R.id.goods_detail_num_store_view);
    }

    private void initShop() {
        shopLayout = findViewById(R.id.goods_detail_shop_layout);
        shopBtn = (TextView) findViewById(R.id.goods_detail_shop_btn);
    }

    private void initComment() {
        commentNumView = (TextView) findViewById(R.id.goods_detail_comment_num);
        commentAllView = (TextView) findViewById(R.id.goods_detail_comment_all);
        commentLayout = findViewById(R.id.goods_detail_comment_layout);
    }

    /**
     * There are two copies of the tab bar: tabLayout2 sits in the page and tabLayout1 floats. Both
     * use the same child ids, so each button is found inside its own bar. The customer-service web
     * page is loaded here, before product data arrives.
     */
    private void initDetail() {
        tabLayout1 = findViewById(R.id.goods_detail_tab_1);
        tabLayout1.setVisibility(View.GONE);
        tabLayout2 = findViewById(R.id.goods_detail_tab_2);
        detailinfoBtn = (TextView) tabLayout2.findViewById(R.id.goods_detail_detailinfo);
        paraminfoBtn = (TextView) tabLayout2.findViewById(R.id.goods_detail_paraminfo);
        askinfoBtn = (TextView) tabLayout2.findViewById(R.id.goods_detail_askinfo);
        detailinfoBtn2 = (TextView) tabLayout1.findViewById(R.id.goods_detail_detailinfo);
        paraminfoBtn2 = (TextView) tabLayout1.findViewById(R.id.goods_detail_paraminfo);
        askinfoBtn2 = (TextView) tabLayout1.findViewById(R.id.goods_detail_askinfo);
        askinfoLayout = findViewById(R.id.goods_detail_askinfo_layout);
        detailinfoLayout = findViewById(R.id.goods_detail_detailinfo_layout);
        detailinfoView = (WebView) findViewById(R.id.goods_detail_detailinfo_view);
        goods_detail_askinfo_view = (WebView) findViewById(R.id.goods_detail_askinfo_view);
        // The customer-service page gets JavaScript and zoom controls, with file access turned
        // off.
        WebSettings webSettings = goods_detail_askinfo_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        goods_detail_askinfo_view.clearView();
        goods_detail_askinfo_view.loadUrl("http://app.shop.example/doc/CustomerService.html");
        paraminfoLayout = findViewById(R.id.goods_detail_paraminfo_layout);
        paraminfoView = (WebView) findViewById(R.id.goods_detail_paraminfo_view);
        askinfo_askBtn = (ImageView) findViewById(R.id.goods_detail_ask_btn);
        askinfo_editView = (EditText) findViewById(R.id.goods_detail_ask_edit);
        // The detail tab is selected by default.
        showDetailinfoLayout();
    }

    /**
     * Each show method colors its tab green in both bars and the other two tabs grey 0xff616161.
     * It then makes its own layout the only visible one of the three, so the two bars always show
     * the same selection.
     */
    private void showDetailinfoLayout() {
        detailinfoBtn.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        detailinfoBtn2.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        askinfoBtn.setTextColor(0xff616161);
        askinfoBtn2.setTextColor(0xff616161);
        paraminfoBtn.setTextColor(0xff616161);
        paraminfoBtn2.setTextColor(0xff616161);

        detailinfoLayout.setVisibility(View.VISIBLE);
        askinfoLayout.setVisibility(View.GONE);
        paraminfoLayout.setVisibility(View.GONE);
    }

    private void showAskinfoLayout() {
        askinfoBtn.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        askinfoBtn2.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        detailinfoBtn.setTextColor(0xff616161);
        detailinfoBtn2.setTextColor(0xff616161);
        paraminfoBtn.setTextColor(0xff616161);
        paraminfoBtn2.setTextColor(0xff616161);

        detailinfoLayout.setVisibility(View.GONE);
        askinfoLayout.setVisibility(View.VISIBLE);
        paraminfoLayout.setVisibility(View.GONE);
    }

    private void showParaminfoLayout() {
        paraminfoBtn.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        paraminfoBtn2.setTextColor(mContext.getResources().getColor(R.color.text_color_green));
        detailinfoBtn.setTextColor(0xff616161);
        detailinfoBtn2.setTextColor(0xff616161);
        askinfoBtn.setTextColor(0xff616161);
        askinfoBtn2.setTextColor(0xff616161);

        detailinfoLayout.setVisibility(View.GONE);
        askinfoLayout.setVisibility(View.GONE);
        paraminfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null until uiChange receives a non-null result. Click handlers check it so that actions do
     * nothing before loading; favUiChange updates its is_favorite.
     */
    private ProductDetail mInfo;

    /**
     * Fills every section from one ProductDetail. Each update method also attaches listeners that
     * capture values from this info, such as the stock limit and the shop id.
     */
    private void setDetailInfo(ProductDetail info) {
        updateHeader(info);
        updateParams(info);
        updateComment(info);
        updateDetail(info);
        setStroreInfo(info);
    }

    /**
     * 设置店铺信息
     * 
     * @param info
     */
    public void setStroreInfo(final ProductDetail info) {
        // A non-empty store_id fills the shop card and makes its button open ShopActivity.
        // Otherwise placeholders are shown: default logo, empty texts and "0" counts. The card
        // stays visible either way.
        if (AppUtil.isNotEmpty(info.store_id)) {// 店铺存在
            goods_shop_img.setImageUrl(info.store_logo, R.drawable.loading2);
            goods_shop_address.setText(info.store_address);
            goods_shop_collect.setText(info.store_collect);
            goods_shopbaby_nums.setText(info.store_goodsNum);
            goods_shop_name.setText(info.store_name);
            shopLayout.setVisibility(View.VISIBLE);
            shopBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShopActivity.class);
                    intent.putExtra("channel", channel);
                    intent.putExtra("shopId", info.store_id);
                    intent.putExtra("shopnums", info.store_goodsNum);
                    startActivity(intent);
                }
            });
        } else {// 店铺不存在
            goods_shop_img.setImageResource(R.drawable.juhui_head);
            goods_shop_address.setText("");
            goods_shop_collect.setText("0");
            goods_shopbaby_nums.setText("0");
            goods_shop_name.setText("");
            shopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created only on the first setDataGa call and kept, so a later call reuses the adapter built
     * from the first image list.
     */
    private JHDetailGalleryAdapter galleryAdapter;

    /**
     * Binds the image list to the gallery and builds one indicator dot per image. On each
     * selection it turns the previous dot back to the normal image and highlights the new one,
     * tracking it in preSelImgIndex.
     */
    private void setDataGa(final String[] imageList) {
        if (galleryAdapter == null) {
            galleryAdapter = new JHDetailGalleryAdapter(mContext, imageList);
            gallery.setAdapter(galleryAdapter);
        }
        InitFocusIndicatorContainer(imageList);
        gallery.setAdapter(galleryAdapter);
        gallery.setFocusable(true);
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
                // Gallery positions are folded onto image indexes. For example, position 7 with 3
                // images gives dot 1.
                selIndex = selIndex % imageList.length;
                portImg.get(preSelImgIndex).setImageResource(R.drawable.juhui_button_main_img);
                portImg.get(selIndex).setImageResource(R.drawable.juhui_main_btn_img2);
                preSelImgIndex = selIndex;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private LinearLayout ll_focus_indicator_container = null;
    /**
     * Index of the highlighted dot. It starts at 0 and is updated on every gallery selection.
     */
    private int preSelImgIndex = 0;

    /**
     * Adds one 30x30 FIT_XY ImageView per image, with its id set to the image position and 5-pixel
     * padding, all showing the unselected drawable.
     */
    private void InitFocusIndicatorContainer(final String[] imageList) {
        portImg = new ArrayList<ImageView>();
        for (int i = 0; i < imageList.length; i++) {
            ImageView localImageView = new ImageView(mContext);
            localImageView.setId(i);
            ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
            localImageView.setScaleType(localScaleType);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(30, 30);
            localImageView.setLayoutParams(localLayoutParams);
            localImageView.setPadding(5, 5, 5, 5);
            localImageView.setImageResource(R.drawable.juhui_button_main_img);
            portImg.add(localImageView);
            ll_focus_indicator_container.addView(localImageView);
        }
    }

    private void updateHeader(ProductDetail info) {
        // The favorite icon reflects the server's is_favorite flag at load time.
        if (info.is_favorite) {
            favoriteBtn.setBackgroundResource(R.drawable.detail_icon_fav22);
        } else {
            favoriteBtn.setBackgroundResource(R.drawable.personal_favorite_bg);
        }
        setDataGa(info.imageList);
        titleView.setText(info.name);
        priceView.setText("￥" + info.sell_price);
        goods_detail_price_sale.setText("月销" + info.sale + "笔");
        // The market price is hidden only when its text is exactly "0.00". Otherwise a
        // strikethrough covers the "￥" sign plus the price. For example, "199.00" gives "￥199.00"
        // with the span from 0 to 7, the whole text.
        if (!info.market_price.equals("0.00")) {
            marketpriceView.setVisibility(View.VISIBLE);
            SpannableString msps = new SpannableString("￥" + info.market_price);
            msps.setSpan(new StrikethroughSpan(), 0, info.market_price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketpriceView.setText(msps);
        } else {
            marketpriceView.setVisibility(View.GONE);
            goods_detail_price_market_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Spec 0 fills the FlowLayout and spec 1 fills the RadioGroup. Only these two indexes get
     * buttons, although params is sized to the full spec count. After that, the quantity limits
     * are set from the stock count.
     */
    private void updateParams(final ProductDetail info) {
        if (info.params != null && info.params.size() > 0) {
            linelayout_param_detail.setVisibility(View.VISIBLE);
            goods_detail_choose_colorsl.setVisibility(View.VISIBLE);
            params = new String[info.params.size()];
            for (int i = 0; i < info.params.size(); i++) {
                final int index = i;
                final Specific item = info.params.get(i);
                switch (i) {
                case 0:
                    param_1View.setText(item.name);
                    try {
                        // value[j] is paired with spec_str[j], which createParamsItem treats as
                        // that option's price. An exception, such as the arrays differing in
                        // length, is printed and leaves the buttons added so far.
                        for (int j = 0; j < item.value.length; j++) {
                            // -2 is WRAP_CONTENT for both width and height; each option keeps a
                            // 16-pixel gap on its right.
                            RadioGroup.LayoutParams llp = new RadioGroup.LayoutParams(-2, -2);
                            llp.rightMargin = 16;// 设置子间间隔
                            param_1Layout.addView(createParamsItem(item.value[j], item.spec_str[j], index), llp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        param_2View.setText(item.name);
                        for (int j = 0; j < item.value.length; j++) {
                            RadioGroup.LayoutParams llp = new RadioGroup.LayoutParams(-2, -2);
                            llp.rightMargin = 16;// 设置子间间隔

                            param_2Layout.addView(createParamsItem(item.value[j], item.spec_str[j], index), llp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Shows the spec rows by count: one spec shows only the first row, two show both. A
            // larger count matches no case and leaves both rows as they were.
            switch (info.params.size()) {
            case 0:
                param_1Root.setVisibility(View.GONE);
                param_2Root.setVisibility(View.GONE);
                break;
            case 1:
                param_1Root.setVisibility(View.VISIBLE);
                param_2Root.setVisibility(View.GONE);
                break;
            case 2:
                param_1Root.setVisibility(View.VISIBLE);
                param_2Root.setVisibility(View.VISIBLE);
                break;
            }
        } else {// 不存在产品的参数
            // With no specs, params stays null, so cart and buy send an empty spec string.
            param_1View.setVisibility(View.GONE);
            param_1Layout.setVisibility(View.GONE);
            param_2View.setVisibility(View.GONE);
            param_2Layout.setVisibility(View.GONE);
            linelayout_param_detail.setVisibility(View.GONE);
            goods_detail_choose_colorsl.setVisibility(View.GONE);
            goods_detail_view1.setVisibility(View.GONE);
        }
        numView.setText(mNum + "");
        numStoreView.setText("库存" + info.store_nums + "件");
        // store_nums must be an integer string, because parseInt throws on anything else. The
        // value is captured once for the add button's limit.
        final int storeNum = Integer.parseInt(info.store_nums);

        numAddBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raises the quantity only while it is below stock. With storeNum 3 it goes 1, 2,
                // 3 and then stays at 3.
                if (mNum < storeNum) {
                    mNum++;
                    numView.setText(mNum + "");
                }
            }
        });

        numDelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lowers the quantity but never below 1.
                if (mNum > 1) {
                    mNum--;
                    numView.setText(mNum + "");
                }
            }
        });
    }

    /**
     * Shows the total as "(n)". The comment section appears only when the count is positive; it
     * then shows the first comment in the list, if there is one, and the "all" button opens
     * CommentListActivity with proId and channel.
     */
    private void updateComment(ProductDetail info) {
        goods_detail_comment_all.setText("(" + info.comment_num + ")");

        if (info.comment_num > 0) {// 有评论信息
            commentLayout.setVisibility(View.VISIBLE);
            if (info.commentList.size() != 0) {
                createCommentItem(info.commentList.get(0));
            }
            commentAllView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("proIdInfoMsg", "proId111>>>>" + proId + "  channel111>>>>" + channel);
                    Intent intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("proId", proId);
                    intent.putExtra("channel", channel);
                    startActivity(intent);
                }
            });
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all six tab buttons, matched by their shared ids, and the ask button. It
     * then sets the detail web view's zoom, loads the detail and parameter HTML, and shows the
     * first enquiry.
     */
    private void updateDetail(ProductDetail info) {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.goods_detail_detailinfo:
                    showDetailinfoLayout();
                    break;
                case R.id.goods_detail_paraminfo:
                    showParaminfoLayout();
                    break;
                case R.id.goods_detail_askinfo:
                    showAskinfoLayout();
                    break;
                case R.id.goods_detail_ask_btn:
                    // An empty question shows a message and stops. A non-empty one is sent only
                    // when the detail has loaded and a user is logged in, and enquireUiChange
                    // clears the box on success.
                    String askStr = askinfo_editView.getText().toString();
                    if (AppUtil.isEmpty(askStr)) {
                        AppUtil.showShortMessage(mContext, "问题不能为空");
                        return;
                    }
                    if (mInfo != null) {
                        if (MyApplication.user != null) {
                            new JHEnquireTask(enquireUiChange, mApi).execute(proId, channel, askStr, MyApplication.user.userId);
                        } else {
                            AppUtil.showLongMessage(mContext, "请先登录");
                        }
                    }
                    break;
                }
            }
        };
        detailinfoBtn.setOnClickListener(clickListener);
        askinfoBtn.setOnClickListener(clickListener);
        paraminfoBtn.setOnClickListener(clickListener);
        detailinfoBtn2.setOnClickListener(clickListener);
        askinfoBtn2.setOnClickListener(clickListener);
        paraminfoBtn2.setOnClickListener(clickListener);
        askinfo_askBtn.setOnClickListener(clickListener);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Initial zoom in percent by display width: 720 gives 135, 600 gives 110, 480 gives 100,
        // 320 gives 110, and 300 or less gives 100.
        if (width > 650) {
            detailinfoView.setInitialScale(135);
        } else if (width > 520) {
            detailinfoView.setInitialScale(110);
        } else if (width > 450) {
            detailinfoView.setInitialScale(100);
        } else if (width > 300) {
            detailinfoView.setInitialScale(110);
        } else {
            detailinfoView.setInitialScale(100);
        }
        WebViewUtil webViewUtil = new WebViewUtil(mContext);
        // 详细说明
        webViewUtil.initWebView(detailinfoView, info.content);
        // 参数说明
        paraminfoView.loadDataWithBaseURL("", info.good_parameter, "text/html", "utf-8", "");

        // Only the first enquiry is shown; the item block is hidden when the list is null or
        // empty.
        if (info.enquireList != null && info.enquireList.size() > 0) {
            findViewById(R.id.goods_detail_ask_item_layout).setVisibility(View.VISIBLE);
            createAskItem(info.enquireList.get(0));
        } else {
            findViewById(R.id.goods_detail_ask_item_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one spec option as a RadioButton; an empty value keeps the layout's default text. A
     * click stores the value in params at the spec's index and, when the option has a price,
     * replaces the shown sale price with it.
     */
    private View createParamsItem(final String value, final String price, final int index) {
        RadioButton view = (RadioButton) mInflater.inflate(R.layout.goods_detail_params_item, null);
        if (AppUtil.isNotEmpty(value)) {
            view.setText(value);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                params[index] = value;
                if (AppUtil.isNotEmpty(price)) {
                    priceView.setText("￥" + price);
                }
            }
        });
        return view;
    }

    /**
     * Fills the single comment block already in the layout. A null comment leaves it unchanged,
     * and the rating bar is made non-clickable so it only displays.
     */
    private void createCommentItem(Comment comment) {
        TextView nameView = (TextView) findViewById(R.id.comment_list_item_name);
        TextView timeView = (TextView) findViewById(R.id.comment_list_item_time);
        TextView contentView = (TextView) findViewById(R.id.comment_list_item_content);
        RatingBar rateView = (RatingBar) findViewById(R.id.comment_list_item_rate);

        if (comment != null) {
            nameView.setText(comment.user_name);
            timeView.setText(comment.create_time);
            contentView.setText(comment.content);
            rateView.setRating(comment.rank);
            rateView.setClickable(false);
        }
    }

    /**
     * Fills the single enquiry block in the layout with the asker, time and question; a null
     * enquiry leaves it unchanged.
     */
    private void createAskItem(Enquire comment) {
        TextView nameView = (TextView) findViewById(R.id.ask_list_item_name);
        TextView timeView = (TextView) findViewById(R.id.ask_list_item_time);
        TextView contentView = (TextView) findViewById(R.id.ask_list_item_content);
        if (comment != null) {
            nameView.setText(comment.username);
            timeView.setText(comment.create_time);
            contentView.setText(comment.question);
        }
    }

    /**
     * Shows a progress dialog while the cart task runs. A result that is null or false counts as
     * failure and gets the failure message.
     */
    private BaseTask.UiChange carUiChange = new UiChange() {

        @Override
        public void preUiChange() {
            dialogprogress = AppUtil.showDialogProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (dialogprogress != null) {
                dialogprogress.dismiss();
            }
            Boolean success = (Boolean) result;
            if (success != null && success) {// 添加成功
                AppUtil.showShortMessage(mContext, "添加购物车成功");
            } else {
                AppUtil.showShortMessage(mContext, "添加购物车失败");
            }
        }
    };

    /**
     * A null result only closes the progress, leaving mInfo null and the page unfilled, so the
     * cart, buy, favorite and ask actions stay inert.
     */
    private BaseTask.UiChange uiChange = new UiChange() {
        @Override
        public void preUiChange() {
            progress = AppUtil.showProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (progress != null) {
                progress.dismiss();
            }
            ProductDetail detail = (ProductDetail) result;
            if (detail != null) {
                mInfo = detail;
                setDetailInfo(detail);
            }
        }
    };

    /**
     * On success the local flag, icon and message are flipped from the state before the click, so
     * the same button both adds and removes the favorite. Failure closes the dialog without a
     * message.
     */
    private BaseTask.UiChange favUiChange = new UiChange() {
        @Override
        public void preUiChange() {
            dialogprogress = AppUtil.showDialogProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (dialogprogress != null) {
                dialogprogress.dismiss();
            }
            Boolean success = (Boolean) result;
            if (success != null && success) {
                if (mInfo.is_favorite) {
                    AppUtil.showShortMessage(mContext, "取消收藏成功");
                    favoriteBtn.setBackgroundResource(R.drawable.personal_favorite_bg);
                    mInfo.is_favorite = false;
                } else {
                    AppUtil.showShortMessage(mContext, "收藏成功");
                    favoriteBtn.setBackgroundResource(R.drawable.detail_icon_fav22);
                    mInfo.is_favorite = true;
                }
            }
        }
    };

    /**
     * A successful question clears the input box; a failure only closes the dialog.
     */
    private BaseTask.UiChange enquireUiChange = new UiChange() {
        @Override
        public void preUiChange() {
            dialogprogress = AppUtil.showDialogProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (dialogprogress != null) {
                dialogprogress.dismiss();
            }
            Boolean success = (Boolean) result;
            if (success != null && success) {// 提问成功
                AppUtil.showShortMessage(mContext, "提问成功");
                askinfo_editView.setText("");
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Page timing for StatService is paired: onPause ends the page named "GoodsDetailActivity"
        // and onResume starts it again under the same name.
        StatService.onPause(mContext);
        StatService.onPageEnd(mContext, "GoodsDetailActivity");
    }

    @Override
    public void onResume() {
        super.onResume();

        StatService.onResume(mContext);
        StatService.onPageStart(mContext, "GoodsDetailActivity");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured here because the view only has a height after layout; the scroll listener reads
        // this value on every scroll.
        headerHight = goods_detail_scrollview1.getHeight();
    }

    /*************************** 弹出窗口 分享 ***********************************/
    MyPopupWindows popupWindows;

    /**
     * Builds a new share popup on each call, with a background of black at alpha 0x66. It
     * registers three item ids whose clicks reach MyPopShareListener, and shows the popup centered
     * over good_detail_relative.
     */
    public void showDialogs() {
        popupWindows = new MyPopupWindows(mContext, R.layout.popuwindow_share, new MyPopShareListener());
        popupWindows.setAutoDisMisss(R.id.dialog_line);
        popupWindows.setBackground(Color.parseColor("#66000000"));
        popupWindows.setListener(R.id.share_appwx);
        popupWindows.setListener(R.id.share_wx);
        popupWindows.setListener(R.id.share_btn);
        popupWindows.showAtLocation(findViewById(R.id.good_detail_relative), Gravity.CENTER, 0, 0);
    }

    class MyPopShareListener implements MyPopupListeners {
        public MyPopShareListener() {

        }

        @Override
        public void OnPopItemSelect(View view) {
            switch (view.getId()) {
            case R.id.share_appwx:
                wechatShare(0);
                popupWindows.dismiss();
                break;
            case R.id.share_wx:
                wechatShare(1);
                popupWindows.dismiss();
                break;
            case R.id.share_btn:
                popupWindows.dismiss();
                break;
            }

        }
    }
}
