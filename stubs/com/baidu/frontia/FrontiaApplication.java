package com.baidu.frontia;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push/cloud SDK's application set-up (not the real SDK): logs which context it
 * was initialised with, under the tag "Frontia".
 */
public class FrontiaApplication {
	public static void initFrontiaApplication(Context context) {
		Log.i("Frontia", "init " + context.getClass().getName());
	}
}
