/*
 * Shows a product list in four tabs, each sorting the same query a different way, with pull-down
 * refresh and load-more on scroll. Each tab owns a PullToRefreshListView, a product list, a
 * PageBean, an adapter and a dropdown flag. A tab click or pull sets the flag and calls that tab's
 * doRequest method, which starts an async task whose result comes back to that tab's UiChange.
 * That UiChange replaces or appends rows and then creates or updates the tab's adapter. If the
 * launching intent carried keywords, every tab runs the search task; otherwise channel and classId
 * drive the class list task.
 */
package com.elbeto.jhstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.JHGoodsListAdapter;
import com.elbeto.jhstore.api.CarApi;
import com.elbeto.jhstore.api.JHApi;
import com.elbeto.jhstore.model.PageBean;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.CarJoinCarTask;
import com.elbeto.jhstore.task.GetJHProductListTask;
import com.elbeto.jhstore.task.GetJHSerachProductListTask;

import java.util.List;

/**
 * @Description
 * 商品列表类
 */
public class GoodsListActivity extends BaseActivity {
    // LogCat使用的标识
    static final String TAG = "GoodsListActivity";
    /**
     * One pull-to-refresh list per sort tab. All four sit in the same layout, and the show methods
     * keep only one of them visible at a time.
     */
    private PullToRefreshListView allListview;
    private PullToRefreshListView sellListview;
    private PullToRefreshListView commentListview;
    private PullToRefreshListView priceListview;
    /**
     * Header text with the total hit count. Only the all tab's result writes or hides it.
     */
    private TextView goods_list_num;
    private JHApi mApi;
    /**
     * Rows shown per tab. While null, the next non-empty result becomes the list itself; later
     * pages are then appended to that same list object with addAll.
     */
    private List<Product> allList;
    private List<Product> sellList;
    private List<Product> commentList;
    private List<Product> priceList;
    // headerBar中得标题
    private String title;
    // 渠道
    private String channel;
    // 分类Id
    private String classId;

    /**
     * Paging state per tab. It is created by the tab's first doRequest call, so it stays null
     * until that tab has requested at least once.
     */
    private PageBean pageBeanAll;
    private PageBean pageBeanSell;
    private PageBean pageBeanComment;
    private PageBean pageBeanPrice;
    private CustomProgressDialog progress;

    /**
     * Raised before a request that must start from page 1 and replace the rows. The tab's UiChange
     * clears it once a reset brings rows. It is left false for load-more, so those results are
     * appended.
     */
    private boolean isAllDropdown;
    private boolean isSellDropdown;
    private boolean isCommentDropdown;
    private boolean isPriceDropdown;
    /**
     * Each adapter is built on the tab's first non-empty result and reused through update()
     * afterwards.
     */
    private JHGoodsListAdapter allAdapter;
    private JHGoodsListAdapter sellAdapter;
    private JHGoodsListAdapter commentAdapter;
    private JHGoodsListAdapter priceAdapter;
    /**
     * Search text from the intent. When it is not empty, every tab uses the search task, and
     * classId is not sent.
     */
    private String keywords;
    private TextView actionbar_title;
    private ImageView actionbar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);
        // The layout must be set before init, because init looks up every view by id.
        init();
    }

    /**
     * Reads the intent extras, wires views and listeners, then loads the all tab. The extras are
     * read before any request because channel, classId and keywords go into every task's
     * arguments. The title goes into the custom header bar, which stands in for the hidden action
     * bar.
     */
    private void init() {
        mActionBar = getSupportActionBar();
        mActionBar.hide();

        channel = getIntent().getStringExtra("channel");
        title = getIntent().getStringExtra("title");
        classId = getIntent().getStringExtra("classId");
        keywords = getIntent().getStringExtra("keywords");

        actionbar_back = (ImageView) findViewById(R.id.actionbar_back);
        actionbar_title = (TextView) findViewById(R.id.actionbar_title);
        actionbar_title.setText(title);
        actionbar_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                GoodsListActivity.this.finish();
            }
        });

        mApi = new JHApi(mContext);

        goods_list_num = (TextView)findViewById(R.id.goods_list_num);

        allListview = (PullToRefreshListView)findViewById(R.id.goods_list_all_listview);
        sellListview = (PullToRefreshListView)findViewById(R.id.goods_list_sell_listview);
        commentListview = (PullToRefreshListView)findViewById(R.id.goods_list_comment_listview);
        priceListview = (PullToRefreshListView)findViewById(R.id.goods_list_price_listview);

        RadioButton allBtn = (RadioButton)findViewById(R.id.goods_list_tabbar_all);
        RadioButton sellBtn = (RadioButton)findViewById(R.id.goods_list_tabbar_sell);
        RadioButton commentBtn = (RadioButton)findViewById(R.id.goods_list_tabbar_comment);
        RadioButton priceBtn = (RadioButton)findViewById(R.id.goods_list_tabbar_price);
        // All four tabs share one listener, which chooses the tab by switching on the view id.
        allBtn.setOnClickListener(clickListener);
        sellBtn.setOnClickListener(clickListener);
        commentBtn.setOnClickListener(clickListener);
        priceBtn.setOnClickListener(clickListener);

        // Item clicks are set on the inner ListView, whose positions count the pull header as row
        // 0.
        allListview.getRefreshableView().setOnItemClickListener(allItemClickListener);
        sellListview.getRefreshableView().setOnItemClickListener(sellItemClickListener);
        commentListview.getRefreshableView().setOnItemClickListener(commentItemClickListener);
        priceListview.getRefreshableView().setOnItemClickListener(priceItemClickListener);

        /** 第一次请求，要显示数据 */
        allBtn.setChecked(true);
        // The first load mirrors a click on the all tab. The flag is raised first so doRequestAll
        // resets to page 1. setRefreshing shows the pull indicator, which allUiChange closes
        // through onRefreshComplete when the result arrives.
        isAllDropdown = true;
        showAllList();
        doRequestAll();
        allListview.setRefreshing(true);

            /** 下拉到刷新 */
        allListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Stamps the pull header with the current abbreviated date and time, so the
                    // next pull shows when this list was last refreshed.
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    isAllDropdown = true;
                    doRequestAll();
                }

            });

            /** 上拉到加载 */
            allListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
                @Override
                public void onLastItemVisible() {
                    // Load-more runs only while the PageBean reports more pages. The dropdown flag
                    // is not raised here, so doRequestAll skips setCurrent(1) and sends whatever
                    // page the PageBean holds after getNextPage; the result is then appended. If
                    // an empty reset left the flag raised, doRequestAll goes back to page 1
                    // instead.
                    if (!pageBeanAll.isLastPage()) {
                        pageBeanAll.getNextPage();
                        doRequestAll();
                    }
                }
            });

            /** 下拉到刷新 */
        sellListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Same refresh path as the all tab, but for the sales order and its own flag,
                    // PageBean and list.
                    isSellDropdown = true;
                    doRequestSell();
                }

            });

            /** 上拉到加载 */
        sellListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
                @Override
                public void onLastItemVisible() {
                    // pageBeanSell exists only after doRequestSell has run once, which a click on
                    // the sell tab or a pull on its list causes.
                    if (!pageBeanSell.isLastPage()) {
                        pageBeanSell.getNextPage();
                        doRequestSell();
                    }
                }
            });

            /** 下拉到刷新 */
        commentListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    isCommentDropdown = true;
                    doRequestComment();
                }

            });

            /** 上拉到加载 */
        commentListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
                @Override
                public void onLastItemVisible() {
                    // Load-more for the comment tab. As in the other tabs, only the PageBean
                    // decides whether another page is requested.
                    if (!pageBeanComment.isLastPage()) {
                        pageBeanComment.getNextPage();
                        doRequestComment();
                    }
                }
            });

            /** 下拉到刷新 */
        priceListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    isPriceDropdown = true;
                    doRequestPrice();
                }

            });

            /** 上拉到加载 */
        priceListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
                @Override
                public void onLastItemVisible() {
                    if (!pageBeanPrice.isLastPage()) {
                        pageBeanPrice.getNextPage();
                        doRequestPrice();
                    }
                }
            });
    }

    /**
     * 加入购物车
     */
    public void getAddCar(String id, int num, String goods_id) {
        // CarJoinCarTask takes its arguments by position: user id, item id, channel, quantity as
        // text, an empty field and goods id. MyApplication.user must be set before this call,
        // since its userId is read directly. The outcome goes to carUiChange.
        new CarJoinCarTask(carUiChange, new CarApi(mContext)).execute(new String[]{ MyApplication.user.userId, id, channel, num + "", "", goods_id});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if(item.getItemId() == R.id.home_menu_personal){
            // The personal menu item opens MainActivity with type 5. Every selection, this one
            // included, still goes on to super.
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 不同的请求====综合排序
     */
    private void doRequestAll() {
        // The PageBean is created on first use. With the flag raised, the page goes back to 1, so
        // a refresh or tab click starts over. Search sends keywords, channel and code 1. The class
        // list sends channel, classId, the same code 1 and a fixed 2. The other tabs differ only
        // in that code: sell 4, comment 2, price 3.
        if(pageBeanAll == null) {
            pageBeanAll = new PageBean();
        }
        if (isAllDropdown) {
            pageBeanAll.setCurrent(1);
        }
        if(AppUtil.isNotEmpty(keywords)){
            new GetJHSerachProductListTask(allUiChange, mApi, pageBeanAll).execute(new String[]{keywords, channel, "1"});
        }else {
            new GetJHProductListTask(allUiChange, mApi, pageBeanAll).execute(new String[]{channel, classId, "1", "2"});
        }
    }

    /**
     * 不同的请求====销量
     */
    private void doRequestSell() {
        // Same steps as doRequestAll, with code 4 in both argument arrays and the sell tab's
        // PageBean, flag and UiChange.
        if(pageBeanSell == null) {
            pageBeanSell = new PageBean();
        }
        if (isSellDropdown) {
            pageBeanSell.setCurrent(1);
        }
        if(AppUtil.isNotEmpty(keywords)){
            new GetJHSerachProductListTask(sellUiChange, mApi, pageBeanSell).execute(new String[]{keywords, channel, "4"});
        }else {
            new GetJHProductListTask(sellUiChange, mApi, pageBeanSell).execute(new String[]{channel, classId, "4", "2"});
        }
    }

    /**
     * 不同的请求====好评度
     */
    private void doRequestComment() {
        // Same steps as doRequestAll, with code 2 and the comment tab's PageBean, flag and
        // UiChange.
        if(pageBeanComment == null) {
            pageBeanComment = new PageBean();
        }
        if (isCommentDropdown) {
            pageBeanComment.setCurrent(1);
        }
        if(AppUtil.isNotEmpty(keywords)){
            new GetJHSerachProductListTask(commentUiChange, mApi, pageBeanComment).execute(new String[]{keywords, channel, "2"});
        }else {
            new GetJHProductListTask(commentUiChange, mApi, pageBeanComment).execute(new String[]{channel, classId, "2", "2"});
        }
    }

    /**
     * 不同的请求====价格
     */
    private void doRequestPrice() {
        // Same steps as doRequestAll, with code 3 and the price tab's PageBean, flag and UiChange.
        if(pageBeanPrice == null) {
            pageBeanPrice = new PageBean();
        }
        if (isPriceDropdown) {
            pageBeanPrice.setCurrent(1);
        }
        if(AppUtil.isNotEmpty(keywords)){
            new GetJHSerachProductListTask(priceUiChange, mApi, pageBeanPrice).execute(new String[]{keywords, channel, "3"});
        }else {
            new GetJHProductListTask(priceUiChange, mApi, pageBeanPrice).execute(new String[]{channel, classId, "3", "2"});
        }
    }

    private BaseTask.UiChange carUiChange = new BaseTask.UiChange(){
        @Override
        public void preUiChange() {

        }
        @Override
        public void lateUiChange(Object object) {
            // Only a non-null true result shows the success toast. False or null shows nothing.
            Boolean result = (Boolean)object;
            if(result !=null && result ==true){
                AppUtil.showShortMessage(mContext, "添加购物车成功");
            }
        }
    };

    /**
     * 选项卡点击处理事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.goods_list_tabbar_all:
                    // Each tab first shows its list, then raises the flag, and only then requests.
                    // So the request starts again from page 1, and its result replaces the tab's
                    // rows and closes the refresh indicator.
                    showAllList();
                    isAllDropdown = true;
                    doRequestAll();
                    break;
                case R.id.goods_list_tabbar_sell:
                    showSellList();
                    isSellDropdown = true;
                    doRequestSell();
                    break;
                case R.id.goods_list_tabbar_comment:
                    showCommentList();
                    isCommentDropdown = true;
                    doRequestComment();
                    break;
                case R.id.goods_list_tabbar_price:
                    showPriceList();
                    isPriceDropdown = true;
                    doRequestPrice();
                    break;

            }
        }
    };

    /**
     * 单项选择，综合listView点击
     */
    private AdapterView.OnItemClickListener allItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 注意此处的原因，pull to refresh listview， 有一个表头， 所以position 从１开始
            Product item = (Product) allAdapter.getItem(position-1);
            // A null item is skipped, so the detail screen never opens without a product.
            if(item != null) {
                jumpToDetail(item);
            }
        }
    };


    /**
     * 单项选择，销量listView点击
     */
    private AdapterView.OnItemClickListener sellItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 注意此处的原因，pull to refresh listview， 有一个表头， 所以position 从１开始
            Product item = (Product) sellAdapter.getItem(position-1);
            if(item != null) {
                jumpToDetail(item);
            }
        }
    };

    /**
     * 单项选择，好评度ListView点击
     */
    private AdapterView.OnItemClickListener commentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 注意此处的原因，pull to refresh listview， 有一个表头， 所以position 从１开始
            Product item = (Product) commentAdapter.getItem(position-1);
            if(item != null) {
                jumpToDetail(item);
            }
        }
    };

    /**
     * 单项选择, 按照价格排序ListView点击
     */
    private AdapterView.OnItemClickListener priceItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 注意此处的原因，pull to refresh listview， 有一个表头， 所以position 从１开始
            Product item = (Product) priceAdapter.getItem(position-1);
            if(item != null) {
                jumpToDetail(item);
            }
        }
    };

    /**
     * 综合排序请求结果处理
     */
    private BaseTask.UiChange allUiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            // The dropdown flag marks a reset. The list is dropped so this result replaces the
            // rows instead of being appended, and the pull indicator is closed. If the reset
            // brings no rows, the flag stays raised so the next result starts again from page 1
            // and replaces the rows. Otherwise a load-more result arrives with the flag false and
            // is appended.
            if (isAllDropdown) {
                allListview.onRefreshComplete();
                isAllDropdown = result == null || ((List<Product>) result).isEmpty();
                allList = null;
            }

            // Example: a reset that returns 10 rows clears the flag and sets allList to null, so
            // allList becomes those 10 rows. A later page of 10 is appended, making 20, and the
            // adapter is updated. An empty or null result changes neither the rows nor the
            // adapter.
            List<Product> items = (List<Product>)result;
            if (items != null && items.size() > 0) {
                if (allList == null) {
                    allList = items;
                } else {
                    allList.addAll(items);
                }
                // Product.tatol_nums is a static field read after each non-empty result. Zero
                // hides the count line rather than showing 0.
                if(Product.tatol_nums != 0){
                    goods_list_num.setText("找到相关商品"+Product.tatol_nums+"个");
                }else {
                    goods_list_num.setVisibility(View.GONE);
                }
                setAllListData();
            }
        }
    };

    /**
     * 销量排序请求结果处理
     */
    private BaseTask.UiChange sellUiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
            // Only the sell tab shows a progress dialog. It is kept in the progress field and
            // dismissed when the result arrives.
            progress = AppUtil.showProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (progress != null) {
                progress.dismiss();
            }
            // Same replace-or-append rule as the all tab, but the sell tab never touches the hit
            // count line.
            if (isSellDropdown) {
                sellListview.onRefreshComplete();
                isSellDropdown = result == null || ((List<Product>) result).isEmpty();
                sellList = null;
            }

            List<Product> items = (List<Product>)result;
            if (items != null && items.size() > 0) {
                if (sellList == null) {
                    sellList = items;
                } else {
                    sellList.addAll(items);
                }
                setSellListData();
            }
        }
    };

    /**
     * 好评度排序请求结果处理
     */
    private BaseTask.UiChange commentUiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            // Same replace-or-append rule as the all tab, with neither a progress dialog nor a
            // count line.
            if (isCommentDropdown) {
                commentListview.onRefreshComplete();
                isCommentDropdown = result == null || ((List<Product>) result).isEmpty();
                commentList = null;
            }

            List<Product> items = (List<Product>)result;
            if (items != null && items.size() > 0) {
                if (commentList == null) {
                    commentList = items;
                } else {
                    commentList.addAll(items);
                }
                setCommentListData();
            }
        }
    };

    /**
     * 价格排序请求结果处理
     */
    private BaseTask.UiChange priceUiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
        }

        @Override
        public void lateUiChange(Object result) {
            // Same replace-or-append rule for the price tab. An empty reset keeps isPriceDropdown
            // raised, so the next request starts again from page 1.
            if (isPriceDropdown) {
                priceListview.onRefreshComplete();
                isPriceDropdown = result == null || ((List<Product>) result).isEmpty();
                priceList = null;
            }

            List<Product> items = (List<Product>)result;
            if (items != null && items.size() > 0) {
                if (priceList == null) {
                    priceList = items;
                } else {
                    priceList.addAll(items);
                }
                setPriceListData();
            }
        }
    };

    /**
     * 显示综合排序列表
     */
    private void showAllList() {
        // Exactly one list stays visible; the other three are hidden so only the selected tab's
        // list takes the screen.
        priceListview.setVisibility(View.GONE);
        commentListview.setVisibility(View.GONE);
        sellListview.setVisibility(View.GONE);
        allListview.setVisibility(View.VISIBLE);
    }

    /**
     * 显示销量排序列表
     */
    private void showSellList() {
        priceListview.setVisibility(View.GONE);
        commentListview.setVisibility(View.GONE);
        sellListview.setVisibility(View.VISIBLE);
        allListview.setVisibility(View.GONE);
    }

    /**
     * 显示好评度排序列表
     */
    private void showCommentList() {
        priceListview.setVisibility(View.GONE);
        commentListview.setVisibility(View.VISIBLE);
        sellListview.setVisibility(View.GONE);
        allListview.setVisibility(View.GONE);
    }

    /**
     * 显示价格排序列表
     */
    private void showPriceList() {
        priceListview.setVisibility(View.VISIBLE);
        commentListview.setVisibility(View.GONE);
        sellListview.setVisibility(View.GONE);
        allListview.setVisibility(View.GONE);
    }

    /**
     * 显示综合排序的adapter
     */
    private void setAllListData() {
        // The adapter is created from the current list on the first non-empty result. Afterwards
        // update receives the list, which after a reset is a new list and after load-more is the
        // same list with rows added.
        if (allAdapter == null) {
            allAdapter = new JHGoodsListAdapter(mContext, allList);
            allListview.getRefreshableView().setAdapter(allAdapter);
        } else {
            allAdapter.update(allList);
        }
    }

    /**
     * 显示销量排序的adapter
     */
    private void setSellListData() {
        // Same lazy creation as the all tab, except that setAdapter is called on the
        // pull-to-refresh view itself.
        if (sellAdapter == null) {
            sellAdapter = new JHGoodsListAdapter(mContext, sellList);
            sellListview.setAdapter(sellAdapter);
        } else {
            sellAdapter.update(sellList);
        }
    }

    /**
     * 显示好评度排序的adapter
     */
    private void setCommentListData() {
        if (commentAdapter == null) {
            commentAdapter = new JHGoodsListAdapter(mContext, commentList);
            commentListview.setAdapter(commentAdapter);
        } else {
            commentAdapter.update(commentList);
        }
    }

    /**
     * 显示价格排序的adapter
     */
    private void setPriceListData() {
        if (priceAdapter == null) {
            priceAdapter = new JHGoodsListAdapter(mContext, priceList);
            priceListview.setAdapter(priceAdapter);
        } else {
            priceAdapter.update(priceList);
        }
    }

    /**
     * 跳转商品详情页面
     *
     * @param item
     *            需要查看的商品
     */
    private void jumpToDetail(Product item) {
        // The detail screen gets the product id as proId and the same channel this list was opened
        // with.
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("proId", item.id);
        intent.putExtra("channel", channel);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page session under TAG, paired with onPageStart in onResume.
        StatService.onPause(mContext);
        StatService.onPageEnd(mContext, TAG);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the statistics page session under TAG each time the screen comes to the front.
        StatService.onResume(mContext);
        StatService.onPageStart(mContext, TAG);
    }

}
