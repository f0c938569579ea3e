/*
 * Receives the Alipay result as a message with what 5 and the raw result string in obj, which
 * PayResult parses; other message codes are ignored.
 */
package com.mirario.ecampuspay.activity.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import pay.PayResult;

/**
 * 支付宝充值结果（消息 5）：9000 支付成功后查询订单状态
 */
class PayResultHandler extends Handler {

	final RechargeActivity activity;

	PayResultHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			// The loading dialog may be null or already closed, so it is checked before it is
			// dismissed.
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.parse();
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, "9000")) {
				activity.showResultAndPoll();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				activity.showSimpleMessageDialog("支付结果确认中，请您稍后查询订单状态");
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
