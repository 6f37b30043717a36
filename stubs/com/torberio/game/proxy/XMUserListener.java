package com.torberio.game.proxy;

/**
 * Stand-in for the channel proxy SDK's user listener (not the real SDK): GameProxy answers login
 * and logout through it.
 */
public interface XMUserListener {
	void onLogout(Object params);

	void onLoginSuccess(XMUser user, Object params);

	void onLoginFailed(String reason, Object params);
}
