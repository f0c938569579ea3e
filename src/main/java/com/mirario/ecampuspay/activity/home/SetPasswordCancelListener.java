package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 设置支付密码提示的取消
 */
class SetPasswordCancelListener implements DialogInterface.OnClickListener {

	final PayTheBillActivity activity;

	SetPasswordCancelListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
