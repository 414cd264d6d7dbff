/*
 * Shows a web page in a full-screen window with no title bar that keeps the screen on. The caller
 * passes the address as a string extra under INTENT_POI_URL, and when it is non-empty the page
 * loads with JavaScript enabled, while links followed inside the page keep loading in the same
 * WebView.
 */
package com.zalmevik.hiatis.android.ui.nearby;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmevik.hiatis.android.R;

public class NearbyWebDetailActivity extends Activity {
	
	static final String TAG = NearbyWebDetailActivity.class.getSimpleName();
	
	public final static String INTENT_POI_URL = "INTENT_POI_URL";
	
	WebView webView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.nearby_poi_web_detail);
        initViews();
    }
    
    protected void initViews(){
    	webView= (WebView)findViewById(R.id.nearby_detail_webview);
    	webView.setVerticalScrollBarEnabled(false);
    	webView.setHorizontalScrollBarEnabled(false);
    	webView.getSettings().setJavaScriptEnabled(true);//支持js
    	webView.setWebViewClient(new NearbyWebClient());
    	// When the extra is missing or empty, nothing is loaded and the WebView stays blank.
    	if(!TextUtils.isEmpty(getIntent().getStringExtra(INTENT_POI_URL))){
    		String url = getIntent().getStringExtra(INTENT_POI_URL);
    		webView.loadUrl(url);
    	}
    }

    class NearbyWebClient extends WebViewClient
    {
    	/**
    	 * Returning false lets this WebView load every link the page navigates to, instead of
    	 * handing it to another app.
    	 */
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{
    		return false;
    	}
    }
    
}
