package com.pelvevo.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvevo.sdk.UserInfo;

/**
 * Stores one SdkUser in a private SharedPreferences file named NAME, mode 0.
 */
public class UserConfig {

	public static final String NAME = "com.pelvevo.sdk.user_token";
	private Context mContext;

	public UserConfig(Context context) {
		mContext = context;
	}

	/**
	 * With nothing saved this yields id 0, empty name, not logged in, and isVisitor true, unlike
	 * the SdkUser constructors, which default isVisitor to false.
	 */
	public SdkUser getUser() {
		SharedPreferences settings = mContext.getSharedPreferences(NAME, 0);
		SdkUser user = new SdkUser();
		user._id = settings.getInt("id", 0);
		user.name = settings.getString("name", "");
		user.isLogin = settings.getBoolean("isLogin", false);
		user.isVisitor = settings.getBoolean("isVisitor", true);
		return user;
	}

	public void putUser(SdkUser user) {
		SharedPreferences settings = mContext.getSharedPreferences(NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("id", user._id);
		editor.putString("name", user.name);
		editor.putBoolean("isLogin", user.isLogin);
		editor.putBoolean("isVisitor", user.isVisitor);
		// commit() writes synchronously, so the saved user is on disk before the globals below are
		// cleared.
		editor.commit();
		
		// Saving a user with id 0 counts as logging out and also wipes the in-memory session
		// fields in UserInfo.
		if(user._id==0){
			UserInfo.USERID ="";
			UserInfo.TOKEN ="";
			UserInfo.UID ="";
			UserInfo.USER ="";
			UserInfo.RST =false;
		}
	}
}
