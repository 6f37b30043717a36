/*
 * Dialog button listener that logs each click and then calls the exit callback it was built with.
 */
package com.torberio.game.proxy;

import android.content.DialogInterface;
import android.util.Log;

class ExitClickListener implements DialogInterface.OnClickListener{

	private final XMExitCallback callback;

	final XMExiterImpl exiter;

	ExitClickListener(XMExiterImpl exiter,XMExitCallback callback) {		
		this.exiter = exiter;
		this.callback = callback;
	}
	
	/**
	 * The which argument is ignored, so every button using this listener triggers onExit.
	 */
	public void onClick(DialogInterface dialog, int which) {		
		Log.i("XM", "doExit--->>onExit");
		callback.onExit();		
	}
	
}
