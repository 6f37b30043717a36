package com.anzhi.usercenter.sdk.inter;

/**
 * Stand-in for the Anzhi user centre's back-key callback (not the real SDK): names the screen the
 * user backed out of ("Login", "gamePay").
 */
public interface KeybackCall {
	void KeybackCall(String screen);
}
