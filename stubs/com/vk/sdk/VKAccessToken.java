package com.vk.sdk;

/**
 * Stand-in for the VK SDK's access token (not the real SDK): the token string the stand-in VKSdk
 * issued for the signed-in account of standin.StandIn.
 */
public class VKAccessToken {
	final String accessToken;

	VKAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
