/*
 * Builds the convenience-services home screen: a banner gallery, four service tabs and two list
 * areas. init connects all four tab views to one click listener and starts GetBMFWAllInfoTask. Its
 * UiChange shows a progress dialog before the request and, on a non-null result, hands the
 * BMFWAllInfo to setData. setData fills the gallery and, when at least four modules arrive, labels
 * the tabs and shows the first module's list. The first two tabs render into firstView and the
 * last two into secondView, and only one of those containers is visible at a time.
 */
package com.elbeto.jhstore.activity.bmfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.InfoActivity;
import com.elbeto.jhstore.adapter.JHGalleryAdapter;
import com.elbeto.jhstore.adapter.bmfw.BMFWViewListAdapter;
import com.elbeto.jhstore.api.BMFWApi;
import com.elbeto.jhstore.component.CustomGallery;
import com.elbeto.jhstore.model.BMFWAllInfo;
import com.elbeto.jhstore.model.BMFWModule;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetBMFWAllInfoTask;

import java.util.List;

/**
 * 便民服务 主页
 */
public class BMFWMainActivity extends BaseActivity {

	/**
	 * Banner carousel; tapping an item opens InfoActivity at that banner's url.
	 */
	private CustomGallery gallery;

	private LinearLayout firstView;// 上部分的listview
	private LinearLayout secondView;// 下部分的listview

	private TextView familyText;
	private TextView fixText;
	private TextView oldText;
	private TextView healthText;

	private SmartImageView familyImage;
	private SmartImageView fixImage;
	private SmartImageView oldImage;
	private SmartImageView healthImage;

	private JHGalleryAdapter galleryAdapter;
	private BMFWViewListAdapter firstAdapter;
	private BMFWViewListAdapter secondAdapter;

	/**
	 * These stay null until setData receives four or more modules, so tab taps made before the
	 * data arrives do nothing.
	 */
	private BMFWModule module_one;
	private BMFWModule module_two;
	private BMFWModule module_three;
	private BMFWModule module_four;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenient);
		init();
	}

	/**
	 * Listeners are attached before the request starts; the module fields they read are filled
	 * later, when the task's result reaches uiChange.
	 */
	private void init() {
		initActionBar("便民服务", true);
		gallery = (CustomGallery) findViewById(R.id.gallery);
		firstView = (LinearLayout) findViewById(R.id.convenient_first_gridview);
		secondView = (LinearLayout) findViewById(R.id.convenient_second_gridview);
		View familyView = findViewById(R.id.convenient_family_layout);// 家政服务选项卡
		View fixView = findViewById(R.id.convenient_fix_layout);// 维修服务选项卡
		View oldView = findViewById(R.id.convenient_old_layout);// 老龄服务选项卡
		View healthView = findViewById(R.id.convenient_health_layout);// 健康服务选项卡
		familyText = (TextView) findViewById(R.id.convenient_family_btn);
		fixText = (TextView) findViewById(R.id.convenient_fix_btn);
		oldText = (TextView) findViewById(R.id.convenient_old_btn);
		healthText = (TextView) findViewById(R.id.convenient_health_btn);
		familyImage = (SmartImageView) findViewById(R.id.convenient_family_image);
		fixImage = (SmartImageView) findViewById(R.id.convenient_fix_image);
		oldImage = (SmartImageView) findViewById(R.id.convenient_old_image);
		healthImage = (SmartImageView) findViewById(R.id.convenient_health_image);

		familyView.setOnClickListener(clickListener);
		fixView.setOnClickListener(clickListener);
		oldView.setOnClickListener(clickListener);
		healthView.setOnClickListener(clickListener);

		// 后台数据请求
		new GetBMFWAllInfoTask(uiChange, new BMFWApi(mContext)).execute("bmfw");
	}

	/**
	 * 设置数据
	 * @param info
	 */
	private void setData(BMFWAllInfo info) {
		// 广告图片
		if (galleryAdapter == null) {
			// Built only on the first call, so a later setData keeps the banner list the adapter
			// was first given.
			galleryAdapter = new JHGalleryAdapter(mContext, info.bannerList);
		}
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The banner is looked up through the adapter by position; a null item starts
				// nothing.
				Banner banner = (Banner) galleryAdapter.getItem(position);
				if (banner != null) {
					Intent intent = new Intent(mContext, InfoActivity.class);
					intent.putExtra("title", "便民服务");
					intent.putExtra("url", banner.url);
					startActivity(intent);
				}
			}
		});

		// With fewer than four modules the tabs keep their layout defaults and no list is shown;
		// with more, only indices 0 to 3 are used, so five modules leave the fifth unseen.
		if (info.moduleList.size() >= 4) {
			module_one = info.moduleList.get(0);
			module_two = info.moduleList.get(1);
			module_three = info.moduleList.get(2);
			module_four = info.moduleList.get(3);

			familyText.setText(module_one.name);
			familyImage.setImageUrl(module_one.img, R.drawable.loading2, R.drawable.loading2);

			fixText.setText(module_two.name);
			fixImage.setImageUrl(module_two.img, R.drawable.loading2, R.drawable.loading2);

			oldText.setText(module_three.name);
			oldImage.setImageUrl(module_three.img, R.drawable.loading2, R.drawable.loading2);

			healthText.setText(module_four.name);
			healthImage.setImageUrl(module_four.img, R.drawable.loading2, R.drawable.loading2);

			// The first tab's list is shown by default.
			showFirstView(module_one.list);
		}
	}

	/**
	 * 显示第一个列表数据
	 * @param list
	 */
	private void showFirstView(List<ChannelClass> list) {
		// The first call builds the adapter over firstView with the list; later calls pass the new
		// list to update with the "bmfw" tag and reuse the adapter.
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.GONE);
		if (firstAdapter == null) {
			firstAdapter = new BMFWViewListAdapter(mContext, list, firstView);
		} else {
			firstAdapter.update(list, firstView, "bmfw");
		}
	}

	/**
	 * 显示第二个列表数据
	 * @param list
	 */
	private void showSecondView(List<ChannelClass> list) {
		// Mirrors showFirstView for secondView, hiding firstView so only one list area shows.
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
		if (secondAdapter == null) {
			secondAdapter = new BMFWViewListAdapter(mContext, list, secondView);
		} else {
			secondAdapter.update(list, secondView, "bmfw");
		}
	}

	/**
	 * Family and fix tabs go to the first list area, old and health tabs to the second; each case
	 * checks its module for null first.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.convenient_family_layout:// 家政服务
					if (module_one != null) {
						showFirstView(module_one.list);
					}
					break;
				case R.id.convenient_fix_layout:// 维修服务
					if (module_two != null) {
						showFirstView(module_two.list);
					}
					break;
				case R.id.convenient_old_layout:// 老龄服务
					if (module_three != null) {
						showSecondView(module_three.list);
					}
					break;
				case R.id.convenient_health_layout:// 健康服务
					if (module_four != null) {
						showSecondView(module_four.list);
					}
					break;
			}
		}
	};

	/**
	 * preUiChange runs before the request and lateUiChange after it; progress is the inherited
	 * dialog field both use.
	 */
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
			// A null result only dismisses the dialog and leaves the screen unchanged.
			if (result != null) {
				BMFWAllInfo info = (BMFWAllInfo) result;
				setData(info);
			}
		}
	};
}
