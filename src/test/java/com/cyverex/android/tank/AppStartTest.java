/*
 * Checks app start-up under Robolectric: the application class, the black splash and its hand-off
 * to Tank after 1.5 seconds, and the platform service that GameHarness.startTank leaves behind. It
 * also checks the isLandscape orientation rule and the modules named by functions. Results are
 * read from Robolectric's captured log through logged.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.cyverex.androidlengjing.AndroidlengjingService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * True when any captured entry under tag contains text as a substring.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void splashShowsBlackThenHandsOffToTank() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof RayApplication);
		assertTrue(logged("Frontia", "RayApplication"));

		MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// 0xFF000000 is opaque black; the splash's first content child must carry it as a
		// ColorDrawable.
		assertEquals(0xFF000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// Nothing has started yet because the main looper has not been advanced.
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Tank.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gameStartCreatesTheConfiguredServiceAndInitsTheProxy() {
		GameHarness.startTank();
		assertTrue(GameAPI.getPlatformService() instanceof AndroidlengjingService);
		assertTrue(logged("Mzw", "init orientation=2"));
		assertTrue(logged("XM", "init success"));
	}

	@Test
	public void landscapeOnlyForTrueInAnyCase() {
		// Only a case-insensitive true gives orientation 2: TrUe gives 2, and yes gives 1.
		GameHarness.meta("isLandscape", "TrUe");
		GameHarness.startTank();
		assertTrue(logged("Mzw", "init orientation=2"));
		// Clearing the log keeps the first start's orientation=2 entry from satisfying the next
		// check.
		ShadowLog.clear();
		GameHarness.meta("isLandscape", "yes");
		GameHarness.startTank();
		assertTrue(logged("Mzw", "init orientation=1"));
	}

	@Test
	public void initCustomFunctionsInitsTheNamedModules() {
		GameHarness.meta("functions", "kakao,vk");
		Tank tank = GameHarness.startTank().get();
		assertTrue(com.cyverex.androidkakao.KakaoHelper.getInstance().getKakaoAPI() != null);
		// The same instance, not just an equal one: VKHelper's singleton must be the delegate that
		// Tank forwards its lifecycle to.
		assertTrue(tank.rActivityDelegate == com.cyverex.androidvk.VKHelper.getInstance());
		assertTrue(tank.handler != null);
	}
}
