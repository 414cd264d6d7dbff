/*
 * Forwards Netty channel lifecycle events and each decoded inbound line to an optional
 * IMessageReceiver. The superclass is called first, so the event still travels on through the
 * pipeline. With a null receiver, each callback only propagates the event and logs.
 */
package com.zalmevik.trafficinfo.client;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 
 * <p>Title: Sockect Handler</p>
 * <p>Description: 消息收发处理类</p>
 *
 */
public class ClientHandler extends SimpleChannelInboundHandler<String> {
	IMessageReceiver mReceiver;
	
	public ClientHandler(IMessageReceiver receiver){
		mReceiver = receiver;
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// The error is passed on to the next handler before the receiver is told about it.
		super.exceptionCaught(ctx, cause);
		if(mReceiver!=null)
			mReceiver.onException(cause);
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		if(mReceiver!=null)
			mReceiver.onInactive();
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		if(mReceiver!=null)
		mReceiver.onActive();
	}
	
	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		super.channelRegistered(ctx);
		if(mReceiver!=null)
		mReceiver.onRegistered();
	}
	
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, String msg)
			throws Exception {
		// Exceptions thrown by the receiver are logged here and do not reach exceptionCaught.
		try {
			System.out.println(String.format("channelRead0:%s",msg));
			if(mReceiver!=null)
				mReceiver.onReceive(msg);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}
}
