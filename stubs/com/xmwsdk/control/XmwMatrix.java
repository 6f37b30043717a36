package com.xmwsdk.control;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the Xiongmaowan SDK (not the real SDK). Login answers code 0 with a new
 * authorization_code for the signed-in account of StandIn, 99 (cancelled) when none is signed in,
 * and 1 with an error and no code when there is no network. Pay answers 1 (unpaid) unless
 * StandIn.paid (0). Calls are logged under the tag "XmwMatrix".
 */
public class XmwMatrix {
	private static final String TAG = "XmwMatrix";

	public static void initxmw(Activity activity, String packageName) {
		Log.i(TAG, "initxmw " + packageName);
	}

	public static void invokeLogin(Activity activity, XmwIDispatcherCallback callback, boolean autoLogin,
			int orientation) {
		Log.i(TAG, "invokeLogin");
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		JSONObject result = new JSONObject();
		int code;
		try {
			if (network == null || !network.isConnected()) {
				code = 1;
				result.put("error", "network unavailable");
			} else if (StandIn.account == null) {
				code = 99;
				result.put("error", "login cancelled");
			} else {
				code = 0;
				result.put("authorization_code", StandIn.newToken());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		callback.onFinished(code, result.toString());
	}

	public static void invokePay(Activity activity, XmwIDispatcherCallback callback, PayInfo payInfo) {
		Log.i(TAG, "invokePay " + payInfo);
		callback.onFinished(StandIn.paid ? 0 : 1, StandIn.paid ? "{\"result\":\"paid\"}" : "{\"error\":\"unpaid\"}");
	}
}
