/*
 * Stores each setter's value under its field name, ordered by first set, with a repeat set
 * replacing the value; toString prints them for logging.
 */
package cn.kkk.commonsdk.entry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the 3k common SDK's charge order (not the real SDK): keeps what is set, for the
 * stand-in manager to log.
 */
public class CommonSdkChargeInfo {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setCallBackInfo(String callBackInfo) {
		values.put("callBackInfo", callBackInfo);
	}

	public void setAmount(int amount) {
		values.put("amount", amount);
	}

	public void setProductId(String productId) {
		values.put("productId", productId);
	}

	public void setCallbackURL(String callbackURL) {
		values.put("callbackURL", callbackURL);
	}

	public void setServerId(String serverId) {
		values.put("serverId", serverId);
	}

	public void setRoleName(String roleName) {
		values.put("roleName", roleName);
	}

	public void setRoleId(String roleId) {
		values.put("roleId", roleId);
	}

	public void setRate(int rate) {
		values.put("rate", rate);
	}

	public void setTimesTamp(String timesTamp) {
		values.put("timesTamp", timesTamp);
	}

	public void setServerName(String serverName) {
		values.put("serverName", serverName);
	}

	public void setClientSecret(String clientSecret) {
		values.put("clientSecret", clientSecret);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
