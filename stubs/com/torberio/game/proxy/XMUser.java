package com.torberio.game.proxy;

/**
 * Stand-in for the channel proxy SDK's signed-in user (not the real SDK), as GameProxy.login
 * hands it to XMUserListener.onLoginSuccess.
 */
public class XMUser {
	private final String userID;
	private final String channelUserId;
	private final String channelID;
	private final String token;
	private final String productCode;

	XMUser(String userID, String channelUserId, String channelID, String token, String productCode) {
		this.userID = userID;
		this.channelUserId = channelUserId;
		this.channelID = channelID;
		this.token = token;
		this.productCode = productCode;
	}

	public String getUserID() {
		return userID;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getToken() {
		return token;
	}

	public String getProdcutCode() {
		return productCode;
	}
}
