/*
 * Checks each URL the Alipay web page navigates to and sets okFlag on AliPayWapActivity when a
 * success marker appears. Returning false lets the WebView load every URL itself.
 */
package com.mirario.ecampuspay.activity.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 支付宝页面在本页内跳转；付款成功后支付宝转到的返回地址带有 is_success=T 或
 * trade_status=TRADE_SUCCESS，此时返回给缴费界面的结果码为 1（已支付）。
 */
class PageWebViewClient extends WebViewClient {

	final AliPayWapActivity activity;

	PageWebViewClient(AliPayWapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.contains("is_success=T") || url.contains("trade_status=TRADE_SUCCESS")) {
			activity.okFlag = 1;
		}
		return false;
	}
}
