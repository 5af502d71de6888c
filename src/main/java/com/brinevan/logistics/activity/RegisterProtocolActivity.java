/*
 * Shows the registration agreement in a WebView under a title bar with a back control and a
 * service-line icon. onCreate wires the title bar first, then enables JavaScript, DOM storage and
 * caching and loads the fixed page. The agree button opens RegisterActivity and closes this page.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevan.logistics.activity.R;

/**
 * 注册中的协议页面
 * 
 */
public class RegisterProtocolActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout mBack;// 返回按键的点击控件
	private Button user_button;
	private TextView tv;
	private ImageView iv_back;
	private ImageView im;
	private ImageView iv_call;// 服务热线图标
	/**
	 * This is the agreement page that onCreate loads once.
	 */
	private String mUrl = "http://app.example/lp/agreement.html";
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerprotocol);
		initView();
		webView();
	}

	private void webView() {
		web = (WebView) findViewById(R.id.webview1);
		WebSettings webSettings = web.getSettings();
		webSettings.setAppCacheEnabled(true);// 启用或禁用应用程序缓存api
		webSettings.setDatabaseEnabled(true);//启用或禁用Web SQL数据库api
		webSettings.setDomStorageEnabled(true);//HTML5DOMstorage支持
		// LOAD_DEFAULT uses cached content while it is valid and fetches from the network
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//覆盖缓存的使用行为
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);//启用或禁用WebView缩放

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// A WebViewClient is set and it does not override shouldOverrideUrlLoading, so links open
		// inside this WebView instead of a browser.
		web.setWebViewClient(new myWebViewClient());
		web.loadUrl(mUrl);
	}
	/** 视图控件初始化 */
	private void initView() {
		user_button = (Button) findViewById(R.id.bt_aboutbanksteel);
		mBack = (RelativeLayout) findViewById(R.id.rlayout_back);
		iv_back = (ImageView) findViewById(R.id.iv_title_left);
		iv_call = (ImageView) findViewById(R.id.tv_title_right);
		iv_call.setBackgroundResource(R.drawable.service);
		iv_call.setVisibility(View.VISIBLE);
		tv = (TextView) findViewById(R.id.tv_title_content);
		tv.setText(getResources().getString(R.string.user_button_protocol));
		iv_call.setOnClickListener(this);
		user_button.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_aboutbanksteel:
			// There is no break here: after starting registration the code falls into the back
			// case and finishes this page, so leaving registration does not return to the
			// agreement.
			startActivity(new Intent(this, RegisterActivity.class));
		case R.id.rlayout_back:
			RegisterProtocolActivity.this.finish();
			break;
		case R.id.tv_title_right:
			Intent intent=new Intent(Intent.ACTION_DIAL, 
					Uri.parse("tel:"+getResources().getString(R.string.service_tel)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * 拦截网页中的所有按键事件
	 */
	private class myWebViewClient extends WebViewClient {
		/**
		 * Returning true means the WebView handles no key events itself; every key goes to the
		 * activity.
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return true;
		}
	}
	// Web视图
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
