package com.elbeto.jhstore.tiger.util;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * 当前的条目动态改变 
	 * wheel the wheel view whose state has changed 在条目一改变就会触发
	 * oldValue the old wheel value
	 * newValue the new wheel value 
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
