package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's response (not the real SDK): the JSON a stand-in request answers.
 */
public class VKResponse {
	public JSONObject json;

	VKResponse(JSONObject json) {
		this.json = json;
	}
}
