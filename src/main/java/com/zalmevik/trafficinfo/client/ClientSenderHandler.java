/*
 * One-shot handler that, when its channel becomes active, writes the stored message plus \r\n as
 * GBK bytes and closes the channel once that write completes. Inbound lines are only logged, and
 * any exception closes the channel.
 */
package com.zalmevik.trafficinfo.client;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.nio.charset.Charset;

/**
 * 
 * <p>Title: Client</p>
 * <p>Description: 消息发送处理类</p>
 *
 */
public class ClientSenderHandler extends SimpleChannelInboundHandler<String> {
	/**
	 * Fixed per handler; a null message is sent as the text "null" followed by \r\n.
	 */
	String mMsg=null;

	public ClientSenderHandler(String message) {
		mMsg = message;
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, String msg)
			throws Exception {
		System.out.println(String.format("channelRead0:%s", msg));
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		super.exceptionCaught(ctx, cause);
		ctx.close();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		
		ChannelFuture future = ctx.writeAndFlush(Unpooled.copiedBuffer(mMsg+"\r\n", Charset.forName("GBK")));
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) throws Exception {
				// isDone is always true inside operationComplete, so the channel closes whether
				// the write succeeded or failed.
				if (f.isDone()) {
					System.out.println(String.format("sendMessage %s", mMsg));
					f.channel().close();
				}
			}
		});
	}

}
