/*
 * Dialog button handler that closes whatever dialog it is attached to, changing nothing in
 * PayTheBillActivity and leaving any queued work as it was.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 单纯对话框消失监听
 */
class DismissClickListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	DismissClickListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
