// Replacement for the traffic push server (com.zalmevik.trafficinfo.client; the app's SERVER1/SERVER2, the
// sender's 192.168.x): a small working TCP server on loopback with the client library's line protocol (one JSON
// object a line, GBK). Clients register their position, mode and range (sys_config), ask for the kept pushes
// (sys_offline, newest first) and answer its heartbeats "2" (sys_heart). Senders, known by their appsecret (data/push.json),
// post one message that is relayed to the connected clients their mode and range allow; pushes are kept, until
// their time to live ends or a close ends them, for clients that connect later.
package servers;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.concurrent.DefaultThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PushRelay {

	static final String FILE = "push.json";
	static final Charset GBK = Charset.forName("GBK");
	static final long HEARTBEAT_SECONDS = 60;

	final EventLoopGroup group = new NioEventLoopGroup(2, new DefaultThreadFactory("push-server", true));
	final Set<String> senders = new HashSet<String>();
	/** The pushes kept for clients that connect later, newest first. */
	final List<JSONObject> pushes = new ArrayList<JSONObject>();
	/** Each registered client's last configuration and position. */
	final Map<Channel, JSONObject> clients = new LinkedHashMap<Channel, JSONObject>();
	Channel server;

	public void start() throws Exception {
		reset();
		server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new LineBasedFrameDecoder(8192), new StringDecoder(GBK),
								new StringEncoder(GBK), new SimpleChannelInboundHandler<String>() {
									@Override
									protected void channelRead0(ChannelHandlerContext ctx, String line) throws Exception {
										receive(ctx.channel(), line);
									}

									@Override
									public void channelInactive(ChannelHandlerContext ctx) {
										synchronized (PushRelay.this) {
											clients.remove(ctx.channel());
										}
									}
								});
					}
				}).bind("127.0.0.1", 0).sync().channel();
		group.scheduleAtFixedRate(this::heartbeat, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
	}

	/** Keeps only the senders and pushes of the data file, as at the server's start. */
	public synchronized void reset() throws Exception {
		JSONObject data = new JSONObject(HttpService.data(FILE));
		senders.clear();
		pushes.clear();
		for (int i = 0; i < data.getJSONArray("senders").length(); i++) {
			senders.add(data.getJSONArray("senders").getString(i));
		}
		for (int i = 0; i < data.getJSONArray("pushes").length(); i++) {
			pushes.add(0, stamped(data.getJSONArray("pushes").getJSONObject(i)));
		}
	}

	public String host() {
		return ((InetSocketAddress) server.localAddress()).getHostString();
	}

	public int port() {
		return ((InetSocketAddress) server.localAddress()).getPort();
	}

	/** The configuration a device registered last (sys_config, last position, heartbeat answers) as JSON, or null. */
	public synchronized String client(String deviceId) {
		String found = null;
		for (JSONObject client : clients.values()) {
			if (deviceId.equals(client.optString("deviceId"))) {
				found = client.toString();
			}
		}
		return found;
	}

	/** Sends the heartbeat "2" to every registered client. */
	public synchronized void heartbeat() {
		for (Channel client : clients.keySet()) {
			client.writeAndFlush("2\r\n");
		}
	}

	/** Closes every client's connection, as a restart of the server would. */
	public synchronized void disconnect() {
		for (Channel client : clients.keySet()) {
			client.close();
		}
	}

	synchronized void receive(Channel from, String line) throws Exception {
		JSONObject message = new JSONObject(line);
		String action = message.getString("action");
		if (message.has("appsecret")) {
			if (senders.contains(message.optString("appsecret"))) {
				message.remove("appsecret");
				relay(stamped(message));
			} else {
				System.err.println("push server: unknown sender " + message.opt("appsecret"));
			}
		} else if (action.equals("sys_config") || action.equals("sys_heart")) {
			JSONObject client = clients.containsKey(from) ? clients.get(from) : new JSONObject();
			for (Iterator<String> keys = message.keys(); keys.hasNext();) {
				String key = keys.next();
				client.put(key, message.get(key));
			}
			client.put(action + "_count", client.optInt(action + "_count") + 1);
			clients.put(from, client);
		} else if (action.equals("sys_offline")) {
			JSONObject client = clients.containsKey(from) ? clients.get(from) : new JSONObject();
			JSONArray kept = new JSONArray();
			for (Iterator<JSONObject> it = pushes.iterator(); it.hasNext();) {
				JSONObject push = it.next();
				if (push.getLong("time_stamp") + push.optLong("timelive", 1200000) < System.currentTimeMillis()) {
					it.remove();
				} else if (allows(client, push)) {
					kept.put(push);
				}
			}
			from.writeAndFlush(new JSONObject().put("action", "sys_offline").put("content", kept) + "\r\n");
		}
	}

	/** A sender's message to the clients it concerns; a push is kept, a close ends the push it names. */
	void relay(JSONObject message) throws Exception {
		String action = message.getString("action");
		if (action.equals("sys_send_push")) {
			pushes.add(0, message);
		} else if (action.equals("sys_close")) {
			String id = message.getJSONObject("content").optString("id");
			for (Iterator<JSONObject> it = pushes.iterator(); it.hasNext();) {
				JSONObject push = it.next();
				if (id.equals(push.getString("id")) || id.equals(push.getJSONObject("content").optString("id"))) {
					it.remove();
				}
			}
		}
		for (Map.Entry<Channel, JSONObject> client : clients.entrySet()) {
			if (action.equals("sys_close") || allows(client.getValue(), message)) {
				client.getKey().writeAndFlush(message + "\r\n");
			}
		}
	}

	/** Mode "no" takes nothing, "all" everything, "nearby" what lies within the client's range or has no place. */
	static boolean allows(JSONObject client, JSONObject message) {
		String mode = client.optString("revMode", "all");
		double lat = message.optDouble("lat", 0), lng = message.optDouble("lng", 0);
		if (mode.equals("no")) {
			return false;
		}
		if (!mode.equals("nearby") || (lat == 0 && lng == 0)) {
			return true;
		}
		return BaiduServer.meters(client.optDouble("lat", 0), client.optDouble("lng", 0), lat, lng) <= client.optInt("range", 1000);
	}

	/** A message gets the time the server took it, and a push its id, when the sender gave none. */
	static JSONObject stamped(JSONObject message) throws Exception {
		if (message.optLong("time_stamp") == 0) {
			message.put("time_stamp", System.currentTimeMillis());
		}
		if (message.getString("action").equals("sys_send_push") && message.isNull("id")) {
			message.put("id", UUID.randomUUID().toString().replace("-", ""));
		}
		return message;
	}
}
