/*
 * Drives the order confirmation screen. It reads the chosen products, specs, quantities, shop and
 * a cart flag from the launching intent, loads confirmation data from the server, and shows
 * address, goods, discounts and totals. Showing the goods starts a second request for delivery
 * options, which are handed to the delivery chooser when it is tapped. Child screens all return
 * through onActivityResult under request code 2000 and update shared price fields, and initAllInfo
 * recomputes the total after every change. Submitting validates the form, runs an update check,
 * then places a cart or single-item order and moves on to payment or the bill detail screen.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.baidu.mobstat.StatService;
import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.activity.user.address.AddAddressActivity;
import com.elbeto.jhstore.activity.user.address.ManagementAddressListActivity;
import com.elbeto.jhstore.activity.user.gift.GiftCardListActivity;
import com.elbeto.jhstore.activity.user.personal.MyScoreGoodsListActivity;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.api.UserApi;
import com.elbeto.jhstore.model.Address;
import com.elbeto.jhstore.model.Bag;
import com.elbeto.jhstore.model.BillConfirm;
import com.elbeto.jhstore.model.ChannelProductDetail;
import com.elbeto.jhstore.model.Coupon;
import com.elbeto.jhstore.model.Delivery;
import com.elbeto.jhstore.model.ExpressGoodList;
import com.elbeto.jhstore.model.GiftInfo;
import com.elbeto.jhstore.model.ProductDetail;
import com.elbeto.jhstore.model.Update;
import com.elbeto.jhstore.model.YBSCProduct;
import com.elbeto.jhstore.service.UpdateManager;
import com.elbeto.jhstore.service.UpdateService;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillOrderCarTask;
import com.elbeto.jhstore.task.BillOrderTask;
import com.elbeto.jhstore.task.CheckUpdateTask;
import com.elbeto.jhstore.task.ExpressTypeTask;
import com.elbeto.jhstore.task.GetBillConfirmTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the single onClick below handles the address, delivery
 * type, gift card and balance rows, each registered with this.
 */
public class BillConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	static final String TAG = "BillConfirmActivity";

	private String goods_id;
	private String[] goods_paramsArray;
	private String shopId;
	private String channel;
	private BillApi billApi;

	/**
	 * Recomputed in initAllInfo as goods + delivery − voucher − coupon − gift card, and also used
	 * to cap giftPrice when gift cards come back.
	 */
	private double allPrice;

	private double bagPrice;// 代金券

	private double couponPrice;// 满减券

	/**
	 * Accumulates across returns from the gift card list and is capped at allPrice, so the gift
	 * card alone cannot make the total negative.
	 */
	private double giftPrice;// 礼品卡价格

	/**
	 * Filled from the "exchange_ids" extra of result code 2003 and passed unchanged to both order
	 * tasks; it stays null if no exchange item is chosen.
	 */
	private String ingot;// 积分商品
	private String[] carId;
	/**
	 * Parallel to proIdArray and goods_paramsArray: the same index i is read from all three in
	 * createParamJson, so they must have equal length.
	 */
	private int nums[];// 数量
	private double fastPrice;
	private double goodsPrice;
	private String[] proIdArray;
	private BillConfirm confirm;
	private EditText wordsEdit;
	private String addressId;
	private String distribution;
	private String distributionType;// 发货方式
	/**
	 * 0 means no discount, 1 a coupon, 2 a voucher; the order tasks receive an empty string for 0
	 * and the number as text otherwise.
	 */
	private int bonusType;

	private String giftId;
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	private String telphone;
	RelativeLayout bill_confirm_pay_relative;

	private TextView bill_confirm_wallet_view;

	private TextView bill_confirm_fast_nums;

	private TextView giftCardView;

	String bill_params;

	/**
	 * Handles the result of GetBillConfirmTask. discount is parsed first and goods are shown
	 * before initAllInfo, because initAllInfo reads both discount and the goodsPrice that
	 * initGoodsInfo accumulates.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);

		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			confirm = (BillConfirm) result;
			if (confirm != null) {
				// Double.parseDouble throws for a null or non-numeric discount, which would stop
				// the remaining sections from being filled.
				discount=Double.parseDouble(confirm.discount);
				initAddress(confirm.address);
				if (confirm.detail != null && confirm.detail.list != null
						&& confirm.detail.list.size() > 0) {
					initGoodsInfo(confirm.detail);
				}
				initFastPay(confirm.deliveryList);
				initExchangeInfo((ArrayList) confirm.ingotList);
				initBonus(confirm.couponList, confirm.bagList);
				initGiftCard();
				initAllInfo();
			}
		}
	};
	/**
	 * Stores the delivery options from ExpressTypeTask. They are only read when the delivery row
	 * is tapped; until the task finishes, null is passed to the chooser.
	 */
	private BaseTask.UiChange expressuiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
		}

		@Override
		public void lateUiChange(Object result) {
			expressGoodlist = (ExpressGoodList) result;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_confirm);
		init();

	}

	/**
	 * Extras must be read before the request, since createParamJson indexes proIdArray,
	 * goods_paramsArray and nums. The last task argument is "1" for a cart checkout and empty
	 * otherwise.
	 */
	private void init() {
		initActionBar("确认订单", true);
		Intent intent = getIntent();
		proIdArray = intent.getStringArrayExtra("proIdArray");
		channel = intent.getStringExtra("channel");
		shopId = intent.getStringExtra("shop_id");
		goods_id = intent.getStringExtra("goods_id");
		car = intent.getBooleanExtra("car", false);
		carId = intent.getStringArrayExtra("carId");
		nums = intent.getIntArrayExtra("nums");
		goods_paramsArray = intent.getStringArrayExtra("goods_paramsArray");
		billApi = new BillApi(mContext);
		new GetBillConfirmTask(uiChange, billApi).execute(channel,
				MyApplication.user.userId, createParamJson(), car ? "1" : "");
	}

	/**
	 * Builds {"items":[...]} with one object per product index. For example, proIdArray ["a","b"]
	 * and nums [2,1] give two entries with num 2 and 1, each carrying the same shopId. On a
	 * JSONException, an empty string is returned.
	 */
	private String createParamJson() {
		String json = "";
		try {

			JSONArray array = new JSONArray();
			for (int i = 0; i < proIdArray.length; i++) {
				JSONObject object = new JSONObject();
				object.put("goods_id", proIdArray[i]);
				object.put("spec", goods_paramsArray[i]);
				object.put("num", nums[i]);
				object.put("shopId", shopId);
				array.put(object);
			}
			JSONObject items = new JSONObject();
			items.put("items", array);
			json = items.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds {"since":[...]} with one entry per product index, each pairing that index's quantity
	 * with the single goods_id extra.
	 */
	private String createExpressParamJson() {
		String json = "";
		try {

			JSONArray array = new JSONArray();
			for (int i = 0; i < proIdArray.length; i++) {
				JSONObject object = new JSONObject();
				object.put("goods_num", nums[i]);

				object.put("goods_id", goods_id);
				array.put(object);
			}
			JSONObject items = new JSONObject();
			items.put("since", array);
			json = items.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * With an address that has an id, copies the id, region codes and phone into fields later used
	 * by order() and the payment screen, and makes the address row open the address list.
	 * Otherwise a dialog either opens AddAddressActivity or, on cancel, closes this screen. It is
	 * also called again for result codes 2002 and 2004.
	 */
	private void initAddress(Address address2) {
		if (address2 != null && AppUtil.isNotEmpty(address2.id)) {
			View mLayout = findViewById(R.id.bill_confirm_address_layout);
			TextView nameView = (TextView) findViewById(R.id.bill_confirm_address_name);
			TextView mobileView = (TextView) findViewById(R.id.bill_confirm_address_mobile);
			TextView contentView = (TextView) findViewById(R.id.bill_confirm_address_content);
			Address address = address2;
			if (address != null) {
				addressId = address.id;
				provinceCode = address.province_code;
				cityCode = address.city_code;
				areaCode = address.area_code;
				telphone = address.mobile;
				nameView.setText(address.accept_name);
				mobileView.setText(address.mobile);
				contentView.setText(address.province + address.city
						+ address.area + address.village_name + address.address);
				mLayout.setOnClickListener(this);
			}
		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您还没有设置收货地址，请点击这里设置！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									Intent intent = new Intent(mContext,
											AddAddressActivity.class);
									intent.putExtra("fromBill", true);
									startActivityForResult(intent, 2000);

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							BillConfirmActivity.this.finish();
						}
					}).show();

		}
	}

	/**
	 * Adds one row per product and adds price × quantity to goodsPrice. For example, sell_price
	 * "12.5" with num "2" adds 25.0. It also collects goods ids and quantities for the
	 * delivery-options request.
	 */
	private void initGoodsInfo(ChannelProductDetail detail) {
		TextView shopNameView = (TextView) findViewById(R.id.bill_confirm_shop_name);
		LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.bill_confirm_goods_layout);
		View mLayout = null;
		if (detail.list != null && detail.list.size() > 0) {
			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < detail.list.size(); i++) {
					mLayout = mInflater.inflate(
							R.layout.bill_confirm_goods_item, null);
					CheckBox mCheckBox = (CheckBox) mLayout
							.findViewById(R.id.bill_list_goods_item_checkbox);
					mCheckBox.setVisibility(View.GONE);
					TextView titleView = (TextView) mLayout
							.findViewById(R.id.bill_confirm_goods_title);
					TextView pricenumView = (TextView) mLayout
							.findViewById(R.id.bill_confirm_goods_pricenum);
					TextView pricenumView2 = (TextView) mLayout
							.findViewById(R.id.bill_confirm_goods_pricenum2);
					TextView paramsView = (TextView) mLayout
							.findViewById(R.id.bill_confirm_goods_param);
					SmartImageView imgView = (SmartImageView) mLayout
							.findViewById(R.id.bill_confirm_goods_image);
					ProductDetail product = detail.list.get(i);
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("goods_num", product.num);
					jsonobj.put("goods_id", product.goods_id);
					jsonArray.put(jsonobj);
					titleView.setText(product.name);
					pricenumView.setText("￥" + product.sell_price);
					pricenumView2.setText("x" + product.num);
					imgView.setImageUrl(product.img,
							R.drawable.loading2);
					paramsView.setText(product.goods_array);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					goodsLayout.addView(mLayout, lp);
					// A row with an empty price or quantity is still shown but adds nothing to
					// goodsPrice.
					if (AppUtil.isNotEmpty(product.sell_price)
							&& AppUtil.isNotEmpty(product.num)) {
						goodsPrice += Double.parseDouble(product.sell_price)
								* Integer.parseInt(product.num);
					}
					// The shop name is rewritten on each pass, so the last product decides it,
					// falling back to the channel name when that product has none.
					if (AppUtil.isNotEmpty(product.shopName)) {
						shopNameView.setText(product.shopName);
					} else {
						shopNameView.setText(detail.channel_name);
					}

				}
				// Sends {"since":[{"goods_num":..,"goods_id":..},...]}; the answer arrives in
				// expressuiChange.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("since", jsonArray);
				new ExpressTypeTask(expressuiChange, billApi).execute(jsonObject
						.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	TextView fastTypeView;
	ExpressGoodList expressGoodlist;

	/**
	 * Only sets the placeholder text and click handler; the actual delivery choice comes back from
	 * DispatchingTypeActivity as result code 120.
	 */
	private void initFastPay(List<Delivery> deliveryList) {
		fastTypeView = (TextView) findViewById(R.id.bill_confirm_fast_type);
		fastTypeView.setText("选择配送方式");
		fastTypeView.setOnClickListener(this);

	}

	/**
	 * Total quantity across all items, for example nums [2,3] gives 5. It is shown as the item
	 * count and sent as the quantity for a single-item order.
	 */
	private int getNum() {
		int num = 0;
		for (int i : nums) {
			num += i;
		}
		return num;
	}

	String cartP = null;

	/**
	 * Shows the choose_paytype layout; both buttons only dismiss it and nothing is read back from
	 * the view.
	 */
	public void dialogPayType() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.choose_paytype, null);
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								dialog.dismiss();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Called after every change to a price field. It looks up views and registers listeners again
	 * each time. Example: goods 100, delivery 10, voucher 20, coupon 0, gift 5 gives allPrice 85;
	 * with discount 3, the payable text shows ￥82.00.
	 */
	private void initAllInfo() {
		bill_confirm_wallet_view = (TextView) findViewById(R.id.bill_confirm_wallet_view);

		bill_confirm_fast_nums = (TextView) findViewById(R.id.bill_confirm_fast_nums);
		bill_confirm_pay_relative = (RelativeLayout) findViewById(R.id.bill_confirm_pay_relative);
		bill_confirm_pay_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialogPayType();
			}
		});

		wordsEdit = (EditText) findViewById(R.id.bill_confirm_edit);
		TextView numView = (TextView) findViewById(R.id.bill_confirm_goods_num);
		TextView priceAllView = (TextView) findViewById(R.id.bill_confirm_goods_priceall);
		TextView priceAllView2 = (TextView) findViewById(R.id.bill_confirm_goods_priceall2);

		TextView payBtn = (TextView) findViewById(R.id.bill_confirm_pay_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				order();
			}
		});
		numView.setText("共" + getNum() + "件商品");
		bill_confirm_fast_nums.setText(getNum() + "");
		allPrice = goodsPrice + fastPrice - bagPrice - couponPrice - giftPrice;
		// A negative total only shows a message and leaves both price texts and pricesnums as they
		// were.
		if (allPrice < 0) {
			AppUtil.showShortMessage(mContext, "您使用的卡券已超过实际金额，请重新选择卡券");

		} else {
			// "###,##0.00" groups thousands and keeps two decimals, so 1234.5 becomes "1,234.50".
			DecimalFormat df = new DecimalFormat("###,##0.00");
			priceAllView.setText("￥" + df.format(allPrice));
			pricesnums=df.format(allPrice-discount);
			priceAllView2.setText("￥" + df.format(allPrice-discount));
		}
	}

	/**
	 * The exchange row appears only for a non-empty list. The list is passed to
	 * MyScoreGoodsListActivity, whose choice returns as result code 2003.
	 */
	private void initExchangeInfo(final ArrayList<YBSCProduct> list) {
		TextView exchangeView = (TextView) findViewById(R.id.bill_confirm_exchange_view);
		if (list != null && list.size() > 0) {
			exchangeView.setVisibility(View.VISIBLE);
			exchangeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BillConfirmActivity.this.mContext,MyScoreGoodsListActivity.class);
					intent.putExtra("list", list);
					intent.putExtra("fromBill", true);
					startActivityForResult(intent, 2000);
				}
			});
		} else {
			exchangeView.setVisibility(View.GONE);
		}
	}

	double discount;

	/**
	 * Empty coupon or voucher lists hide their rows and clear bonusId. The dialogs below set the
	 * matching price, bonusId and bonusType, then recompute the total.
	 */
	private void initBonus(final List<Coupon> couponList, final List<Bag> bagList) {
		bill_confirm_money_relative = (RelativeLayout) findViewById(R.id.bill_confirm_money_relative);
		bill_confirm_money_relative.setOnClickListener(this);
		bill_confirm_bag_relative = (RelativeLayout) findViewById(R.id.bill_confirm_bag_relative);
		bill_confirm_coupon_relative = (RelativeLayout) findViewById(R.id.bill_confirm_coupon_relative);
		bill_confirm_coupon_imgview = (ImageView) findViewById(R.id.bill_confirm_coupon_imgview);
		bill_confirm_bag_imgview = (ImageView) findViewById(R.id.bill_confirm_bag_imgview);
		bill_confirm_money_imgview = (ImageView) findViewById(R.id.bill_confirm_money_imgview);

		final TextView couponView = (TextView) findViewById(R.id.bill_confirm_coupon_view);
		final TextView bagView = (TextView) findViewById(R.id.bill_confirm_bag_view);
		if (couponList == null || couponList.size() <= 0) {
			couponView.setText("无可用满减券");
			
			bill_confirm_coupon_relative.setVisibility(View.GONE);
			bill_confirm_coupon_imgview.setVisibility(View.GONE);
			bonusId = "";
		}

		if (bagList == null || bagList.size() <= 0) {
			bagView.setText("无可用代金券");
			bill_confirm_bag_relative.setVisibility(View.GONE);
			bill_confirm_bag_imgview.setVisibility(View.GONE);
			bonusId = "";
		}

		// The name arrays follow list order, so a dialog position maps straight to
		// list.get(position).
		final String[] items = new String[bagList.size()];
		for (int i = 0; i < bagList.size(); i++) {
			items[i] = bagList.get(i).name;
		}
		final String[] couponItems = new String[couponList.size()];
		for (int i = 0; i < couponList.size(); i++) {
			couponItems[i] = couponList.get(i).name;
		}
		bill_confirm_coupon_relative
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (couponItems.length > 0) {
							new AlertDialog.Builder(mContext)
									.setTitle("选择满减券")
									.setItems(couponItems,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int position) {
													// Picking a coupon does not clear a chosen voucher,
													// so both prices can be set at once; order() refuses
													// to submit in that case.
													Coupon coupon = couponList
															.get(position);
													couponView.setText(coupon.name
															+ "");
													couponPrice = Double
															.parseDouble(coupon.amount);
													bonusId = coupon.bonus_id;
													bonusType = 1;
													initAllInfo();
													bill_confirm_coupon_imgview
															.setVisibility(View.VISIBLE);
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// Cancelling clears the coupon amount and the shared
													// bonusId and bonusType, even if they came from a
													// voucher.
													couponView.setText("满减券");
													couponPrice = 0;
													bonusId = "";
													bonusType = 0;
													initAllInfo();
													bill_confirm_coupon_imgview
															.setVisibility(View.GONE);
												}
											}).show();
						} else {
							bill_confirm_coupon_imgview
									.setVisibility(View.GONE);

							AppUtil.showShortMessage(mContext, "您还没有满减券");
						}
					}
				});
		bill_confirm_bag_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (items.length > 0) {
					new AlertDialog.Builder(mContext).setTitle("选择代金券")
							.setItems(items, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int position) {
									// The voucher branch mirrors the coupon branch with bonusType
									// 2 and bagPrice.
									Bag bag = bagList.get(position);
									bagView.setText(bag.name + "");
									bagPrice = Double.parseDouble(bag.amount);
									bonusId = bag.bonus_id;
									bonusType = 2;
									initAllInfo();
									bill_confirm_bag_imgview
											.setVisibility(View.VISIBLE);

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									bagView.setText("代金券");
									bagPrice = 0;
									bonusId = "";
									bonusType = 0;
									initAllInfo();
									bill_confirm_bag_imgview
											.setVisibility(View.GONE);

								}
							}).show();
				} else {
					bill_confirm_bag_imgview.setVisibility(View.GONE);

					AppUtil.showShortMessage(mContext, "您还没有代金券");
				}
			}
		});
	}

	/**
	 * giftId starts empty so that onActivityResult can append ids to it.
	 */
	private void initGiftCard() {
		giftCardView = (TextView) findViewById(R.id.bill_confirm_card_view);
		giftId = "";
		giftCardView.setOnClickListener(this);
	}

	/**
	 * Checks run in order: an address, then a delivery choice (either field set is enough), then
	 * at most one of coupon and voucher. Only then are cart ids joined and the update check
	 * started.
	 */
	private void order() {
		message = wordsEdit.getText().toString();
		if (AppUtil.isEmpty(message)) {
			message = "";
		}
		if (AppUtil.isEmpty(addressId)) {
			AppUtil.showShortMessage(mContext, "请选择收货地址");
		} else if (AppUtil.isEmpty(distribution)
				&& AppUtil.isEmpty(distributionType)) {
			AppUtil.showShortMessage(mContext, "请选择快递方式");
		} else if (couponPrice > 0 && bagPrice > 0) {
			AppUtil.showShortMessage(mContext, "代金券与满减券只能使用一种");
		} else {
			if (carId != null) {
				for (int i = 0; i < carId.length; i++) {
					// cartP starts as null, so string concatenation puts the text "null" first.
					// For example, carId ["7","9"] gives "null7,9,".
					cartP += carId[i] + ",";
				}
			}

			new CheckUpdateTask(new BaseTask.UiChange() {

				@Override
				public void preUiChange() {
					progress.dismiss();
				}

				@Override
				public void lateUiChange(Object result) {
					// An order is placed only when the update check returns a non-empty version.
					// If compareVersion gives a result ≤ 0, or is_check is not "1", the order
					// proceeds; with "1", the update screen is shown instead and no order is sent.
					Update update=(Update) result;
					if(update!=null&&AppUtil.isNotEmpty(update.app_version)){
						// Versions are compared part by part as integers, so "2.1.10" is newer
						// than "2.1.9".
						//调用提交方法
						if(UpdateManager.compareVersion(update.app_version, MyApplication.getAppVersionCode())<=0){
							if (car) {
								String cart_param = null;
								try {
									// substring(4) removes the leading "null", and the next line
									// drops the trailing comma, so "null7,9," becomes "7,9". Any
									// exception is printed and leaves cart_param as it stood.
									cart_param = cartP.substring(4);
									cart_param=cart_param.substring(0,cart_param.length()-1);
								} catch (Exception e) {
									e.printStackTrace();
								}
								new BillOrderCarTask(orderUiChange, billApi)
										.execute(MyApplication.user.userId,
												channel, cart_param,
												bonusType == 0 ? "" : bonusType
														+ "", bonusId, giftId,
												distribution,
												distributionType, addressId,
												ingot, message);
							} else {
								// The single-item path sends only the first spec and the summed
								// quantity from getNum.
								new BillOrderTask(orderUiChange, billApi).execute(
										channel, MyApplication.user.userId, goods_id,
										getNum() + "", goods_paramsArray[0],
										addressId, message, bonusId,
										bonusType == 0 ? "" : bonusType + "",
										giftId, distribution, distributionType,
										ingot);
							}
						}else{
							if(update.is_check.equals("1")){
								UpdateService.show(mContext, update.update_url,update,true);
							}else{
								if (car) {
									String cart_param = null;
									try {
										cart_param = cartP.substring(4);
										cart_param=cart_param.substring(0,cart_param.length()-1);
									} catch (Exception e) {
										e.printStackTrace();
									}
									new BillOrderCarTask(orderUiChange, billApi)
											.execute(MyApplication.user.userId,
													channel, cart_param,
													bonusType == 0 ? "" : bonusType
															+ "", bonusId, giftId,
													distribution,
													distributionType, addressId,
													ingot, message);
								} else {
									new BillOrderTask(orderUiChange, billApi).execute(
											channel, MyApplication.user.userId, goods_id,
											getNum() + "", goods_paramsArray[0],
											addressId, message, bonusId,
											bonusType == 0 ? "" : bonusType + "",
											giftId, distribution, distributionType,
											ingot);
								}
							}
						}
					}
				}
			}, new UserApi(mContext)).execute();

		}
	}

	/**
	 * The response array holds the order id, then an amount or message, then a status code. On
	 * 200, a non-"0" amount leads to payment with the address codes and phone, and "0" leads to
	 * the bill detail; both close this screen. On 517, the message is shown and the address list
	 * opens; any other status shows the message in a dialog.
	 */
	private BaseTask.UiChange orderUiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (progress != null)
				progress.dismiss();
			String[] response = (String[]) result;
			if (response != null) {
				if (response[2].trim().equals("200")) {
					if (!response[1].trim().equals("0")) {
						Intent intent = new Intent(mContext,
								PayTypeListActivity.class);
						AppUtil.showShortMessage(mContext, "提交订单成功");
						intent.putExtra("order_id", response[0]);
						intent.putExtra("price", response[1]);
						intent.putExtra("provinceCode", provinceCode);
						intent.putExtra("cityCode", cityCode);
						intent.putExtra("areaCode", areaCode);
						intent.putExtra("telphone", telphone);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								BillDetailActivity.class);
						intent.putExtra("order_id", response[0]);
						startActivity(intent);
					}
					BillConfirmActivity.this.finish();
				} else if (response[2].equals("517")) {
					AppUtil.showShortMessage(mContext, response[1]);
					Intent intent = new Intent(BillConfirmActivity.this.mContext, ManagementAddressListActivity.class);
					intent.putExtra("fromBill", true);
					intent.putExtra("flag", true);
					intent.putExtra("billConfigding", "billOk");
					intent.putExtra("numberflag", "1");
					BillConfirmActivity.this.startActivityForResult(
							intent, 2000);
				} else {
					LayoutInflater layoutInflater=LayoutInflater.from(mContext);
					View showdialog_info=layoutInflater.inflate(R.layout.showdialog_info, null);
					TextView showInfo=(TextView) showdialog_info.findViewById(R.id.showdialog_info);
					showInfo.setText(response[1]);
					new AlertDialog.Builder(mContext)
					.setView(showdialog_info).setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
					
				}
			}
		}
	};

	boolean car;

	private RelativeLayout bill_confirm_money_relative;
	private ImageView bill_confirm_money_imgview;
	private RelativeLayout bill_confirm_bag_relative;
	private RelativeLayout bill_confirm_coupon_relative;
	private ImageView bill_confirm_coupon_imgview;
	private ImageView bill_confirm_bag_imgview;
	private String bonusId;

	String message;

	/**
	 * Every child screen is started with request code 2000; the result code tells them apart: 2001
	 * gift cards, 2002 and 2004 address, 2003 exchange items, 120 delivery.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2000) {
			switch (resultCode) {
			case 2001:
				if (data != null) {
					List<GiftInfo> giftInfos = (List<GiftInfo>) data
							.getSerializableExtra("gift");
					// Values add to any earlier giftPrice and ids append to giftId. For example,
					// values "30" and "50" with allPrice 60 sum to 80, which is capped to 60, and
					// ids 3 and 8 give "3,8," before trimming.
					for (GiftInfo item : giftInfos) {
						if (AppUtil.isNotEmpty(item.available_value)) {
							giftPrice = giftPrice + Double
									.parseDouble(item.available_value);
						}
						giftId = giftId + item.id + ",";
					}
					if (allPrice <= giftPrice) {
						giftPrice = allPrice;
					}
					if (giftId.length() > 0 && giftId.endsWith(",")) {
						giftId = giftId.substring(0, giftId.length() - 1);
					}
					// A zero total resets the label and clears giftId so that no cards are sent
					// with the order.
					if (giftPrice <= 0) {
						giftCardView.setText("礼品卡");
						giftId = "";
					} else {
						giftCardView.setText("礼品卡可支付" + giftPrice + "元");
					}
					initAllInfo();
				}
				break;
			case 2002:
				// 选择地址
				if (data != null) {
					Address address = (Address) data
							.getSerializableExtra("address");
					if (address != null) {
						initAddress(address);
					}
				}
				break;
			case 2003:
				if (data != null) {
					// 积分商品
					ingot = data.getStringExtra("exchange_ids");
				}

				break;
			case 2004:
				if (data != null) {
					// 重新选择地址
					Address address = (Address) data
							.getSerializableExtra("address");
					initAddress(address);

				}
				break;
			case 120:
				// For courier delivery (expressFlag false), distributionType is "0" and fastPrice
				// takes the returned price. For pickup, distributionType is "1", fastPrice is 0,
				// and the store id replaces distribution.
				distribution = data.getStringExtra("id");
				String price = data.getStringExtra("price");
				String name = data.getStringExtra("name");
				boolean expressFlag=data.getBooleanExtra("expressFlag", false);
				if(!expressFlag){
					distributionType = "0";
					fastPrice = Double.parseDouble(price);
					// A price above zero is shown as an amount; zero or less shows the
					// free-shipping label.
					if (Double.parseDouble(price) > 0) {
						fastTypeView.setText(name + " " + "￥" + price);
					} else {
						fastTypeView.setText(name + " " + "包邮");
					}
				}else{
					distributionType = "1";
					fastPrice = 0;
					String address=data.getStringExtra("store_address");//自提点详细地址
					String storeName=data.getStringExtra("store_name");//自提点名称
					distribution=data.getStringExtra("store_id");
					fastTypeView.setText("自提"+"("+storeName+")");		
					//自提点
				}
				initAllInfo();
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The Baidu StatService page start and end calls are paired under the same TAG in onResume and
	 * onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.visibity_menu, menu);
		return true;
	}

	/**
	 * The address row opens the address list with the same extras as the 517 path. The delivery
	 * row passes the loaded options to DispatchingTypeActivity, the gift card row opens the card
	 * list, and the balance row toggles moneyFlag along with its check icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_confirm_address_layout:
			Intent intentaddress = new Intent(mContext,
					ManagementAddressListActivity.class);
			intentaddress.putExtra("fromBill", true);
			intentaddress.putExtra("flag", true);
			intentaddress.putExtra("billConfigding", "billOk");
			intentaddress.putExtra("numberflag", "1");
			startActivityForResult(intentaddress, 2000);

			break;

		case R.id.bill_confirm_fast_type: {
			Bundle bundle = new Bundle();
			bundle.putSerializable("expressGoodlist", expressGoodlist);
			startActivityForResult(new Intent(mContext,
					DispatchingTypeActivity.class).putExtras(bundle), 2000);

		}
			break;
		case R.id.bill_confirm_card_view: {
			Intent intent = new Intent(mContext, GiftCardListActivity.class);
			intent.putExtra("fromBill", true);
			startActivityForResult(intent, 2000);
		}
			break;
		case R.id.bill_confirm_money_relative:
			if (!moneyFlag) {
				moneyFlag = true;
				bill_confirm_money_imgview.setVisibility(View.VISIBLE);
			} else {
				moneyFlag = false;
				bill_confirm_money_imgview.setVisibility(View.GONE);
			}

			break;
		}
	}

	boolean moneyFlag = false;
	boolean bagFlag = false;
	boolean couponFlag = false;
	
	 /**
	  * The payable amount after discount as formatted text, written by initAllInfo only when the
	  * total is not negative.
	  */
	 String pricesnums;

}
