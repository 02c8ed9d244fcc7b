/*
 * Opens a lock in two steps: a JSON login posted over HTTP returns a token, then an open command
 * goes over a Vert.x WebSocket whose URL carries that token. The WebSocket callback runs on a
 * Vert.x thread and hands the reply back through a CompletableFuture, which the calling thread
 * waits on for up to ten seconds. Every exit path returns a ResultInfo JSON string, and the Vert.x
 * instance created for each call is closed in the finally block.
 */
package com.rentaren.lock;

import com.alibaba.fastjson.JSONObject;
import com.rentaren.common.LockBase;
import com.rentaren.util.HttpUtil;
import com.rentaren.util.ResultCode;
import com.rentaren.util.ResultInfo;

import io.vertx.core.AsyncResult;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpClientOptions;
import io.vertx.core.http.WebSocket;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LockInterfaceInvoke extends LockBase {
	private static Logger logger = Logger.getLogger(LockInterfaceInvoke.class);

	@Override
	public String OpenLock(String params) {
		logger.info("params:" + params);
		// 参数校验
		if (StringUtils.isEmpty(params))
			return ResultInfo.done(ResultCode.PARAMETER_ERR).toJsonString();

		// The map is parsed without type checks, and Assignment is called with it before any
		// _lockParam or _lockCode field is read below.
		Map<String, String> paramsMap = JSONObject.parseObject(params, Map.class);
		Assignment(paramsMap);

		Vertx vertx = Vertx.vertx();
		try {
			// 获取token
			JSONObject json = new JSONObject();

			json.put("hotelid", _lockParam10);
			json.put("userid", _lockParam11);
			json.put("pass", _lockParam12);

			String getTokenResult = HttpUtil.sendPost(_lockParam9, json.toJSONString(), "utf-8");

			// StringUtils.isEmpty treats both null and "" as a failed login, so no WebSocket work
			// starts.
			if (StringUtils.isEmpty(getTokenResult))
				return ResultInfo.error(ResultCode.FAIL.getCode(), "获取token失败").toJsonString();

			JSONObject tokenJson = JSONObject.parseObject(getTokenResult);

			// The login succeeds only when code is the string "0". Any other value, including a
			// missing code, returns the server's msg as the error.
			if (!"0".equals(tokenJson.getString("code")))
				return ResultInfo.error(ResultCode.FAIL.getCode(), tokenJson.getString("msg")).toJsonString();

			// 获取token成功
			String token = tokenJson.getString("token");
			String webSocketUrl = String.format((_lockParam8 + "?token=%s"), token);

			logger.info("webSocketUrl:" + webSocketUrl);

			String resultMessage = null;

			CompletableFuture<String> future = new CompletableFuture<String>();
			// The 5000 ms connect timeout is shorter than the 10 s wait below, so a failed connect
			// normally completes the future exceptionally rather than running out the wait.
			vertx.createHttpClient(new HttpClientOptions().setConnectTimeout(5000)).webSocketAbs(webSocketUrl, null, null, null, (AsyncResult<WebSocket> res) -> {
				boolean succeeded = res.succeeded();
				logger.info("succeeded=" + succeeded);
				if (succeeded) {
					WebSocket webSocket = res.result();
					// The command carries cmdid 5. The handler below matches the reply by that
					// same cmdid.
					String openDoor = "{'uuid':'" + _lockCode + "','cmdid':5,'roomid':'" + _lockParam7 + "' ,'lockmode':1}";
					webSocket.writeTextMessage(openDoor);

					// 拿到返回数据
					webSocket.handler((Buffer msg) -> {
						String returnMsg = msg.toString("utf-8");
						logger.info("websocket response:" + returnMsg);
						JSONObject msgJson = JSONObject.parseObject(returnMsg);
						// Frames with any other cmdid are ignored. Later cmdid 5 frames have no
						// effect, because a CompletableFuture completes only once.
						if ("5".equals(msgJson.getString("cmdid"))) {
							future.complete(msgJson.toJSONString());
						}
					});
				} else {
					res.cause().printStackTrace();

					// Completing exceptionally makes future.get throw ExecutionException, which
					// lands in the generic catch and returns INTERNAL_SERVER_ERR.
					future.completeExceptionally(new RuntimeException("连接websocket失败"));
				}
			});

			// Blocks the calling thread. If no cmdid 5 reply arrives within 10 seconds,
			// TimeoutException maps to the timeout error below.
			resultMessage = future.get(10, TimeUnit.SECONDS);

			// 结果判断
			if (StringUtils.isNotEmpty(resultMessage)) {
				JSONObject jsonObject = JSONObject.parseObject(resultMessage);
				// Example: a reply {"cmdid":5,"code":0} gives success, while code 1 returns that
				// reply's msg as the error text.
				if ("0".equals(jsonObject.getString("code")))
					return ResultInfo.success().toJsonString();
				else
					return ResultInfo.error(ResultCode.FAIL.getCode(), jsonObject.getString("msg")).toJsonString();
			}
		} catch (TimeoutException e) {
			return ResultInfo.error(ResultCode.FAIL.getCode(), "连接websocket超时").toJsonString();
		} catch (Exception e) {
			e.printStackTrace();
			return ResultInfo.done(ResultCode.INTERNAL_SERVER_ERR).toJsonString();
		} finally {
			vertx.close();
		}

		// Reached only when resultMessage is empty, the one path through the try that returns
		// nothing itself.
		return ResultInfo.done(ResultCode.FAIL).toJsonString();
	}
}
