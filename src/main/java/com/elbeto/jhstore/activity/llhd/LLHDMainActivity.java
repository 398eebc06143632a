/*
 * Builds the neighbourhood-activities screen. init looks up the views and starts a
 * GetLLHDAllInfoTask. The uiChange callbacks show a progress dialog before the load and pass the
 * resulting LLHDAllInfo to setData afterwards. setData fills the banner gallery with its indicator
 * dots, fills the two module tiles, and renders the first module's channels into the neighbor_view
 * row. Tapping a tile re-renders that row from its module. module_one, module_two, portImg and
 * preSelImgIndex are shared by the load callback and the click and selection listeners, so tile
 * taps do nothing until at least two modules have arrived.
 */
package com.elbeto.jhstore.activity.llhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyGallery;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.JHGalleryAdapter;
import com.elbeto.jhstore.adapter.llhd.LLHDMainListAdapter;
import com.elbeto.jhstore.adapter.llhd.LLHDMainListAdapter.onRightItemClickListener;
import com.elbeto.jhstore.api.LLHDApi;
import com.elbeto.jhstore.model.Banner;
import com.elbeto.jhstore.model.ChannelClass;
import com.elbeto.jhstore.model.LLHDAllInfo;
import com.elbeto.jhstore.model.LLHDModule;
import com.elbeto.jhstore.task.BaseTask.UiChange;
import com.elbeto.jhstore.task.GetLLHDAllInfoTask;

import java.util.ArrayList;
import java.util.List;

public class LLHDMainActivity extends BaseActivity{
	private MyGallery gallery;
	private TextView actionTextView, shequTextView;
	private SmartImageView actionImage, shequImage;
	private ViewGroup view;
	private JHGalleryAdapter galleryAdapter;
	/**
	 * Set only by setData when two or more modules arrive; null before that, which the tile click
	 * handler checks.
	 */
	private LLHDModule module_one, module_two;
	private LLHDMainListAdapter llhdMainListAdapter;
	private MyListView llhd_listview;
	/**
	 * Index of the dot currently highlighted, kept so the next selection can reset it to the
	 * normal image.
	 */
	private int preSelImgIndex = 0;
	private LinearLayout ll_focus_indicator_container = null;
	/**
	 * One indicator dot per banner, in banner order; rebuilt by InitFocusIndicatorContainer and
	 * indexed by the gallery's selection listener.
	 */
	private ArrayList<ImageView> portImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor);
		init();
	}

	private void init() {
		initActionBar("邻里活动", true);
		gallery = (MyGallery) findViewById(R.id.gallery);
		View actionView = findViewById(R.id.neighbor_action_layout);
		View shequView = findViewById(R.id.neighbor_shequ_layout);
		llhd_listview= (MyListView) findViewById(R.id.llhd_listview);
		actionTextView = (TextView) findViewById(R.id.neighbor_action_view);
		shequTextView = (TextView) findViewById(R.id.neighbor_shequ_view);
		actionImage = (SmartImageView) this.findViewById(R.id.neighbor_action_image);
		shequImage = (SmartImageView) this.findViewById(R.id.neighbor_shequ_image);
		ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		view = (ViewGroup) findViewById(R.id.neighbor_view);
		actionView.setOnClickListener(clickListener);
		shequView.setOnClickListener(clickListener);
		// The task's results land in views through uiChange, so every findViewById above must run
		// before this call.
		new GetLLHDAllInfoTask(uiChange, new LLHDApi(mContext)).execute("llhd");
		setLLhdAdapter();
	}
	
	private void setLLhdAdapter(){
		
		llhdMainListAdapter = new LLHDMainListAdapter(mContext);
		llhd_listview.setAdapter(llhdMainListAdapter);
		// The height is measured from the adapter's rows, so it has to run after setAdapter.
		AppUtil.setListViewHeightBasedOnChildren(llhd_listview);
		llhdMainListAdapter.setOnRightItemClickListener(new onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position, int i) {
				
				startActivity(new Intent(mContext, LLHDParticipateInActivity.class));
			}
		});
		
		
		
	}
	
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.neighbor_action_layout:
				// Skips taps made before the load has delivered the modules; the second argument
				// later picks the title sent to LLHDListActivity.
				if (module_one != null && module_one.list != null) {
					showActionView(module_one.list, 0);
				}
				break;
			case R.id.neighbor_shequ_layout:
				if (module_two != null && module_two.list != null) {
					showActionView(module_two.list, 1);
				}
				break;
			}
		}
	};

	private UiChange uiChange = new UiChange() {
		@Override
		public void preUiChange() {
			// progress comes from BaseActivity and is dismissed in lateUiChange.
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {

			if (progress != null) {
				progress.dismiss();
			}

			
			// A null result skips setData, leaving the views as init left them.
			LLHDAllInfo info = (LLHDAllInfo) result;
			if (info != null) {
				setData(info);
			}
		}

	};

	private void setData(LLHDAllInfo info) {
		setDataGa(info.bannerList);
		// Banners are applied in every case, but the tiles are filled only with two or more
		// modules, and modules after the second are ignored; the first module's channels are then
		// shown by default.
		if (info.moduleList.size() >= 2) {
			module_one = info.moduleList.get(0);
			module_two = info.moduleList.get(1);

			actionTextView.setText(module_one.name);
			actionImage.setImageUrl(module_one.img, R.drawable.loading2, R.drawable.loading2);

			shequTextView.setText(module_two.name);
			shequImage.setImageUrl(module_two.img, R.drawable.loading2, R.drawable.loading2);

			showActionView(module_one.list,0);
		}
	}

	private void setDataGa(final List<Banner> list) {
		// The adapter is built once and keeps its first list; later calls reuse it while the dots
		// are rebuilt from the new list.
		if (galleryAdapter == null) {
			galleryAdapter = new JHGalleryAdapter(mContext, list);
		}
		InitFocusIndicatorContainer(list);
		gallery.setAdapter(galleryAdapter);
		gallery.setFocusable(true);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is reduced modulo the banner count so it indexes portImg: with 3
				// banners, position 7 maps to dot 7 % 3 = 1.
				int newPosition = position % list.size();
				// Reset the previously highlighted dot before highlighting the new one, then
				// remember the new index.
				portImg.get(preSelImgIndex).setImageResource(R.drawable.juhui_button_main_img);
				portImg.get(newPosition).setImageResource(R.drawable.juhui_main_btn_img2);
				preSelImgIndex = newPosition;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
	}

	@SuppressWarnings("deprecation")
	private void InitFocusIndicatorContainer(List<Banner> data) {
		// Each dot gets its loop index as view id, a fixed 30 by 30 pixel size with 5-pixel
		// padding, and starts with the unselected image.
		portImg = new ArrayList<ImageView>();
		for (int i = 0; i < data.size(); i++) {
			ImageView localImageView = new ImageView(mContext);
			localImageView.setId(i);
			ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
			localImageView.setScaleType(localScaleType);
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
					30, 30);
			localImageView.setLayoutParams(localLayoutParams2);
			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.juhui_button_main_img);
			portImg.add(localImageView);
			ll_focus_indicator_container.addView(localImageView);
		}
	}

	private void showActionView(List<ChannelClass> list, int index) {
		// Clears the previous module's labels so switching tiles replaces the row instead of
		// appending to it.
		view.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			final ChannelClass item = list.get(i);
			TextView textView = new TextView(mContext);
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Weight 1 on every label splits the row evenly, for example four channels each take a
			// quarter of the width.
			gridParams.weight = 1;
			gridParams.gravity = Gravity.CENTER;
			textView.setTextSize(12);
			textView.setTextColor(0xFF616161);
			textView.setText(item.name);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LLHDListActivity.class);
					intent.putExtra("channel", "llhd");
					// item is captured per label, so each click sends its own channel id; index 0
					// selects the first title literal and any other index the second.
					intent.putExtra("classId", item.id);
					intent.putExtra("title", (index == 0 ? "活动招募":"社区公益"));
					
					startActivity(intent);
				}
			});
			view.addView(textView, gridParams);

		}
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the ActionBarSherlock support inflater; returning true lets the menu show.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.visibity_menu, menu);
		return true;
	}

}
