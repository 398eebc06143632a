/*
 * Shows a list of reviews, each row holding the reviewer's name, avatar, URL-decoded text and a
 * relative time, plus an optional reply block. getView binds one ReplyUser per row into a recycled
 * layout whose child views are cached in HolderView through the view tag. formatDisplayTime turns
 * the stored timestamp strings into short Chinese labels. The reply block appears only when the
 * item has a non-empty recontent. Its heading uses the logged-in user's name from
 * MyApplication.user, or a guest label when there is no user id.
 */
package com.elbeto.jhstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.jhstore.HomePageListener;
import com.elbeto.jhstore.ImageRoundedTransformation;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.ReplyUser;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Backing list read by getCount and getItem. The list constructor sets it, and it is public,
	 * so other code may also assign it.
	 */
	public List<ReplyUser > reuserinfo ;
	private HomePageListener homePageListener;
	private onRightItemClickListener mListener = null;

	public AppraiseAdapter(Context context, HomePageListener listerer) {
		this.mContext = context;
		this.homePageListener = listerer;
	}

	/**
	 * Constructor for a review list. The list is kept by reference, so changes the caller makes
	 * show up after notifyDataSetChanged.
	 */
	public AppraiseAdapter(Context context, List<ReplyUser> reinfo) {
		this.mContext = context;
		this.reuserinfo = reinfo;
	}

	@Override
	public int getCount() {
		return reuserinfo.size();
	}

	@Override
	public ReplyUser getItem(int position) {
		return reuserinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// The child views are looked up once for each newly inflated row. Recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_appraise, null);
			holderView = new HolderView();

			holderView.appraiseitem_context = (TextView) convertView
					.findViewById(R.id.appraiseitem_context);
			holderView.appraiseitem_account = (TextView) convertView
					.findViewById(R.id.appraiseitem_account);
			holderView.appraiseitem_time = (TextView) convertView
					.findViewById(R.id.appraiseitem_time);

			holderView.img = (SmartImageView) convertView
					.findViewById(R.id.pingjia_img);
			holderView.reply_append = (LinearLayout) convertView
					.findViewById(R.id.reply_append);
			holderView.res_content = (TextView) convertView
					.findViewById(R.id.text_res_content);
			holderView.res_time = (TextView) convertView
					.findViewById(R.id.text_res_time);
			holderView.lay_user_yk_replay = (LinearLayout) convertView
					.findViewById(R.id.lay_user_youke_reply);
			holderView.text_user_yk_reply = (TextView) convertView
					.findViewById(R.id.text_user_youke_reply);
			holderView.text_reply_huifu = (TextView) convertView
					.findViewById(R.id.reply_huifu);
			holderView.clerkid = (TextView) convertView.findViewById(R.id.clerk_id);
			holderView.clerkimg = (TextView) convertView.findViewById(R.id.clerk_img);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		final ReplyUser   reuse = (ReplyUser) getItem(position);

		/** set值 */
		String dateTime = getItem(position).createtime.toString();
		// The stored timestamp must match yyyy-MM-dd HH:mm:ss. Any other format makes
		// formatDisplayTime return an empty string, so the time view shows nothing.
		String time = formatDisplayTime(dateTime, "yyyy-MM-dd HH:mm:ss");

		String con = getItem(position).content.toString();
		String s2 = null;
		// The content is URL-decoded as UTF-8, turning %XX sequences and '+' back into characters.
		// If decoding throws, s2 stays null and the text view shows nothing.
		try {
			s2 = URLDecoder.decode(con, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		holderView.appraiseitem_context.setText(s2);
		holderView.appraiseitem_account.setText(getItem(position).review_name);
		holderView.appraiseitem_time.setText(time);
		holderView.clerkid.setText(getItem(position).reviewers_id);
		holderView.clerkimg.setText(getItem(position).img);
		/** 加载图标 */
		Picasso.with(mContext).load(reuse.img).error(R.drawable.appise)
		.transform(ImageRoundedTransformation.getTransformationOval(0, 0)).into(holderView.img);

		/** 是否回复 */
		if (!"".equals(getItem(position).recontent)
				&& getItem(position).recontent != null) {

			// This branch runs only when recontent is neither null nor empty. It shows both reply
			// layouts and fills them.
			holderView.lay_user_yk_replay.setVisibility(View.VISIBLE);
			// A non-null userId marks a logged-in user, whose username heads the reply line.
			// Otherwise the guest label is used.
			if (MyApplication.user.userId != null)
				holderView.text_user_yk_reply.setText(MyApplication.user.username
						+ " 回复  "
						+ getItem(position).review_name + ":  ");
			else
				holderView.text_user_yk_reply.setText("游客  回复  "
						+ getItem(position).review_name + ":  ");
			holderView.reply_append.setVisibility(View.VISIBLE);
			holderView.res_content.setText(getItem(position).recontent);
			// retime is parsed with the same pattern as createtime, so it must use the same
			// format.
			String resTime = getItem(position).retime.toString();
			String fTime = formatDisplayTime(resTime,
					"yyyy-MM-dd HH:mm:ss");
			holderView.res_time.setText(fTime);
		} else {
			// Rows are recycled, so the no-reply branch must hide both reply layouts and clear
			// their texts. Otherwise a row could still show another item's reply.
			holderView.lay_user_yk_replay.setVisibility(View.GONE);
			holderView.reply_append.setVisibility(View.GONE);
			holderView.text_user_yk_reply.setText("");
			holderView.res_content.setText("");
			holderView.res_time.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the child views of item_appraise so getView avoids repeated findViewById lookups on
	 * recycled rows.
	 */
	private class HolderView {
		TextView res_content;/** 回复内容*/
		SmartImageView img;/** 发评论图像*/
		TextView appraiseitem_context;/** 评论*/
		TextView appraiseitem_account;/** user昵称*/
		TextView appraiseitem_time;/** 评论时间*/
		TextView res_time;/** 回复时间*/
		TextView clerkid;
		TextView clerkimg;
		LinearLayout lay_user_yk_replay;/**信息扩展布局*/
		TextView text_user_yk_reply;/**信息扩展布局人名摘要*/
		LinearLayout reply_append;/**回复信息拓展*/
		TextView text_reply_huifu;/**信息扩展布局回复摘要*/
	};


	public interface onRightItemClickListener {
		void onRightItemClick(View v, ReplyUser suser, int position);  
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Returns "" for a null time or on any parse failure. The cases are checked in order. A time
	 * before January 1 of this year gives the full date with pattern yyyy年MM月dd日. Under a minute
	 * old, including future times whose difference is negative, gives 刚刚. Under an hour gives
	 * minutes: 150000 ms divides to 2 before ceil, giving 2分钟前. Under a day and after today's
	 * midnight gives hours. Between the previous midnight and today's midnight gives 昨天 plus
	 * HH:mm. Anything else gives yyyy-MM-dd.
	 */
	public static String formatDisplayTime(String time, String patter) {
		String display = "";
		final int tMin = 60 * 1000;
		final int tHour = 60 * tMin;
		final int tDay = 24 * tHour;

		final String _Just = "刚刚";
		final String _Min = "分钟前";
		final String _Hour = "小时前";
		final String _Yes = "昨天";
		final String _Year = "年";
		final String _Month = "月";
		final String _Day = "日";

		if (time != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(patter);
				Date tDate = sdf.parse(time);

				Date today = new Date();
				SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
				SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");

				// Formatting with yyyy and parsing the result back truncates now to 00:00 on
				// January 1 of the current year.
				Date thisYear = new Date(thisYearDf.parse(
						thisYearDf.format(today)).getTime());
				// yesterday holds 00:00 of the current day, found the same way with yyyy-MM-dd.
				// beforeYes is 24 hours before that, so the two bound the previous calendar day.
				Date yesterday = new Date(todayDf.parse(todayDf.format(today))
						.getTime());
				Date beforeYes = new Date(yesterday.getTime() - tDay);

				if (tDate != null) {
					SimpleDateFormat halfDf = new SimpleDateFormat("yyyy-MM-dd");
					long dTime = today.getTime() - tDate.getTime();

					if (tDate.before(thisYear))
						display = new SimpleDateFormat("yyyy" + _Year + "MM"
								+ _Month + "dd" + _Day).format(tDate);
					else if (dTime < tMin)
						display = _Just;
					else if (dTime < tHour)
						display = (int) Math.ceil(dTime / tMin) + _Min;
					else if (dTime < tDay && (tDate.after(yesterday)))
						display = (int) Math.ceil(dTime / tHour) + _Hour;
					else if (tDate.after(beforeYes) && (tDate.before(yesterday)))
						display = _Yes
								+ new SimpleDateFormat("HH:mm").format(tDate);
					else
						display = halfDf.format(tDate);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return display;
	}
}
