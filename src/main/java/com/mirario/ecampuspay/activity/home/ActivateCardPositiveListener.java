/*
 * Positive button of a dialog shown over RechargeTypeActivity: it closes the dialog, then switches
 * to BindBankCardActivity so the user can activate a card.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

import com.mirario.ecampuspay.activity.account.BindBankCardActivity;

/**
 * 前去激活银行卡
 */
class ActivateCardPositiveListener implements DialogInterface.OnClickListener {

	final RechargeTypeActivity activity;

	ActivateCardPositiveListener(RechargeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.switchTo(BindBankCardActivity.class);
	}
}
