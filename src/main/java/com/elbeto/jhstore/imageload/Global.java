/*
 * Keeps one Context in a static field, and getApplicationContext returns null until
 * setApplicationContext has been called.
 */
package com.elbeto.jhstore.imageload;

import android.content.Context;

public class Global {
	
    public static Context mContext;
    
    public synchronized static void setApplicationContext(Context context){
    	mContext = context;
    }
    
    public static Context getApplicationContext(){
    	return mContext;
    }
}
