/*
 * Cancel listener of the card-list loading dialog: it sets cardListCancelled, so
 * BankCardListCallback drops a reply that arrives later.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 取消加载银行卡列表
 */
class BankCardListCancelListener implements DialogInterface.OnCancelListener {

	final RechargeTypeActivity activity;

	BankCardListCancelListener(RechargeTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.cardListCancelled = true;
	}
}
