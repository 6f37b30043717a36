package com.appchina.usersdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

import standin.StandIn;

/**
 * Stand-in for the AppChina account manager (not the real SDK). The login screen answers success
 * with the signed-in account of StandIn (a new ticket, its id and name), a login error when none is
 * signed in, and an error before initSetting. Calls are logged under the tag "AccountManager".
 */
public class AccountManager {
	private static final String TAG = "AccountManager";
	private static Context setting;

	public static void initSetting(Context context) {
		Log.i(TAG, "initSetting");
		setting = context;
	}

	public static void openYYHLoginActivity(Activity activity, int orientation, CallBackListener listener,
			boolean autoLogin) {
		Log.i(TAG, "openYYHLoginActivity");
		// The login screen handed to the listener; closing it is logged.
		Activity screen = new Activity() {
			@Override
			public void finish() {
				Log.i(TAG, "login screen closed");
			}
		};
		if (setting == null) {
			listener.onError(screen, new ErrorMsg());
		} else if (StandIn.account == null) {
			listener.onLoginError(screen, new LoginErrorMsg());
		} else {
			Account account = new Account();
			account.ticket = StandIn.newToken();
			account.userId = StandIn.account.id;
			account.openName = StandIn.account.name;
			listener.onLoginSuccess(screen, account);
		}
	}
}
