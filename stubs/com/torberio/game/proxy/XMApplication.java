package com.torberio.game.proxy;

import android.app.Application;

/**
 * Stand-in for the channel proxy SDK's application class (not the real SDK): the app's
 * application class extends it; it adds nothing to Application.
 */
public class XMApplication extends Application {
}
