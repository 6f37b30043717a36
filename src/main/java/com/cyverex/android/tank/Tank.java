/*
 * Main game activity that loads the native engine library when the class loads. onCreate registers
 * a GameAPI listener, then waits one second before initializing custom functions.
 */
package com.cyverex.android.tank;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {

	static {
		System.loadLibrary("cocos2dlua");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			GameAPI.setup(this, new ActionListener() {

				@Override
				public void callback(int actionType, JSONObject data) {
					System.out.println("listener data : " + data);
					System.out.println("exit code : 14");
				}
			});

			// Blocks the UI thread for one second between setup and initCustomFunctions.
			SystemClock.sleep(1000);

			GameAPI.initCustomFunctions(savedInstanceState, this);

		} catch (Error e) {
			Log.d("Tank", e.getMessage(), e);
		}
	}

}
