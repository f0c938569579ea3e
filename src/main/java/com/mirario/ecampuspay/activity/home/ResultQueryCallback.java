/*
 * Handles each recharge order-status reply and decides whether the screen's queryRunnable is
 * posted again after 5000 ms or polling ends. Retcode "0" leads to the pay result, "-2" repeats,
 * and any other retcode shows its retmsg. A missing or unparsed reply repeats until queryCount is
 * at least 3.
 */
package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import network.HttpResponse;
import network.ResponseCallback;

/**
 * 充值订单状态查询：未支付（-2）时 5 秒后再查；查询失败三次后停止
 */
class ResultQueryCallback implements ResponseCallback<HttpResponse> {

	final RechargeActivity activity;

	ResultQueryCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		// A reply that arrives after the screen marked the query done is dropped, and any pending
		// repeat is removed.
		if (activity.queryDone) {
			activity.mainHandler.removeCallbacks(activity.queryRunnable);
			return;
		}
		if (response.getStatusCode() == 401) {
			activity.orderQueryDialog.dismiss();
			activity.mainHandler.removeCallbacks(activity.queryRunnable);
			activity.switchToLogin();
			return;
		}
		// Stays null for a status other than 200 or 401, or for a body Gson cannot parse; both
		// count as failed queries.
		RetCodeMsgBean bean = null;
		if (response.getStatusCode() == 200) {
			try {
				bean = new Gson().fromJson(response.getBody(), RetCodeMsgBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bean != null && "0".equals(bean.getRetcode())) {
			activity.orderQueryDialog.dismiss();
			activity.mainHandler.removeCallbacks(activity.queryRunnable);
			activity.navigateToPayResult(bean.getRetmsg());
		} else if (bean != null && "-2".equals(bean.getRetcode())) {
			activity.mainHandler.postDelayed(activity.queryRunnable, 5 * 1000);
		} else if (bean != null) {
			activity.orderQueryDialog.dismiss();
			activity.mainHandler.removeCallbacks(activity.queryRunnable);
			activity.showSimpleMessageDialog(bean.getRetmsg());
		} else if (activity.queryCount >= 3) {
			activity.orderQueryDialog.dismiss();
			activity.mainHandler.removeCallbacks(activity.queryRunnable);
			activity.showSimpleMessageDialog("订单状态查询失败，请稍后再试！");
		} else {
			activity.mainHandler.postDelayed(activity.queryRunnable, 5 * 1000);
		}
	}
}
