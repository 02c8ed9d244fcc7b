/*
 * Drives WebSocketClientUtil directly: it gets a token from the stub's HTTP endpoint, connects
 * with it as a query parameter, sends an unlock command and expects code "0", then checks that
 * init returns false when nothing listens.
 */
package com.rentaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import org.junit.Test;

import stubs.LockServer;

public class WebSocketClientUtilTest {
	@Test
	public void sendsAndWaitsForReply() throws Exception {
		LockServer server = new LockServer("h1", "u1", "secret", Collections.singletonMap("101", "L-1"));
		String url = "127.0.0.1:" + server.start(0);
		try {
			String token = JSONObject.parseObject(HttpUtil.sendPost("http://" + url + "/token", "{\"hotelid\":\"h1\",\"userid\":\"u1\",\"pass\":\"secret\"}", "utf-8")).getString("token");
			assertTrue(WebSocketClientUtil.init("ws://" + url + "/lock?token=" + token));
			// fastjson accepts the single-quoted keys; L-1 matches room 101 in the stub's map,
			// giving code "0".
			String reply = WebSocketClientUtil.send("{'uuid':'L-1','cmdid':5,'roomid':'101'}");
			assertEquals("0", JSONObject.parseObject(reply).getString("code"));
			WebSocketClientUtil.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void initFailsWithoutServer() {
		assertFalse(WebSocketClientUtil.init("ws://127.0.0.1:1/lock"));
	}
}
