package com.brinevan.logistics.activity.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevan.logistics.activity.BaseActivity;
import com.brinevan.logistics.activity.LogisticsSteel;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.util.PrefsUtils;

public abstract class AbsWebActivity extends BaseActivity {
	PrefsUtils prefsUtils;
	// flag参数，拼接完整的URL访问页面
	private String mFlag;
	// 当前索引值，子类据此选择要添加的JS接口
	private int mPosition;
	// WebView
	private WebView mWebView;
	// 网址
	private String url = "";

	public int getmPosition() {
		return mPosition;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public WebView getmWebView() {
		return mWebView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_main);
		LogisticsSteel app = (LogisticsSteel) getApplication();
		// Defaults to 0 when the extra is absent; AdActivity adds its JS interface only for 0.
		mPosition = getIntent().getIntExtra("position", 0);
		mFlag = getIntent().getStringExtra("flag");
		url = "http://" + mFlag;
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 可用JS
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Loading the link here and returning true keeps every navigation inside this WebView
		// instead of handing it to a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			};

		});
		// Json数据传递 addJavascriptInterface(Object interface,String jsName)
		// 其中第一个参数是应用程序定义的Java中的映射对象 ，第二个参数是提供给js调用的引用名称
		// 以下代码应实现在子类当中具体调用
		addJavascriptInterface();
		CookieSyncManager.createInstance(this);
		CookieManager cookmg = CookieManager.getInstance();
		cookmg.setAcceptCookie(true);
		// The cookie is set and synced before loadUrl, so the first page request already carries
		// the session.
		if (app.getSessionId() != null) { // 没有会话时不设置cookie
			cookmg.setCookie(url, app.getSessionId());
		}
		CookieSyncManager.getInstance().sync();
		mWebView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient());
		prefsUtils = PrefsUtils.getInstance();
	}

	/**
	 * 为WebView到Android的Activity添加Json通信接口
	 */
	public abstract void addJavascriptInterface();

}
