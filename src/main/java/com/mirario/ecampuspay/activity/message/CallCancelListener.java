/*
 * Negative button of the call dialog on a card-pickup message screen. cancel, unlike dismiss, also
 * fires any cancel listener set on the dialog.
 */
package com.mirario.ecampuspay.activity.message;

import android.content.DialogInterface;

/**
 * The call dialog's cancel: closes it without calling.
 */
class CallCancelListener implements DialogInterface.OnClickListener {
	final CardPickupMsgAcitivity activity;

	CallCancelListener(CardPickupMsgAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
