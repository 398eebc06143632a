/*
 * Builds a grid of tappable category labels from a list of ChannelClass entries inside the given
 * LinearLayout, four per horizontal row. Tapping a label opens RoundListActivity for that
 * category, with the channel extra fixed to "zbyh". The constructor and update both rebuild the
 * whole grid through initData, and the last row is padded with blank views to four cells.
 */
package com.elbeto.jhstore.adapter.round;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.jhstore.activity.round.RoundListActivity;
import com.elbeto.jhstore.model.ChannelClass;

import java.util.List;

public class RoundViewListAdapter {

    private Context mContext;
    private List<ChannelClass> mList;
    private LinearLayout  mLayout;

    public RoundViewListAdapter(Context context, List<ChannelClass> list, LinearLayout layout){
        mContext = context;
        mList = list;
        mLayout = layout;

        initData();

    }

    public void update(List<ChannelClass> list,LinearLayout layout, String channel){
        mList=list;
        mLayout=layout;

        initData();

    }

    /**
     * Clears the container, then starts a new horizontal row at each index divisible by four and
     * appends the other labels to the current row. At the last index, padding fills the row. For
     * example, five categories give one full row, then a row with only index 4 (4%4==0) plus three
     * blank views. An empty list adds no rows.
     */
    private void initData(){
        mLayout.removeAllViews();
        LinearLayout itemLayout = null;
        for (int i=0;i<mList.size();i++){
            if(i%4 == 0){
                itemLayout=new LinearLayout(mContext);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.addView(createItemView(mList.get(i)),createLLP());
                mLayout.addView(itemLayout);

            }else {
                View view = createItemView(mList.get(i));
                if(itemLayout == null) {
                    itemLayout=new LinearLayout(mContext);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.addView(view, createLLP());
                    mLayout.addView(itemLayout);
                }else {
                    itemLayout.addView(view,createLLP());
                }
            }
            if(i == mList.size()-1) {
                if(i%4 == 0){
                    itemLayout.addView(createNullItem(), createLLP());
                    itemLayout.addView(createNullItem(),createLLP());
                    itemLayout.addView(createNullItem(),createLLP());
                }else if(i%4 == 1){
                    itemLayout.addView(createNullItem(),createLLP());
                    itemLayout.addView(createNullItem(), createLLP());
                }else if(i%4 == 2){
                    itemLayout.addView(createNullItem(),createLLP());
                }
            }
        }
    }

    /**
     * The label uses 12-unit text (scaled pixels, TextView's default unit) in grey 0xFF616161,
     * centred in its cell. The cell's size comes from createLLP when the row adds the view.
     */
    private View createItemView(final ChannelClass item){

        TextView textView = new TextView(mContext);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        llp.weight=1;
        llp.gravity= Gravity.CENTER;

        textView.setTextSize(12);
        textView.setTextColor(0xFF616161);
        textView.setText(item.name);
        textView.setGravity(Gravity.CENTER);
        // The listener captures item, so each label launches with its own id and name as the
        // classId and title extras.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,RoundListActivity.class);
                intent.putExtra("channel", "zbyh");
                intent.putExtra("classId",  item.id);
                intent.putExtra("title",  item.name);
                mContext.startActivity(intent);
            }
        });

        return textView;
    }

    /**
     * Blank view that occupies one cell of width, so labels in the last row line up with those in
     * full rows above.
     */
    private View createNullItem(){
        View view=new View(mContext);

        return view;
    }



    /**
     * Height is a fixed 80 pixels, and weight 1 divides the row width evenly among its cells. Each
     * call makes a new object so no two children share params.
     */
    private LinearLayout.LayoutParams createLLP(){
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,80);
        lp.weight=1;

        return lp;
    }
}
