/*
 * Exercises Android3kWanService after @Before configures it as the platform service and starts
 * Tank through GameHarness, so each test gets the service that GameAPI created. The SDK's calls
 * are checked as text. log joins every CommonSdk entry with semicolons, and the tests match the
 * order and fields in that string.
 */
package com.cyverex.android3kwan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.GameHarness.Recorder;
import com.cyverex.gameapi.util.StoreItem;

import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class Android3kWanServiceTest {
	ActivityController<Tank> tank;
	Android3kWanService svc;

	@Before
	public void start() {
		GameHarness.meta("platform", "android3kwan");
		GameHarness.meta("platformservice", Android3kWanService.class.getName());
		tank = GameHarness.startTank();
		svc = (Android3kWanService) GameAPI.getPlatformService();
	}

	static String log() {
		return ShadowLog.getLogsForTag("CommonSdk").stream().map(l -> l.msg).collect(Collectors.joining(";"));
	}

	@Test
	public void setup() {
		Recorder r = new Recorder();
		svc.setup(tank.get(), r);
		assertTrue(r.has(19));
		assertTrue(log().contains("initCommonSdk {fromId=12, gameId=345,"));
	}

	@Test
	public void login() throws Exception {
		Recorder r = new Recorder();
		StandIn.account = new StandIn.Account("u1", "Ann", null);
		svc.login(null, r);
		// Response 13 carries the account under data; with no account, the same action reports
		// code 1.
		assertEquals("u1", r.last(13).getJSONObject("data").getString("uid"));
		StandIn.account = null;
		svc.login(null, r);
		assertEquals(1, r.last(13).getInt("code"));
	}

	@Test
	public void purchase() throws Exception {
		svc.purchase(new StoreItem(new JSONObject("{totalprice:6.5}")), null);
		// matches must cover the whole log, so showChargeView has to be the last entry and
		// clientSecret its last field; amount 650 is the price 6.5 in hundredths.
		assertTrue(log().matches(".*showChargeView \\{.*amount=650,.*clientSecret=ZGVtb2tleQ==}"));
	}

	@Test
	public void logout() throws Exception {
		svc.gameLoginCallback(new JSONObject("{username:Ann,userlv:3,zoneid:z,gameid:g}"));
		svc.logout(null, null);
		// endsWith fixes the order: the role data is sent, then the relogin view is shown, then
		// release runs, with nothing after.
		assertTrue(log().endsWith("sendExtendData {roleId=g, roleName=Ann, roleLevel=3, servceId=z, servceName=z};showReLogionView;DoRelease"));
	}

	@Test
	public void pauseResume() {
		tank.pause();
		assertTrue(log().endsWith("controlFlowView false"));
		tank.resume();
		assertTrue(log().endsWith("controlFlowView true"));
	}

	@Test
	public void forceUpdate() throws Exception {
		svc.forceUpdateApp(new JSONObject("{updateUrl:'http://u'}"), null);
		assertTrue(shadowOf(tank.get()).getNextStartedActivity().getDataString().matches("http://u\\.12\\.apk\\?t=\\d+"));
		assertEquals("12", svc.getChannelID());
	}
}
