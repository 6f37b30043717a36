package cn.kkk.commonsdk.entry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the 3k common SDK's init settings (not the real SDK): keeps what is set, for the
 * stand-in manager to log.
 */
public class CommonSdkInitInfo {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void setFromId(String fromId) {
		values.put("fromId", fromId);
	}

	public void setGameId(String gameId) {
		values.put("gameId", gameId);
	}

	public void setLocation(int location) {
		values.put("location", location);
	}

	public void setLandScape(boolean landScape) {
		values.put("landScape", landScape);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
