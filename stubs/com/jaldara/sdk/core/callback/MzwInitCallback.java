package com.jaldara.sdk.core.callback;

/**
 * Stand-in for the channel SDK's init callback (not the real SDK): status 1 = success, 0 = failure.
 */
public interface MzwInitCallback {
	void onResult(int status, String msg);
}
