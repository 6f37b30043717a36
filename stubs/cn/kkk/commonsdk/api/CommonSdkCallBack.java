package cn.kkk.commonsdk.api;

/**
 * Stand-in for the 3k common SDK's callback (not the real SDK): the SDK's answer to a call, a
 * message and a result code (0 = success).
 */
public interface CommonSdkCallBack {
	void onFinish(String result, int code);
}
