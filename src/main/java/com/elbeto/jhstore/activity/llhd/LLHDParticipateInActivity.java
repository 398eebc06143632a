/*
 * Shows the activity participation detail layout. initView looks up the image and the text views
 * for name, participant count, place, time, details and the join button, then wires the back view
 * to the shared click listener. That listener closes the screen.
 */
package com.elbeto.jhstore.activity.llhd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbeto.jhstore.R;

public class LLHDParticipateInActivity extends Activity {

	private TextView llhd_participatin_details;// 详细
	private TextView llhd_participatin_back;// 返回
	private TextView llhd_participatin_titleright;// 头部右边
	private TextView llhd_participatin_name;// 活动名称
	private TextView llhd_participatin_nums;// 参加活动人数
	private TextView llhd_participatin_address;// 活动地点
	private TextView llhd_participatin_datetime;// 活动时间
	private TextView llhd_participatin_btncanyu;// 立即参与
	

	private ImageView llhd_participatin_imageview;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llhd_participate_in);
		// Kept as a field so the activity can be passed wherever a Context is needed.
		mContext = this;

		initView();
	}

	private void initView() {
		llhd_participatin_imageview = (ImageView) findViewById(R.id.llhd_participatin_imageview);
		llhd_participatin_back = (TextView) findViewById(R.id.llhd_participatin_back);
		llhd_participatin_titleright= (TextView) findViewById(R.id.llhd_participatin_titleright);
		llhd_participatin_name= (TextView) findViewById(R.id.llhd_participatin_name);
		llhd_participatin_nums= (TextView) findViewById(R.id.llhd_participatin_nums);
		llhd_participatin_address= (TextView) findViewById(R.id.llhd_participatin_address);
		llhd_participatin_datetime= (TextView) findViewById(R.id.llhd_participatin_datetime);
		llhd_participatin_details= (TextView) findViewById(R.id.llhd_participatin_details);
		llhd_participatin_btncanyu= (TextView) findViewById(R.id.llhd_participatin_btncanyu);
		
		// The back view is the only view given a listener; the shared switch ignores any other id.
		llhd_participatin_back.setOnClickListener(MyOnClickListener);
		
		
	}
	
	/**
	 * Shared click handler that dispatches on view id; the back id finishes the activity and
	 * returns to the screen that started it.
	 */
	View.OnClickListener MyOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llhd_participatin_back:
				finish();
				break;

			default:
				break;
			}
			
		}
	};

}
