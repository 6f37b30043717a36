/*
 * Ties the SDK controller to the activity lifecycle: init runs the parent setup, then starts the
 * SDK in the configured orientation; destroy runs the parent teardown, then releases the SDK.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import com.jaldara.sdk.core.MzwSdkController;
import com.jaldara.sdk.core.callback.MzwInitCallback;

/**
 * @see XMStatActivityStub
 */
public class XMActivityStubImpl extends XMStatActivityStub {
	@Override
	public void applicationInit(Activity context) {
		super.applicationInit(context);
		// parseBoolean returns false for a missing or non-"true" value, so portrait (1) is the
		// default.
		boolean isLandscape = Boolean.parseBoolean(XMUtils.getXMConfig(
				context, "isLandscape"));
		// orientation: 2 = landscape, 1 = portrait
		MzwSdkController.getInstance().init(context,
				isLandscape ? 2 : 1,
				new MzwInitCallback() {
					@Override
					public void onResult(int status, String msg) {
						// Only statuses 1 and 0 are logged; any other status passes silently.
						if(1 == status)
							Log.d("XM", "init success");
						if(status == 0)
							Log.d("XM", "init failed");
					}
				});
	}
	
	@Override
	public void applicationDestroy(Activity activity) {
		super.applicationDestroy(activity);
		MzwSdkController.getInstance().destory();
	}
}
