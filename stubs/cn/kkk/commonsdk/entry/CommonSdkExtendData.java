package cn.kkk.commonsdk.entry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the 3k common SDK's role data (not the real SDK): keeps what is set, for the
 * stand-in manager to log.
 */
public class CommonSdkExtendData {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setRoleId(String roleId) {
		values.put("roleId", roleId);
	}

	public void setRoleName(String roleName) {
		values.put("roleName", roleName);
	}

	public void setRoleLevel(String roleLevel) {
		values.put("roleLevel", roleLevel);
	}

	public void setServceId(String servceId) {
		values.put("servceId", servceId);
	}

	public void setServceName(String servceName) {
		values.put("servceName", servceName);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
