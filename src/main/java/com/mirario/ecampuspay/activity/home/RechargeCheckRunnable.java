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
		if (null != activity.checkDialog && activity.checkDialog.isShowing()) {
			activity.checkDialog.dismiss();
		}
		// Skips doRecharge once RechargeCancelListener has set isCancelled.
		if (!activity.isCancelled) {
			activity.doRecharge();
		}
	}
};
