package com.mirario.ecampuspay.activity.home;

import android.view.View;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

/**
 * The /account/getmysubsidy reply: a page goes to parseResponse; 401 leads to login; any failure
 * is shown, and the next scroll may ask again.
 */
class SubsidyCallback implements ResponseCallback<HttpResponse> {
	final SubsidyActivity activity;

	SubsidyCallback(SubsidyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		if (response.getStatusCode() == 200 && !StringUtils.isEmpty(response.getBody())) {
			activity.parseResponse(response.getBody());
			return;
		}
		activity.loading = false;
		activity.progressBar.setVisibility(View.GONE);
		if (response.getStatusCode() == 401) {
			activity.switchToLogin();
		} else if (response.getStatusCode() == 0) {
			activity.showSimpleMessageDialog("请求超时，请稍后再试！");
		} else {
			activity.showSimpleMessageDialog("查询补助失败了，请稍后再试");
		}
	}
}
