/*
 * Thin facade over Client that forwards connect, write, isConnected and close, with write catching
 * and logging any exception. main builds either a weather push or a close message and passes it to
 * Sender.sendMessage, with one server whose host and port come from system properties.
 */
package com.zalmevik.trafficinfo.client;

/**
 * 
 * <p>Title: Receiver</p>
 * <p>Description: 消息接收类</p>
 *
 */
public class Receiver {
    String mHost;
	int mPort;
	Client mClient;
	
    public Receiver(PushServer[] servers){
    	mClient = new Client(servers);
    }

    public void setMessageReceiver(IMessageReceiver listener) {
    	mClient.setMessageReceiver(listener);
    }
    
    public void connect() {
    	// Client.connect's boolean result is discarded; isConnected() shows whether a server was
    	// reached.
    	mClient.connect();
    }
    
    public void write(String message){
    	try {
			mClient.write(message);
		} catch (Exception e) {
			System.err.println(e.toString());
		}
    }
    
    public boolean isConnected(){
    	return mClient.isConnected();
    }
    
    public void close(){
    	mClient.close();
    }

	public static void main(String[] args) {
		// No argument, or any first argument other than "weather", runs pushClose.
		if (args.length > 0 && args[0].equals("weather")) pushWeather(); else pushClose();
	}

	static void pushWeather(){
		PushServer server1 = new PushServer(System.getProperty("hiatis.sender.host", "192.168.0.100"), Integer.getInteger("hiatis.sender.port", 24)); 
    	Sender sender = new Sender("666666", new PushServer[]{server1});
    	String content = "{\"id\":\"bd3ae7f87bc540079d5eec8c68f0d2f0\",\"name\":\"高温预警\", \"detail\":null,\"startTime\":null,\"endTime\":null,\"creationTime\":\"2014-05-26 10:07:39\"}";
		Message message = new Message();
		message.setAction(Constants.ACTION_PUSH);
		message.setType(Constants.TYPE_WEATHER);
		message.setContent(content);
		// 6*3600*1000 = 21,600,000 ms, which is six hours and replaces the 20-minute default; the
		// int product stays below Integer.MAX_VALUE.
		message.setTimelive(6*3600*1000);
		
		sender.sendMessage(message);
	}
	
	static void pushClose(){
		PushServer server1 = new PushServer(System.getProperty("hiatis.sender.host", "192.168.31.211"), Integer.getInteger("hiatis.sender.port", 24)); 
    	Sender sender = new Sender("666666", new PushServer[]{server1});
    	String content = "{\"id\":\"8bcc7d8130414539a00c0c1f7ea1b5f4\"}";
		Message message = new Message();
		message.setAction(Constants.ACTION_CLOSE);
		// No type is set, and toJson writes none for a close message, so only id, action,
		// time_stamp, appsecret and content go out.
		message.setContent(content);
		
		sender.sendMessage(message);
	}
}
