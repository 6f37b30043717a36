package com.appchina.usersdk;

import android.app.Activity;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;

/**
 * Stand-in for the AppChina login screen's listener (not the real SDK): each answer hands over the
 * login screen, for the caller to close.
 */
public interface CallBackListener {
	void onLoginSuccess(Activity activity, Account account);

	void onLoginError(Activity activity, LoginErrorMsg error);

	void onError(Activity activity, ErrorMsg error);
}
