/*
 * Dialog button for a pay-the-bill screen: closes its own dialog first, then opens the screen's
 * pay password dialog again.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 重新打开密码框：密码错误后重试，或不放弃付款
 */
class ReopenPayDialogListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	ReopenPayDialogListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showPayDialog();
	}
}
