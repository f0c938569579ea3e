/*
 * Confirm button of the recharge password dialog. With exactly six characters it hides the
 * keyboard, sends the charge, closes and clears the dialog, then disables and dims the pay button
 * to half opacity. Any other length does nothing.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

import util.StringUtils;

/**
 * 确认付款：密码满 6 位时提交充值
 */
class RechargePayConfirmListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargePayConfirmListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String password = activity.passwordView.getPassWord();
		if (!StringUtils.isEmpty(password) && password.length() == 6) {
			activity.hideKeyboard(activity.payDialog.getCurrentFocus());
			activity.requestCharge(password);
			activity.payDialog.dismiss();
			activity.passwordView.clearPassword();
			activity.payButton.setClickable(false);
			activity.payButton.setAlpha(0.5f);
		}
	}
}
