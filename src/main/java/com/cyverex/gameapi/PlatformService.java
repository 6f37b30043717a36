/*
 * Defines the no-op base class that GameAPI instantiates by class name and then calls setup on.
 * RCocos2dxActivity drives the onGame hooks, destroy and onActivityResult, and ignores the strings
 * they return. Only onExit and the format helpers do work here. onExit answers 9998 through
 * GameAPI.outputResponse. The format helpers build JSON or an underscore-joined order string, and
 * they report JSON failures to GameAPI.errorHandler with code 5.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.androidkakao.KakaoHelper;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every platform service that GameAPI creates. Each call answers "" or does nothing
 * unless the platform overrides it.
 */
public abstract class PlatformService {
	/**
	 * These listener and activity fields are never assigned in this base class.
	 */
	protected Activity parent;
	protected Activity currentAct;
	protected ActionListener initListener;
	protected ActionListener loginListener;
	protected ActionListener purchaseListener;

	/** The activity GameAPI was set up with. */
	public Activity getCurrentActivity() {
		// Reads GameAPI's static activity, not parent or currentAct, so it is null until
		// GameAPI.setup has run.
		return GameAPI.activity;
	}

	public double getTotalPrice(StoreItem item) {
		// A null item throws NullPointerException.
		return item.getTotalPrice();
	}

	/**
	 * GameAPI.setup calls this right after creating the service, passing the same activity and
	 * listener.
	 */
	public void setup(Activity _parent, ActionListener listener) {
	}

	public String login(JSONObject data, ActionListener listener) {
		return "";
	}

	public String logout(JSONObject data, ActionListener listener) {
		return "";
	}

	public String purchase(StoreItem item, ActionListener listener) {
		return "";
	}

	public String gameLoginCallback(JSONObject data) {
		return "";
	}

	public String getRayUserLvUp(JSONObject data) {
		return "";
	}

	public String getRayNoviceGuideEnd() {
		return "";
	}

	public String onServerLoginReturn(JSONObject data) {
		return "";
	}

	public void updateUserInfo(JSONObject data) {
	}

	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		return "";
	}

	public String consumePurchase(JSONObject data) {
		return "";
	}

	public String purchaseCallback(int result, JSONObject data) {
		return "";
	}

	public String getUID() {
		return "";
	}

	public String getPaymentURL() {
		return "";
	}

	public String getChannelID() {
		return "";
	}

	/**
	 * RCocos2dxActivity calls this from onStart and discards the result; the other onGame hooks
	 * follow their matching lifecycle callbacks in the same way.
	 */
	public String onGameStart() {
		return "";
	}

	public String onGameResume() {
		return "";
	}

	public String onGamePause() {
		return "";
	}

	public String onGameStop() {
		return "";
	}

	public String onGameRestart() {
		return "";
	}

	public void destroy() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	public String getPlatformPrefix() {
		return "";
	}

	/** No platform exit screen: answers 9998 to listener, or to the game when none is given. */
	public String onExit(JSONObject data, ActionListener listener) {
		// With a null listener the game receives 9998 with an empty JSON object, because
		// apiResponse cannot parse null text and putOpt skips a null value.
		GameAPI.outputResponse(9998, null, listener);
		return "";
	}

	/** {"code": code} with "data" when data is neither null nor an empty string. */
	public JSONObject formatCppData(int code, Object data) {
		return KakaoHelper.getInstance().formatCppData(code, data);
	}

	public JSONObject formatDataLoginData(String token, String uid, String nickname,
			String timestamp, String sign, String type, int isSendToServer,
			String platformPrefix, String ext1, String ext2, String productCode) {
		// JSONObject.put removes a key that is given a null value, so null arguments leave their
		// keys out, while isSendToServer is always present.
		JSONObject result = new JSONObject();
		try {
			result.put("token", token);
			result.put("uid", uid);
			result.put("nickname", nickname);
			result.put("timestamp", timestamp);
			result.put("sign", sign);
			result.put("type", type);
			result.put("isSendToServer", isSendToServer);
			result.put("platformPrefix", platformPrefix);
			result.put("ext1", ext1);
			result.put("ext2", ext2);
			result.put("productCode", productCode);
		} catch (JSONException e) {
			// The partly filled object is still returned after the error has been reported.
			GameAPI.errorHandler(5, "Format json data error!");
		}
		return result;
	}

	/** The order's custom info: the item's fields joined with "_". */
	public String formatDataCustomInfo(StoreItem item) {
		// Example: platformUID gem_60, gameID 42, zoneID 1, id 1, pid gem60, totalPrice 6, goldNum
		// 60, itemIndex 1 and no timestamp give gem_60_42_1_1_gem60_6.0_60_1_, with the price
		// printed as a Java double.
		return item.getPlatformUID() + "_" + item.getGameID() + "_" + item.getZoneID() + "_"
				+ item.getID() + "_" + item.getPID() + "_" + item.getTotalPrice() + "_"
				+ item.getGoldNum() + "_" + item.itemIndex() + "_" + item.getServerTimestamp();
	}

	public JSONObject getMarketActionType(String actionType, String status, String accountId,
			String accountType, String level, String gameServer, String gender, String age,
			String channel, String amount, String itemId, String currency, int goldNum,
			String orderId) {
		JSONObject result = new JSONObject();
		try {
			result.put("actionType", actionType);
			result.put("status", status);
			result.put("accountId", accountId);
			result.put("accountType", accountType);
			result.put("level", level);
			result.put("gameServer", gameServer);
			result.put("gender", gender);
			result.put("age", age);
			result.put("channel", channel);
			result.put("amount", amount);
			result.put("itemId", itemId);
			result.put("currency", currency);
			result.put("goldNum", goldNum);
			result.put("orderId", orderId);
		} catch (JSONException e) {
			GameAPI.errorHandler(5, "Format json data error!");
		}
		return result;
	}
}
