package com.torberio.game.proxy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import standin.StandIn;

/**
 * Stand-in for the channel proxy SDK's entry point (not the real SDK). The user is the account
 * signed in on standin.StandIn (none: login fails); payment answers unpaid unless StandIn.paid is
 * set. Every call is logged under the tag "GameProxy".
 */
public class GameProxy {
	private static final String TAG = "GameProxy";
	private static GameProxy instance;
	private XMStatActivityStub activityStub;
	private XMUserListener userListener;

	public static GameProxy getInstance() {
		if (instance == null) {
			instance = new GameProxy();
		}
		return instance;
	}

	public void applicationInit(Activity activity) {
		activityStub = new XMActivityStubImpl();
		activityStub.applicationInit(activity);
	}

	public void applicationDestroy(Activity activity) {
		Log.i(TAG, "applicationDestroy");
		if (activityStub != null) {
			activityStub.applicationDestroy(activity);
			activityStub = null;
		}
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public void setUserListener(Activity activity, XMUserListener listener) {
		userListener = listener;
	}

	/** The channel is the last segment of the app's package name, the product code the package. */
	public void login(Activity activity, Object params) {
		Log.i(TAG, "login");
		StandIn.Account account = StandIn.account;
		if (account == null) {
			userListener.onLoginFailed("no account signed in", params);
			return;
		}
		String packageName = activity.getPackageName();
		String channel = packageName.substring(packageName.lastIndexOf('.') + 1);
		userListener.onLoginSuccess(new XMUser(account.id, account.id, channel,
				StandIn.newToken(), packageName), params);
	}

	public void logout(Activity activity, Object params) {
		Log.i(TAG, "logout");
		userListener.onLogout(params);
	}

	public void pay(Activity activity, int amount, String name, int count, String callbackInfo,
			String callbackUrl, PayCallBack callback) {
		Log.i(TAG, "pay " + amount + " " + name + " " + count + " " + callbackUrl + " " + callbackInfo);
		if (StandIn.paid) {
			callback.onSuccess(callbackInfo);
		} else {
			callback.onFail(callbackInfo);
		}
	}

	public void setExtData(Activity activity, String json) {
		Log.i(TAG, "setExtData " + json);
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	public void exit(Activity activity, XMExitCallback callback) {
		Log.i(TAG, "exit");
		new XMExiterImpl().exit(activity, callback);
	}
}
