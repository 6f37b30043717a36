package com.iapppay.mpay.ifmgr;

/**
 * Stand-in for the iapppay pay SDK's result callback (not the real SDK): result code (0 = paid),
 * the signed result and a message.
 */
public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
