/*
 * Collects an order review and submits it as JSON through a background task: three shop ratings,
 * plus a rating, text and up to four photo slots for each product. init reads the order and shop
 * ids from the Intent and starts GetBillDetailTask, whose callback fills the product list with a
 * BillCommentAdatper; the submit listener reads that list. A photo goes through a chooser dialog,
 * then the camera or gallery, then a crop activity, and lands in onActivityResult, which adds it
 * to the static Bimp list for its slot. paizindex records which slot a pending result belongs to.
 * A successful submit result closes the screen.
 */
package com.elbeto.jhstore.activity.user.bill;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.Base64Util;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.MyListView;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;
import com.elbeto.jhstore.adapter.user.BillCommentAdatper;
import com.elbeto.jhstore.api.BillApi;
import com.elbeto.jhstore.model.Bill;
import com.elbeto.jhstore.model.BillDetail;
import com.elbeto.jhstore.model.Product;
import com.elbeto.jhstore.photo.util.Bimp;
import com.elbeto.jhstore.photo.util.FileUtils;
import com.elbeto.jhstore.photo.util.ImageItem;
import com.elbeto.jhstore.photo.util.Res;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.BillCommentBillTask;
import com.elbeto.jhstore.task.GetBillDetailTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价界面
 */
@SuppressLint("NewApi") 
public class BillCommentActivity extends BaseActivity {
	
	/**
	 * The camera writes its picture under this name in the public DCIM folder, and the
	 * CAMERA_REQUEST_CODE branch of onActivityResult reads the same path back, so both places must
	 * keep using it.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Request codes tell gallery, camera and the two crop launches apart in onActivityResult;
	 * startPhotoZoom and startPhotoZoom2 pass the literals 2 and 3, which match
	 * RESULT_REQUEST_CODE and RESULT_REQUEST_CODE_PHONE.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE_PHONE = 3;
	/**
	 * Page name reported to StatService in onResume and onPause.
	 */
	static final String TAG = "BillCommentActivity";
	
	private BillCommentAdatper comAdapter;
	private Bill bill;
	private RatingBar bill_comment_ratebar_xiangfu;
	private RatingBar bill_comment_ratebar_wuliu;
	private RatingBar bill_comment_ratebar_taidu;
	private MyListView bill_comment_item_listview;	
	/**
	 * Products of the order, set only when the detail task returns; while it is null, submit skips
	 * the product loop and sends an empty goodList.
	 */
	List<Product> mlist;
	private BillDetail detail;
	private String order_id,shop_id;
	/**
	 * Static bitmap decoded from the add-picture drawable each time the screen is created.
	 */
	public static Bitmap bimap ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		setContentView(R.layout.bill_comment);
		// The Bimp lists are static, so images picked on an earlier visit would otherwise still be
		// attached to this submission.
		if (Bimp.tempSelectBitmap.size() != 0) {
			Bimp.tempSelectBitmap.clear();
		}
		Bimp.tempSelectBitmap2.clear();
		Bimp.tempSelectBitmap3.clear();
		Bimp.tempSelectBitmap4.clear();
		init();
	}
	private void init(){
		initActionBar("评价订单",true);
		bill = (Bill) getIntent().getSerializableExtra("Bill");
		order_id=getIntent().getStringExtra("order_id");
		shop_id=getIntent().getStringExtra("shop_id");
		// Starts the asynchronous detail load; mlist and comAdapter exist only after setuiChange
		// has run.
		getDetailData();
		bill_comment_ratebar_xiangfu = (RatingBar) findViewById(R.id.bill_comment_ratebar_xiangfu);
		bill_comment_ratebar_wuliu = (RatingBar) findViewById(R.id.bill_comment_ratebar_wuliu);
		bill_comment_ratebar_taidu = (RatingBar) findViewById(R.id.bill_comment_ratebar_taidu);
		bill_comment_item_listview = (MyListView) findViewById(R.id.bill_comment_item_listview);
		Bill serializableExtra = (Bill) getIntent().getSerializableExtra("bill");
		TextView submitView = (TextView) findViewById(R.id.bill_comment_submit);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取评论内容
				JSONObject coutobj=new JSONObject();
				
				JSONObject jsoncount=new JSONObject();
				// RatingBar reports 0 when no star is chosen, so the three shop ratings are
				// checked for 0 in order and only the first missing one is reported.
				float xiangfu = bill_comment_ratebar_xiangfu.getRating();
				float wuliu = bill_comment_ratebar_wuliu.getRating();
				float taidu = bill_comment_ratebar_taidu.getRating();
				if(xiangfu==0){
					AppUtil.showLongMessage(mContext, "请选择描述相符评分");
				}
				else if(wuliu==0){
					AppUtil.showLongMessage(mContext, "请选择物流服务评分");
				}
				else if(taidu==0){
					AppUtil.showLongMessage(mContext, "请选择服务态度评分");
				}
				else {
					try {
						// Ratings are sent as strings, e.g. 4.0f becomes "4.0"; servicecredit
						// takes the attitude bar and deliverycredit the logistics bar.
						jsoncount.put("desccredit", xiangfu+"");
						jsoncount.put("servicecredit", taidu+"");
						jsoncount.put("deliverycredit", wuliu+"");
						jsoncount.put("order_id", order_id);
						jsoncount.put("shop_id", shop_id);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					// Builds one JSON object per product, reading the text and rating from the
					// list's child view at the same position as the product in mlist.
					JSONArray ayy=new JSONArray();
					if(mlist!=null&&mlist.size()!=0){
						for(int i=0;i<mlist.size();i++){
							View cp = bill_comment_item_listview.getChildAt(i);
							EditText editText = (EditText) cp.findViewById(R.id.bill_comment_edit);
							RatingBar rati=(RatingBar) cp.findViewById(R.id.bill_comment_ratebar);
							// An empty review shows a message and stops the submission.
							if(AppUtil.isEmpty(editText.getText().toString())){
								AppUtil.showLongMessage(mContext, "请填写你对本商品的感受");
								return;
							}
							// Every product entry gets the same four image slots; each slot holds
							// the Base64 text of the last bitmap in the matching Bimp list, or
							// null when that list is empty.
							String imgBmp1=null,imgBmp2=null,imgBmp3=null,imgBmp4 = null;
							if(Bimp.tempSelectBitmap.size()!=0 && Bimp.tempSelectBitmap!=null){
								for(int j=0;j<Bimp.tempSelectBitmap.size();j++){
									imgBmp1 = Base64Util.encodeBASE64(bitmap2bytes(Bimp.tempSelectBitmap.get(j).getBitmap()));
								}
							}
							if(Bimp.tempSelectBitmap2.size()!=0 && Bimp.tempSelectBitmap2!=null){
								for(int j=0;j<Bimp.tempSelectBitmap2.size();j++){
									imgBmp2 = Base64Util.encodeBASE64(bitmap2bytes(Bimp.tempSelectBitmap2.get(j).getBitmap()));
								}
							}
							if(Bimp.tempSelectBitmap3.size()!=0 && Bimp.tempSelectBitmap3!=null){
								for(int j=0;j<Bimp.tempSelectBitmap3.size();j++){
									imgBmp3 = Base64Util.encodeBASE64(bitmap2bytes(Bimp.tempSelectBitmap3.get(j).getBitmap()));
								}
							}
							if(Bimp.tempSelectBitmap4.size()!=0 && Bimp.tempSelectBitmap4!=null){
								for(int j=0;j<Bimp.tempSelectBitmap4.size();j++){
									imgBmp4 = Base64Util.encodeBASE64(bitmap2bytes(Bimp.tempSelectBitmap4.get(j).getBitmap()));
								}
							}
							// Empty slots are skipped, e.g. slots A, empty, C, D become "A,C,D".
							StringBuilder imgBuilder = new StringBuilder();
							for (String img : new String[]{imgBmp1, imgBmp2, imgBmp3, imgBmp4}) {
								if (img != null) {
									if (imgBuilder.length() > 0) {
										imgBuilder.append(",");
									}
									imgBuilder.append(img);
								}
							}
							String imgPath = imgBuilder.toString();
							String imgViewBit = null;
							// With no images the joined string is empty, and the image field then
							// carries null instead of "".
							if(AppUtil.isNotEmpty(imgPath)){
								imgViewBit = imgPath;
							}
							JSONObject obj = new JSONObject();
							try {
								obj.put("goods_id", mlist.get(i).goods_id);
								obj.put("scores", rati.getRating()+"");
								obj.put("content", editText.getText().toString());
								obj.put("image", imgViewBit);
								// Putting at index i keeps goodList in the same order as mlist.
								ayy.put(i, obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
				
					}
					// The task is given jsoncount itself; coutobj, which wraps it under "param",
					// is built but not what is passed.
					try {
						jsoncount.put("goodList", ayy);
						coutobj.put("param", jsoncount);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Arguments are the user id, the review JSON and the cached shop id; uiChange
					// handles the result.
					new BillCommentBillTask(uiChange, new BillApi(mContext))
					.execute(MyApplication.user.userId,jsoncount.toString(),MyApplication.appCache.getShopId());
					
				}

			}
		});
		
		initdialog();
	}
	/**
	 * Loads the order details for order_id; setuiChange builds the product list from the result.
	 */
	public void getDetailData() {
		new GetBillDetailTask(setuiChange, new BillApi(mContext)).execute(
				MyApplication.user.userId, order_id);
	}
	private ImageView upload_shop_images_paizhao;
	private ImageView upload_shop_images_xiangce;
	private LinearLayout upload_shop_layout_paizhao;
	private LinearLayout upload_shop_layout_xiangce;
	private View paizhaoView;
	/**
	 * Chooser state: -1 means no option picked yet, 0 camera, 1 gallery. It is not reset between
	 * dialogs, so a later dialog reuses the previous choice unless the user taps again.
	 */
	private int indexflag = -1;
	private int imagenums = 1;
	/**
	 * paizindex is the slot (1 to 4) whose image result is pending; paizindex1 to paizindex4
	 * become non-zero once their slot has an image, after which that slot no longer opens the
	 * chooser.
	 */
	private int paizindex = 0;
	private int paizindex1 = 0;
	private int paizindex2 = 0;
	private int paizindex3 = 0;
	private int paizindex4 = 0;

	/**
	 * Inflates the chooser view and wires its two options so that a tap swaps the ok/no icons and
	 * records the choice in indexflag.
	 */
	private void initdialog() {
		paizhaoView = LayoutInflater.from(mContext).inflate(
				R.layout.upload_shop_dialog, null);
		upload_shop_layout_paizhao = (LinearLayout) paizhaoView
				.findViewById(R.id.upload_shop_layout_paizhao);
		upload_shop_layout_xiangce = (LinearLayout) paizhaoView
				.findViewById(R.id.upload_shop_layout_xiangce);
		upload_shop_images_xiangce = (ImageView) paizhaoView
				.findViewById(R.id.upload_shop_images_xiangce);
		upload_shop_images_paizhao = (ImageView) paizhaoView
				.findViewById(R.id.upload_shop_images_paizhao);
		upload_shop_layout_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				upload_shop_images_paizhao
						.setImageResource(R.drawable.image_onclick_ok);
				upload_shop_images_xiangce
						.setImageResource(R.drawable.image_onclick_no);
				indexflag = 0;
			}
		});
		upload_shop_layout_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				upload_shop_images_paizhao
						.setImageResource(R.drawable.image_onclick_no);
				upload_shop_images_xiangce
						.setImageResource(R.drawable.image_onclick_ok);
				indexflag = 1;
			}
		});
	}
	/**
	 * Opens the chooser for slot 1 only while that slot is empty, inflating a fresh chooser view
	 * for each dialog. show() returns at once, so paizindex is already set when the picture comes
	 * back.
	 */
	public void commetImage1() {
		if (paizindex1 == 0) {
			initdialog();
			showdialog();
			paizindex = 1;
		}
	}
	public void commetImage2() {
		if (paizindex2 == 0) {
			initdialog();
			showdialog();
			paizindex = 2;
		}
	}
	public void commetImage3() {
		if (paizindex3 == 0) {
			initdialog();
			showdialog();
			paizindex = 3;
		}
	}
	public void commetImage4() {
		if (paizindex4 == 0) {
			initdialog();
			showdialog();
			paizindex = 4;
		}
	}
	/**
	 * The positive button starts the chosen source, either the camera or the gallery picker; with
	 * no choice made it only shows a prompt and starts nothing.
	 */
	private void showdialog() {
		new AlertDialog.Builder(mContext)
				.setView(paizhaoView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (indexflag == 0) {
									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// EXTRA_OUTPUT is set only when external storage is mounted,
									// so the shot goes to DCIM/faceImage.jpg only in that case.
									if (hasSdcard()) {
										File path = Environment
												.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
										intentFromCapture.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(path,
														IMAGE_FILE_NAME)));
									}
									startActivityForResult(intentFromCapture,
											CAMERA_REQUEST_CODE);
								} else if (indexflag == 1) {
									Intent intentFromGallery2 = new Intent();
									intentFromGallery2.setType("image/*"); // 设置文件类型
									intentFromGallery2
											.setAction(Intent.ACTION_PICK);
									intentFromGallery2
											.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intentFromGallery2,
											IMAGE_REQUEST_CODE);
								} else {
									AppUtil.showLongMessage(mContext,
											"请选择上传商品图片方式");
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Gallery picks and camera shots both go through a crop
		// step, and both crop results end in getImageToView.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (hasSdcard()) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom2(Uri.fromFile(tempFile));
				} else {
					AppUtil.showToastTime(mContext, "未找到存储卡，无法存储照片！", 100L);
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null && (!"".equals(data))) {
					getImageToView(data);
				}
				break;
			case RESULT_REQUEST_CODE_PHONE:
				if (data != null && (!"".equals(data))) {
					getImageToView(data);
				}
				break;
			}
		}
	}
	/**
	 * Starts the system crop action with a 1:1 ratio and a 340x340 output, asking for the bitmap
	 * back in the result extras ("return-data"); the result arrives with request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}
	/**
	 * Same crop as startPhotoZoom, applied to the camera file and reported with request code 3.
	 */
	public void startPhotoZoom2(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	/**
	 * Takes the cropped bitmap from the "data" extra, saves a copy via FileUtils under a
	 * millisecond-timestamp name, appends it to the Bimp list of the pending slot, marks that slot
	 * filled and refreshes the adapter. It needs comAdapter, so the detail load must have
	 * finished.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			String fileName = String.valueOf(System.currentTimeMillis());
			Bitmap bm = (Bitmap) data.getExtras().get("data");
			FileUtils.saveBitmap(bm, fileName);
			ImageItem takePhoto = new ImageItem();
			takePhoto.setBitmap(bm);
			if (paizindex == 1) {
				comAdapter.getImageData(1);
				Bimp.tempSelectBitmap.add(takePhoto);
				paizindex1 = 1;

			} else if (paizindex == 2) {
				comAdapter.getImageData(2);
				Bimp.tempSelectBitmap2.add(takePhoto);
				paizindex2 = 2;
			} else if (paizindex == 3) {
				comAdapter.getImageData(3);
				Bimp.tempSelectBitmap3.add(takePhoto);
				paizindex3 = 3;
			} else if (paizindex == 4) {
				comAdapter.getImageData(4);
				Bimp.tempSelectBitmap4.add(takePhoto);
				paizindex4 = 4;
			}
			comAdapter.notifyDataSetChanged();
		}
	}
	public void getCommentData(List<Product> list) {

	}
	/**
	 * Compresses to PNG at quality 100; PNG is lossless, so the quality value has no effect, and
	 * the Base64 step later grows the bytes by about a third.
	 */
	private byte[] bitmap2bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Returns true only when the external storage state equals MEDIA_MOUNTED; a read-only mount
	 * counts as unavailable.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Callback for the submit task: it shows a progress dialog before the call and dismisses it
	 * afterwards. On a true result it shows a toast, sets a result code and finishes; a false or
	 * null result leaves the screen open with no message.
	 */
	private BaseTask.UiChange uiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if(BillCommentActivity.this.progress != null){
				BillCommentActivity.this.progress.dismiss();	
			}
			// The result is cast to Boolean, so the task must deliver a Boolean or null.
			Boolean success = (Boolean) result;
			if(success!=null && success){
				AppUtil.showToastTime(mContext, "评价成功", 100L);   
				setResult(1111);
				finish();
				setResult(1000);	
			}

		}
	};
	/**
	 * Callback for the detail task: a non-null BillDetail puts its productList into mlist and
	 * attaches a new adapter, while a null result leaves the list empty.
	 */
	private BaseTask.UiChange setuiChange = new BaseTask.UiChange() {
		@Override
		public void preUiChange() {
			progress = AppUtil.showProgress(mContext);
		}

		@Override
		public void lateUiChange(Object result) {
			if (BillCommentActivity.this.progress != null) {
				BillCommentActivity.this.progress.dismiss();
			}
			detail = (BillDetail) result;
			if (detail != null) {
				mlist = detail.productList;
				comAdapter = new BillCommentAdatper(mContext, mlist);
				bill_comment_item_listview.setAdapter(comAdapter);
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and end to StatService under TAG, paired with the calls in onPause.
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
		// Inflates visibity_menu into the action bar menu and returns true so that the menu is
		// shown.
		getSupportMenuInflater().inflate(R.menu.visibity_menu, menu);
		return true;
	}
	

}
