/*
 * Robolectric tests for GameAPI's static helpers: routing responses to a given listener or to the
 * game, config lookup, and synchronous HTTP requests to a local GameServer.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameAPITest {

	@Test
	public void responsesReachTheGivenListenerElseTheGame() throws Exception {
		GameHarness.startTank();
		GameHarness.Recorder given = new GameHarness.Recorder();
		JSONObject data = new JSONObject("{\"code\":0}");

		// A response sent with a listener reaches only that listener; the game records nothing.
		GameAPI.outputResponse(13, data, given);
		assertEquals(data, given.last(13));
		assertFalse(GameHarness.game.has(13));

		// With a null listener the response goes to the game's listener instead.
		GameAPI.outputResponse(13, data, null);
		assertEquals(0, GameHarness.game.last(13).getInt("code"));
		// A string passed to outputResponse arrives under the data key.
		GameAPI.outputResponse(26, "[{\"id\":\"1\"}]");
		assertEquals("[{\"id\":\"1\"}]", GameHarness.game.last(26).getString("data"));
		// errorHandler reports under action 9999 with code and msg fields.
		GameAPI.errorHandler(7, "login failed");
		assertEquals(7, GameHarness.game.last(9999).getInt("code"));
		assertEquals("login failed", GameHarness.game.last(9999).getString("msg"));
	}

	@Test
	public void configDataIsEmptyForAMissingKey() {
		GameHarness.startTank();
		// A missing key reads as the empty string, not null.
		assertEquals("", GameAPI.getConfigData("nosuchkey"));
		assertEquals("androidlengjing", GameAPI.getPlatformName());
	}

	@Test
	public void synchronousRequestsReturnTheBodyOrFail() throws Exception {
		GameHarness.startTank();
		HttpServer server = GameServer.start(0);
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/";
			String reply = GameAPI.sendSynRequestToServer(8000, url, "payCallBack=u&params=p_1");
			String serial = new JSONObject(reply).getString("serial");
			assertEquals("p_1", GameServer.orders.get(serial));
			// The same server call with 1 instead of 8000 as the first argument returns the string
			// fail rather than throwing.
			assertEquals("fail", GameAPI.sendSynRequestToServer(1, url, "x=1"));
		} finally {
			server.stop(0);
		}
		// The port comes from a socket that is closed again, so nothing listens on it and the
		// request returns fail.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertEquals("fail", GameAPI.sendSynRequestToServer(8000, "http://localhost:" + closed + "/", "params=p"));
	}
}
