/*
 * Loads a web home page in a WebView and sends the stored token as request headers. loadWebPage
 * builds homeUrl from ApiConfig.BASE_URL and fills the shared headers map. The WebViewClient
 * reuses both fields to re-send those headers when navigating to the home page path on the same
 * origin. The client also swaps in a tap-to-retry error view when a page fails to load. The back
 * key steps through WebView history until the current URL equals homeUrl. initViews must run
 * before loadWebPage, because loadWebPage loads into the webView that initViews finds and
 * configures.
 */
package com.mirario.ecampuspay.activity.home;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;

import dao.AppKeys;
import dao.DaoManager;

import util.ApiConfig;
import util.AuthMacUtils;
import util.StringUtils;
import util.TokenStore;

import java.util.HashMap;
import java.util.Map;

public class H5TestActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	/**
	 * Stays empty if loadWebPage fails before assigning it; isHomeOrigin then finds no scheme and
	 * returns false, so no navigation is intercepted.
	 */
	private String homeUrl = "";
	/**
	 * Sent as the Authorization header; it keeps the empty default when TokenStore has no token.
	 */
	private String authToken = "";
	private String userId;
	private boolean flag;
	/**
	 * Built once in loadWebPage and reused for every intercepted home-page load; it stays null if
	 * URL building threw, but then homeUrl is empty and nothing is intercepted.
	 */
	private Map<String, String> headers;

	private ImageView netErrorImage;
	private View errorView;
	private View backBtn;
	private TextView serverNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		initViews();
		// The order matters: loadWebPage calls webView.loadUrl, so the views must already be bound
		// and the WebViewClient installed.
		loadWebPage();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		errorView = findViewById(R.id.textError);
		netErrorImage = (ImageView) findViewById(R.id.netError);
		netErrorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry path: the error views are hidden and the WebView is shown again before
				// reload, so a new failure can show them again.
				netErrorImage.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.reload();
			}
		});
		serverNameText = (TextView) findViewById(R.id.main_server_name);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Re-sends the auth headers only for the home page path on the same origin as
				// homeUrl, so they never go to other hosts; that load replaces the WebView's own.
				if (url.contains("yxpage/index") && isHomeOrigin(url)) {
					webView.loadUrl(url, headers);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The title bar shows a loading text from onPageStarted until onPageFinished
				// replaces it with the service title.
				serverNameText.setText("更多服务");
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				serverNameText.setText("正在加载•••");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(webView, errorCode, description, failingUrl);
				// Only older platforms get the error view from this legacy callback; on newer ones
				// the request-based overload below handles it, so the view is not switched twice.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					netErrorImage.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// A failed page request, not a sub-resource, replaces the page with the error view;
				// tapping the image reloads.
				if (request.isForMainFrame()) {
					netErrorImage.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.INVISIBLE);
				}
				super.onReceivedError(webView, request, error);
			}

		});
	}


	/**
	 * 加载页面
	 */
	private void loadWebPage() {
		keyValueMapDao = DaoManager.getInstance(H5TestActivity.this);
		gid = keyValueMapDao.getValue(AppKeys.KeyName.gid.toString());
		userId = keyValueMapDao.getValue(AppKeys.KeyName.userid.toString());
		try {
			// A server URL of the form <base>epayapi<rest> gives <base>epay/yxpage/index; without
			// "epayapi" the whole URL is kept as the prefix. A null BASE_URL throws, and the
			// catch leaves the page unloaded.
			homeUrl = ApiConfig.BASE_URL.split("epayapi")[0] + "epay/yxpage/index";
			// A missing or empty token leaves authToken as an empty string, so both headers are
			// still sent, with empty-token values.
			if (!StringUtils.isEmpty(TokenStore.getToken())) {
				authToken = TokenStore.getToken();
			}
			headers = new HashMap<String, String>();
			headers.put("Authorization", authToken);
			// The Mac header is derived from the same token string, so both headers always
			// describe one token value.
			headers.put("Mac", AuthMacUtils.computeMac(authToken));
			webView.loadUrl(homeUrl, headers);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Compares only scheme, host and port of homeUrl and the target URL; the path is checked
	 * separately by the caller.
	 */
	private boolean isHomeOrigin(String url) {
		Uri home = Uri.parse(homeUrl);
		Uri target = Uri.parse(url);
		return home.getScheme() != null && home.getScheme().equalsIgnoreCase(target.getScheme())
				&& home.getHost() != null && home.getHost().equalsIgnoreCase(target.getHost())
				&& home.getPort() == target.getPort();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so no other view reaches here.
		if (v == backBtn) {
			finish();
		}
	}

	// 监听后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses plain string equality, so any difference from homeUrl, such as an added query
		// string, still counts as "not home" and the WebView steps back.
		if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
			if (!webView.getUrl().equals(homeUrl)) {
				webView.goBack(); // goBack()表示返回webView的上一页面
				return true;
			} else {
				// On the home page the activity finishes instead of walking further back in
				// WebView history.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 通过CookieManager设置Token到webview url对应的cookie中
	 */
	@SuppressWarnings("deprecation")
	private synchronized void syncCookies() {
		// Reads the token afresh rather than using the authToken field, so it reflects TokenStore
		// at call time.
		String authToken = "";
		if (!StringUtils.isEmpty(TokenStore.getToken())) {
			authToken = TokenStore.getToken();
		}
		// CookieSyncManager needs createInstance before its getInstance call at the end of this
		// method.
		CookieSyncManager.createInstance(H5TestActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		//清理cookie
		cookieManager.removeAllCookie();
		cookieManager.setCookie("http://192.168.1.25:8080/epay/yxpage", authToken);
		cookieManager.setCookie("Authorization", authToken);
		cookieManager.getCookie(homeUrl);
		CookieSyncManager.getInstance().sync();
	}


}
