/*
 * Shows the page whose address comes from the server's account info. onCreate reads gid and userid
 * from the key-value store, then sets up a WebView with JavaScript on, then posts to
 * /account/getaccountinfo and loads the reply's wanxiaoh5 URL. The cancelled flag ties the loading
 * dialog to the reply: cancelling the dialog makes the reply handler do nothing. The back button
 * just finishes the activity.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.mirario.ecampuspay.BaseActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.bean.AccountBean;
import com.mirario.ecampuspay.view.LoadingDialog;

import dao.AppKeys;
import dao.DaoManager;

import network.NetworkClient;
import network.ResponseCallback;

import util.ApiConfig;
import util.StringUtils;

import network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	private String userId;
	private WebView webView;
	private View backButton;
	/**
	 * Reset to false when each request starts and set to true by the dialog's cancel listener; the
	 * reply handler reads it to decide whether to act.
	 */
	private boolean cancelled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Assigned unconditionally here, then read at once; gid is an inherited field.
		keyValueMapDao = DaoManager.getInstance(this);
		gid = keyValueMapDao
				.getValue(AppKeys.KeyName.gid.toString());
		userId = keyValueMapDao
				.getValue(AppKeys.KeyName.userid.toString());
		initViews();
	}

	private void initViews() {
		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so the loaded account page can run its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// Setting a WebViewClient whose shouldOverrideUrlLoading returns the default makes links
		// load inside this WebView and not in an external browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		loadAccountInfo();
	}

	private void loadAccountInfo() {
		if (!StringUtils.isNetworkAvailable(this)) {
			showSimpleMessageDialog("");
		} else {
			// Cleared before each request so that a cancel from an earlier load does not hide this
			// reply.
			cancelled = false;
			if (progressDialog == null) {
				// The cancel listener is attached only when the dialog is built here.
				progressDialog = new LoadingDialog(this, "", true);
				progressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
								cancelled = true;
							}
						});
			}
			progressDialog.show();
			if (networkHandler == null) {
				networkHandler = NetworkClient.getInstance();
			}
			// 封装服务调用的参数
			List params = new ArrayList();
			params.add(new BasicNameValuePair("", gid));
			params.add(new BasicNameValuePair("userid", userId));
			networkHandler.sendRequest(
					ApiConfig.BASE_URL + "/account/getaccountinfo",
					params, 20, new ResponseCallback() {
						@Override
						public void callback(Object result) {
							handleResponse((HttpResponse) result);
						}

						public void handleResponse(HttpResponse response) {
							// responses arriving after the user cancelled the dialog are ignored
							if (!cancelled) {
								if (response.getStatusCode() == 200) {
									String rspnStr = response.getBody();
									progressDialog.dismiss();
									if (!StringUtils.isEmpty(rspnStr)) {
										Gson gson = new Gson();
										AccountBean retBean = null;
										try {
											retBean = gson.fromJson(rspnStr,
													AccountBean.class);
											if (retBean != null) {
												// Only a non-empty wanxiaoh5 address is loaded;
												// otherwise a dialog is shown.
												if (!StringUtils.isEmpty(retBean.getWanxiaoh5())) {
													webView.loadUrl(retBean.getWanxiaoh5());
												} else {
													showSimpleMessageDialog("");
												}
											}
										} catch (Exception e) {
											// A parse error shows a dialog here and does not fall
											// through to later code.
											showSimpleMessageDialog("");
											e.printStackTrace();
										}
									}
								} else if (response.getStatusCode() == 401) {
									progressDialog.dismiss();
									switchToLogin();
								} else if (response.getStatusCode() == 0) {
									progressDialog.dismiss();
									showSimpleMessageDialog("加载失败了，请求超时，请稍后再试！");
								} else {
									progressDialog.dismiss();
									showSimpleMessageDialog("");
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		// Back only finishes this activity and does not go to login.
		if (view == backButton) {
			finish();
		}
	}
}
