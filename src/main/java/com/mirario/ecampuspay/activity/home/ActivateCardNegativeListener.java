/*
 * Dialog button handler that dismisses the dialog and then finishes the RechargeTypeActivity
 * passed in.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 不去激活：银行卡无法选择，关闭界面
 */
class ActivateCardNegativeListener implements DialogInterface.OnClickListener {

	/**
	 * The screen that is closed on click.
	 */
	final RechargeTypeActivity activity;

	ActivateCardNegativeListener(RechargeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
