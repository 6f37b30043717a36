/*
 * Holds one purchase request, copied once from the game's JSON; after construction only
 * platformUID can change, through its setter.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * One item the game asks to buy, read from the game's JSON.
 */
public class StoreItem {
	private String id;
	private String pid;
	private String platformUID;
	private String name;
	private double totalPrice;
	private String payUrl;
	private String zoneID;
	private String userName;
	private String gameID;
	private String serverTimestamp;
	private int goldNum;
	private int itemIndex;

	/**
	 * Keys are read in lower case, so camel-case totalPrice or goldNum go unread. A missing string
	 * reads as empty and a missing number as 0: {totalprice:6.5} gives totalPrice 6.5, goldNum 0,
	 * itemIndex 0 and every string empty. A null data throws NullPointerException.
	 */
	public StoreItem(JSONObject data) {
		id = data.optString("id");
		pid = data.optString("pid");
		platformUID = data.optString("platformuid");
		name = data.optString("name");
		totalPrice = data.optDouble("totalprice", 0);
		payUrl = data.optString("payurl");
		zoneID = data.optString("zoneid");
		userName = data.optString("username");
		gameID = data.optString("gameid");
		serverTimestamp = data.optString("servertimestamp");
		goldNum = data.optInt("goldnum");
		itemIndex = data.optInt("itemindex");
	}

	public String getID() {
		return id;
	}

	public String getPID() {
		return pid;
	}

	public String getPlatformUID() {
		return platformUID;
	}

	public void setPlatformUID(String platformUID) {
		this.platformUID = platformUID;
	}

	public String getName() {
		return name;
	}

	/**
	 * A double, so a price of 6 prints as 6.0 wherever it is joined into text.
	 */
	public double getTotalPrice() {
		return totalPrice;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getZoneID() {
		return zoneID;
	}

	public String getUserName() {
		return userName;
	}

	public String getGameID() {
		return gameID;
	}

	public String getServerTimestamp() {
		return serverTimestamp;
	}

	public int getGoldNum() {
		return goldNum;
	}

	public int itemIndex() {
		return itemIndex;
	}
}
