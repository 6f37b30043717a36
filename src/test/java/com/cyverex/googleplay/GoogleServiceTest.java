package com.cyverex.googleplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.StoreItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.PlayStore;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	GameHarness.Recorder rec = new GameHarness.Recorder();
	PlayStore store;
	Tank tank;
	PlatformService gs;

	void start() throws Exception {
		store = new PlayStore(app, "gem");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"), new ComponentName("com.android.vending", "Billing"), store);
		GameHarness.meta("platformservice", GoogleService.class.getName());
		tank = GameHarness.startTank().get();
		gs = GameAPI.getPlatformService();
	}

	Object buy(String pid, boolean paid) throws Exception {
		StandIn.account = new StandIn.Account("u1", "Ann", "");
		StandIn.paid = paid;
		gs.purchase(new StoreItem(new JSONObject().put("pid", pid)), rec);
		return shadowOf(tank).getLastIntentSenderRequest();
	}

	void result(int code, Intent data) {
		shadowOf(tank).callOnActivityResult(10001, code, data);
	}

	boolean logged(String s) {
		return ShadowLog.getLogsForTag("PlayStore").toString().contains(s);
	}

	@Test
	public void setupAnswersThenBuyAndConsume() throws Exception {
		// The set-up answer is printed to System.out, so output is captured around start and
		// restored in finally.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			start();
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("listener data : {\"code\":0}"));
		Object sent = buy("gem", true);
		assertEquals(10001, shadowOf(tank).getLastIntentSenderRequest().requestCode);
		// A second buy before any result gives back the same intent sender request, so no new
		// purchase was started.
		assertSame(sent, buy("gem", true));
		// confirm supplies the result intent; the response holds the purchase JSON as a string
		// under data and a non-empty signature.
		result(Activity.RESULT_OK, store.confirm());
		JSONObject r = rec.last(11);
		assertEquals(0, r.getInt("code"));
		JSONObject p = new JSONObject(r.getJSONObject("data").getString("data"));
		assertEquals("gem", p.getString("productId"));
		assertFalse(r.getJSONObject("data").getString("signature").isEmpty());
		gs.consumePurchase(p);
		assertTrue(logged("consumed " + p.getString("purchaseToken")));
	}

	@Test
	public void reconnectConsumesOwnedAndUnlocks() throws Exception {
		start();
		Object sent = buy("gem", true);
		String data = store.confirm().getStringExtra("INAPP_PURCHASE_DATA");
		// A reconnection makes the service consume the purchase still owned, after which a new buy
		// starts a fresh request.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(null, store);
		assertTrue(logged("consumed " + new JSONObject(data).getString("purchaseToken")));
		assertNotSame(sent, buy("gem", true));
	}

	@Test
	public void resultBranches() throws Exception {
		start();
		// The result of an unpaid purchase is reported as code 1.
		buy("gem", false);
		result(Activity.RESULT_OK, store.confirm());
		assertEquals(1, rec.last(11).getInt("code"));
		// Cleared so the cancel check reads a new response rather than the one from the unpaid
		// purchase.
		rec.calls.clear();
		result(Activity.RESULT_CANCELED, null);
		assertEquals(1, rec.last(11).getInt("code"));
		// RESPONSE_CODE 5 in an OK result reaches the game as a 9999 error with code 6.
		result(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 5));
		assertEquals(6, GameHarness.game.last(9999).getInt("code"));
		// An unknown product id gives a 9999 error with code 99.
		buy("nope", true);
		assertEquals(99, GameHarness.game.last(9999).getInt("code"));
	}

	@Test
	public void exitUpdateAndUserInfo() throws Exception {
		start();
		// Exit answers code 0 to a given listener; without a listener the game receives action
		// 9998.
		gs.onExit(null, rec);
		assertEquals("{\"code\":0}", rec.last(14).toString());
		gs.onExit(null, null);
		assertTrue(GameHarness.game.has(9998));
		gs.forceUpdateApp(new JSONObject(), null);
		// forceUpdateApp opens the market details page for this package.
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(tank).getNextStartedActivity().getDataString());
		gs.updateUserInfo(new JSONObject().put("uin", "u7").put("payserver", "http://localhost/pay"));
		assertEquals("u7", gs.getUID());
		assertEquals("http://localhost/pay", gs.getPaymentURL());
	}

	@Test
	public void resumeActivatesFacebookLogger() throws Exception {
		// With the facebook function enabled, starting Tank leads to an AppEventsLogger log entry.
		GameHarness.meta("functions", "facebook");
		start();
		assertFalse(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
	}
}
