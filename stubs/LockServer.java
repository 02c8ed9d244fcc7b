// Stand-in for the lock maker's cloud, not the real service: its token service (HTTP POST) and
// its lock channel (WebSocket) on one port, for the tests and for trying OpenLock by hand.
package stubs;

import com.alibaba.fastjson.JSONObject;

import io.netty.handler.codec.http.QueryStringDecoder;
import io.vertx.core.Vertx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LockServer {
	private final Vertx vertx = Vertx.vertx();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final String hotelId, userId, pass;
	private final Map<String, String> roomLocks;

	public LockServer(String hotelId, String userId, String pass, Map<String, String> roomLocks) {
		this.hotelId = hotelId;
		this.userId = userId;
		this.pass = pass;
		this.roomLocks = roomLocks;
	}

	public int start(int port) throws Exception {
		return vertx.createHttpServer().requestHandler(req -> req.bodyHandler(body -> {
			JSONObject login = JSONObject.parseObject(body.toString("utf-8"));
			JSONObject reply = new JSONObject();
			if (hotelId.equals(login.getString("hotelid")) && userId.equals(login.getString("userid")) && pass.equals(login.getString("pass"))) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				reply.put("code", "0");
				reply.put("token", token);
			} else {
				reply.put("code", "1");
				reply.put("msg", "酒店、用户或密码错误");
			}
			req.response().end(reply.toJSONString());
		})).webSocketHandler(ws -> {
			List<String> token = new QueryStringDecoder(ws.uri()).parameters().get("token");
			if (token == null || !tokens.contains(token.get(0))) {
				ws.reject();
				return;
			}
			ws.textMessageHandler(text -> {
				JSONObject cmd = JSONObject.parseObject(text);
				if (cmd.getIntValue("cmdid") != 5)
					return;
				JSONObject reply = new JSONObject();
				reply.put("cmdid", 5);
				if (cmd.getString("uuid") != null && cmd.getString("uuid").equals(roomLocks.get(cmd.getString("roomid")))) {
					reply.put("code", "0");
				} else {
					reply.put("code", "1");
					reply.put("msg", "房间门锁不匹配");
				}
				ws.writeTextMessage(reply.toJSONString());
			});
		}).listen(port).toCompletionStage().toCompletableFuture().get().actualPort();
	}

	public void stop() {
		vertx.close();
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> roomLocks = new HashMap<String, String>();
		for (int i = 4; i < args.length; i++) {
			String[] roomLock = args[i].split("=", 2);
			roomLocks.put(roomLock[0], roomLock[1]);
		}
		System.out.println("port " + new LockServer(args[1], args[2], args[3], roomLocks).start(Integer.parseInt(args[0])));
	}
}
