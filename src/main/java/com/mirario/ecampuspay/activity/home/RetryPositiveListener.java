/*
 * Positive button of a recharge screen's dialog: closes that dialog, then reopens the pay password
 * dialog for another try.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 重新输入支付密码
 */
class RetryPositiveListener implements DialogInterface.OnClickListener {

	final RechargeActivity activity;

	RetryPositiveListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showPayDialog();
	}
}
