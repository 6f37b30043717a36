package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

/**
 * Stand-in for the Anzhi user centre's callback (not the real SDK): the SDK's answers as JSON
 * with "callback_key" (key_login, key_pay, key_logout) and "code" (200 = success).
 */
public interface AnzhiCallback {
	void onCallback(CPInfo cpInfo, String result);
}
