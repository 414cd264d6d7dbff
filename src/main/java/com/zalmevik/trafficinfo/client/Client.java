/*
 * Keeps one outgoing TCP connection, over Netty, to a push server chosen from a list. init()
 * prepares a bootstrap whose pipeline splits incoming bytes at line ends, decodes them as GBK and
 * hands each line to a ClientHandler bound to the current receiver. connect() tries a random
 * server first and then the rest in order. mFuture holds the last connect attempt, and
 * isConnected, write and close all act on its channel.
 */
package com.zalmevik.trafficinfo.client;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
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

public class Client {
	Bootstrap bootstrap;
	EventLoopGroup group;
	ChannelFuture mFuture;
	
	private String mHost;
	private int mPort;
	IMessageReceiver mLisener;
	PushServer[] mServers;

	public Client(PushServer[] servers) {
		mServers = servers;
		init();
	}
	
	public void setMessageReceiver(IMessageReceiver listener) {
		mLisener = listener;
	}

	protected void init() {
		group = new NioEventLoopGroup();
		bootstrap = new Bootstrap();
		
		bootstrap.group(group)
			.channel(NioSocketChannel.class)
			.option(ChannelOption.TCP_NODELAY, true)
			.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, Constants.CONNECT_TIMEOUT_MILLIS)
			.handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel ch) throws Exception {
					ChannelPipeline pipeline = ch.pipeline();
					
					// A frame that passes 8192 bytes without a line end fails decoding instead of
					// being delivered.
					pipeline.addLast("frameDecoder", new LineBasedFrameDecoder(8192));
					pipeline.addLast("stringDecoder", new StringDecoder(Charset
							.forName("GBK")));
					pipeline.addLast("stringEncoder", new StringEncoder(Charset.forName("GBK")));
					// mLisener is read when each channel is initialised, so setMessageReceiver
					// must be called before connect() for the handler to see it.
					pipeline.addLast(new ClientHandler(mLisener));
				}
			});
	}

	public boolean connect() {
		boolean connected;
		//负载均衡
		Random ro = new Random();		
		// With two servers, c is 0 or 1. An empty mServers makes nextInt(0) throw
		// IllegalArgumentException.
		int c = ro.nextInt(mServers.length);
		
		connected = connect(mServers[c]);
		if(!connected){
			// The fallback skips index c, so each server is tried at most once; for example, c=1
			// out of 3 tries 1, then 0, then 2.
			for(int i=0; i<mServers.length; i++){
				if(i!=c){
					boolean r = connect(mServers[i]);
					if(r)
						return true;
				}
			}
			return false;
		}

		return true;
	}
	
	protected boolean connect(PushServer server){
		boolean connected;
		try {
			mFuture = bootstrap.connect(server.Host, server.Port);
			// sync() blocks until the attempt ends, which is at most the connect timeout, and
			// rethrows a failure into the catch below.
			mFuture.sync();
			
			connected = mFuture.isDone() && mFuture.isSuccess();
			if(connected){
				System.out.println(String.format("connected %s:%d successful", 
						server.Host, server.Port));
				return true;
			}
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		
		System.err.println(String.format("connect %s:%d fail", 
				server.Host, server.Port));
		return false;
	}
	
	public boolean isConnected(){
		// Checks for an open channel, not just a finished future, so a dropped connection reads as
		// disconnected.
		return mFuture !=null && mFuture.channel().isOpen();
	}
	
	public void write(String message) {
		// A write on a closed or never-opened channel is dropped without any error.
		if(mFuture !=null && mFuture.channel().isOpen()){
			//加分隔符\r\n
			mFuture.channel().writeAndFlush(Unpooled.copiedBuffer(message+"\r\n", Charset.forName("GBK")));
		}
	}

	public void close() {
		if(mFuture !=null){
			mFuture.channel().close();
		}
		if (group != null) {
			// Once the group is shut down, the bootstrap built on it cannot connect again, so a
			// new Client is needed to reconnect.
			group.shutdownGracefully();
		}
	}
}
