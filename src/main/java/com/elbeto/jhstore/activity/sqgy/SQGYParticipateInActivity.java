/*
 * Static community-welfare detail screen: it sets its layout, a titled action bar with a back
 * option and the shared menu. It keeps its own mContext field pointing at this activity.
 */
package com.elbeto.jhstore.activity.sqgy;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.activity.BaseActivity;

public class SQGYParticipateInActivity extends BaseActivity {
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqgy_participate_detail);
		
		mContext = this;
		
		initActionBar("社区公益",true);
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getSupportMenuInflater();
	        inflater.inflate(R.menu.visibity_menu, menu);
	        return true;
	    }
}
