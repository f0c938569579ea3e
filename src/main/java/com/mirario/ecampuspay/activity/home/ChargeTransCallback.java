/*
 * Handles the reply to a bank card debit in RechargeActivity. The loading dialog is closed first
 * in every case, and the retcode then picks the follow-up dialog or starts result polling.
 */
package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import network.HttpResponse;
import network.ResponseCallback;

/**
 * 银行卡充值扣款：0 成功后查询订单，901 密码错误，902 找回密码，903 设置密码
 */
class ChargeTransCallback implements ResponseCallback<HttpResponse> {

	final RechargeActivity activity;

	ChargeTransCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	/**
	 * A failed request leaves the state unknown, so the order status is polled.
	 */
	@Override
	public void callback(HttpResponse response) {
		activity.loadingDialog.dismiss();
		if (response.getStatusCode() == 200) {
			RetCodeMsgBean bean = null;
			try {
				bean = new Gson().fromJson(response.getBody(), RetCodeMsgBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A body that cannot be parsed leaves the debit's outcome unknown, so the user is
			// pointed to the bill list instead of shown an error.
			if (bean == null) {
				activity.showSimpleMessageDialog("未查询到付款状态，您可以稍后查询账单！");
			} else if ("0".equals(bean.getRetcode())) {
				activity.showResultAndPoll();
			} else if ("901".equals(bean.getRetcode())) {
				activity.showRetryDialog(bean.getRetmsg());
			} else if ("902".equals(bean.getRetcode())) {
				activity.showForgotPasswordDialog(bean.getRetmsg());
			} else if ("903".equals(bean.getRetcode())) {
				activity.showSetPasswordDialog();
			} else {
				activity.showSimpleMessageDialog(bean.getRetmsg());
			}
		} else if (response.getStatusCode() == 401) {
			activity.switchToLogin();
		} else {
			// Polling restarts from a zero count with queryDone cleared, so the order status query
			// begins fresh whatever an earlier poll left.
			activity.queryCount = 0;
			activity.queryDone = false;
			activity.queryOrderStatus();
		}
	}
}
