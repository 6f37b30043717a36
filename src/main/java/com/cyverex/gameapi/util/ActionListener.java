package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Receives the responses that GameAPI, a platform service or a module hands on.
 */
public interface ActionListener {
	void callback(int actionType, JSONObject data);
}
