package com.cyverex.android3kwan;

import android.util.Base64;

public class DataEnCoderUtil {

	/** The 3k SDK takes the CP key Base64-encoded. */
	public static String encode(String key) {
		return Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
	}
}
