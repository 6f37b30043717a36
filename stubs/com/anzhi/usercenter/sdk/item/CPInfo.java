package com.anzhi.usercenter.sdk.item;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Anzhi user centre's game settings (not the real SDK): keeps what is set, for
 * the stand-in user centre to log.
 */
public class CPInfo {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setAppKey(String appKey) {
		values.put("appKey", appKey);
	}

	public void setSecret(String secret) {
		values.put("secret", secret);
	}

	public void setChannel(String channel) {
		values.put("channel", channel);
	}

	public void setGameName(String gameName) {
		values.put("gameName", gameName);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
