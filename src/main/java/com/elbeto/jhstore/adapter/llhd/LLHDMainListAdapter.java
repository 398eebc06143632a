/*
 * Inflates llhd_listview rows and caches their child views in a ViewHolder stored as each row's
 * tag. Clicks on a row's join button are forwarded to a listener registered through
 * setOnRightItemClickListener, together with the row's position.
 */
package com.elbeto.jhstore.adapter.llhd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;

/**
 * @desc 邻里互动主页面适配器
 *
 */

public class LLHDMainListAdapter extends BaseAdapter {
    private Context mcontext;// 上下文 
    
    public LLHDMainListAdapter(Context mcon) {
    	this.mcontext=mcon;
	}

	//数据暂为空
	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A holder is created only when a new row is inflated. Recycled rows get theirs back from the
	 * tag, so the tag must always hold this ViewHolder type.
	 */
	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		 ViewHolder holder;;
	     if (contentView==null){
	    	 holder = new ViewHolder();
	    	 contentView = LayoutInflater.from(mcontext).inflate(R.layout.llhd_listview,null);
	    	 holder.llhd_main_listname=(TextView)contentView.findViewById(R.id.llhd_main_listname);
	    	 holder.llhd_main_listdizhi=(TextView)contentView.findViewById(R.id.llhd_main_listdizhi);
	    	 holder.llhd_main_listdate=(TextView)contentView.findViewById(R.id.llhd_main_listdate);
	    	 holder.llhd_main_listnums=(TextView)contentView.findViewById(R.id.llhd_main_listnums);
	    	 holder.llhd_main_listview=(SmartImageView)contentView.findViewById(R.id.llhd_main_listview);
	    	 holder.llhd_main_listcanybtn=(TextView)contentView.findViewById(R.id.llhd_main_listcanybtn);
	    	 contentView.setTag(holder);
	     }else {
	      holder=(ViewHolder)contentView.getTag();
	     }
	     //监听参与按钮
	     holder.llhd_main_listcanybtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The click listener is set again on every bind, so a recycled row reports its
				// current position. With no listener registered, the click is ignored. The
				// position is passed as both the position and the id arguments.
				if (mListener != null){
					mListener.onRightItemClick(v, position,position);
				}
			}
		});
	    return contentView;
	}
	
	
	class ViewHolder {
		SmartImageView llhd_main_listview;//图标
		TextView llhd_main_listname,llhd_main_listdizhi,llhd_main_listdate,llhd_main_listnums;//评价人名，活动地址， 日期，参与人数
		TextView llhd_main_listcanybtn;//参与按钮
	}
	
	
	/**
	 * Null until setOnRightItemClickListener is called, and setting null again stops the
	 * forwarding.
	 */
	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * @desc 按钮接口
	 *
	 */
	public interface onRightItemClickListener {
		/**
		 * Receives the clicked button and its row position. When called from getView, id always
		 * equals position.
		 */
		void onRightItemClick(View v, int position, int id);
	}

}
