package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 取消充值
 */
class RechargeCancelListener implements DialogInterface.OnCancelListener {

	final RechargeActivity activity;

	RechargeCancelListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 取消订单状态查询
		dialog.dismiss();
		activity.showSimpleMessageDialog("查询被取消");
		// Setting queryDone stops RechargeCheckRunnable from querying when it next runs, and
		// ResultQueryCallback drops a reply still on its way.
		activity.queryDone = true;
	}
}
