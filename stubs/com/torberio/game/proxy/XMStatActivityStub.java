package com.torberio.game.proxy;

import android.app.Activity;

/**
 * Stand-in for the channel proxy SDK's activity stub base (not the real SDK): the project's
 * XMActivityStubImpl extends it; the base itself does nothing.
 */
public class XMStatActivityStub {
	public void applicationInit(Activity context) {
	}

	public void applicationDestroy(Activity activity) {
	}
}
