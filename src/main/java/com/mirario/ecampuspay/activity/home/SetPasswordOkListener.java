/*
 * Closes the dialog first, then moves the pay-the-bill screen to SecurityQuestionActivity through
 * its switchTo; same action as SetPasswordPositiveListener for recharge.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.activity.account.SecurityQuestionActivity;

/**
 * 前去设置支付密码：先设置密保问题
 */
class SetPasswordOkListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	SetPasswordOkListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.switchTo(SecurityQuestionActivity.class);
	}
}
