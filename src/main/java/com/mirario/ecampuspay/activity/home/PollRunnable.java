/*
 * Runnable a pay-the-bill screen can post to move from a success notice to the next order-status
 * query.
 */
package com.mirario.ecampuspay.activity.home;

/**
 * 关闭成功提示，查询下一次订单状态
 */
class PollRunnable implements Runnable {

	final PayTheBillActivity activity;

	PollRunnable(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The null check lets it run before any success dialog exists; polling happens either way.
		if (activity.successDialog != null && activity.successDialog.isShowing()) {
			activity.successDialog.dismiss();
		}
		activity.pollOrderResult();
	}
}
