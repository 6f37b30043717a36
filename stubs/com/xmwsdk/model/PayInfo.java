package com.xmwsdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Xiongmaowan SDK's order (not the real SDK): keeps what is set, for the stand-in
 * SDK to log.
 */
public class PayInfo {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setPurchase_serial(String purchaseSerial) {
		values.put("purchase_serial", purchaseSerial);
	}

	public void setAmount(String amount) {
		values.put("amount", amount);
	}

	public void setApp_subject(String appSubject) {
		values.put("app_subject", appSubject);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
