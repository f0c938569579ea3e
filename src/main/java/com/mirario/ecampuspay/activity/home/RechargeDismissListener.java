/*
 * Dialog button handler that only closes the dialog it is attached to, changing nothing in
 * RechargeActivity.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 单纯对话框消失监听
 */
class RechargeDismissListener implements DialogInterface.OnClickListener {

	final RechargeActivity activity;

	RechargeDismissListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
