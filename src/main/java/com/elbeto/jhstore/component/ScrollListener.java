/*
 * Single-method callback that receives two int scroll coordinates and a flag telling whether touch
 * caused the change.
 */
package com.elbeto.jhstore.component;

public interface ScrollListener {
	abstract void ScrollChanged(int x, int y, boolean isTouch);
}
