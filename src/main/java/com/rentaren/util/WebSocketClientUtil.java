/*
 * Keeps one shared Java-WebSocket client in static fields and turns its callback events into
 * blocking calls. init replaces the client, connects, and polls once a second until onOpen sets
 * flag or the ready state is OPEN. send clears message, sends, and polls until onMessage fills it.
 * Because the state is static, init must run before send or close, and concurrent callers share
 * one client and one message slot.
 */
package com.rentaren.util;

import java.net.URI;

import org.apache.log4j.Logger;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientUtil {
	public static final Logger logger = Logger.getLogger(WebSocketClientUtil.class);
	public static WebSocketClient webSocketClient;
	/**
	 * Volatile because the callbacks set these fields from the client's own thread while init and
	 * send poll them.
	 */
	public static volatile boolean flag = false;
	public static volatile String message = null;

	public static boolean init(String websocketUrl) {
		try {
			flag = false;
			webSocketClient = new WebSocketClient(new URI(websocketUrl)) {
				@Override
				public void onOpen(ServerHandshake serverHandshake) {
					System.out.println("-------------------------webSocket建立连接---------------------------");
					WebSocketClientUtil.flag = true;
				}

				@Override
				public void onMessage(String msg) {
					WebSocketClientUtil.message = msg;
					System.out.println("-------------------------webSocket接收消息---------------------------" + msg);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					System.out.println("-------------------------webSocket连接已关闭---------------------------");
					WebSocketClientUtil.flag = false;
				}

				@Override
				public void onError(Exception e) {
					WebSocketClientUtil.flag = false;
					e.printStackTrace();
					System.out.println("建立websocket连接发生错误:" + e.getMessage());
				}
			};
			
			webSocketClient.connect();

			int secondCount = 0;
			while (!flag && !webSocketClient.getReadyState().equals(WebSocket.READYSTATE.OPEN)) {
				// The loop sleeps at most six times (secondCount 0 through 5), so init gives up
				// after about six seconds.
				if (secondCount > 5)
					return false;

				Thread.sleep(1000);

				secondCount++;

				logger.info("还未打开连接");
			}
			
			System.out.println("-------------------------webSocket初始化完成---------------------------");

			return true;
		} catch (Exception e) {
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			e.printStackTrace();

			return false;
		}
	}

	public static String send(String content) {
		try {
			// Cleared first so a reply left over from an earlier call is not taken as this one's
			// answer. Any incoming message, not only a reply to content, ends the wait.
			message = null;

			webSocketClient.send(content);

			int secondCount = 0;
			while (message == null) {
				// Same six-second limit as init. A timeout returns null, and after an exception
				// the current message, possibly null, is returned.
				if (secondCount > 5)
					return null;

				Thread.sleep(1000);

				secondCount++;
			}
		} catch (Exception e) {
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			e.printStackTrace();
			logger.error("websocket发送消息异常：" + e.getMessage());
		}

		return message;
	}

	public static void close() {
		webSocketClient.close();
	}
}
