package com.mirario.ecampuspay.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import util.StringUtils;

/**
 * Message 4 brings the cached first page (RequestTask): shown while offline, or the no-network
 * view when nothing is cached.
 */
class SubsidyCacheHandler extends Handler {
	final SubsidyActivity activity;

	SubsidyCacheHandler(SubsidyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4) {
			activity.progressBar.setVisibility(View.GONE);
			String content = (String) msg.obj;
			if (!StringUtils.isEmpty(content)) {
				activity.parseResponse(content);
			} else {
				activity.noNetworkView.setVisibility(View.VISIBLE);
			}
		}
	}
}
