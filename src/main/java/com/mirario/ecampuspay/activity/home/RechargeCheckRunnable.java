/*
 * Scheduled step of the recharge status check: closes resultDialog if it is still up, then calls
 * queryOrderStatus while queryDone is false.
 */
package com.mirario.ecampuspay.activity.home;

/**
 * 关闭查询对话框，未取消时继续充值处理
 */
class RechargeCheckRunnable implements Runnable {

	final RechargeActivity activity;

	RechargeCheckRunnable(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (null != activity.resultDialog && activity.resultDialog.isShowing()) {
			activity.resultDialog.dismiss();
		}
		// Skips the query once RechargeCancelListener has set queryDone.
		if (!activity.queryDone) {
			activity.queryOrderStatus();
		}
	}
}
