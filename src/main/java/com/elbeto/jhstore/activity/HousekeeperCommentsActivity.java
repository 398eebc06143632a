/*
 * Shows the shop owner's ratings and a list of clerk ratings for the current shop, and opens the
 * rating screen for either of them. onCreate binds the views in init, starts HouserkeeperInfoTask
 * with MyApplication.shopId and wires the click listeners. The task reports back through UniChang,
 * whose lateUiChange treats the first result item as the owner and every later item as a clerk.
 * The owner item is kept in housekeeperInfo and drawn by handler once it receives code 595. The
 * clerk items go into ls, feed the adapter, and setHeight sizes the ListView to fit every row.
 */
package com.elbeto.jhstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbeto.common.util.AppUtil;
import com.elbeto.jhstore.ImageRoundedTransformation;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.adapter.housekeeperCommentClerkAdapter;
import com.elbeto.jhstore.api.ReplyApi;
import com.elbeto.jhstore.model.HousekeeperInfo;
import com.elbeto.jhstore.task.BaseTask;
import com.elbeto.jhstore.task.HouserkeeperInfoTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HousekeeperCommentsActivity extends BaseActivity{
	final static String TAG = "HousekeeperCommentsActivity";
	
	private RatingBar shoppwner_rating_bar;//综合评分条
	private RatingBar shopowner_behavior;//行为评分条
	private RatingBar shopowner_Speed;//速度评分条
	private ImageView housek_shopowner_img;
	private TextView shopowner_reply_service;//综合评分
	private TextView shopowner_reply_behavior;//行为评分
	private TextView shopowner_reply_speed;//速度评分
	private TextView house_shopowner_back;//店主评论页面  返回
	private ListView clerklistview_count;
	private TextView houserkeep_gocomment;
	private RelativeLayout shopwner_count_go_comment;
	
	private int STARTON=0;
	
	/**
	 * Owner item from the task result. It stays null until lateUiChange receives a non-empty list,
	 * and the owner click handler checks for that.
	 */
	private HousekeeperInfo housekeeperInfo;
	
	
	private housekeeperCommentClerkAdapter appraiseAdapter;
	/**
	 * Clerk items, meaning every result item after the first. Items are appended each time a
	 * result arrives.
	 */
	private List<HousekeeperInfo> ls =  new ArrayList<HousekeeperInfo>();
	/**
	 * A single Message that setHouseKeeperInfo reuses to carry code 595 to handler.
	 */
	private Message ms = new Message();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.housekeepercomments);
		
		init();
		
		startCountHousekeeperInfo();
		
		startGotoComment();
	}

	public void startCountHousekeeperInfo(){
		// UniChang is passed as the callback, so showing the progress dialog and handling the
		// result happen in preUiChange and lateUiChange.
		new HouserkeeperInfoTask(UniChang,new ReplyApi(mContext)).execute(MyApplication.shopId);
	}
	
	
	/**
	 * Draws the owner item into the header views when arg1 is 595. Any other message is ignored.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.arg1 ==595){
				// Loads the head image into the oval avatar, and falls back to the appise drawable
				// if loading fails.
				Picasso.with(mContext).load(housekeeperInfo.head_img)
				.error(R.drawable.appise).transform(ImageRoundedTransformation.getTransformationOval(0,0)).
				into(housek_shopowner_img);
				
				// A score of "0" is shown as a full 5 stars with "(5.0分)". Any other value is
				// parsed with Float.valueOf and shown as given, so "4.5" gives 4.5 stars and
				// "(4.5分)", while text that is not a number throws NumberFormatException. The same
				// rule applies to act_num and appeed_num.
				if(housekeeperInfo.servers_num.equals("0")){
					shoppwner_rating_bar.setRating(5);
					shopowner_reply_service.setText("(5.0分)");
				}else{
					shoppwner_rating_bar.setRating(Float.valueOf(housekeeperInfo.servers_num));//综合评分条
					shopowner_reply_service.setText("(" + housekeeperInfo.servers_num  + "分)");
				}
				if(housekeeperInfo.act_num.equals("0")){
					shopowner_behavior.setRating(5);//行为评分条
					shopowner_reply_behavior.setText("(5.0分)");//行为评分
				}else{
					shopowner_behavior.setRating(Float.valueOf(housekeeperInfo.act_num));//行为评分条
					shopowner_reply_behavior.setText("(" + housekeeperInfo.act_num + "分)");//行为评分
				}
				if(housekeeperInfo.appeed_num.equals("0")){
					shopowner_Speed.setRating(5);//速度评分条
					shopowner_reply_speed.setText("(5.0分)");//速度评分
				}else{
					shopowner_Speed.setRating(Float.valueOf(housekeeperInfo.appeed_num));//速度评分条
					shopowner_reply_speed.setText("(" + housekeeperInfo.appeed_num + "分)");//速度评分
				}
				
			}
		};
	};
	
	BaseTask.UiChange UniChang = new BaseTask.UiChange() {
		
		@Override
		public void preUiChange() {
			// progress comes from the base class and is dismissed in lateUiChange.
			progress =AppUtil.showProgress(mContext);
		}
		
		@Override
		public void lateUiChange(Object result) {
			if(progress !=null)
				progress.dismiss();
			// A null result leaves the page without owner data or a list. An empty list builds an
			// empty adapter, and setHeight then gives the list a height of 0.
			List<HousekeeperInfo> success = (List<HousekeeperInfo>) result;
			if(success != null){
				for (int i = 0; i < success.size(); i++) {
					if (i == 0) {//第一个数据为店主评分的
						housekeeperInfo = success.get(0);
						setHouseKeeperInfo();//更新店主数据
					}else{
						ls.add((HousekeeperInfo) success.get(i));
					}
				}
				// The adapter is built after every item has been sorted. setHeight must run after
				// this, because it measures rows through appraiseAdapter.
				appraiseAdapter = new housekeeperCommentClerkAdapter(mContext, ls);
				clerklistview_count.setAdapter(appraiseAdapter);
				setHeight();
			}
		}
	};
	
	public void setHouseKeeperInfo(){
		ms.arg1=595;
		handler.sendMessage(ms);
	}
	
	
	/**
	 * Sizes the ListView to show every row without scrolling. It measures each row with
	 * unspecified specs and adds one divider between each pair of rows. For example, three 120px
	 * rows with a 2px divider give 120*3 + 2*2 = 364px. Math.max keeps an empty list at 0 instead
	 * of adding a negative divider total.
	 */
	public void setHeight(){
		int totalHeight = 0;
		int count = appraiseAdapter.getCount();
		for(int i=0;i<count;i++){
			// Rows are inflated with a null convertView only so they can be measured. They are
			// never attached to the list.
			View temp = appraiseAdapter.getView(i,null,clerklistview_count);
			temp.measure(0, 0);
			totalHeight+=temp.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = clerklistview_count.getLayoutParams();
	    lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
	    lp.height = totalHeight + clerklistview_count.getDividerHeight() * Math.max(0, count - 1);
	    clerklistview_count.setLayoutParams(lp);
	}
	

	public void startGotoComment(){
		shopwner_count_go_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the rating screen only when the owner item has both a user_id and a name,
				// so taps made before the task returns do nothing.
				if(housekeeperInfo !=null && AppUtil.isNotEmpty(housekeeperInfo.user_id) && AppUtil.isNotEmpty(housekeeperInfo.name)){
					Intent intent = new Intent(HousekeeperCommentsActivity.this,AppraiseActivity.class);
					intent.putExtra("clerkid", housekeeperInfo.user_id);
					intent.putExtra("clerkname", housekeeperInfo.name);
					intent.putExtra("clerkimg",housekeeperInfo.head_img);
					// whatclerk is "shopowner" here and "clerk" in the list handler, which marks
					// which kind of person the extras describe.
					intent.putExtra("whatclerk", "shopowner");
					startActivity(intent);
				}
			}
		});
		clerklistview_count.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// Clerk id, name and image are read back from hidden TextViews in the tapped row,
				// so the row layout must contain these ids. A row without text_clerk_id is
				// ignored.
				TextView cid = (TextView) v.findViewById(R.id.text_clerk_id);
				TextView cname = (TextView) v.findViewById(R.id.text_clerk_name);
				TextView cimg = (TextView) v.findViewById(R.id.text_clerk_img);
				
				if(cid!=null){
					Intent intent = new Intent(HousekeeperCommentsActivity.this,AppraiseActivity.class);
					intent.putExtra("clerkid",cid.getText().toString());
					intent.putExtra("clerkname",cname.getText().toString());
					intent.putExtra("clerkimg",cimg.getText().toString());
					intent.putExtra("whatclerk", "clerk");
					startActivity(intent);
				}
			}
		});
		
		house_shopowner_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HousekeeperCommentsActivity.this.finish();
			}
		});
		
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated
	 * housekeepercomments layout.
	 */
	private void init() {
		shoppwner_rating_bar = (RatingBar) findViewById(R.id.shoppwner_rating);
		shopowner_behavior = (RatingBar) findViewById(R.id.shopowner_behavior);
		shopowner_Speed = (RatingBar) findViewById(R.id.shopowner_Speed);
		houserkeep_gocomment = (TextView) findViewById(R.id.houserkeep_go_comment);
		shopwner_count_go_comment = (RelativeLayout) findViewById(R.id.shopwner_count_go_comment);
		clerklistview_count = (ListView) findViewById(R.id.houserkeepcom_clerk_listview_count);
		house_shopowner_back = (TextView) findViewById(R.id.house_shopowner_back);
		housek_shopowner_img = (ImageView) findViewById(R.id.housekc_shopowner_img);
		shopowner_reply_service = (TextView) findViewById(R.id.shopowner_reply_service);
		shopowner_reply_behavior = (TextView) findViewById(R.id.shopowner_reply_behavior);
		shopowner_reply_speed = (TextView) findViewById(R.id.shopowner_reply_speed);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page time is reported to Baidu Mobile Stats under the class name, and onPause ends the
		// same page name.
		StatService.onResume(mContext);
		StatService.onPageStart(mContext, "HousekeeperCommentsActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		StatService.onPageEnd(mContext, "HousekeeperCommentsActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
