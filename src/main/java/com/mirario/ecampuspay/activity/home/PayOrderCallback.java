/*
 * Handles the payment-order reply and, on success, stores the order data on PayTheBillActivity
 * before calling submitPayment. refNo is required on every route; payRoute 2 also requires the
 * zfbmobilepay value, stored as queryNo, and payRoute 3 takes weburl as alipayWapUrl. Fields a
 * route does not use are set to null so values from an earlier order are not carried over. Every
 * failure dismisses loadingDialog and shows a message, while on success loadingDialog stays open
 * into submitPayment.
 */
package com.mirario.ecampuspay.activity.home;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

/**
 * 请求支付订单回调
 */
class PayOrderCallback implements ResponseCallback<HttpResponse> {

	final PayTheBillActivity activity;

	PayOrderCallback(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		if (response.getStatusCode() == 200) {
			String result = response.getBody();
			// 将订单请求结果返回，若正常，提交支付
			if (StringUtils.isEmpty(result)) {
				// 订单请求结果不存在
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog("请求结果不存在，交易失败!");
			} else {
				Gson gson = new Gson();
				RetCodeMsgBean retCodeMsgBean;
				try {
					retCodeMsgBean = gson.fromJson(result, RetCodeMsgBean.class);
				} catch (Exception e) {
					// 解析异常
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("无法解析数据，交易失败!");
					return;
				}
				if (null != retCodeMsgBean) {
					if ("0".equals(retCodeMsgBean.getRetcode())) {
						// 成功则提交支付
						activity.refNo = retCodeMsgBean.getRefno();
						if (StringUtils.isEmpty(activity.refNo)) {
							// 初始化无效
							activity.loadingDialog.dismiss();
							activity.showSimpleMessageDialog("订单信息初始化失败，交易失败");
							return;
						}
						// Example: payRoute 2 with an empty zfbmobilepay stops here, even though
						// refNo was already stored on the activity.
						if (activity.payRoute == 2) {
							activity.queryNo = retCodeMsgBean.getZfbmobilepay();
							if (StringUtils.isEmpty(activity.queryNo)) {
								activity.loadingDialog.dismiss();
								activity.showSimpleMessageDialog("订单信息初始化失败");
								return;
							}
						} else {
							activity.queryNo = null;
						}
						if (activity.payRoute == 3) {
							activity.alipayWapUrl = retCodeMsgBean.getWeburl();
						} else {
							activity.alipayWapUrl = null;
						}
						activity.submitPayment();
					} else if ("903".equals(retCodeMsgBean.getRetcode())) {
						// 进入该流程，代表未设置支付密码状态，进行设置支付密码流程处理
						activity.loadingDialog.dismiss();
						activity.showSetPasswordDialog();
					} else {
						activity.loadingDialog.dismiss();
						activity.showSimpleMessageDialog(retCodeMsgBean.getRetmsg());
					}
				} else {
					// 解析回来的是空数据
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("无法解析数据，交易失败!");
				}
			}
		} else if (response.getStatusCode() == 401) {
			// 401 sends the user to login instead of showing an error.
			activity.loadingDialog.dismiss();
			activity.switchToLogin();
		} else {
			// 订单请求失败
			activity.loadingDialog.dismiss();
			activity.showSimpleMessageDialog("请求失败，订单未生成");
		}
	}
}
