package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's error (not the real SDK): the reason a stand-in call failed.
 */
public class VKError {
	private final String message;

	public VKError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "VKError " + message;
	}
}
