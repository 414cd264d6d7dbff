/*
 * Looks up road information for a coordinate. catchRoad sends an HTTP GET on a new thread, and
 * parseXml flattens the XML reply into a name-to-text map. The map, or any exception, is handed to
 * the CatchRoadResponse through mHandler.
 */
package com.zalmevik.hiatis.android.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 逆地理编码获取道路名称
 *
 */
public class CatchRoadUtil {
	static final String TAG = CatchRoadUtil.class.getSimpleName();
	/**
	 * Default-constructed, so the callbacks run on the looper of the thread that created this
	 * CatchRoadUtil; build it on the UI thread when the listener updates views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * 根据经纬度得到经过道路名称
	 * @param lat 纬度
	 * @param lng 经度
	 * @param lisener 回调接口
	 */
	public void catchRoad(Double lat, Double lng, final CatchRoadResponse lisener) {
		final String _lat = String.valueOf(lat);
		final String _lng = String.valueOf(lng);
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpUtils utils = new HttpUtils();
				try {
					// Longitude is written before latitude: lat 31.2 and lng 121.4 give
					// latlon=121.4,31.2.
					String query = String.format("latlon=%s,%s", _lng, _lat);
					query += "&h=120&customer=2&info=1&navinfoid=1&inGb=02&outGb=02";
					String xml = utils.httpGet("http://203.0.113.10:81/mapxinverse/getInsideRoadByLatLon.jsp", query);
					// A parse error lands in the catch below and reaches the listener as
					// onException.
					final Map<String, String> map = parseXml(xml);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A null listener simply drops the result.
							if (lisener != null) {
								lisener.onFinished(map);
							}
						}
					});
				} catch (final Exception e) {
					Log.e(TAG, e.toString());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (lisener != null) {
								lisener.onException(e);
							}
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 解析返回的xml
	 * @param xml 解析返回xml
	 * @return map
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public Map<String, String> parseXml(String xml) throws XmlPullParserException, IOException {
		Map<String, String> map = new HashMap<String, String>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:;
				break;
			case XmlPullParser.START_TAG:
				int depth = xpp.getDepth();
				String tag_name = xpp.getName();
				// Only elements at depth 3 or deeper are recorded (the root is depth 1), keyed by
				// name, so a later element with the same name overwrites an earlier one.
				if (depth >= 3) {
					// nextText expects a text-only element; one with child elements throws, which
					// ends the parse with an exception.
					String text = xpp.nextText();
					Log.d(TAG, tag_name + ":" + text);
					map.put(tag_name, text);
 				}
				break;
			case XmlPullParser.END_TAG:;
				break;
			}
			eventType = xpp.next();
		}

		return map;
	}

	/**
	 * 接口回调
	 */
	public interface CatchRoadResponse {
		public void onFinished(Map<String, String> map);

		public void onException(Throwable e);
	}
}
