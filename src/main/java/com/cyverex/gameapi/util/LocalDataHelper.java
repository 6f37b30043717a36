package com.cyverex.gameapi.util;

import android.content.Context;

/**
 * The app's local data, kept in SharedPreferences.
 */
public class LocalDataHelper {
	private static final String PREF_NAME = "local_data";
	private static LocalDataHelper _instance;

	public static LocalDataHelper instance() {
		if (_instance == null) {
			_instance = new LocalDataHelper();
		}
		return _instance;
	}

	/** The value saved under key, null when none. */
	public Object getData(String key, Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getAll().get(key);
	}
}
