/*
 * Community-welfare home screen: a banner gallery with a row of indicator dots, and a list whose
 * rows open the participation screen. On creation it starts GetLLHDAllInfoTask for "llhd" and
 * fills the list adapter at once. The banners arrive later through uiChange, which hands the
 * result to setData and on to setDataGa. setDataGa builds the dots before wiring the gallery,
 * because the selection listener indexes portImg by banner position and updates preSelImgIndex,
 * the state that selection events share.
 */
package com.elbeto.jhstore.activity.sqgy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.GoodsDetailActivity;
import com.elbeto.jhstore.adapter.JHGalleryAdapter;
import com.elbeto.jhstore.adapter.SqgyMainListAdapter;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.BannerChannel;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.model.LLHDAllInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetLLHDAllInfoTask;

import java.util.ArrayList;
import java.util.List;

public class SqgyMainActivity extends BaseActivity {

    private MyGallery gallery;
    private JHGalleryAdapter galleryAdapter;
    /**
     * Index of the dot currently shown as selected; it starts at 0, so the first selection resets
     * dot 0.
     */
    private int preSelImgIndex = 0;
    /**
     * One dot per banner, in list order, rebuilt by InitFocusIndicatorContainer each time banners
     * are set.
     */
    private ArrayList<ImageView> portImg;
    private MyListView sqgy_listview;
    SqgyMainListAdapter mAdapter;

    private ViewGroup view;

    private LinearLayout ll_focus_indicator_container = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sqgy_neighbor);
        init();
    }

    private void init() {

        initActionBar("社区公益", true);

        gallery = (MyGallery) findViewById(R.id.gallery);
        findViewById(R.id.neighbor_action_layout);
        findViewById(R.id.neighbor_shequ_layout);
        sqgy_listview = (MyListView) findViewById(R.id.sqgy_listview);
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
        view = (ViewGroup) findViewById(R.id.neighbor_view);

        // Banners load asynchronously; the list adapter below does not wait for them.
        new GetLLHDAllInfoTask(uiChange, new LLHDApi(mContext)).execute("llhd");
        setSqgyAdapter();
    }

    private void setSqgyAdapter(){
        mAdapter = new SqgyMainListAdapter(mContext);
        sqgy_listview.setAdapter(mAdapter);
        // Every row opens the same participation screen; the clicked position and id are not
        // passed on.
        sqgy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent in = new Intent(mContext,SQGYParticipateInActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Only the banner list of the result is used.
     */
    private void setData(LLHDAllInfo llhdInfo) {
        setDataGa(llhdInfo.bannerList);
    }

    private void setDataGa(final List<Banner> list) {
        // The adapter is built only on the first call; later calls keep that adapter and the list
        // it was created with.
        if (galleryAdapter == null) {
            galleryAdapter = new JHGalleryAdapter(mContext, list);
        }

        InitFocusIndicatorContainer(list);

        gallery.setAdapter(galleryAdapter);
        gallery.setFocusable(true);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The gallery position can exceed the banner count, so it is wrapped onto a dot
                // index. With 3 banners, position 7 gives 7 % 3 = 1, so dot 1 becomes selected and
                // the previous dot is reset to the normal image.
                int selIndex = position % list.size();
                portImg.get(preSelImgIndex).setImageResource(R.drawable.juhui_button_main_img);
                portImg.get(selIndex).setImageResource(R.drawable.juhui_main_btn_img2);
                preSelImgIndex = selIndex;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BannerChannel banner = (BannerChannel) galleryAdapter.getItem(position);
                // A banner opens goods detail only when channel, url and goods_id are all
                // non-empty; url is checked, but only channel and goods_id are passed as extras.
                if (banner != null && AppUtil.isNotEmpty(banner.channel) && AppUtil.isNotEmpty(banner.url)
                        && AppUtil.isNotEmpty(banner.goods_id)) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("channel", banner.channel);
                    intent.putExtra("proId", banner.goods_id);
                    mContext.startActivity(intent);
                }
            }
        });
    }


    private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

        @Override
        public void preUiChange() {
            // The dialog is stored in the inherited progress field so that lateUiChange can
            // dismiss it.
            progress = AppUtil.showProgress(mContext);
        }

        @Override
        public void lateUiChange(Object result) {
            if (progress != null) {
                progress.dismiss();
            }
            LLHDAllInfo llhdInfo = (LLHDAllInfo) result;
            // A null result leaves the gallery and the dots empty.
            if (llhdInfo != null) {
                setData(llhdInfo);
            }
        }
    };


    /**
     * 轮播图下面的小圆点
     */
    private void InitFocusIndicatorContainer(List<Banner> list) {
        //图片下方的游标view数据
        portImg = new ArrayList<ImageView>();
        // Each dot is a 30x30 pixel ImageView with 5 pixel padding, an id equal to its banner
        // index and the unselected image at the start.
        for (int i = 0; i < list.size(); i++) {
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


    private void showActionView(List<ChannelClass> channelClassList, int selTag) {
        view.removeAllViews();

        for (int i = 0; i < channelClassList.size(); i++) {
            ChannelClass cc = channelClassList.get(i);
            TextView v = new TextView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            v.setTextSize(12);
            v.setTextColor(0xff616161);
            v.setText(cc.name);
            v.setGravity(Gravity.CENTER);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            view.addView(v, lp);
        }

    }

    /**
     * Inflates the shared visibity_menu; returning true lets the menu be shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.visibity_menu, menu);
        return true;
    }

}
