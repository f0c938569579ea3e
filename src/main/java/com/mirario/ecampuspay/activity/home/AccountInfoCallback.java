/*
 * Dismisses the bill screen's loading dialog, then reads the balance from a 200 reply and compares
 * it with the screen's amount.
 */
package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.AccountBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

/**
 * 电子账户余额：余额够付时才能选用账户支付
 */
class AccountInfoCallback implements ResponseCallback<HttpResponse> {

	final PayTheBillActivity activity;

	AccountInfoCallback(PayTheBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(HttpResponse response) {
		activity.loadingDialog.dismiss();
		if (response.getStatusCode() == 200) {
			// An empty body, a missing balance or a parse error leaves the account row as it was.
			if (StringUtils.isEmpty(response.getBody())) {
				return;
			}
			try {
				AccountBean account = new Gson().fromJson(response.getBody(), AccountBean.class);
				if (account != null && !StringUtils.isEmpty(account.getBalance())) {
					double balance = Double.parseDouble(account.getBalance());
					// With an amount of 50, a balance of "30" dims the row to 0.7, while "80"
					// shows the formatted balance and enables the row. The low branch never
					// enables the row.
					if (balance < 0 || balance < activity.amount) {
						activity.accountText.setText("账户余额不足");
						activity.accountLayout.setAlpha(0.7f);
					} else {
						activity.accountText.setText(StringUtils.formatMoney(balance));
						activity.accountLayout.setClickable(true);
						activity.accountLayout.setEnabled(true);
						activity.accountLayout.setAlpha(1.0f);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.getStatusCode() == 401) {
			// A 401 goes to login. Other statuses are ignored without a message.
			activity.switchToLogin();
		}
	}
}
