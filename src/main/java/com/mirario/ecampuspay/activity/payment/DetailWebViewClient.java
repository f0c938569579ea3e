package com.mirario.ecampuspay.activity.payment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the detail page in the WebView and hides the loading progress when it has loaded.
 */
class DetailWebViewClient extends WebViewClient {
	final PayMentDetailActivity activity;

	DetailWebViewClient(PayMentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingProgress.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
}
