package com.xmwsdk.inface;

/**
 * Stand-in for the Xiongmaowan SDK's callback (not the real SDK): a result code (0 = success,
 * 99 = cancelled) and its JSON.
 */
public interface XmwIDispatcherCallback {
	void onFinished(int code, String data);
}
