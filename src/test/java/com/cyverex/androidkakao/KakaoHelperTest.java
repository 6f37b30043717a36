package com.cyverex.androidkakao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.module.RWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class KakaoHelperTest {
	KakaoHelper k;
	Tank tank;

	void start(boolean login) {
		// Cleared before Tank starts, so the helper fetched below is created in this test rather
		// than kept from an earlier one.
		KakaoHelper._instance = null;
		GameHarness.meta("functions", "kakao");
		tank = GameHarness.startTank().get();
		k = KakaoHelper.getInstance();
		StandIn.account = new StandIn.Account("101", "Kim", "k.png");
		StandIn.friends.add(new StandIn.Account("202", "Lee", "l.png"));
		if (login) {
			k.setMyInfo(null);
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static JSONObject last(int type) {
		return GameHarness.game.last(type);
	}

	@Test
	public void initBuildsClientAndRestoresTokens() throws Exception {
		// Tokens stored before start, both prefixed with account id 101, let a friends query
		// succeed without a setMyInfo call first.
		prefs("kakao_token_pref_key").edit().putString("access_token", "101-a").putString("refresh_token", "101-r").commit();
		start(false);
		assertTrue(ShadowLog.getLogsForTag("Kakao").toString().contains("client demoapp demokey kakaodemoapp://exec"));
		k.getFriendslist(null, null);
		idle();
		assertEquals(0, last(26).getInt("code"));
	}

	@Test
	public void failedClientIsLeftForALaterInit() {
		// An empty appId makes client creation fail, yet the helper still starts; getKakaoAPI then
		// returns null.
		GameHarness.meta("appId", "");
		start(false);
		assertNull(k.getKakaoAPI());
	}

	@Test
	public void signInKeepsProfileAndTokens() throws Exception {
		start(true);
		SharedPreferences p = prefs("kakao_token_pref_key");
		assertTrue(p.getString("access_token", "").startsWith("101-"));
		assertTrue(p.getString("refresh_token", "").startsWith("101-"));
		k.getMyInfo(null);
		assertEquals("{\"name\":\"Kim\",\"id\":\"101\",\"picture\":\"k.png\"}", last(29).toString());
		// When sign-in fails, both stored tokens are removed from the preferences, not merely
		// emptied.
		StandIn.account = null;
		k.setMyInfo(null);
		idle();
		assertFalse(p.contains("access_token") || p.contains("refresh_token"));
	}

	@Test
	public void friendsList() throws Exception {
		start(true);
		k.getFriendslist(null, null);
		idle();
		JSONObject d = last(26).getJSONObject("data");
		assertEquals(0, last(26).getInt("code"));
		// Friends who use the app are listed under app_friends_info, and no friends_info key is
		// added.
		assertEquals("202", d.getJSONArray("app_friends_info").getJSONObject(0).get("user_id"));
		assertFalse(d.has("friends_info"));
		StandIn.account = null;
		k.getFriendslist(null, null);
		idle();
		// Without an account the reply is only code 1, with no data.
		assertEquals("{\"code\":1}", last(26).toString());
	}

	@Test
	public void linkMessage() throws Exception {
		start(true);
		// Friend 202 gets code 0, id 303 is not among the friends and gets code 1, and a message
		// with no id at all produces no response, so the call count stays at n.
		k.sendLinkMessage(new JSONObject("{id:202,message:hi,param:p}"), null);
		idle();
		assertEquals(0, last(23).getInt("code"));
		assertTrue(ShadowLog.getLogsForTag("Kakao").toString().contains("sendLinkMessage 202 2787"));
		k.sendLinkMessage(new JSONObject("{id:303}"), null);
		idle();
		assertEquals(1, last(23).getInt("code"));
		int n = GameHarness.game.calls.size();
		k.sendLinkMessage(new JSONObject(), null);
		idle();
		assertEquals(n, GameHarness.game.calls.size());
	}

	@Test
	public void inviteOpensPage() throws Exception {
		start(false);
		k.inviteFriend(new JSONObject("{url:'http://localhost/i',param:{a:'x'}}"));
		// The invite page is opened with a POST to the given url, carrying accessToken and each
		// entry of param as form fields.
		assertTrue(ShadowLog.getLogsForTag("RWebView").toString().contains("POST http://localhost/i accessToken=1&a=x"));
		ViewGroup content = tank.findViewById(android.R.id.content);
		// The web view is the first child of the last view added to the content frame.
		WebView w = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		RWebView page = (RWebView) shadowOf(w).getJavascriptInterface("RWebView");
		// Data sent from the page reaches the game under 9016 wrapped with code 0; closing reports
		// 9015 with code 0 and detaches the page's container from the content view.
		page.sendData("{\"b\":1}");
		assertEquals("{\"code\":0,\"data\":{\"b\":1}}", last(9016).toString());
		page.close();
		assertEquals("{\"code\":0}", last(9015).toString());
		assertNull(((ViewGroup) w.getParent()).getParent());
	}
}
