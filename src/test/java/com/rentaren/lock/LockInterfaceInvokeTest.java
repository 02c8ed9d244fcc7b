/*
 * Runs LockInterfaceInvoke.OpenLock end to end against one LockServer stub that all tests share,
 * started once before the class and stopped after it. Each call builds the JSON parameter string
 * OpenLock reads, with the WebSocket address in lockParam8 and the token endpoint in lockParam9,
 * then compares the exact ResultInfo JSON returned.
 */
package com.rentaren.lock;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.rentaren.util.ResultCode;
import com.rentaren.util.ResultInfo;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.LockServer;

public class LockInterfaceInvokeTest {
	private static LockServer server;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		server = new LockServer("h1", "u1", "secret", Collections.singletonMap("101", "L-1"));
		url = "127.0.0.1:" + server.start(0);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static String open(String pass, String lockCode, String webSocketUrl) {
		JSONObject params = new JSONObject();
		params.put("lockCode", lockCode);
		params.put("lockParam7", "101");
		params.put("lockParam8", webSocketUrl);
		params.put("lockParam9", "http://" + url + "/token");
		params.put("lockParam10", "h1");
		params.put("lockParam11", "u1");
		params.put("lockParam12", pass);
		return new LockInterfaceInvoke().OpenLock(params.toJSONString());
	}

	@Test
	public void opensKnownDoor() {
		assertEquals(ResultInfo.success().toJsonString(), open("secret", "L-1", "ws://" + url + "/lock"));
	}

	@Test
	public void reportsEachFailure() {
		assertEquals(ResultInfo.done(ResultCode.PARAMETER_ERR).toJsonString(), new LockInterfaceInvoke().OpenLock(""));
		assertEquals(ResultInfo.error(ResultCode.FAIL.getCode(), "酒店、用户或密码错误").toJsonString(), open("wrong", "L-1", "ws://" + url + "/lock"));
		assertEquals(ResultInfo.error(ResultCode.FAIL.getCode(), "房间门锁不匹配").toJsonString(), open("secret", "L-2", "ws://" + url + "/lock"));
		// Nothing listens on port 1, so the WebSocket connection fails and an internal server
		// error is expected.
		assertEquals(ResultInfo.done(ResultCode.INTERNAL_SERVER_ERR).toJsonString(), open("secret", "L-1", "ws://127.0.0.1:1/lock"));
	}
}
