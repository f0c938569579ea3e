/*
 * Handles each reply of the order-status poll run by PayTheBillActivity and decides whether
 * pollRunnable is posted again after five seconds or polling ends. It shares pollStopped,
 * pollCount, pollHandler, pollRunnable and queryDialog with the activity; PayTheBillCancelListener
 * sets pollStopped, and PayTransCallback clears it and zeroes pollCount before polling starts. A
 * success code ends the poll and opens the pay result, an unauthorized status sends the user to
 * login, and empty, unparsable or failed replies retry until pollCount reaches 3.
 */
package com.mirario.ecampuspay.activity.home;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

/**
 * 订单状态查询回调
 */
class OrderStatusQueryCallback implements ResponseCallback<HttpResponse> {

	final PayTheBillActivity activity;

	OrderStatusQueryCallback(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		// A cancelled poll ignores the reply and removes any queued run, so no further query
		// follows.
		if (activity.pollStopped) {
			activity.pollHandler.removeCallbacks(activity.pollRunnable);
		} else {
			if (response.getStatusCode() == 200) {
				String result = response.getBody();
				if (StringUtils.isEmpty(result)) {
					// Retry rule used by every failure branch: with pollCount at 0, 1 or 2 the
					// poll is rescheduled; at 3 or more the dialog closes and a failure notice is
					// shown.
					if (activity.pollCount >= 3) {
						activity.queryDialog.dismiss();
						activity.pollHandler.removeCallbacks(activity.pollRunnable);
						// 订单状态查询失败，请稍后再试
						activity.showNoticeDialog("订单状态查询失败，请稍后再试！");
					} else {
						activity.pollHandler.postDelayed(activity.pollRunnable, 5 * 1000);
					}
				} else {
					Gson gson = new Gson();
					RetCodeMsgBean retCodeMsgBean;
					try {
						retCodeMsgBean = gson.fromJson(result, RetCodeMsgBean.class);
					} catch (Exception e) {
						if (activity.pollCount >= 3) {
							activity.queryDialog.dismiss();
							activity.pollHandler.removeCallbacks(activity.pollRunnable);
							// 订单状态查询失败，请稍后再试
							activity.showNoticeDialog("订单状态查询失败，请稍后再试！");
						} else {
							activity.pollHandler.postDelayed(activity.pollRunnable, 5 * 1000);
						}
						return ;
					}
					if (null != retCodeMsgBean) {
						if ("0".equals(retCodeMsgBean.getRetcode())) {
							// 支付成功
							activity.queryDialog.dismiss();
							activity.pollHandler.removeCallbacks(activity.pollRunnable);
							activity.goToPayResult();
						} else if ("-2".equals(retCodeMsgBean.getRetcode())) {
							// 返回未支付，继续轮询
							activity.pollHandler.postDelayed(activity.pollRunnable, 5 * 1000);
						} else {
							// 其他错误，停止轮询
							activity.queryDialog.dismiss();
							// Any other code stops polling and shows the server's retmsg as given.
							activity.showNoticeDialog(retCodeMsgBean.getRetmsg());
							activity.pollHandler.removeCallbacks(activity.pollRunnable);
						}
					} else {
						if (activity.pollCount >= 3) {
							activity.queryDialog.dismiss();
							activity.pollHandler.removeCallbacks(activity.pollRunnable);
							// 订单状态查询失败，请稍后再试
							activity.showNoticeDialog("订单状态查询失败，请稍后再试！");
						} else {
							activity.pollHandler.postDelayed(activity.pollRunnable, 5 * 1000);
						}
					}
				}
			} else if (response.getStatusCode() == 401) {
				// HTTP 401 ends polling without a notice and goes straight to login.
				activity.queryDialog.dismiss();
				activity.pollHandler.removeCallbacks(activity.pollRunnable);
				activity.switchToLogin();
			} else {
				if (activity.pollCount >= 3) {
					activity.queryDialog.dismiss();
					activity.pollHandler.removeCallbacks(activity.pollRunnable);
					// 订单状态查询失败，请稍后再试
					activity.showNoticeDialog("订单状态查询失败，请稍后再试！");
				} else {
					activity.pollHandler.postDelayed(activity.pollRunnable, 5 * 1000);
				}
			}
		}
	}
}
