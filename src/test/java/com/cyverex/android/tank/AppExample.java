/*
 * Runs the app end to end without assertions. The splash activity is built and its delayed
 * hand-off is allowed to fire, then Tank is built from the Intent the splash started. The current
 * platform service is then driven directly, with a listener that prints. Each response reaches
 * standard output, so the test passes unless a step throws.
 */
package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The README's example: starts the app under Robolectric, then does the game engine's part:
 * signs an account in on the stand-in, logs in and buys one item, printing each response.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	@Test
	public void run() throws Exception {
		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		// Robolectric's main looper only runs delayed tasks when it is advanced, so 1.5 seconds
		// must pass here for the splash to start its next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash handed off to " + next.getComponent().getClassName());
		Robolectric.buildActivity(Tank.class, next).setup();

		ActionListener print = new ActionListener() {
			@Override
			public void callback(int actionType, JSONObject data) {
				System.out.println("response " + actionType + ": " + data);
			}
		};
		// Set before login so that the login call finds this account.
		StandIn.account = new StandIn.Account("10001", "Player One", "http://localhost/p1.png");
		PlatformService service = GameAPI.getPlatformService();
		service.login(new JSONObject(), print);
		service.purchase(new StoreItem(new JSONObject("{\"id\":\"1\",\"pid\":\"gem60\","
				+ "\"platformuid\":\"gem_60\",\"name\":\"60 gems\",\"totalprice\":6,"
				+ "\"payurl\":\"http://localhost:18480/pay\",\"zoneid\":\"1\",\"gameid\":\"42\","
				+ "\"goldnum\":60,\"itemindex\":1}")), print);
		// Runs whatever login and purchase posted to the main looper, so those responses print
		// before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
