/*
 * Builds the nearby-offers home screen from one GetZBYHAllInfoTask result: a banner gallery whose
 * items open InfoActivity with the banner's url, and up to six module tiles filled in moduleList
 * order. Tiles sit two to a row in three rows, and tapping a tile shows that module's ChannelClass
 * list in the panel for its row while hiding the other two panels. The module_one to module_six
 * fields carry the fetched modules from setData to the click listener. A module field stays null
 * when fewer modules are returned, and a tap on its tile is then ignored.
 */
package com.elbeto.jhstore.activity.round;

import android.annotation.SuppressLint;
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
import com.elbeto.jhstore.adapter.round.RoundViewListAdapter;
import com.elbeto.jhstore.api.ZBYHApi;
import com.elbeto.jhstore.component.CustomGallery;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.model.ZBYHAllInfo;
import com.elbeto.jhstore.model.ZBYHModule;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetZBYHAllInfoTask;

import java.util.List;

/**
 * 界面 - 周边优惠
 * 
 * 
 */
@SuppressLint("CutPasteId")
public class RoundMainActivity extends BaseActivity {

	private CustomGallery gallery;
	private JHGalleryAdapter galleryAdapter;

	private LinearLayout firstLayout, secondLayout, thirdLayout;
	/**
	 * Each of these three panels shows the ChannelClass entries for the two tiles in the matching
	 * row, and at most one panel is visible after a show call.
	 */
	private LinearLayout firstView, secondView, thirdView;

	private SmartImageView foodImage, playImage, travelImage, lifeImage, hotelImage, niceImage;
	private TextView foodText, playText, travelText, lifeText, hotelText, niceText;

	/**
	 * One adapter per panel is created on first display and reused afterwards, so both tiles of a
	 * row share the same adapter.
	 */
	private RoundViewListAdapter firstAdapter, secondAdapter, thirdAdapter;

	/**
	 * Set by setData from moduleList by index, module_one from index 0 through module_six from
	 * index 5, and read by clickListener.
	 */
	private ZBYHModule module_one;
	private ZBYHModule module_two;
	private ZBYHModule module_three;
	private ZBYHModule module_four;
	private ZBYHModule module_five;
	private ZBYHModule module_six;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.round);

		init();
	}

	private void init() {
		initActionBar("周边优惠", true);

		gallery = (CustomGallery) findViewById(R.id.gallery);
		firstLayout = (LinearLayout) findViewById(R.id.round_first_layout);
		secondLayout = (LinearLayout) findViewById(R.id.round_second_layout);
		thirdLayout = (LinearLayout) findViewById(R.id.round_third_layout);

		firstView = (LinearLayout) findViewById(R.id.round_first_gridview);
		secondView = (LinearLayout) findViewById(R.id.round_second_gridview);
		thirdView = (LinearLayout) findViewById(R.id.round_third_gridview);

		View food_layout = findViewById(R.id.round_food_layout);
		View play_layout = findViewById(R.id.round_play_layout);
		View travel_layout = findViewById(R.id.round_travel_layout);
		View life_layout = findViewById(R.id.round_life_layout);
		View hotel_layout = findViewById(R.id.round_hotel_layout);
		View nice_layout = findViewById(R.id.round_nice_layout);

		foodText = (TextView) findViewById(R.id.round_food_view);
		playText = (TextView) findViewById(R.id.round_play_view);
		travelText = (TextView) findViewById(R.id.round_travel_view);
		lifeText = (TextView) findViewById(R.id.round_life_view);
		hotelText = (TextView) findViewById(R.id.round_hotel_view);
		niceText = (TextView) findViewById(R.id.round_nice_view);

		foodImage = (SmartImageView) findViewById(R.id.round_food_image);
		playImage = (SmartImageView) findViewById(R.id.round_play_image);
		travelImage = (SmartImageView) findViewById(R.id.round_travel_image);
		lifeImage = (SmartImageView) findViewById(R.id.round_life_image);
		hotelImage = (SmartImageView) findViewById(R.id.round_hotel_image);
		niceImage = (SmartImageView) findViewById(R.id.round_nice_image);

		// 获取周边优惠所有栏目
		new GetZBYHAllInfoTask(uiChange, new ZBYHApi(mContext)).execute("zbyh");

		// Taps that arrive before setData has run find every module field null and do nothing.
		food_layout.setOnClickListener(clickListener);
		play_layout.setOnClickListener(clickListener);
		travel_layout.setOnClickListener(clickListener);
		life_layout.setOnClickListener(clickListener);
		hotel_layout.setOnClickListener(clickListener);
		nice_layout.setOnClickListener(clickListener);
	}

	private void setData(ZBYHAllInfo info) {
		// banner
		if (galleryAdapter == null) {
			galleryAdapter = new JHGalleryAdapter(mContext, info.bannerList);
		}
		gallery.setAdapter(galleryAdapter);
		// The position is used directly on galleryAdapter, with no header offset, unlike the list
		// screen.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Banner banner = (Banner) galleryAdapter.getItem(position);
				if (banner != null) {
					Intent intent = new Intent(mContext, InfoActivity.class);
					intent.putExtra("title", "便民服务");
					intent.putExtra("url", banner.url);
					startActivity(intent);
				}
			}
		});

		// The module count decides how many tiles are filled and which rows are shown. Rows hold
		// two tiles each, so a count of 3 shows rows one and two with the life tile left unfilled,
		// and 5 shows all three rows with the nice tile unfilled. A count of 0 or above 6 falls to
		// default, which leaves every module field null on the first call and changes no tile or
		// row.
		switch (info.moduleList.size()) {
			case 1:
				// 美食课堂
				module_one = info.moduleList.get(0);
				foodText.setText(module_one.name);
				foodImage.setImageUrl(module_one.img, null);

				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				break;
			case 2:
				// 美食课堂
				module_one = info.moduleList.get(0);
				// 吃喝玩乐
				module_two = info.moduleList.get(1);
				foodText.setText(module_one.name);
				foodImage.setImageUrl(module_one.img, null);
				playText.setText(module_two.name);
				playImage.setImageUrl(module_two.img, null);

				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				break;
			case 3:
				// 美食课堂
				module_one = info.moduleList.get(0);
				// 吃喝玩乐
				module_two = info.moduleList.get(1);
				// 周边游玩
				module_three = info.moduleList.get(2);
				foodText.setText(module_one.name);
				foodImage.setImageUrl(module_one.img, null);
				playText.setText(module_two.name);
				playImage.setImageUrl(module_two.img, null);
				travelText.setText(module_three.name);
				travelImage.setImageUrl(module_three.img, null);

				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				break;
			case 4:
				// 美食课堂
				module_one = info.moduleList.get(0);
				// 吃喝玩乐
				module_two = info.moduleList.get(1);
				// 周边游玩
				module_three = info.moduleList.get(2);
				// 生活便利
				module_four = info.moduleList.get(3);
				foodText.setText(module_one.name);
				foodImage.setImageUrl(module_one.img, null);
				playText.setText(module_two.name);
				playImage.setImageUrl(module_two.img, null);
				travelText.setText(module_three.name);
				travelImage.setImageUrl(module_three.img, null);
				lifeText.setText(module_four.name);
				lifeImage.setImageUrl(module_four.img, null);

				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				break;
			case 5:
				// 美食课堂
				module_one = info.moduleList.get(0);
				// 吃喝玩乐
				module_two = info.moduleList.get(1);
				// 周边游玩
				module_three = info.moduleList.get(2);
				// 生活便利
				module_four = info.moduleList.get(3);
				// 酒店宾馆
				module_five = info.moduleList.get(4);
				foodText.setText(module_one.name);
				foodImage.setImageUrl(module_one.img, null);
				playText.setText(module_two.name);
				playImage.setImageUrl(module_two.img, null);
				travelText.setText(module_three.name);
				travelImage.setImageUrl(module_three.img, null);
				lifeText.setText(module_four.name);
				lifeImage.setImageUrl(module_four.img, null);
				hotelText.setText(module_five.name);
				hotelImage.setImageUrl(module_five.img, null);

				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
				break;
			case 6:
				// 美食课堂
				module_one = info.moduleList.get(0);
				// 吃喝玩乐
				module_two = info.moduleList.get(1);
				// 周边游玩
				module_three = info.moduleList.get(2);
				// 生活便利
				module_four = info.moduleList.get(3);
				// 酒店宾馆
				module_five = info.moduleList.get(4);
				// 美容美发
				module_six = info.moduleList.get(5);
				foodText.setText(module_one.name);
				// Only this six-module case passes R.drawable.loading2 as both extra setImageUrl
				// arguments; cases 1 to 5 use the two-argument form with null.
				foodImage.setImageUrl(module_one.img, R.drawable.loading2, R.drawable.loading2);
				playText.setText(module_two.name);
				playImage.setImageUrl(module_two.img, R.drawable.loading2, R.drawable.loading2);
				travelText.setText(module_three.name);
				travelImage.setImageUrl(module_three.img, R.drawable.loading2, R.drawable.loading2);
				lifeText.setText(module_four.name);
				lifeImage.setImageUrl(module_four.img, R.drawable.loading2, R.drawable.loading2);
				hotelText.setText(module_five.name);
				hotelImage.setImageUrl(module_five.img, R.drawable.loading2, R.drawable.loading2);
				niceText.setText(module_six.name);
				niceImage.setImageUrl(module_six.img, R.drawable.loading2, R.drawable.loading2);

				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		// The first module's panel is opened by default, which also creates firstAdapter before
		// any tap.
		if (module_one != null) {
			showFirstView(module_one.list);
		}
	}

	/**
	 * Used for both the food and the play tile: the first call binds firstAdapter to firstView,
	 * and later calls hand the new list to update with the "zbyh" channel.
	 */
	private void showFirstView(List<ChannelClass> list) {
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.GONE);
		thirdView.setVisibility(View.GONE);

		if (firstAdapter == null) {
			firstAdapter = new RoundViewListAdapter(mContext, list, firstView);
		} else {
			firstAdapter.update(list, firstView, "zbyh");
		}
	}

	/**
	 * Serves the travel and life tiles in the same way, with secondAdapter bound to secondView.
	 */
	private void showSecondView(List<ChannelClass> list) {
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
		thirdView.setVisibility(View.GONE);

		if (secondAdapter == null) {
			secondAdapter = new RoundViewListAdapter(mContext, list, secondView);
		} else {
			secondAdapter.update(list, secondView, "zbyh");
		}
	}

	/**
	 * Serves the hotel and nice tiles in the same way, with thirdAdapter bound to thirdView.
	 */
	private void showThirdView(List<ChannelClass> list) {
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.GONE);
		thirdView.setVisibility(View.VISIBLE);

		if (thirdAdapter == null) {
			thirdAdapter = new RoundViewListAdapter(mContext, list, thirdView);
		} else {
			thirdAdapter.update(list, thirdView, "zbyh");
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tiles map to panels by row: food and play fill the first panel, travel and life the
			// second, hotel and nice the third. Each case checks its module field because counts
			// below six leave later fields null.
			switch (v.getId()) {

				case R.id.round_food_layout:
					// 美食课堂
					if (module_one != null) {
						showFirstView(module_one.list);
					}
					break;
				case R.id.round_play_layout:
					// 吃喝玩乐
					if (module_two != null) {
						showFirstView(module_two.list);
					}
					break;
				case R.id.round_travel_layout:
					// 周边游玩
					if (module_three != null) {
						showSecondView(module_three.list);
					}
					break;
				case R.id.round_life_layout:
					// 生活便利
					if (module_four != null) {
						showSecondView(module_four.list);
					}
					break;
				case R.id.round_hotel_layout:
					// 酒店宾馆
					if (module_five != null) {
						showThirdView(module_five.list);
					}
					break;
				case R.id.round_nice_layout:
					// 美容美发
					if (module_six != null) {
						showThirdView(module_six.list);
					}
					break;
				default:
					break;
			}
		}
	};

	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {

		@Override
		public void preUiChange() {
			// progress is shown before the fetch starts and dismissed in lateUiChange.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			// The dialog is dismissed even when the result is null, in which case setData is
			// skipped and the screen keeps its layout defaults.
			if (progress != null) {
				progress.dismiss();
			}
			ZBYHAllInfo info = (ZBYHAllInfo) result;
			if (info != null) {
				setData(info);
			}
		}
	};
}
