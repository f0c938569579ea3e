/*
 * Hides the payment detail screen's loading view once WebView progress is exactly 100; earlier
 * steps such as 30 or 99 leave it as it is.
 */
package com.mirario.ecampuspay.activity.payment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the loading progress once the page has loaded.
 */
class ProgressChromeClient extends WebChromeClient {
	final PayMentDetailActivity activity;

	ProgressChromeClient(PayMentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			activity.loadingProgress.setVisibility(View.GONE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
