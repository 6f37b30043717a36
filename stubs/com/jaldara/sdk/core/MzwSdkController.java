package com.jaldara.sdk.core;

import android.app.Activity;
import android.util.Log;

import com.jaldara.sdk.core.callback.MzwInitCallback;

/**
 * Stand-in for the channel's SDK controller (not the real SDK): init logs the orientation and
 * answers success (status 1); destory logs. Tag "Mzw".
 */
public class MzwSdkController {
	private static MzwSdkController instance;

	public static MzwSdkController getInstance() {
		if (instance == null) {
			instance = new MzwSdkController();
		}
		return instance;
	}

	public void init(Activity activity, int orientation, MzwInitCallback callback) {
		Log.i("Mzw", "init orientation=" + orientation);
		callback.onResult(1, "init " + activity.getPackageName());
	}

	public void destory() {
		Log.i("Mzw", "destory");
	}
}
