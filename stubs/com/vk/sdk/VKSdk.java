package com.vk.sdk;

import android.util.Log;

import com.vk.sdk.api.VKError;

import java.util.Arrays;

import standin.StandIn;

/**
 * Stand-in for the VK SDK (not the real SDK). authorize asks no one: with a signed-in account in
 * StandIn it issues a new token to the listener, else it reports access denied. Calls are logged
 * under the tag "VKSdk".
 */
public class VKSdk {
	private static final String TAG = "VKSdk";
	private static VKSdkListener listener;
	private static String appId;

	public static void initialize(VKSdkListener sdkListener, String vkAppId, VKAccessToken vkToken) {
		listener = sdkListener;
		appId = vkAppId;
	}

	public static void authorize(String[] scope) {
		Log.i(TAG, "authorize " + appId + " " + Arrays.toString(scope));
		if (StandIn.account == null) {
			listener.onAccessDenied(new VKError("access denied"));
			return;
		}
		listener.onReceiveNewToken(new VKAccessToken(StandIn.newToken()));
	}
}
