/*
 * Shows the llhd_canyuinfo layout, keeping the activity itself as its Context, and then calls
 * initView; fields are declared for the form's edit texts, radio buttons, radio group, layout and
 * text views.
 */
package com.elbeto.jhstore.activity.llhd;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

public class LLHDAddPerInfoActivity extends BaseActivity{

	private Context mContext;
	private EditText llhd_canyuinfo_name_edit;
	private EditText llhd_canyuinfo_age_edit;
	private EditText llhd_canyuinfo_phone_edit;
	private RadioButton llhd_canyuinfo_sex1;
	private RadioButton llhd_canyuinfo_sex2;
	private RelativeLayout llhd_canyuinfo_address_layout;
	private TextView llhd_canyuinfo_back;
	private TextView llhd_canyuinfo_tijiao;
	private RadioGroup llhd_canyuinfo_sexcount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llhd_canyuinfo);
		// Assigned before initView so the stored Context is already set when view setup runs.
		mContext = this;
		initView();
	}
	
	private void initView(){
		
		
	}

	
}
