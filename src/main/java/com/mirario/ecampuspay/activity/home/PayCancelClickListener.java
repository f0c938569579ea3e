/*
 * Cancel button of the payment password dialog. It closes the dialog, disables and dims the pay
 * button, and wipes the typed password so a reopened dialog starts empty. It then asks for
 * confirmation.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

/**
 * 取消付款：关闭密码框，询问是否放弃
 */
class PayCancelClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	PayCancelClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(activity.payDialog.getCurrentFocus());
		activity.payDialog.dismiss();
		activity.payButton.setClickable(false);
		activity.payButton.setAlpha(0.5f);
		activity.passwordView.clearPassword();
		activity.showMessageDialog("确定放弃付款吗？");
	}
}
