/*
 * Shows a web page given by the "wapUrl" extra in a WebView, with the "typeName" extra as the
 * title and a toolbar tinted with the current skin colour. imgClick handles the toolbar buttons by
 * view id: close, browser back, refresh, return to the start URL and forward. The inner client
 * keeps every link inside this WebView and blanks the view when loading fails.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.zzyzy.http.CacheUtil;

public class WapNewsType extends BaseActivity {

	private RelativeLayout wap_newstype_rl;
	private RadioGroup wap_newstype_rg;
	private ImageView wap_newstype_back;
	private TextView wap_newstype_title;
	private WebView wap_newstype_webview;
	private WebSettings webSetting;
	
	private String wapUrl = "";
	private String typeName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wap_news_type);
		wapUrl = getIntent().getStringExtra("wapUrl");
		typeName = getIntent().getStringExtra("typeName");
		initUI();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(){
		wap_newstype_rl = (RelativeLayout)findViewById(R.id.wap_newstype_rl);
		wap_newstype_rl.setBackgroundColor(CacheUtil.skinColorInt);
		wap_newstype_rg = (RadioGroup)findViewById(R.id.wap_newstype_rg);
		wap_newstype_rg.setBackgroundColor(CacheUtil.skinColorInt);
		wap_newstype_back = (ImageView)findViewById(R.id.wap_newstype_back);
		wap_newstype_title = (TextView)findViewById(R.id.wap_newstype_title);
		wap_newstype_title.setText(typeName);
		
		wap_newstype_webview = (WebView) this.findViewById(R.id.wap_newstype_webview);
		// These named JavaScript bridges are removed before JavaScript is turned on below, so
		// pages cannot reach them.
		wap_newstype_webview.removeJavascriptInterface("searchBoxJavaBridge_");
		wap_newstype_webview.removeJavascriptInterface("accessibility");
		wap_newstype_webview.removeJavascriptInterface("accessibilityTraversal");
		wap_newstype_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSetting = wap_newstype_webview.getSettings();
		webSetting.setDefaultTextEncodingName("utf-8");
    	webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    	webSetting.setJavaScriptEnabled(true);
    	webSetting.setPluginState(WebSettings.PluginState.ON);
    	webSetting.setNeedInitialFocus(true);
    	// A wide viewport together with overview mode makes a page open zoomed out to fit the
    	// screen width.
    	webSetting.setUseWideViewPort(true);
    	webSetting.setLoadWithOverviewMode(true);
    	webSetting.setSupportZoom(true);
    	webSetting.setDefaultFontSize(17);
    	webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    	wap_newstype_webview.setWebViewClient(new webViewClient());
    	
    	wap_newstype_webview.setWebChromeClient(new WebChromeClient());
    	wap_newstype_webview.loadUrl(wapUrl);
    	
	}
	
	/**
	 * Chooses an action from the id of the clicked view; ids it does not list do nothing.
	 */
	public void imgClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.wap_newstype_back://返回按钮
			onBackPressed();
			break;	
		case R.id.bntback:
			if (wap_newstype_webview.canGoBack()) {
				wap_newstype_webview.goBack();
			} else {
				Toast.makeText(this, "对不起， 您现在不能后退", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bntrefesh:
			wap_newstype_webview.reload();
			break;
		case R.id.bntmain:
			// Goes back to the URL the activity was opened with, not to the current page.
			wap_newstype_webview.loadUrl(wapUrl);
			break;
		case R.id.bntgo:
			if (wap_newstype_webview.canGoForward()) {
				wap_newstype_webview.goForward();
			} else {
				Toast.makeText(this, "对不起， 您现在不能前进", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// On a load error the page is stopped and the view is cleared, so the WebView's own
			// error page is not shown.
			view.stopLoading();
			view.clearView();
		}
	}
}
