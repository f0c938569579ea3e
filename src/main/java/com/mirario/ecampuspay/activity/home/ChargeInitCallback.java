/*
 * Handles the reply that sets up a recharge order in RechargeActivity. On retcode "0" it stores
 * refNo and the Alipay field that payRoute needs, then calls submitByRoute to pay. Retcode "903"
 * asks the user to set a payment password. Every other outcome closes the loading dialog and shows
 * a message.
 */
package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

/**
 * 充值订单初始化：记下流水号和支付宝所需地址，然后按支付方式付款
 */
class ChargeInitCallback implements ResponseCallback<HttpResponse> {

	final RechargeActivity activity;

	ChargeInitCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		if (response.getStatusCode() == 200) {
			RetCodeMsgBean bean = null;
			try {
				bean = new Gson().fromJson(response.getBody(), RetCodeMsgBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bean == null) {
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog("无法解析数据，交易失败!");
			} else if ("0".equals(bean.getRetcode())) {
				activity.refNo = bean.getRefno();
				// Each route keeps only its own field and the other is nulled, so a value left
				// from an earlier order is not carried over.
				activity.alipayUrlKey = activity.payRoute == 2 ? bean.getZfbmobilepay() : null;
				activity.alipayWapUrl = activity.payRoute == 3 ? bean.getWeburl() : null;
				// Only refNo, plus the Alipay key for route 2, must be present; route 3's web URL
				// is not checked here.
				if (StringUtils.isEmpty(activity.refNo)
						|| (activity.payRoute == 2 && StringUtils.isEmpty(activity.alipayUrlKey))) {
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("订单信息初始化失败，交易失败");
				} else {
					activity.submitByRoute();
				}
			} else if ("903".equals(bean.getRetcode())) {
				activity.loadingDialog.dismiss();
				activity.showSetPasswordDialog();
			} else {
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog(bean.getRetmsg());
			}
		} else if (response.getStatusCode() == 401) {
			activity.loadingDialog.dismiss();
			activity.switchToLogin();
		} else {
			activity.loadingDialog.dismiss();
			activity.showSimpleMessageDialog("请求失败，订单未生成");
		}
	}
}
