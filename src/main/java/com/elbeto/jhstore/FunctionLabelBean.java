/*
 * Data holder for a common-function label: title, drawable resource id, LabelTag kind and whether
 * a delete marker shows, with a getter and setter for each of these.
 */
package com.elbeto.jhstore;

import android.content.Context;

public class FunctionLabelBean {


    public String getLabelTitle() {
        return labelTitle;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public int getLabelDrawable() {
        return labelDrawable;
    }

    public void setLabelDrawable(int labelDrawable) {
        this.labelDrawable = labelDrawable;
    }

    public boolean isShowDel() {
        return isShowDel;
    }

    public void setShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
    }

    private String labelTitle;
    private int labelDrawable;
    private Class<? extends Context> cls;
    private LabelTag tag;
    private boolean isShowDel;

    public LabelTag getTag() {
        return tag;
    }

    public void setTag(LabelTag tag) {
        this.tag = tag;
    }
}
