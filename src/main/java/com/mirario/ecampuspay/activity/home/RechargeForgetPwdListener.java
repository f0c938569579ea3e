/*
 * Dialog button handler for RechargeActivity that closes the dialog, then opens the
 * forgotten-payment-password screen by passing AccountPayPwdForget to switchTo.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.activity.account.AccountPayPwdForget;

/**
 * 忘记支付密码的监听
 */
class RechargeForgetPwdListener implements DialogInterface.OnClickListener {

	final RechargeActivity activity;

	RechargeForgetPwdListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 打开忘记支付密码界面
		dialog.dismiss();
		activity.switchTo(AccountPayPwdForget.class);
	}
}
