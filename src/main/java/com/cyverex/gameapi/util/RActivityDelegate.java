/*
 * Lists the lifecycle callbacks that RCocos2dxActivity forwards after its own super calls, while
 * its rActivityDelegate field is non-null; there is no pause or restart callback.
 */
package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle of the game activity (RCocos2dxActivity.rActivityDelegate).
 */
public interface RActivityDelegate {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onStop();

	void onSaveInstanceState(Bundle outState);

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
