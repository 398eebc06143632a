/*
 * Contract for a drag-sortable grid adapter: move an item between positions and hide one.
 */
package com.elbeto.jhstore;

public interface DragGridBaseAdapter {
    // 重新排列数据
    public void reorderItems(int oldPosition, int newPosition);

    // 设置某一个item隐藏
    public void setHideItem(int hidePosition);
 
}
