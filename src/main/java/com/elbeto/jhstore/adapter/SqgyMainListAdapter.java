/*
 * Supplies a fixed list of eight rows inflated from sqgy_listview_item, with no backing data. Each
 * row's progress bar is set to 36 and its label to "36%". The other views are cached in the holder
 * but left as inflated.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.R;

public class SqgyMainListAdapter extends BaseAdapter {

	private Context mcontext;
	public SqgyMainListAdapter(Context mcon){
		mcontext=mcon;
	}
	@Override
	public int getCount() {
		// The count is constant and does not depend on any data.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		// No items exist, so getItem returns null and every row id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated once; recycled rows get their views from the holder in the tag.
		if(contentView ==null){
			holder= new ViewHolder();
			contentView=LayoutInflater.from(mcontext).inflate(R.layout.sqgy_listview_item,null);
			holder.sqgy_main_listname=(TextView) contentView.findViewById(R.id.sqgy_main_listname);
			holder.sqgy_main_context=(TextView) contentView.findViewById(R.id.sqgy_main_context);
			holder.sqgy_main_listnums=(TextView) contentView.findViewById(R.id.sqgy_main_listnums);
			holder.sqgy_main_listcanybtn=(TextView) contentView.findViewById(R.id.sqgy_main_listcanybtn);
			holder.sqgy_main_listview=(SmartImageView) contentView.findViewById(R.id.sqgy_main_listview);
			holder.sqcs_pb_projectProgress=(ProgressBar) contentView.findViewById(R.id.sqcs_pb_projectProgress);
			holder.sqcs_tv_projectProgressNum=(TextView) contentView.findViewById(R.id.sqcs_tv_projectProgressNum);
			contentView.setTag(holder);
		}else{
			holder=(ViewHolder) contentView.getTag();
		}
		// The label text is written separately and must be kept in step with the progress value by
		// hand.
		holder.sqcs_pb_projectProgress.setProgress(36);
		holder.sqcs_tv_projectProgressNum.setText("36%");
		return contentView;
	}
	class ViewHolder{
		TextView sqgy_main_listname;
		TextView sqgy_main_context;
		TextView sqgy_main_listnums;
		TextView sqgy_main_listcanybtn;
		TextView sqcs_tv_projectProgressNum;
		SmartImageView sqgy_main_listview;
		ProgressBar sqcs_pb_projectProgress;
		
	}
}
