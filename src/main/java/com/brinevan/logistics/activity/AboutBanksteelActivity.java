/*
 * Shows a fixed web page in a WebView under a title bar. The left area of the bar closes the
 * screen, and the right icon opens the phone dialer with the service number. onCreate binds the
 * title bar first, then configures the WebView and loads mUrl.
 */
package com.brinevan.logistics.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutBanksteelActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout mBack; // 返回按钮
	private TextView tv;
	private WebView web;
	private ImageView iv_back, iv_call,im;

	/**
	 * This page is loaded once in onCreate. Because a WebViewClient is attached, links opened from
	 * it stay inside this WebView.
	 */
	private String mUrl = "http://www.cargo-portal.example/lp/web/one_show.jsp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutmysteel);
		initView();
		webView();
	}

	private void webView() {
		web = (WebView) findViewById(R.id.about_View);

		WebSettings webSettings = web.getSettings();
				// App cache, database and DOM storage are enabled so the page's scripts can keep
				// local data. JavaScript is switched on below because WebView keeps it off by
				// default.
				webSettings.setAppCacheEnabled(true); 
				webSettings.setDatabaseEnabled(true); 
				// 启用DOM存储,可以用JavaScript访问HTML5客户端本地存储 
				webSettings.setDomStorageEnabled(true); 
				// 使用默认缓存模式 
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
				webSettings.setJavaScriptEnabled(true); // 启用JavaScript，默认情况下JavaScript是禁止的。 
				webSettings.setSupportZoom(false); 

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
			}
		});

		// Attaching any WebViewClient makes link clicks load inside this WebView instead of
		// handing them to a browser app.
		web.setWebViewClient(new myWebViewClient());
		web.loadUrl(mUrl);
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		iv_back = (ImageView) findViewById(R.id.iv_title_left);
		iv_call = (ImageView) findViewById(R.id.tv_title_right);
		iv_call.setBackgroundResource(R.drawable.service);
		iv_call.setVisibility(View.VISIBLE);
		tv = (TextView) findViewById(R.id.tv_title_content);
		tv.setText(getResources().getString(R.string.user_button_about));
		iv_call.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_back:
			finish();
			break;
		case R.id.tv_title_right:
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still has
			// to press call.
			Intent intent = new Intent(
					Intent.ACTION_DIAL,
					Uri.parse("tel:"
							+ getResources().getString(R.string.service_tel)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	private class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Returning true tells the WebView that the host handles every key event. The page
			// therefore never receives keys, and they go to the activity instead.
			return true;
		}
	}

}
