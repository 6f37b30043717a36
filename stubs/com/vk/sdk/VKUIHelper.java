package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the VK SDK's activity helper (not the real SDK): it has no screens of its own, so
 * it logs what the activity hands it under the tag "VKUIHelper".
 */
public class VKUIHelper {
	private static final String TAG = "VKUIHelper";

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
