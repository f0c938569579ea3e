package com.mirario.ecampuspay.activity.home;

import android.webkit.WebView;

/**
 * 页面标题显示在标题栏。The screen sets this client after ProgressChromeClient, which it replaces,
 * so it keeps the loading dialog too.
 */
class TitleChromeClient extends ProgressChromeClient {

	TitleChromeClient(AliPayWapActivity activity) {
		super(activity);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.vTitleTxt.setText(title);
		super.onReceivedTitle(view, title);
	}
}
