package com.cyverex.androidlengjing;

import static com.cyverex.gameapi.GameHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.StoreItem;
import com.torberio.game.proxy.GameProxy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AndroidlengjingServiceTest {
	PlatformService s;
	/**
	 * Passed to login so the login response is recorded here, apart from what reaches
	 * GameHarness.game.
	 */
	Recorder r = new Recorder();

	void start() {
		startTank();
		s = GameAPI.getPlatformService();
		StandIn.account = new StandIn.Account("u7", "Ann", null);
		s.login(null, r);
		ShadowLog.clear();
	}

	static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.joining(","));
	}

	static JSONObject json(String m) throws Exception {
		return new JSONObject(m.substring(m.lastIndexOf(" {") + 1));
	}

	@Test
	public void login() throws Exception {
		start();
		JSONObject d = r.last(13).getJSONObject("data");
		assertEquals(0, r.last(13).getInt("code"));
		assertEquals("u7", d.get("uid"));
		assertTrue(d.getString("token").startsWith("u7-"));
		// Besides uid, token and timestamp, the login data carries the channel mzw, the product
		// code and the LJ_ platform prefix.
		assertEquals("mzw", d.get("sign"));
		assertEquals("com.cyverex.android.worldwar.mzw", d.get("productCode"));
		assertEquals("LJ_", d.get("platformPrefix"));
		assertFalse(d.getString("timestamp").isEmpty());
		StandIn.account = null;
		s.login(null, r);
		assertEquals("{\"code\":1}", r.last(13).toString());
	}

	@Test
	public void purchase() throws Exception {
		start();
		// The platformuid LJ_u_7 loses its underscores in purchase, becoming LJu7, which then
		// starts the apporderid followed by gameid g.
		StoreItem it = new StoreItem(new JSONObject("{platformuid:'LJ_u_7',name:Gem,totalprice:6,payurl:'http://localhost/p',gameid:g}"));
		// System.out is captured because the failed-payment info is printed there rather than
		// logged; finally restores it even if purchase throws.
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			s.purchase(it, null);
		} finally {
			System.setOut(out);
		}
		assertEquals("LJu7", it.getPlatformUID());
		String m = log("GameProxy");
		// The price 6 is passed to pay as 600, followed by the item name, 0 and the payurl.
		assertTrue(m, m.startsWith("pay 600 Gem 0 http://localhost/p {"));
		JSONObject i = json(m);
		assertTrue(i.getString("apporderid").startsWith("LJu7_g_"));
		assertEquals("androidlengjing", i.get("platformname"));
		assertEquals("u7", i.get("platformrealuid"));
		assertEquals("mzw", i.get("lengjingchannelid"));
		assertTrue(b.toString().contains("pay_faild_info:{"));
		// With tuType set, the same item still reaches pay at 600.
		GameAPI.tuType = true;
		ShadowLog.clear();
		s.purchase(it, null);
		assertTrue(log("GameProxy").startsWith("pay 600 "));
	}

	@Test
	public void roleReports() throws Exception {
		start();
		// A game login becomes an enterServer report with gameid as roleId and the level as a
		// string; the later level-up keeps the roleId from that login.
		s.gameLoginCallback(new JSONObject("{username:Ann,userlv:3,zoneid:z,gameid:g}"));
		JSONObject j = json(log("GameProxy"));
		assertEquals("enterServer", j.get("_id"));
		assertEquals("g", j.get("roleId"));
		assertEquals("Ann", j.get("roleName"));
		assertEquals("3", j.get("roleLevel"));
		assertEquals("z", j.get("zoneId"));
		s.getRayUserLvUp(new JSONObject("{userlv:4}"));
		j = json(log("GameProxy"));
		assertEquals("levelUp", j.get("_id"));
		assertEquals("4", j.get("roleLevel"));
		assertEquals("g", j.get("roleId"));
		s.getRayNoviceGuideEnd();
		assertEquals("createRole", json(log("GameProxy")).get("_id"));
	}

	@Test
	public void logout() throws Exception {
		start();
		s.logout(null, null);
		assertEquals("logout", log("GameProxy"));
		// Logout through the service does not send 9013 to the game even after 700 ms, whereas a
		// logout coming from the proxy does, once the main looper has been idled.
		Thread.sleep(700);
		assertFalse(game.has(9013));
		s.login(null, r);
		GameProxy.getInstance().logout(s.getCurrentActivity(), "");
		idleUntil(() -> game.has(9013));
		assertTrue(game.has(9013));
		// When the platform meta-data names another platform, logout makes no proxy call at all.
		meta("platform", "androidpps");
		ShadowLog.clear();
		s.logout(null, null);
		assertEquals("", log("GameProxy"));
	}

	/**
	 * A Tank whose finish throws, so the test can tell that finish was called when the looper runs
	 * the queued work.
	 */
	public static class T extends Tank {
		@Override
		public void finish() {
			super.finish();
			throw new IllegalStateException("exit");
		}
	}

	@Test
	public void exit() {
		Tank t = Robolectric.buildActivity(T.class).setup().get();
		GameAPI.getPlatformService().onExit(null, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The negative button leads to finish on a later looper pass; the thrown exception shows
		// it ran, and isFinishing confirms it.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		try {
			shadowOf(Looper.getMainLooper()).idle();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("exit", e.getMessage());
		}
		assertTrue(t.isFinishing());
	}

	@Test
	public void lifecycle() {
		ActivityController<Tank> c = startTank();
		ShadowLog.clear();
		c.pause().stop().restart().resume();
		shadowOf(c.get()).callOnActivityResult(7, -1, null);
		c.pause().stop().destroy();
		// Each lifecycle step is passed to the proxy in order, destroy is followed by
		// applicationDestroy, and the Mzw log receives destory once.
		assertEquals("onPause,onStop,onRestart,onResume,onActivityResult 7 -1 null,onPause,onStop,onDestroy,applicationDestroy", log("GameProxy"));
		assertEquals("destory", log("Mzw"));
	}
}
