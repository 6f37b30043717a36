package com.cyverex.androidvk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyverex.android.tank.Tank;
import com.cyverex.gameapi.GameHarness;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class VKHelperTest {
	VKHelper v;
	ActivityController<Tank> c;

	@Before
	public void start() {
		GameHarness.meta("functions", "vk");
		c = GameHarness.startTank();
		v = VKHelper.getInstance();
		v.setCurrtId("");
		StandIn.account = new StandIn.Account("7", "Ivan Petrov", "i.png");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).toString();
	}

	@Test
	public void loginOnceIn3s() {
		// Two loginUser calls in a row authorize only once, which the equal first and last index
		// of authorize shows.
		v.loginUser();
		v.loginUser();
		idle();
		String log = log("VKSdk");
		assertTrue(log.contains("authorize demoapp [friends, photos, wall]"));
		assertEquals(log.indexOf("authorize"), log.lastIndexOf("authorize"));
	}

	@Test
	public void postFeedSignsInLooksUpAndPosts() throws Exception {
		v.postFeed("n", "c", "d", "http://l", "p", 5);
		idle();
		// Takes the first wall.post request from the log; it must target the signed-in user's id
		// and attach the link.
		String post = ShadowLog.getLogsForTag("VKRequest").stream().map(l -> l.msg).filter(m -> m.startsWith("wall.post")).findFirst().get();
		assertTrue(post, post.contains("owner_id=7") && post.contains("attachments=http://l"));
		// The reply under action 23 is not sent right away; it only arrives after the looper
		// advances 100 ms, and it carries callback handler 5.
		assertFalse(GameHarness.game.has(23));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("{\"success\":1,\"callbackHandler\":5}", GameHarness.game.last(23).toString());
	}

	@Test
	public void failedPostIsReported() throws Exception {
		// Without an account the post fails with success 0, and it fails again with the id set to
		// 7; each reply keeps its own handler.
		StandIn.account = null;
		v.postFeed("n", "c", "d", "http://l", "p", 5);
		idle();
		assertEquals("{\"success\":0,\"callbackHandler\":5}", GameHarness.game.last(23).toString());
		v.setCurrtId("7");
		v.postFeed("n", "c", "d", "http://l", "p", 6);
		idle();
		assertEquals("{\"success\":0,\"callbackHandler\":6}", GameHarness.game.last(23).toString());
	}

	@Test
	public void friendsFromResponse() throws Exception {
		StandIn.friends.add(new StandIn.Account("8", "Olga Ivanova", "o.png"));
		StandIn.friends.add(new StandIn.Account("9", "Max", null));
		v.getFriend(null);
		idle();
		// A friend without a picture gets the VK camera image, and a one-word name such as Max
		// comes back with a trailing space.
		assertEquals("[{\"name\":\"Olga Ivanova\",\"id\":\"8\",\"picture\":\"o.png\"},"
				+ "{\"name\":\"Max \",\"id\":\"9\",\"picture\":\"http://vk.com/images/camera_c.gif\"}]",
				GameHarness.game.last(26).getString("data"));
	}

	@Test
	public void myInfo() {
		v.getMyInfo(null);
		idle();
		assertEquals("{\"name\":\"Ivan Petrov\",\"id\":\"7\",\"picture\":\"i.png\"}", GameHarness.game.last(29).toString());
	}

	@Test
	public void lifecycleReachesVKUIHelper() {
		Intent i = new Intent("x");
		// Starting an activity for a result and receiving it makes Tank pass onActivityResult with
		// request 5 and result -1 to VKUIHelper, along with resume and destroy.
		c.get().startActivityForResult(i, 5);
		shadowOf(c.get()).receiveResult(i, -1, null);
		c.pause().stop().destroy();
		String log = log("VKUIHelper");
		assertTrue(log.contains("onActivityResult 5 -1") && log.contains("onResume") && log.contains("onDestroy"));
	}
}
