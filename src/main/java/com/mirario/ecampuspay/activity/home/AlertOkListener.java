package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 密码错误提示：重新输入密码
 */
class AlertOkListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	AlertOkListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showPayDialog();
	}
}
