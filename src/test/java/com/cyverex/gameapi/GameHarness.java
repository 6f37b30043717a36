package com.cyverex.gameapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.util.ActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** Test helpers: manifest settings, starting Tank, and recording what reaches a listener. */
public final class GameHarness {

	/** Records each response that reaches it as [actionType, data]. */
	public static final class Recorder implements ActionListener {
		public final List<Object[]> calls = new ArrayList<Object[]>();
		private final ActionListener next;

		public Recorder() {
			this(null);
		}

		Recorder(ActionListener next) {
			this.next = next;
		}

		@Override
		public void callback(int actionType, JSONObject data) {
			calls.add(new Object[] {actionType, data});
			if (next != null) {
				next.callback(actionType, data);
			}
		}

		/** The data of the last response of this action type, or null. */
		public JSONObject last(int actionType) {
			for (int i = calls.size() - 1; i >= 0; i--) {
				if ((Integer) calls.get(i)[0] == actionType) {
					return calls.get(i)[1] == null ? new JSONObject() : (JSONObject) calls.get(i)[1];
				}
			}
			return null;
		}

		public boolean has(int actionType) {
			return last(actionType) != null;
		}
	}

	/** Sets a manifest meta-data value, as a build with another configuration would. */
	public static void meta(String key, Object value) {
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData;
		if (value instanceof Integer) {
			metaData.putInt(key, (Integer) value);
		} else {
			metaData.putString(key, String.valueOf(value));
		}
	}

	/** What reached the game's listener since the last startTank. */
	public static Recorder game;

	/**
	 * Clears the stand-ins' state and starts Tank (created, started, resumed) as the launcher
	 * hand-off does; what then reaches the game's listener is recorded in game, and still goes on
	 * to Tank's own listener.
	 */
	public static ActivityController<Tank> startTank() {
		StandIn.reset();
		ActivityController<Tank> controller = Robolectric.buildActivity(Tank.class).setup();
		game = new Recorder(GameAPI.gameListener);
		GameAPI.gameListener = game;
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Idles the main looper until done holds (timer threads post there), for up to 5 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
