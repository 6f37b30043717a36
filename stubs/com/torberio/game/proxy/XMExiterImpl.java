package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the channel proxy SDK's exit screen (not the real SDK): a dialog whose buttons
 * both go to the project's ExitClickListener.
 */
class XMExiterImpl {
	void exit(final Activity activity, final XMExitCallback callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ExitClickListener listener = new ExitClickListener(XMExiterImpl.this, callback);
				new AlertDialog.Builder(activity).setTitle("Exit").setMessage("Thanks for playing.")
						.setPositiveButton("Exit", listener)
						.setNegativeButton("OK", listener).show();
			}
		});
	}
}
