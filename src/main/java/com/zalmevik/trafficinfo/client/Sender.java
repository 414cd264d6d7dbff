/*
 * Serialises a message together with the app secret and delivers it over a new Netty TCP
 * connection to one of several push servers. sendMessage tries a random server first, then the
 * rest in array order, until one send succeeds; each send opens a connection, waits for the
 * channel to close and tears down its own event loop.
 */
package com.zalmevik.trafficinfo.client;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * 
 * <p>Title: Sender</p>
 * <p>Description: 消息发送类: 连接一台推送服务器(随机选择, 失败则试其他的), 发送一条消息后关闭</p>
 *
 */
public class Sender {
	String mAppsecret;
	PushServer[] mServers;

	public Sender(String appsecret, PushServer[] servers) {
		mAppsecret = appsecret;
		mServers = servers;
	}

	/**
	 * 发送消息
	 * @return 是否已发送
	 */
	public boolean sendMessage(Message message) {
		String json;
		try {
			// The message is changed in place; a serialisation failure returns false before any
			// connection is made.
			message.setAppsecret(mAppsecret);
			json = message.toJson();
		} catch (Exception e) {
			System.err.println(e.toString());
			return false;
		}

		//负载均衡
		int c = new Random().nextInt(mServers.length);
		if (send(mServers[c], json))
			return true;
		for (int i = 0; i < mServers.length; i++) {
			if (i != c && send(mServers[i], json))
				return true;
		}
		return false;
	}

	protected boolean send(PushServer server, final String json) {
		// Each attempt creates its own event loop and shuts it down in finally.
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap bootstrap = new Bootstrap();
			bootstrap.group(group)
				.channel(NioSocketChannel.class)
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, Constants.CONNECT_TIMEOUT_MILLIS)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						ChannelPipeline pipeline = ch.pipeline();

						// Incoming data is split at line ends, with lines over 8192 bytes
						// rejected, and both directions use GBK.
						pipeline.addLast("frameDecoder", new LineBasedFrameDecoder(8192));
						pipeline.addLast("stringDecoder", new StringDecoder(Charset
								.forName("GBK")));
						pipeline.addLast("stringEncoder", new StringEncoder(Charset.forName("GBK")));
						pipeline.addLast(new ClientSenderHandler(json));
					}
				});

			// sync() rethrows a failed or timed-out connect, and the catch turns it into a false
			// return.
			ChannelFuture future = bootstrap.connect(server.Host, server.Port).sync();
			if (future.isSuccess()) {
				// ClientSenderHandler 发送后关闭连接
				future.channel().closeFuture().sync();
				return true;
			}
		} catch (Exception e) {
			System.err.println(e.toString());
		} finally {
			group.shutdownGracefully();
		}

		System.err.println(String.format("send to %s:%d fail", server.Host, server.Port));
		return false;
	}
}
