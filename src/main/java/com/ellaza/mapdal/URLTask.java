/*
 * Runs one HTTP or HTTPS download on whichever thread executes it, and reports the result to
 * native code through NativeEnv.invokeCallback along with the user-data and callback values it was
 * built with. run registers the task with the parent MapURLDownloader and skips the request if
 * cancel came first. Otherwise it sends a GET, or a UTF-8 form-encoded POST when post data was
 * given, and buffers the body of a 200 response. The volatile state is shared with other threads:
 * cancel only matters before the request starts, while stop also interrupts reading and suppresses
 * the callback.
 */
package com.ellaza.mapdal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.util.ByteArrayBuffer;

public class URLTask implements Runnable {	
	
	/**
	 * Lifecycle values for mState: READY after construction, CANCELED via cancel, RUNNING once the
	 * request starts, and FINISH after run ends or after stop.
	 */
	public static final int URLTASK_STATE_READY = 0;
	public static final int URLTASK_STATE_CANCELED = 1;
	public static final int URLTASK_STATE_RUNNING = 2;
	public static final int URLTASK_STATE_FINISH = 3;
	
	/**
	 * Error codes passed as the first argument to NativeEnv.invokeCallback: NONE for a 200
	 * response, FAIL for everything else.
	 */
	private static final int WERROR_NONE = 0;
	private static final int WERROR_FAIL = 1;
	
	public static final String TAG = "[URLTask]";
	protected MapURLDownloader mParent = null;
	
	protected String mUrl;
	protected long mUserData;
	protected long mCallback;
	/**
	 * Volatile so that writes from cancel or stop on another thread are seen by run, which checks
	 * it before the request and after each read.
	 */
	protected volatile int mState;
	/**
	 * Holds the body only after a complete 200 response that was not stopped; otherwise it stays
	 * null and is passed as null to the callback.
	 */
	protected byte[] mBytes = null;
	protected byte[] mPostData = null;
	
	public URLTask(String url, byte[] postData, long userData, long callback, MapURLDownloader parent) {
		mUrl = url;
		mUserData = userData;
		mCallback = callback;
		mState = URLTASK_STATE_READY;		
		
		mParent = parent;
		mPostData = postData;
	}
	
	public void run() {
		// Registration comes before the cancel check, so both the early return and the normal end
		// pair it with removeDownloadingTask.
		mParent.addDownloadingTask(this);
		
		// A task cancelled before it started finishes without a network request and without
		// invoking the callback.
		if (mState == URLTASK_STATE_CANCELED) {
			mState = URLTASK_STATE_FINISH;
			mParent.removeDownloadingTask(this);			
			return;
		}
		
		mState = URLTASK_STATE_RUNNING;
		
		int responseCode = 0;
		mBytes = null;
		
		// The https test must come first, since an https URL also starts with http; a URL with
		// neither prefix gets no request and no callback.
		if (mUrl.startsWith("https")) {			
			HttpsURLConnection httpsConn = null;
			
			try {
				// TLS context with the platform's default trust managers
				SSLContext sslcontext = SSLContext.getInstance("TLS");
				sslcontext.init(null, null, new SecureRandom());
				// 获取SSLSocketFactory对象
				SSLSocketFactory ssf = sslcontext.getSocketFactory();
				// Replaces the process-wide default socket factory for HttpsURLConnection
				// instances created afterward, not just for this connection.
				HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
				
				URL url = new URL(mUrl);
				httpsConn = (HttpsURLConnection)url.openConnection();
				if (mPostData != null) {
					httpsConn.setRequestMethod("POST");
					httpsConn.setDoInput(true);
					httpsConn.setDoOutput(true);
					httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				} else {
					httpsConn.setRequestMethod("GET");
				}
				// Both connecting and reading give up after 10000 ms, which surfaces as an
				// IOException and is reported as a failure.
				httpsConn.setConnectTimeout(10000);
				httpsConn.setReadTimeout(10000);
				if (mPostData != null) {
					OutputStreamWriter writer = new OutputStreamWriter(httpsConn.getOutputStream(), "UTF-8");
					writer.write(new String(mPostData, "UTF-8"));
					writer.flush();
					writer.close();
				}
				
				responseCode = httpsConn.getResponseCode();
				if(responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpsConn.getInputStream();
					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					byte[] buffer = new byte[1024];
					while (true) {
						int bytesRead = inputStream.read(buffer);
						// Checking mState after each read lets stop end the download early: a
						// 2500-byte body needs at least three reads of up to 1024 bytes, and a
						// stop between them discards what was gathered.
						if (bytesRead == -1 || mState == URLTASK_STATE_FINISH) break;
						baf.append(buffer, 0, bytesRead);						
					}
					
					inputStream.close();					
					if (mState != URLTASK_STATE_FINISH) mBytes = baf.toByteArray();
				}
				
			} catch (NoSuchAlgorithmException e) {
				// failure is reported to the callback below
				
			} catch (KeyManagementException e) {
				// failure is reported to the callback below
				
			} catch (MalformedURLException e) {
				// failure is reported to the callback below
				
			} catch (IOException e) {
				// failure is reported to the callback below
				responseCode = 0;
				
			} finally {
				if (httpsConn != null) httpsConn.disconnect();
				// A stopped task gets no callback; any other outcome, including a non-200 status
				// or an exception that left responseCode at 0, is reported as WERROR_FAIL with
				// mBytes null.
				if (mState != URLTASK_STATE_FINISH) {					
					if (responseCode == HttpURLConnection.HTTP_OK) {
						NativeEnv.invokeCallback(WERROR_NONE, mUserData, mUrl, mBytes, mCallback);						
					} else {
						NativeEnv.invokeCallback(WERROR_FAIL, mUserData, mUrl, mBytes, mCallback);
					}
				}				
			}	
		} else if (mUrl.startsWith("http")) {
			
			HttpURLConnection httpConn = null;
			try {
				URL url = new URL(mUrl);
				httpConn = (HttpURLConnection)url.openConnection();
				if (mPostData != null) {
					httpConn.setRequestMethod("POST");
					httpConn.setDoInput(true);
					httpConn.setDoOutput(true);
					httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				} else {
					httpConn.setRequestMethod("GET");
				}
				httpConn.setConnectTimeout(10000);
				httpConn.setReadTimeout(10000);
				if (mPostData != null) {
					OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
					writer.write(new String(mPostData, "UTF-8"));
					writer.flush();
					writer.close();
				}
				
				responseCode = httpConn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConn.getInputStream();
					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					byte[] buffer = new byte[1024];
					
					while (true) {
						int bytesRead = inputStream.read(buffer);
						if (bytesRead == -1 || mState == URLTASK_STATE_FINISH) break;
						baf.append(buffer, 0, bytesRead);
					}					
					inputStream.close();
					
					if (mState != URLTASK_STATE_FINISH) mBytes = baf.toByteArray();
				}
									
			} catch (MalformedURLException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = 0;
				
			} finally {				
				if (httpConn != null) httpConn.disconnect();								
				if (mState != URLTASK_STATE_FINISH) {															
					if (responseCode == HttpURLConnection.HTTP_OK) {
						NativeEnv.invokeCallback(WERROR_NONE, mUserData, mUrl, mBytes, mCallback);
					} else {
						NativeEnv.invokeCallback(WERROR_FAIL, mUserData, mUrl, mBytes, mCallback);
					}
				}
			}						
		}
		
		// Reached whether or not a request was made, so the task ends in FINISH and leaves the
		// parent's list.
		mState = URLTASK_STATE_FINISH;
		mParent.removeDownloadingTask(this);		
	}
	
	/**
	 * Takes effect only if called before run checks it; the read loop does not test for CANCELED,
	 * so a cancel during the request still lets the download and callback go ahead.
	 */
	public void cancel() {
		mState = URLTASK_STATE_CANCELED;
	}
	
	/**
	 * Makes the read loop break and suppresses the callback; if called before run starts, run
	 * overwrites it with RUNNING and downloads normally.
	 */
	public void stop() {
		mState = URLTASK_STATE_FINISH;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public long getUserData() {
		return mUserData;
	}
	
	public long getCallback() {
		return mCallback;
	}
	
	public byte[] getBytes() {
		return mBytes;
	}
}
