/*
 * Robolectric tests for AndroidDemoService, whose results mostly show up as printed output. Before
 * each test, System.out is replaced by a stream that copies every byte both into out, for
 * assertions, and to the previous stream. Tank then starts with this service selected. After each
 * test the old stream is put back.
 */
package com.cyverex.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.StoreItem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidDemoServiceTest {
	PrintStream old = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	PlatformService s;

	@Before
	public void start() {
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				old.write(b);
			}
		}, true));
		GameHarness.meta("platformservice", AndroidDemoService.class.getName());
		GameHarness.startTank();
		s = GameAPI.getPlatformService();
	}

	@After
	public void restore() {
		System.setOut(old);
	}

	@Test
	public void setupReadsKeys() throws Exception {
		// appid and appkey are private fields, so reflection reads them to check the values the
		// service takes from configuration.
		Field f = AndroidDemoService.class.getDeclaredField("appid");
		f.setAccessible(true);
		assertEquals("demoapp", f.get(s));
		f = AndroidDemoService.class.getDeclaredField("appkey");
		f.setAccessible(true);
		assertEquals("demo_key", f.get(s));
	}

	@Test
	public void purchasePrintsRoundedPriceLater() throws Exception {
		StoreItem item = new StoreItem(new JSONObject("{platformuid:'u_1',totalprice:6.5}"));
		s.purchase(item, null);
		// The underscores are removed from platformuid.
		assertEquals("u1", item.getPlatformUID());
		// The price is printed only later, so it is absent right after purchase; 6.5 ends up as
		// 600, so the fraction is dropped before scaling by 100.
		assertFalse(out.toString().contains("totalprice:"));
		GameHarness.idleUntil(() -> out.toString().contains("totalprice:"));
		assertTrue(out.toString().contains("totalprice:600\n"));
	}

	@Test
	public void printsAndOpensMarket() throws Exception {
		s.updateUserInfo(new JSONObject("{uin:'u9',payserver:'http://localhost/p'}"));
		s.getRayUserLvUp(new JSONObject("{lv:3}"));
		s.gameLoginCallback(new JSONObject("{backday:2}"));
		String o = out.toString();
		// updateUserInfo prints the uin and pay server, while the level-up and game-login JSON are
		// printed as they were passed in.
		assertTrue(o.contains("uidu9") && o.contains("pay_server:http://localhost/p"));
		assertTrue(o.contains("{\"lv\":3}") && o.contains("{\"backday\":2}"));
		s.forceUpdateApp(new JSONObject(), null);
		assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
