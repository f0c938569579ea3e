/*
 * Handles the payment-submission reply for PayTheBillActivity. Retcode 0 marks isPaid and either
 * opens the result page directly when payRoute is 4 or goes through showSuccessAndPoll; 901, 903
 * and 902 each open a different dialog, and other codes show retmsg. A status other than 200 or
 * 401 reports no failure: it resets pollCount and pollStopped and starts the order-status poll
 * handled by OrderStatusQueryCallback.
 */
package com.mirario.ecampuspay.activity.home;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

/**
 * 提交支付订单回调
 */
class PayTransCallback implements ResponseCallback<HttpResponse> {

	final PayTheBillActivity activity;

	PayTransCallback(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		if (response.getStatusCode() == 200) {
			String result = response.getBody();
			if (StringUtils.isEmpty(result)) {
				// 请求结果不存在
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog("未查询到付款状态，您可以稍后查询账单！");
			} else {
				Gson gson = new Gson();
				RetCodeMsgBean retCodeMsgBean;
				try {
					retCodeMsgBean = gson.fromJson(result, RetCodeMsgBean.class);
				} catch (Exception e) {
					// 解析异常
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("无法解析数据，您可以稍后查询账单！");
					return;
				}
				if (null != retCodeMsgBean) {
					if ("0".equals(retCodeMsgBean.getRetcode())) {
						// 支付成功
						activity.isPaid = true;
						activity.loadingDialog.dismiss();
						// Only payRoute 4 skips polling; every other route, including 2 and 3 set
						// up by PayOrderCallback, goes through showSuccessAndPoll.
						if (activity.payRoute == 4) {
							activity.goToPayResult();
						} else {
							activity.showSuccessAndPoll();
						}
						activity.isPaid = true;
					} else if ("901".equals(retCodeMsgBean.getRetcode())) {
						activity.loadingDialog.dismiss();
						activity.showAlertDialog(retCodeMsgBean.getRetmsg());
					} else if ("903".equals(retCodeMsgBean.getRetcode())) {
						// 进入该流程，代表未设置支付密码状态，进行设置支付密码流程处理
						activity.loadingDialog.dismiss();
						activity.showSetPasswordDialog();
					} else if ("902".equals(retCodeMsgBean.getRetcode())) {
						activity.loadingDialog.dismiss();
						// 902 passes retmsg to the dialog offering the forgot-password path, while
						// 901 uses showAlertDialog.
						activity.showForgetPasswordDialog(retCodeMsgBean.getRetmsg());
					} else {
						activity.loadingDialog.dismiss();
						activity.showSimpleMessageDialog(retCodeMsgBean.getRetmsg());
					}
				} else {
					// 解析回来的是空数据
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("无法解析数据，您可以稍后查询账单！");
				}
			}
		} else if (response.getStatusCode() == 401) {
			// 401 ends the flow and sends the user to login; no poll is started.
			activity.loadingDialog.dismiss();
			activity.switchToLogin();
		} else {
			// 请求失败
			activity.loadingDialog.dismiss();
			// 进行进入轮询流程
			activity.pollCount = 0;
			// Clearing pollStopped lets OrderStatusQueryCallback act on responses. With pollCount at
			// 0, a failed request falls back to polling rather than an error.
			activity.pollStopped = false;
			activity.pollOrderResult();
		}
	}
}
