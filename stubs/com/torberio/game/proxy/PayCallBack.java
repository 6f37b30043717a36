package com.torberio.game.proxy;

/**
 * Stand-in for the channel proxy SDK's payment callback (not the real SDK): GameProxy.pay
 * answers through it.
 */
public interface PayCallBack {
	void onSuccess(String info);

	void onFail(String info);
}
