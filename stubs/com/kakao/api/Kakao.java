package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the Kakao SDK's client (not the real SDK). It answers from StandIn, not from
 * Kakao's servers: login gives the signed-in account's profile and a new token pair (told to the
 * token listener; a failed login clears the pair), friends lists StandIn.friends as the app's
 * friends, a link message reaches only one of them. Requests need a token of the signed-in
 * account; a client needs a client id. Ids are numeric, as the platform's are. Each call is
 * logged under the tag "Kakao".
 */
public class Kakao {
	private static final String TAG = "Kakao";

	public enum LogLevel {
		Debug
	}

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	private KakaoTokenListener tokenListener;
	private String accessToken;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		if (clientId == null || clientId.isEmpty()) {
			throw new IllegalArgumentException("no client id");
		}
		Log.i(TAG, "client " + clientId + " " + clientSecret + " " + redirectUri);
	}

	public void setLogLevel(LogLevel level) {
		Log.i(TAG, "log level " + level);
	}

	public void setTokenListener(KakaoTokenListener listener) {
		tokenListener = listener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		Log.i(TAG, "setTokens " + accessToken + " " + refreshToken);
		this.accessToken = accessToken;
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		Log.i(TAG, "login");
		String refreshToken = null;
		accessToken = null;
		if (StandIn.account != null) {
			accessToken = StandIn.newToken();
			refreshToken = StandIn.newToken();
		}
		if (tokenListener != null) {
			tokenListener.onSetTokens(accessToken, refreshToken);
		}
		handler.answer(accessToken != null, accessToken != null ? user(StandIn.account) : error("not signed in"));
	}

	public void friends(KakaoResponseHandler handler) {
		Log.i(TAG, "friends");
		if (!signedIn()) {
			handler.answer(false, error("not signed in"));
			return;
		}
		JSONArray appFriends = new JSONArray();
		for (StandIn.Account friend : StandIn.friends) {
			appFriends.put(user(friend));
		}
		try {
			handler.answer(true, new JSONObject().put("app_friends_info", appFriends));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void sendLinkMessage(Context context, KakaoResponseHandler handler, String friendId, String templateId, HashMap<String, Object> metaInfo) {
		Log.i(TAG, "sendLinkMessage " + friendId + " " + templateId + " " + metaInfo);
		boolean friend = false;
		for (StandIn.Account account : StandIn.friends) {
			friend |= account.id.equals(friendId);
		}
		boolean ok = signedIn() && friend;
		handler.answer(ok, ok ? new JSONObject() : error(friend ? "not signed in" : "not a friend"));
	}

	/** Whether a token issued for the signed-in account is held. */
	private boolean signedIn() {
		return StandIn.account != null && accessToken != null && accessToken.startsWith(StandIn.account.id + "-");
	}

	private static JSONObject user(StandIn.Account account) {
		try {
			return new JSONObject().put("user_id", Long.parseLong(account.id)).put("nickname", account.name)
					.putOpt("profile_image_url", account.picture);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
