/*
 * OK button of a dialog in PayTheBillActivity: it dismisses the dialog, then finishes the activity
 * so the payment screen closes.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 确认退出或查询结束的提示：关闭界面
 */
class ExitOkListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	ExitOkListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
