/*
 * Keeps the user's data in the private user_cache SharedPreferences file: a serialized User, an
 * auto-login flag, and name, password and phone-status strings. Each setter writes one key and
 * commits; each getter reads with an empty-string or false default. clear removes only the User
 * object and the auto-login flag, so name, password and phone status remain after it.
 */
package com.elbeto.jhstore.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbeto.common.util.Base64Util;
import com.elbeto.jhstore.model.User;

public class UserCache{

	private static final String KEY_USER_INFO = "user_key";
	
	private static final String KEY_AUTO_LOGIN = "auto_login";
	
	private static final String KEY_USER_NAME = "user_name";
	
	private static final String KEY_USER_PASSWORD = "user_password";
	
	private static final String KEY_USER_PhoneStatus = "user_phonestatus";
	
	private SharedPreferences cache;
	
	public UserCache(Context context){
		cache = context.getSharedPreferences("user_cache", Context.MODE_PRIVATE);
	}
	
	public void setUserInfo(User user){
		SharedPreferences.Editor editor = cache.edit();
		// The User is stored as the string Base64Util.objectToString produces, so it must be a
		// type that helper can convert.
		editor.putString(KEY_USER_INFO, Base64Util.objectToString(user));
		editor.commit();
	}
	
	public User getUserInfo(){
		// Reads back through Base64Util.stringToObject and casts the result to User.
		return (User)Base64Util.stringToObject(cache.getString(KEY_USER_INFO, ""));
	}
	
	public void setAutoLogin(boolean auto){
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_AUTO_LOGIN, auto);
		editor.commit();
	}
	
	public boolean isAutoLogin(){
		// Defaults to false, so auto-login stays off until setAutoLogin(true) has been stored.
		return cache.getBoolean(KEY_AUTO_LOGIN,false);
	}
	
	public void setUserName(String userName) {
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_USER_NAME, userName);
		editor.commit();
	}
	
	public String getUserName() {
		return cache.getString(KEY_USER_NAME, "");
	}
	
	public void setUserPassword(String password) {
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_USER_PASSWORD, password);
		editor.commit();
	}
	
	public String getUserPassword() {
		return cache.getString(KEY_USER_PASSWORD, "");
	}
	
	public void setUserPhoneStatus(String password) {
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_USER_PhoneStatus, password);
		editor.commit();
	}
	
	public String getUserPhoneStatus() {
		return cache.getString(KEY_USER_PhoneStatus, "");
	}

	public void clear(){
		SharedPreferences.Editor editor = cache.edit();
		editor.remove(KEY_USER_INFO);
		editor.remove(KEY_AUTO_LOGIN);
		editor.commit();
	}

}
