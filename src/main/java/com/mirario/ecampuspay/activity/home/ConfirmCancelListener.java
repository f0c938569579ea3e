package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 放弃付款确认的取消：不放弃，重新打开密码框
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	ConfirmCancelListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showPayDialog();
	}
}
