package com.torberio.game.proxy;

/**
 * Stand-in for the channel proxy SDK's exit callback (not the real SDK): onExit when the
 * channel's exit screen ends the game, onNo3rdExiterProvide when the channel has none.
 */
public interface XMExitCallback {
	void onNo3rdExiterProvide();

	void onExit();
}
