package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the Anzhi user centre (not the real SDK). Login answers on the UI thread: key_login
 * code 200 with the signed-in account of StandIn (uid, login_name, a new sid), or the back key
 * "Login" when none is signed in. Pay answers key_pay, code 200 only when StandIn.paid (else 1,
 * unpaid). The float icon is plain. Each call is logged under the tag "AnzhiUserCenter".
 */
public class AnzhiUserCenter {
	private static final String TAG = "AnzhiUserCenter";
	private static AnzhiUserCenter instance;
	private CPInfo cpInfo;
	private AnzhiCallback callback;
	private KeybackCall keybackCall;

	public static AnzhiUserCenter getInstance() {
		if (instance == null) {
			instance = new AnzhiUserCenter();
		}
		return instance;
	}

	public void setCPInfo(CPInfo cpInfo) {
		Log.i(TAG, "setCPInfo " + cpInfo);
		this.cpInfo = cpInfo;
	}

	public void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	public void setKeybackCall(KeybackCall keybackCall) {
		this.keybackCall = keybackCall;
	}

	public void login(Activity activity, boolean online) {
		Log.i(TAG, "login");
		final StandIn.Account account = StandIn.account;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					keybackCall.KeybackCall("Login");
					return;
				}
				JSONObject result = new JSONObject();
				try {
					result.put("callback_key", "key_login");
					result.put("code", 200);
					result.put("uid", account.id);
					result.put("login_name", account.name);
					result.put("sid", StandIn.newToken());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				callback.onCallback(cpInfo, result.toString());
			}
		});
	}

	public void pay(Activity activity, int orderIndex, float price, String desc, String orderInfo) {
		Log.i(TAG, "pay " + orderIndex + " " + price + " " + desc + " " + orderInfo);
		JSONObject result = new JSONObject();
		try {
			result.put("callback_key", "key_pay");
			result.put("code", StandIn.paid ? 200 : 1);
			result.put("desc", StandIn.paid ? "paid" : "unpaid");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		callback.onCallback(cpInfo, result.toString());
	}

	public void createFloatView(Activity activity) {
		Log.i(TAG, "createFloatView");
	}

	public void showFloaticon() {
		Log.i(TAG, "showFloaticon");
	}

	public void dismissFloaticon() {
		Log.i(TAG, "dismissFloaticon");
	}

	public void gameOver(Activity activity) {
		Log.i(TAG, "gameOver");
	}
}
