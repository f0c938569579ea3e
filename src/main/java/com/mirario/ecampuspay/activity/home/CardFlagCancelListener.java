/*
 * Cancel listener of the activation-check loading dialog: it sets flagCheckCancelled, so
 * CardFlagCallback ignores a reply that comes back afterwards.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 取消查询银行卡激活状态
 */
class CardFlagCancelListener implements DialogInterface.OnCancelListener {

	final RechargeTypeActivity activity;

	CardFlagCancelListener(RechargeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.flagCheckCancelled = true;
	}
}
