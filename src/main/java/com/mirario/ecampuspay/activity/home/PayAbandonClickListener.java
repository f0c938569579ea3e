/*
 * Abandon button of the payment-password dialog: hides the keyboard, closes the dialog, disables
 * the confirm button and wipes the typed password, then asks the user to confirm giving up the
 * payment.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

/**
 * 放弃支付
 */
class PayAbandonClickListener implements View.OnClickListener {

	final PayTheBillActivity activity;

	PayAbandonClickListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(activity.payDialog.getCurrentFocus());
		activity.payDialog.dismiss();
		activity.confirmButton.setClickable(false);
		activity.confirmButton.setAlpha(0.5f);
		activity.passwordView.clearPassword();
		activity.showConfirmDialog("确定放弃付款吗？");
	}
}
