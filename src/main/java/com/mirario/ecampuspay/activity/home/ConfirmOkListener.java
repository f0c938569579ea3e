package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 放弃付款确认：放弃这次付款
 */
class ConfirmOkListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	ConfirmOkListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
