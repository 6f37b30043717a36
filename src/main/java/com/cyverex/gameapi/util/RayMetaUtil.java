package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the manifest's application meta-data.
 */
public class RayMetaUtil {

	/**
	 * type "int" reads the value as an int (aapt stores numbers as ints), any other type as a
	 * string. Null when the value cannot be read.
	 */
	public static String getMetaValue(Context context, String key, String type) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if ("int".equals(type)) {
				return String.valueOf(info.metaData.getInt(key));
			}
			return info.metaData.getString(key);
		} catch (Exception e) {
			return null;
		}
	}
}
