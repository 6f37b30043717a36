/*
 * Splash screen with a black background; when the splash stops it launches the Tank activity and
 * finishes itself.
 */
package com.cyverex.android.tank;

import android.content.Intent;

import com.torberio.game.proxy.XMSplashActivity;

public class MySplashActivity extends XMSplashActivity{

	@Override
	public int getBackgroundColor() {
		return 0xFF000000;
	}
	
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, Tank.class);
		startActivity(intent);
		this.finish();
	}

}
