package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.util.Log;

import standin.StandIn;

/**
 * Stand-in for the iapppay pay SDK (not the real SDK). startPay takes the signed parameter string
 * (it has no key to check the signature with) and answers unpaid (code 1) unless StandIn.paid
 * (code 0, with the parameter string as the signed result). Calls are logged under the tag "SDKApi".
 */
public class SDKApi {
	private static final String TAG = "SDKApi";

	public static void init(Activity activity, int orientation, String appId) {
		Log.i(TAG, "init " + orientation + " " + appId);
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		Log.i(TAG, "startPay " + params);
		if (StandIn.paid) {
			callback.onPayResult(0, params, "paid");
		} else {
			callback.onPayResult(1, null, "unpaid");
		}
	}
}
