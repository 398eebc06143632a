/*
 * Callback that passes on the view chosen in a popup.
 */
package com.elbeto.jhstore;

import android.view.View;

public interface MyPopupListeners {
	public void OnPopItemSelect(View v);

}
