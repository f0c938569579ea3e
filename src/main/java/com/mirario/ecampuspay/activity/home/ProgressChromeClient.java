/*
 * Ties the web page's load progress to the screen's progress dialog: below 100 it is shown, at 100
 * it is dismissed.
 */
package com.mirario.ecampuspay.activity.home;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支付宝页面加载中显示加载框
 */
class ProgressChromeClient extends WebChromeClient {

	final AliPayWapActivity activity;

	ProgressChromeClient(AliPayWapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			// The check avoids calling show again on each step, for example at 10, 40 and 80.
			if (!activity.progressDialog.isShowing()) {
				activity.progressDialog.show();
			}
		} else {
			activity.progressDialog.dismiss();
		}
		super.onProgressChanged(view, newProgress);
	}
}
