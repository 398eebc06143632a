/*
 * Runs the store app's personal page: a header with avatar and username, above a set of rows that
 * each open a user screen. Every part reads and writes the shared MyApplication.user. When the
 * view is built, and when the profile screen returns result 112 for request 110, a GetUserInfoTask
 * reloads that user through the uiChange callback, which merges six fields, saves the user to
 * userCache and redraws the header. The prepaid row opens the card info page when cardOn is set;
 * otherwise GetVIPApplyInfoTask picks between the success page and the create-card page. Both
 * tasks share the one progress field.
 */
package com.elbeto.jhstore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.zxing.view.CustomProgressDialog;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.user.CarActivity;
import com.elbeto.jhstore.activity.user.LoginActivity;
import com.elbeto.jhstore.activity.user.address.MyAddressListActivity;
import com.elbeto.jhstore.activity.user.bill.BillListActivity;
import com.elbeto.jhstore.activity.user.coupon.CouponTabActivity;
import com.elbeto.jhstore.activity.user.gift.GiftCardListActivity;
import com.elbeto.jhstore.activity.user.personal.MyFavoriteListActivity;
import com.elbeto.jhstore.activity.user.personal.MyMessageListActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreGoodsListActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreListActivity;
import com.elbeto.jhstore.activity.user.personal.PersonalActivity;
import com.elbeto.jhstore.activity.user.personal.WelfareActivity;
import com.elbeto.jhstore.activity.user.vip.CreateVIPCardActivity;
import com.elbeto.jhstore.activity.user.vip.VIPCardInfoActivity;
import com.elbeto.jhstore.activity.user.vip.VipCardSuccessActivity;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.api.VIPApi;
import com.elbeto.jhstore.model.User;
import com.elbeto.jhstore.model.VIPApplyInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.GetUserInfoTask;
import com.elbeto.jhstore.task.GetVIPApplyInfoTask;
import com.elbeto.jhstore.tiger.util.GlideCircleTransform;

public class PersonalFragment extends Fragment {

	private View header;
	private ImageView headerView;
	private TextView usernameView;
	/**
	 * Set from getActivity() in onCreateView and used by Glide in updateHeader, so the header can
	 * only be drawn after the view has been created.
	 */
	private Context mContext;

	/**
	 * Page name given to both StatService.onPageStart and onPageEnd, so the start and end events
	 * of this page pair up.
	 */
	static final String TAG = "PersonalFragment";
	/**
	 * Holds the dialog shown by whichever task last called preUiChange; each lateUiChange
	 * dismisses it when it is not null.
	 */
	private CustomProgressDialog progress;

	/**
	 * One listener serves the header and every row, and picks the target screen by the clicked
	 * view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every row is the user's own: without a held user, login opens instead.
			if (MyApplication.user == null) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			switch (v.getId()) {

			case R.id.fragment_personal_header:// 个人信息
				// Request code 110 is checked in onActivityResult together with result code 112 to
				// decide whether the user is fetched again.
				startActivityForResult(new Intent(getActivity(),
						PersonalActivity.class), 110);
				break;
			case R.id.fragment_personal_dingdan_layout:// 我的电子小票
				startActivity(new Intent(getActivity(), BillListActivity.class));
				break;

			case R.id.fragment_personal_shoucang_layout:// 我的收藏
				startActivity(new Intent(getActivity(),MyFavoriteListActivity.class));
				break;


			case R.id.fragment_personal_car_linelayout:// 我的购物车
				startActivity(new Intent(getActivity(), CarActivity.class));
				break;

			case R.id.fragment_personal_fuli_layout:// 我的优惠福利
				startActivity(new Intent(getActivity(), WelfareActivity.class));
				break;

			case R.id.fragment_personal_youhjuan_layout:// 我的优惠券
				startActivity(new Intent(getActivity(), CouponTabActivity.class));
				break;
			case R.id.fragment_personal_lipka_layout:// 我的礼品卡
				startActivity(new Intent(getActivity(), GiftCardListActivity.class));
				break;
			case R.id.fragment_personal_jifen_layout:// 我的积分
				startActivity(new Intent(getActivity(), MyScoreListActivity.class));
				break;
			case R.id.fragment_personal_message_layout:// 消息
				startActivity(new Intent(getActivity(), MyMessageListActivity.class));
				break;

			case R.id.fragment_personal_yufuk_layout:// 我的预付款
				// A non-empty cardOn opens the card info page at once; otherwise the user's apply
				// state is fetched by userId, and applyUiChange chooses the next screen.
				if(AppUtil.isNotEmpty( MyApplication.user.cardOn)){
					startActivity(new Intent(getActivity(), VIPCardInfoActivity.class));
				}else{
					GetVIPApplyInfoTask task = new GetVIPApplyInfoTask(applyUiChange,new VIPApi(getActivity()));
					task.execute(MyApplication.user.userId);
				}


				break;

			case R.id.fragment_personal_dhsp_layout:// 积分兑换商品
				startActivity(new Intent(getActivity(), MyScoreGoodsListActivity.class));
				break;

			case R.id.fragment_personal_adress_layout:// 我的收货地址
				startActivity(new Intent(getActivity(), MyAddressListActivity.class).putExtra("billConfigding", "billNo").putExtra("numberflag","1"));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Callbacks for GetUserInfoTask: a progress dialog opens before the request, and the User
	 * result is merged into the held user afterwards.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		public void preUiChange() {
			progress = AppUtil.showProgress(getActivity());
		};

		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			User updateUser = (User) result;

			// A null result changes nothing: the held user, the cache and the header keep their
			// values.
			if (updateUser != null) {

				// Only these six fields are copied, so userId and username stay as held. This line
				// dereferences MyApplication.user, so it expects a user to still be held when the
				// result arrives.
				MyApplication.user.head_icon = updateUser.head_icon;
				MyApplication.user.cardOn = updateUser.cardOn;
				MyApplication.user.phone_status = updateUser.phone_status;
				MyApplication.user.sex = updateUser.sex;
				MyApplication.user.age = updateUser.age;
				MyApplication.user.address = updateUser.address;

				// Saves the merged user so the cached copy matches the one in memory, then redraws
				// the avatar and name from it.
				MyApplication.userCache.setUserInfo(MyApplication.user);
				updateHeader();
			}


		};
	};

	/**
	 * Callbacks for GetVIPApplyInfoTask. A non-null VIPApplyInfo means an application already
	 * exists, and its precard_bd is passed to the success page under "precardbd". A null result
	 * opens the create-card page.
	 */
	private BaseTask.UiChange applyUiChange = new BaseTask.UiChange() {
		public void preUiChange() {
			progress = AppUtil.showProgress(getActivity());
		};

		public void lateUiChange(Object result) {
			if (progress != null) {
				progress.dismiss();
			}
			VIPApplyInfo info = (VIPApplyInfo) result;
			if (info != null) {
					Intent i = new Intent(getActivity(),
							VipCardSuccessActivity.class);
					i.putExtra("precardbd", info.precard_bd);
					startActivity(i);
			} else{
				Intent i = new Intent(getActivity(),
						CreateVIPCardActivity.class);
				startActivity(i);
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// With a null root the XML root's layout parameters are not applied; the fragment manager
		// attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_personal, null);
		mContext = getActivity();
		header = view.findViewById(R.id.fragment_personal_header);
		headerView = (ImageView) view
				.findViewById(R.id.fragment_personal_image);
		usernameView = (TextView) view
				.findViewById(R.id.fragment_personal_username);

		TextView billView = (TextView) view
				.findViewById(R.id.fragment_personal_bill);
		TextView favoriteView = (TextView) view
				.findViewById(R.id.fragment_personal_favorite);
		TextView presentCardView = (TextView) view
				.findViewById(R.id.fragment_personal_presentcard);
		TextView couponView = (TextView) view
				.findViewById(R.id.fragment_personal_coupon);
		TextView cardView = (TextView) view
				.findViewById(R.id.fragment_personal_card);
		TextView scoreView = (TextView) view
				.findViewById(R.id.fragment_personal_score);
		TextView thingsView = (TextView) view
				.findViewById(R.id.fragment_personal_things);
		TextView messageView = (TextView) view
				.findViewById(R.id.fragment_personal_message);
		TextView addressView = (TextView) view
				.findViewById(R.id.fragment_personal_address);
		TextView welfareView = (TextView) view
				.findViewById(R.id.fragment_personal_welfare);


		LinearLayout fragment_personal_car_linelayout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_car_linelayout);
		LinearLayout      fragment_personal_dingdan_layout= (LinearLayout) view
				.findViewById(R.id.fragment_personal_dingdan_layout);
		LinearLayout fragment_personal_shoucang_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_shoucang_layout);
		LinearLayout fragment_personal_fuli_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_fuli_layout);
		LinearLayout fragment_personal_youhjuan_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_youhjuan_layout);
		LinearLayout fragment_personal_lipka_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_lipka_layout);
		LinearLayout fragment_personal_jifen_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_jifen_layout);
		LinearLayout fragment_personal_message_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_message_layout);
		LinearLayout fragment_personal_yufuk_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_yufuk_layout);

		LinearLayout	fragment_personal_dhsp_layout= (LinearLayout) view
				.findViewById(R.id.fragment_personal_dhsp_layout);

		LinearLayout fragment_personal_adress_layout = (LinearLayout) view
				.findViewById(R.id.fragment_personal_adress_layout);




		fragment_personal_car_linelayout.setOnClickListener(clickListener);
		header.setOnClickListener(clickListener);
		fragment_personal_dingdan_layout.setOnClickListener(clickListener);
		fragment_personal_shoucang_layout.setOnClickListener(clickListener);
		fragment_personal_lipka_layout.setOnClickListener(clickListener);
		fragment_personal_youhjuan_layout.setOnClickListener(clickListener);
		fragment_personal_yufuk_layout.setOnClickListener(clickListener);
		fragment_personal_jifen_layout.setOnClickListener(clickListener);
		fragment_personal_dhsp_layout.setOnClickListener(clickListener);

		fragment_personal_message_layout.setOnClickListener(clickListener);
		fragment_personal_adress_layout.setOnClickListener(clickListener);

		fragment_personal_fuli_layout.setOnClickListener(clickListener);


		// A held user is reloaded as soon as the view is built, and the header is updated when the
		// result arrives. With no user, only the login screen is started, and the page stays with
		// its layout defaults.
		if(MyApplication.user!=null){
			GetUserInfoTask getUserInfoTask = new GetUserInfoTask(uiChange, new UserApi(getActivity()));
			getUserInfoTask.execute(MyApplication.user.userId);
		}
		else{
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}


		return view;
	}

	@Override
	public void onResume() {
		// Exceptions from the super call, the header redraw or the stats call are printed and
		// swallowed, so none of them ends the resume.
		try {
			super.onResume();
			updateHeader();

			StatService.onPageStart(getActivity(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// Same guard as in onResume, so the stats end call cannot throw out of onPause.
		try {
			super.onPause();
			StatService.onPageEnd(getActivity(), TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the header from the held user and does nothing when there is none, so earlier content
	 * stays. A non-empty head_icon is loaded as a bitmap and cropped by GlideCircleTransform, with
	 * the default image shown while it loads. An empty one shows the default image directly. The
	 * name always comes from username.
	 */
	private void updateHeader() {
		if (MyApplication.user != null) {

			if(AppUtil.isNotEmpty(MyApplication.user.head_icon)){
				System.out.println("head_icon====="+MyApplication.user.head_icon);
				Glide.with(mContext).load(MyApplication.user.head_icon).asBitmap()
						.placeholder(R.drawable.person_head_bg).transform(new GlideCircleTransform(mContext))
						.into(headerView);

			}else{
				headerView.setImageResource(R.drawable.person_head_bg);
			}

			usernameView
					.setText(MyApplication.user.username);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match: for example, returning 112 for request 110 fetches the user
		// again, while any other result code, such as a back press, leaves the page as it is.
		if (requestCode == 110
				&& resultCode == 112) {
			// If the user was cleared while the profile screen was open, the login screen opens
			// instead of a fetch.
			if (MyApplication.user != null) {

				GetUserInfoTask getUserInfoTask = new GetUserInfoTask(
						uiChange, new UserApi(getActivity()));
				getUserInfoTask.execute(MyApplication.user.userId);


			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

}
