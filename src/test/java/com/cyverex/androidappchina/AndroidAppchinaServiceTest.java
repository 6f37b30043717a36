package com.cyverex.androidappchina;

import static org.junit.Assert.*;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.GameHarness.Recorder;
import com.cyverex.gameapi.util.StoreItem;

import java.math.BigInteger;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppchinaServiceTest {
	ActivityController<?> tank;
	AndroidAppchinaService svc;

	/**
	 * The meta-data has to be set before startTank, because the service is chosen while Tank
	 * starts; with any other service configured the cast would fail.
	 */
	void start(boolean signIn) {
		GameHarness.meta("platform", "androidappchina");
		GameHarness.meta("platformservice", AndroidAppchinaService.class.getName());
		tank = GameHarness.startTank();
		svc = (AndroidAppchinaService) GameAPI.getPlatformService();
		if (signIn) {
			StandIn.account = new StandIn.Account("u1", "Ann", null);
			svc.login(null, null);
		}
	}

	/**
	 * Joins every message logged under tag with semicolons, so one string captures both which
	 * calls happened and their order; a show followed by a hide reads "show;hide".
	 */
	static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining(";"));
	}

	/**
	 * Counts the recorded responses whose first element, the action type, equals action.
	 */
	static long count(int action) {
		return GameHarness.game.calls.stream().filter(c -> (int) c[0] == action).count();
	}

	@Test
	public void setup() {
		start(false);
		assertEquals("init 1 30000001", log("SDKApi"));
		assertEquals("initSetting", log("AccountManager"));
		assertEquals("MZW_", svc.getPlatformPrefix());
	}

	@Test
	public void login() throws Exception {
		start(true);
		JSONObject d = GameHarness.game.last(13).getJSONObject("data");
		// Concatenating uid, nickname and token and checking the prefix u1Annu1- checks all three
		// at once: the token starts with the uid and a dash.
		assertTrue((d.getString("uid") + d.getString("nickname") + d.getString("token")).startsWith("u1Annu1-"));
		assertEquals("show", log("YYHToolBar"));
		StandIn.account = null;
		svc.login(null, null);
		assertEquals(1, GameHarness.game.last(13).getInt("code"));
	}

	@Test
	public void purchase() throws Exception {
		start(false);
		svc.purchase(new StoreItem(new JSONObject("{totalprice:6.5,itemindex:2}")), null);
		// p is the query string from appid= up to, but not including, &sign=, which is the part
		// the signature at the end of the log line covers.
		String s = log("SDKApi"), p = s.substring(s.indexOf("appid="), s.indexOf("&sign="));
		// The total price 6.5 is sent as 650, and itemindex 2 is sent as waresid.
		assertTrue(p.matches("appid=30000001&.*&price=650&quantity=1&waresid=2"));
		// Recomputes HMAC-SHA1 over p and formats it as 40 zero-padded lowercase hex digits, which
		// must be the tail of the logged request.
		Mac m = Mac.getInstance("HmacSHA1");
		m.init(new SecretKeySpec("appchina_key".getBytes(), "HmacSHA1"));
		assertTrue(s.endsWith(String.format("%040x", new BigInteger(1, m.doFinal(p.getBytes())))));
	}

	@Test
	public void accountCentre() throws Exception {
		start(true);
		// A change of account followed by a logout produces no action-9010 response at once; it
		// only appears after waiting, so the test idles until one is recorded.
		svc.acl.onChangeAccount(null, null);
		svc.acl.onLogout();
		assertEquals(0, count(9010));
		GameHarness.idleUntil(() -> count(9010) > 0);
		assertEquals("show;hide", log("YYHToolBar"));
		// After the game reports a login, a further account change again leads to a 9010 response
		// and hides the toolbar a second time.
		svc.gameLoginCallback(new JSONObject());
		svc.acl.onChangeAccount(null, null);
		GameHarness.idleUntil(() -> count(9010) > 1);
		assertEquals(2, count(9010));
		assertEquals("show;hide;hide", log("YYHToolBar"));
	}

	@Test
	public void toolbar() {
		start(true);
		// Pausing and resuming Tank hides and re-shows the toolbar, and logout hides it again,
		// giving four entries in this order.
		tank.pause().resume();
		svc.logout(null, null);
		assertEquals("show;hide;show;hide", log("YYHToolBar"));
	}

	@Test
	public void exit() throws Exception {
		start(false);
		// With no sign-in, exit answers code 1 under action 13, and the second response recorded
		// since start is action 9998.
		svc.onExit(null, null);
		assertEquals(1, GameHarness.game.last(13).getInt("code"));
		assertEquals(9998, GameHarness.game.calls.get(1)[0]);
	}
}
