package com.cyverex.gameapi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidkakao.KakaoHelper;
import com.cyverex.androidvk.VKHelper;
import com.cyverex.gameapi.util.ActionListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the platform: reads the configuration (the manifest's meta-data), creates
 * the configured platform service and function modules, and hands responses to the game.
 */
public class GameAPI {
	private static final String TAG = "GameAPI";
	/** Action type of the reports that errorHandler sends. */
	private static final int ACTION_ERROR = 9999;

	public static boolean tuType = false;

	static Activity activity;
	static ActionListener gameListener;
	private static PlatformService platformService;

	/** The configuration value under key as a String, "" when missing. */
	public static String getConfigData(String key) {
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPlatformName() {
		return getConfigData("platform");
	}

	public static boolean checkIfHasFacebookFunction() {
		return functions().contains("facebook");
	}

	/** The function modules that "functions" (a comma list) names. */
	private static List<String> functions() {
		List<String> names = new ArrayList<String>();
		for (String name : getConfigData("functions").split(",")) {
			names.add(name.trim());
		}
		return names;
	}

	public static PlatformService getPlatformService() {
		return platformService;
	}

	/**
	 * Keeps the activity and the game's listener, then creates the service that "platformservice"
	 * names and runs its setup.
	 */
	public static void setup(Activity parent, ActionListener listener) {
		activity = parent;
		gameListener = listener;
		tuType = Boolean.parseBoolean(getConfigData("tutype"));
		try {
			platformService = (PlatformService) Class.forName(getConfigData("platformservice")).newInstance();
		} catch (Exception e) {
			errorHandler(1, "Create platform service failed! " + e);
			return;
		}
		platformService.setup(parent, listener);
	}

	/** Initialises each function module that "functions" names. */
	public static void initCustomFunctions(Bundle savedInstanceState, Activity parent) {
		for (String function : functions()) {
			if ("kakao".equals(function)) {
				KakaoHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity) parent);
			} else if ("vk".equals(function)) {
				VKHelper.getInstance().setAppId(getConfigData("appId"));
				VKHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity) parent);
			}
		}
	}

	/** To listener when given, else to the game. */
	public static void outputResponse(int actionType, JSONObject data, ActionListener listener) {
		if (listener != null) {
			listener.callback(actionType, data);
		} else {
			apiResponse(actionType, data == null ? null : data.toString());
		}
	}

	public static void outputResponse(int actionType, String data) {
		apiResponse(actionType, data);
	}

	/** Hands a response to the game; text that is not a JSON object goes under "data". */
	public static void apiResponse(int actionType, String response) {
		JSONObject data;
		try {
			data = new JSONObject(response);
		} catch (Exception e) {
			data = new JSONObject();
			try {
				data.putOpt("data", response);
			} catch (JSONException ignored) {
			}
		}
		if (gameListener != null) {
			gameListener.callback(actionType, data);
		}
	}

	public static void errorHandler(int code, String msg) {
		Log.e(TAG, "error " + code + ": " + msg);
		JSONObject data = new JSONObject();
		try {
			data.put("code", code);
			data.put("msg", msg);
		} catch (JSONException ignored) {
		}
		if (gameListener != null) {
			gameListener.callback(ACTION_ERROR, data);
		}
	}

	/**
	 * Posts action and params to the game server (url, or "serverurl" when null) and returns its
	 * reply body; "fail" on any error. Android refuses network calls on the UI thread, so the
	 * request runs on a thread of its own while the caller waits for the reply.
	 */
	public static String sendSynRequestToServer(final int action, String url, final String params) {
		final String serverUrl = url == null ? getConfigData("serverurl") : url;
		final String[] reply = {"fail"};
		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				reply[0] = request(action, serverUrl, params);
			}
		});
		request.start();
		try {
			request.join();
		} catch (InterruptedException e) {
			return "fail";
		}
		return reply[0];
	}

	private static String request(int action, String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("action=" + action + "&" + params).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "fail";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "request " + action + " failed: " + e);
			return "fail";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
