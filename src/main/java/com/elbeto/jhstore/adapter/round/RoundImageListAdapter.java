/*
 * Lays out an array of image URLs as rows of four image cells appended to the given LinearLayout.
 * The constructor and update both save their inputs and rebuild everything through initData, so
 * earlier children of the container are removed. The final row is filled out with empty views so
 * all rows have four cells of equal width.
 */
package com.elbeto.jhstore.adapter.round;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.common.image.SmartImageView;
import com.elbeto.common.util.AppUtil;

public class RoundImageListAdapter {

    private Context mContext;
    private String[] mList;
    private LinearLayout  mLayout;

    public RoundImageListAdapter(Context context, String[] list, LinearLayout layout){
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
     * Removes all existing children, then iterates mList. Index i%4==0 opens a new horizontal row,
     * and other indices append to the open row. On the last element the row is topped up to four
     * cells. For example, nine URLs make rows 0–3 and 4–7, then a row holding only 8, since
     * 8%4==0, followed by three blank views. With an empty array no rows are added.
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
     * A cell is always returned, even when AppUtil.isNotEmpty rejects the URL, so grid slots stay
     * aligned with array positions.
     */
    private View createItemView(String item){
        SmartImageView imageView = new SmartImageView(mContext);
        if(AppUtil.isNotEmpty(item)) {
            imageView.setImageUrl(item,null);
        }


        return imageView;
    }

    /**
     * Placeholder that takes one cell's share of width in the last row.
     */
    private View createNullItem(){
        View view=new View(mContext);

        return view;
    }



    /**
     * Weight 1 splits the row width evenly across its four cells, and height is a fixed 80 pixels.
     * A fresh object is made per call so each child gets its own params.
     */
    private LinearLayout.LayoutParams createLLP(){
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,80);
        lp.weight=1;

        return lp;
    }
}
