/*
 * Runs once the payment dialog is on screen and then gives the password view input focus, so the
 * keyboard opens over the shown dialog.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 密码框显示后打开键盘
 */
class PayDialogShowListener implements DialogInterface.OnShowListener {

	final RechargeActivity activity;

	PayDialogShowListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		activity.passwordView.forceInputViewGetFocus();
	}
}
