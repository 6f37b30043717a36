/*
 * Exercises AndroidAnzhiService through GameHarness and checks its SDK calls and responses as
 * text. Each test calls start instead of relying on @Before, because noNetwork must remove the
 * network before the service is set up. log joins the entries under one tag with semicolons.
 * Responses are read from a Recorder, and GameHarness.game.last(9999) reads GameAPI's error
 * action.
 */
package com.cyverex.androidanzhi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.GameHarness.Recorder;
import com.cyverex.gameapi.util.StoreItem;

import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AndroidAnzhiServiceTest {
	Tank tank;
	AndroidAnzhiService svc;

	void start() {
		GameHarness.meta("platform", "androidanzhi");
		GameHarness.meta("platformservice", AndroidAnzhiService.class.getName());
		tank = GameHarness.startTank().get();
		svc = (AndroidAnzhiService) GameAPI.getPlatformService();
	}

	static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining(";"));
	}

	@Test
	public void noNetwork() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network at start-up, the service shows a dialog instead of touching the
		// SDK, so the AnzhiUserCenter log stays empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; the positive button
		// opens the system settings.
		assertEquals("退出", d.getButton(-2).getText());
		d.getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.SETTINGS", shadowOf(tank).getNextStartedActivity().getAction());
		assertEquals("", log("AnzhiUserCenter"));
		Recorder r = new Recorder();
		StandIn.account = new StandIn.Account("u1", "Ann", null);
		svc.login(null, r);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, r.last(13).getInt("code"));
		// Once a connected Wi-Fi network exists, the same service logs in without being set up
		// again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		svc.login(null, r);
		GameHarness.idleUntil(() -> r.calls.size() > 1);
		assertEquals("u1", r.last(13).getJSONObject("data").get("uid"));
		assertTrue(log("RCocos2dxActivity").contains("onMarketSDKInit"));
	}

	@Test
	public void setup() throws Exception {
		start();
		Recorder r = new Recorder();
		svc.setup(tank, r);
		assertEquals(0, r.last(19).getInt("code"));
		assertTrue(log("AnzhiUserCenter").endsWith("setCPInfo {appKey=anzhi_key, secret=anzhi_secret, channel=AnZhi, gameName=Tank};createFloatView;dismissFloaticon"));
		assertTrue(log("RCocos2dxActivity").contains("onMarketSDKInit"));
	}

	@Test
	public void login() throws Exception {
		start();
		Recorder r = new Recorder();
		StandIn.account = new StandIn.Account("u1", "Ann", null);
		svc.login(null, r);
		GameHarness.idleUntil(() -> r.has(13));
		JSONObject d = r.last(13).getJSONObject("data");
		// The concatenation requires uid u1, the fixture nickname, and a token that begins with
		// the uid and a hyphen.
		assertTrue((d.getString("uid") + d.getString("nickname") + d.getString("token")).startsWith("u1Annu1-"));
		assertTrue(log("AnzhiUserCenter").endsWith("showFloaticon"));
		StandIn.account = null;
		svc.login(null, r);
		GameHarness.idleUntil(() -> r.calls.size() > 1);
		assertEquals(1, r.last(13).getInt("code"));
		// A login callback with code 500 reaches the game as error 9999 carrying code 7.
		svc.mCallback.onCallback(null, "{callback_key:key_login,code:500}");
		assertEquals(7, GameHarness.game.last(9999).getInt("code"));
	}

	@Test
	public void purchase() throws Exception {
		start();
		StoreItem item = new StoreItem(new JSONObject("{id:i1,totalprice:6,goldnum:60,itemindex:2,name:Gold}"));
		svc.purchase(item, null);
		assertTrue(log("RCocos2dxActivity").contains("\"amount\":\"6.0\",\"itemId\":\"i1\""));
		assertTrue(log("AnzhiUserCenter").contains(" 6.0 Gold "));
		// Without StandIn.paid the purchase ends as error 9999 with code 6; with it, the success
		// event's order id holds price 6.0, goldNum 60 and itemIndex 2 between underscores.
		assertEquals(6, GameHarness.game.last(9999).getInt("code"));
		StandIn.paid = true;
		svc.purchase(item, null);
		assertTrue(log("RCocos2dxActivity").contains("onMarketForPaymentSuccess {\"orderid\":\"_6.0_60_2_"));
	}

	@Test
	public void sdkLogout() throws Exception {
		start();
		svc.mCallback.onCallback(null, "{callback_key:key_logout}");
		// The logout response 9010 is posted rather than delivered at once, so it appears only
		// after the looper idles.
		assertFalse(GameHarness.game.has(9010));
		GameHarness.idleUntil(() -> GameHarness.game.has(9010));
		assertTrue(GameHarness.game.has(9010));
	}

	@Test
	public void accountAndDestroy() throws Exception {
		start();
		svc.gameLoginCallback(new JSONObject("{username:Ann}"));
		assertTrue(log("RCocos2dxActivity").endsWith("onMarketSetAccount {\"username\":\"Ann\"}"));
		svc.destroy();
		// destroy must leave gameOver as the SDK's last logged call.
		assertTrue(log("AnzhiUserCenter").endsWith("gameOver"));
	}
}
