/*
 * Dialog button handler for PayTheBillActivity that closes the dialog, then opens the
 * forgotten-payment-password screen by passing AccountPayPwdForget to the activity's switchTo
 * method.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.activity.account.AccountPayPwdForget;

/**
 * 忘记密码监听
 */
class ForgetPwdClickListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	ForgetPwdClickListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 打开忘记支付密码界面
		dialog.dismiss();
		activity.switchTo(AccountPayPwdForget.class);
	}
}
