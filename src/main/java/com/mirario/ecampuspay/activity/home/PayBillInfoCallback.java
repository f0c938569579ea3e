/*
 * Handles the bill-information reply in PayTheBillActivity and picks the next dialog: the
 * payment-password dialog on retcode 0, the set-password dialog on 903, or a message otherwise.
 * Every branch dismisses loadingDialog first, so the spinner does not outlive the reply.
 */
package com.mirario.ecampuspay.activity.home;

import network.ResponseCallback;
import network.HttpResponse;
import util.StringUtils;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.RetCodeMsgBean;

/**
 * 获取交费信息
 */
class PayBillInfoCallback implements ResponseCallback<HttpResponse> {

	final PayTheBillActivity activity;

	PayBillInfoCallback(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		if (response.getStatusCode() == 200) {
			String result = response.getBody();
			// 将交费信息返回，若正常，选择交费
			if (StringUtils.isEmpty(result)) {
				activity.loadingDialog.dismiss();
				activity.showSimpleMessageDialog("加载失败了");
				return;
			} else {
				Gson gson = new Gson();
				try {
					RetCodeMsgBean retCodeMsgBean = gson.fromJson(result, RetCodeMsgBean.class);
					if (null != retCodeMsgBean) {
						activity.loadingDialog.dismiss();
						if ("0".equals(retCodeMsgBean.getRetcode())) {
							// 成功则进行支付
							activity.showPayDialog();
						} else if ("903".equals(retCodeMsgBean.getRetcode())) {
							// 进入该流程，代表未设置支付密码状态，进行设置支付密码流程处理
							activity.showSetPasswordDialog();
						} else {
							// Other codes show the server's retmsg directly.
							activity.showSimpleMessageDialog(retCodeMsgBean.getRetmsg());
						}
					} else {
						activity.loadingDialog.dismiss();
						activity.showSimpleMessageDialog("加载失败了");
					}
				} catch (Exception e) {
					// Gson parse errors and any exception raised inside the try, including from
					// the dialog calls, are logged and reported as a load failure.
					e.printStackTrace();
					activity.loadingDialog.dismiss();
					activity.showSimpleMessageDialog("加载失败了");
				}
			}
		} else if (response.getStatusCode() == 401) {
			activity.loadingDialog.dismiss();
			activity.switchToLogin();
		} else {
			activity.loadingDialog.dismiss();
			activity.showSimpleMessageDialog("加载失败了");
		}
	}
}
