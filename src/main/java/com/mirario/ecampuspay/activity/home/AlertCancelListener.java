package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 密码错误提示的取消
 */
class AlertCancelListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	AlertCancelListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
