package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 取消支付监听
 */
class PayTheBillCancelListener implements DialogInterface.OnCancelListener {

	final PayTheBillActivity activity;

	PayTheBillCancelListener(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 取消订单支付状态查询，停止轮询
		dialog.dismiss();
		activity.showNoticeDialog("查询被取消");
		// Removes any queued poll and sets pollStopped so a response still in flight is ignored.
		activity.pollHandler.removeCallbacks(activity.pollRunnable);
		activity.pollStopped = true;
	}
}
