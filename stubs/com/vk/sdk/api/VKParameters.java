package com.vk.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the VK SDK's request parameters (not the real SDK): key/value pairs; a key
 * without a value has none.
 */
public class VKParameters {
	final Map<String, Object> values = new HashMap<String, Object>();

	public static VKParameters from(Object... keysAndValues) {
		VKParameters parameters = new VKParameters();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			parameters.values.put(String.valueOf(keysAndValues[i]), i + 1 < keysAndValues.length ? keysAndValues[i + 1] : null);
		}
		return parameters;
	}
}
