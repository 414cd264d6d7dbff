/*
 * Push message whose toJson builds a JSON string, with a different key set for each action.
 * Content is held as JSON text and parsed with Jackson before being embedded, so invalid text
 * raises an IOException. The block and offline actions also require content to be an array. A null
 * action is rejected, and any other action outside the five branches yields an empty object.
 */
package com.zalmevik.trafficinfo.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * 
 * <p>Title: Message</p>
 * <p>Description: 消息实体</p>
 *
 */
public class Message {
	private double lat = 0.0d;
	private double lng = 0.0d;
	private String id;
	private String action;
	/**
	 * The default of 2 equals Constants.TYPE_TRAFFIC_EVENT.
	 */
	private int type = 2;
	private long timestamp;
	private String voicespeak;
	/**
	 * The default is an empty object. toJson parses this value, so it must always be valid JSON
	 * text.
	 */
	private String content = "{}";
	private long timelive = 1200000;//单位毫秒，默认20分钟
	private String appsecret;
	private boolean isHeart = false;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isHeart() {
		return isHeart;
	}
	public void setHeart(boolean isHeart) {
		this.isHeart = isHeart;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getVoicespeak() {
		return voicespeak;
	}
	public void setVoicespeak(String voicespeak) {
		this.voicespeak = voicespeak;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTimelive() {
		return timelive;
	}
	public void setTimelive(long timelive) {
		this.timelive = timelive;
	}	
	/**
	 * 授权密钥
	 * @return
	 */
	String getAppsecret() {
		return appsecret;
	}
	/**
	 * 授权密钥
	 * @param appsecret
	 */
	void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}

	/**
	 * 生成请求Json
	 * @return
	 * @throws JsonProcessingException
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public String toJson() throws JsonProcessingException, IOException, IllegalArgumentException{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode obj = mapper.createObjectNode();
		
		if(getAction()==null)
			throw new IllegalArgumentException("Action should not be null");
		
		// The push action writes coordinates, type, timestamp and timelive; voice_speak and
		// appsecret are written as JSON null when unset.
		if(getAction().equals(Constants.ACTION_PUSH)){
			obj.put("id", getId());
			obj.put("lat", getLat());
			obj.put("lng", getLng());
			obj.put("action", getAction());
			obj.put("type", getType());
			obj.put("time_stamp", getTimestamp());
			obj.put("timelive", getTimelive());
			
			if(getVoicespeak()==null)
				obj.putNull("voice_speak");
			else
				obj.put("voice_speak", getVoicespeak());
			
			if(getAppsecret()==null)
				obj.putNull("appsecret");
			else
				obj.put("appsecret", getAppsecret());
			
			JsonNode content = mapper.readTree(getContent());
			// The parsed tree is embedded as nested JSON, not as a quoted string.
			obj.put("content", content);
	    } else if (getAction().equals(Constants.ACTION_BLOCK)){
	    	obj.put("id",getId());
			obj.put("action",getAction());
			obj.put("time_stamp",getTimestamp());
			obj.put("type", getType());
			
			if(getVoicespeak()==null)
				obj.putNull("voice_speak");
			else
				obj.put("voice_speak", getVoicespeak());
			
			// Unlike push, an unset secret leaves the appsecret key out entirely.
			if(getAppsecret()!=null)
				obj.put("appsecret", getAppsecret());
			
			JsonNode content = mapper.readTree(getContent());
			// The default content "{}" fails this check, while "[]" passes.
			if (!content.isArray()) {
				throw new IllegalArgumentException("content should be a JsonArray");
			}
			obj.put("content", content);
			
		} else if (getAction().equals(Constants.ACTION_OFFLINE)){
			// Offline writes only the action and the content array.
			obj.put("action", getAction());
			JsonNode content = mapper.readTree(getContent());
			if (!content.isArray()) {
				throw new IllegalArgumentException("content should be a JsonArray");
			}
			obj.put("content", content);
			
		} else if (getAction().equals(Constants.ACTION_AVOID)){
			obj.put("id",getId());
			obj.put("lat", getLat());
			obj.put("lng", getLng());
			obj.put("action", getAction());
			obj.put("type", getType());
			obj.put("time_stamp", getTimestamp());
			obj.put("timelive", getTimelive());
			
			if(getVoicespeak()==null)
				obj.putNull("voice_speak");
			else
				obj.put("voice_speak", getVoicespeak());
			
			// Avoid also treats an empty secret as unset and writes null for it.
			if(getAppsecret()==null || getAppsecret().equals(""))
				obj.putNull("appsecret");
			else
				obj.put("appsecret", getAppsecret());
			
			JsonNode content = mapper.readTree(getContent());
			obj.put("content", content);
			
		} else if (getAction().equals(Constants.ACTION_CLOSE)){
			// Close writes no type, coordinates, timelive or voice text.
			obj.put("id",getId());
			obj.put("action", getAction());
			obj.put("time_stamp", getTimestamp());
			
			if(getAppsecret()==null)
				obj.putNull("appsecret");
			else
				obj.put("appsecret", getAppsecret());
			
			JsonNode content = mapper.readTree(getContent());
			obj.put("content", content);
	    }
		
		// An action that matches no branch falls through to here and returns "{}".
		return obj.toString();
	}
}
