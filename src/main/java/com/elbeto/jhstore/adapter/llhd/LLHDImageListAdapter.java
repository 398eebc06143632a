/*
 * Turns an array of image URLs into a grid of image cells inside the given LinearLayout, four
 * cells per horizontal row. Both the constructor and update store their arguments and then call
 * initData, which discards the container's old children and builds the grid again. The last row is
 * padded with blank views so every row has four equal-width cells.
 */
package com.elbeto.jhstore.adapter.llhd;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;

public class LLHDImageListAdapter {

    private Context mContext;
    private String[] mList;
    private LinearLayout  mLayout;

    public LLHDImageListAdapter(Context context, String[] list, LinearLayout layout){
        mContext = context;
        mList = list;
        mLayout = layout;
        initData();
    }

    public void update(String[]list,LinearLayout layout, String channel){
        mList=list;
        mLayout=layout;
        initData();
    }

    /**
     * Clears the container, then walks mList and starts a new horizontal row at each index
     * divisible by four; other indices join the current row. At the last index the row is padded
     * to four cells. For example, six URLs give a full row for 0–3, then a row holding 4 and 5,
     * where 5%4==1 adds two blank views. A remainder of 3 already fills the row, and an empty
     * array leaves the container empty.
     */
    private void initData(){
        mLayout.removeAllViews();
        LinearLayout itemLayout = null;
        for (int i=0;i<mList.length;i++){
            if(i%4 == 0){
                itemLayout=new LinearLayout(mContext);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                itemLayout.addView(createItemView(mList[i]),createLLP());
                mLayout.addView(itemLayout);

            }else {
                View view = createItemView(mList[i]);
                if(itemLayout == null) {
                    itemLayout=new LinearLayout(mContext);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    itemLayout.addView(view, createLLP());
                    mLayout.addView(itemLayout);
                }else {
                    itemLayout.addView(view,createLLP());
                }
            }
            if(i == mList.length-1) {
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
     * Each URL yields a cell even when AppUtil.isNotEmpty rejects it, so cell positions stay
     * matched to array indices.
     */
    private View createItemView(String item){
        SmartImageView imageView = new SmartImageView(mContext);
        if(AppUtil.isNotEmpty(item)) {
            imageView.setImageUrl(item,null);
        }


        return imageView;
    }

    /**
     * Blank cell that takes a share of the row width, keeping the last row's images the same width
     * as those in full rows.
     */
    private View createNullItem(){
        View view=new View(mContext);

        return view;
    }



    /**
     * Width is shared equally by weight 1 among a row's cells, and height is a fixed 80 pixels. A
     * new params object is made on every call, so no two views share one.
     */
    private LinearLayout.LayoutParams createLLP(){
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,80);
        lp.weight=1;

        return lp;
    }
}
