/*
 * Runs when the dialog it is attached to is shown, moving input focus to the password view so the
 * user can type at once.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 密码框显示后事件监听
 */
class PayPasswordShowListener implements DialogInterface.OnShowListener {

	final PayTheBillActivity activity;

	PayPasswordShowListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// 显示键盘
		activity.passwordView.forceInputViewGetFocus();
	}
}
