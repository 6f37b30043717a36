package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

/**
 * Stand-in for the VK SDK's request (not the real SDK). It answers later on the main thread, in
 * VK's JSON shape, from StandIn instead of VK's servers: users.get the signed-in account,
 * friends.get its StandIn.friends, wall.post a new post id; photo_50 only when "fields" asks for
 * it. With no signed-in account it answers onError. Each request is logged under the tag
 * "VKRequest" with its parameters. Ids are numeric, as the platform's are.
 */
public class VKRequest {
	private static final String TAG = "VKRequest";
	private static int lastPostId;
	private final String method;
	private final VKParameters parameters;

	public interface VKRequestListener {
		void onComplete(VKResponse response);

		void onError(VKError error);
	}

	VKRequest(String method, VKParameters parameters) {
		this.method = method;
		this.parameters = parameters;
	}

	public void executeWithListener(final VKRequestListener listener) {
		Log.i(TAG, method + " " + parameters.values);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer(listener);
			}
		});
	}

	private void answer(VKRequestListener listener) {
		if (StandIn.account == null) {
			listener.onError(new VKError("not authorized"));
			return;
		}
		try {
			Object response;
			if (method.equals("users.get")) {
				response = new JSONArray().put(user(StandIn.account));
			} else if (method.equals("friends.get")) {
				JSONArray items = new JSONArray();
				for (StandIn.Account friend : StandIn.friends) {
					items.put(user(friend));
				}
				response = new JSONObject().put("count", items.length()).put("items", items);
			} else {
				response = new JSONObject().put("post_id", ++lastPostId);
			}
			listener.onComplete(new VKResponse(new JSONObject().put("response", response)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject user(StandIn.Account account) throws JSONException {
		int space = account.name.indexOf(' ');
		JSONObject user = new JSONObject().put("id", Long.parseLong(account.id))
				.put("first_name", space < 0 ? account.name : account.name.substring(0, space))
				.put("last_name", space < 0 ? "" : account.name.substring(space + 1));
		if (String.valueOf(parameters.values.get("fields")).contains("photo_50")) {
			user.put("photo_50", account.picture == null ? "" : account.picture);
		}
		return user;
	}
}
