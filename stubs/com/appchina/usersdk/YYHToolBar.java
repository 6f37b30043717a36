package com.appchina.usersdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AppChina account toolbar (not the real SDK): a plain view that logs show and
 * hide under the tag "YYHToolBar".
 */
public class YYHToolBar {
	private static final String TAG = "YYHToolBar";

	public static YYHToolBar getInstance(Activity activity, int type, int x, int y, boolean hide,
			AccountCenterListener listener, boolean sticky, Object options, boolean small) {
		return new YYHToolBar();
	}

	public void show() {
		Log.i(TAG, "show");
	}

	public void hide() {
		Log.i(TAG, "hide");
	}
}
