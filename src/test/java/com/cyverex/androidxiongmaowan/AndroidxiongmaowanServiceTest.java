/*
 * Robolectric tests for AndroidxiongmaowanService covering SDK set-up, login, server-backed order
 * creation and the exit dialog. They check results through the XmwMatrix log, a Recorder and
 * Toasts. start selects the service through meta-data before startTank. The purchase test starts a
 * local GameServer on a free port and writes its address into the serverurl meta-data before
 * start.
 */
package com.cyverex.androidxiongmaowan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.GameHarness.Recorder;
import com.cyverex.gameapi.util.StoreItem;
import com.sun.net.httpserver.HttpServer;

import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AndroidxiongmaowanServiceTest {
	AndroidxiongmaowanService svc;

	void start() {
		GameHarness.meta("platform", "androidxiongmaowan");
		GameHarness.meta("platformservice", AndroidxiongmaowanService.class.getName());
		GameHarness.startTank();
		svc = (AndroidxiongmaowanService) GameAPI.getPlatformService();
	}

	static String log() {
		return ShadowLog.getLogsForTag("XmwMatrix").stream().map(l -> l.msg).collect(Collectors.joining(";"));
	}

	@Test
	public void setup() {
		start();
		assertEquals("initxmw com.cyverex.android.tank", log());
	}

	@Test
	public void login() throws Exception {
		start();
		Recorder r = new Recorder();
		StandIn.account = new StandIn.Account("u1", "Ann", null);
		svc.login(null, r);
		assertTrue(r.last(13).getJSONObject("data").getString("token").startsWith("u1-"));
		StandIn.account = null;
		svc.login(null, r);
		assertEquals(1, r.last(13).getInt("code"));
		// With no active network, login sends no response, so the recorder still holds only the
		// two earlier ones.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		svc.login(null, r);
		assertEquals(2, r.calls.size());
	}

	@Test
	public void purchase() throws Exception {
		HttpServer s = GameServer.start(0);
		GameHarness.meta("serverurl", "http://localhost:" + s.getAddress().getPort() + "/");
		start();
		// The extparm from the server-login reply becomes the last field of the order parameters,
		// as in ab_g____6.0_0_0__x9.
		svc.onServerLoginReturn(new JSONObject("{extparm:x9}"));
		StoreItem item = new StoreItem(new JSONObject("{platformuid:a_b,gameid:g,totalprice:6,name:Gold,payurl:cb}"));
		svc.purchase(item, null);
		s.stop(0);
		// The order stored by the server must match the serial passed to invokePay, with amount 6
		// and the item name as the subject.
		assertTrue(GameServer.orders.entrySet().stream().anyMatch(e -> e.getValue().equals("ab_g____6.0_0_0__x9")
				&& log().endsWith("invokePay {purchase_serial=" + e.getKey() + ", amount=6, app_subject=Gold}")));
		// With the server stopped, a second purchase cannot create an order and shows the failure
		// Toast instead.
		svc.purchase(item, null);
		assertEquals("抱歉，生成订单失败了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exit() {
		start();
		svc.onExit(null, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏", "" + shadowOf(d).getTitle());
		// The positive and negative button labels are joined into one string; pressing the
		// negative button dismisses the dialog.
		assertEquals("是还玩一会", "" + d.getButton(-1).getText() + d.getButton(-2).getText());
		d.getButton(-2).performClick();
		assertFalse(d.isShowing());
	}
}
