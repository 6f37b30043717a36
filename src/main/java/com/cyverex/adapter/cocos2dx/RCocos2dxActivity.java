/*
 * Bases the game activity on a relay of the Android lifecycle. Each override calls super first,
 * then the optional RActivityDelegate, then GameAPI's platform service, and each of the two only
 * when it is non-null. The delegate hears create, start, resume, stop, save-state, destroy and
 * activity results. The platform service hears start, resume, pause, stop, restart, destroy and
 * activity results. The onMarket hooks only log their data under this class's tag.
 */
package com.cyverex.adapter.cocos2dx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;

import org.json.JSONObject;

/**
 * The game activity's base: forwards the lifecycle to the module delegate, when one is set, and
 * to GameAPI's platform service.
 */
public class RCocos2dxActivity extends Activity {
	private static final String TAG = "RCocos2dxActivity";

	/**
	 * Public and null until something assigns it; a delegate set after onCreate has run never
	 * receives that onCreate.
	 */
	public RActivityDelegate rActivityDelegate;
	/**
	 * Never assigned or read in this class.
	 */
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (rActivityDelegate != null) {
			rActivityDelegate.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (rActivityDelegate != null) {
			rActivityDelegate.onStart();
		}
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().onGameStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (rActivityDelegate != null) {
			rActivityDelegate.onResume();
		}
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().onGameResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause goes only to the platform service, as RActivityDelegate declares no onPause.
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().onGamePause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (rActivityDelegate != null) {
			rActivityDelegate.onStop();
		}
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().onGameStop();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restart likewise reaches only the platform service.
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().onGameRestart();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (rActivityDelegate != null) {
			rActivityDelegate.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rActivityDelegate != null) {
			rActivityDelegate.onDestroy();
		}
		// The delegate is told of destruction before the service's destroy runs.
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (rActivityDelegate != null) {
			rActivityDelegate.onActivityResult(requestCode, resultCode, data);
		}
		if (GameAPI.getPlatformService() != null) {
			GameAPI.getPlatformService().onActivityResult(requestCode, resultCode, data);
		}
	}

	// Marketing-event hooks
	public void onMarketSDKInit(JSONObject data) {
		// These hooks only log by default; a subclass that needs these events has to override
		// them.
		Log.i(TAG, "onMarketSDKInit " + data);
	}

	public void onMarketForLogin(JSONObject data) {
		Log.i(TAG, "onMarketForLogin " + data);
	}

	public void onMarketForPayment(JSONObject data) {
		Log.i(TAG, "onMarketForPayment " + data);
	}

	public void onMarketForPaymentSuccess(JSONObject data) {
		Log.i(TAG, "onMarketForPaymentSuccess " + data);
	}

	public void onMarketSetAccount(JSONObject data) {
		Log.i(TAG, "onMarketSetAccount " + data);
	}
}
