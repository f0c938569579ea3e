/*
 * Checks whether the account's bank card is activated before RechargeTypeActivity lists cards. A
 * 200 body whose bankcardflag is "1" starts loadBankCards and leaves the loading dialog up. Any
 * other body, including one that fails to parse, closes the dialog and shows the inactive-card
 * dialog.
 */
package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.AccountBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

/**
 * 银行卡激活状态："1" 已激活时加载银行卡列表，否则提示前去激活
 */
class CardFlagCallback implements ResponseCallback<HttpResponse> {

	final RechargeTypeActivity activity;

	CardFlagCallback(RechargeTypeActivity activity) {
		this.activity = activity;
	}

	/**
	 * A reply that arrives after the check was cancelled (flagCheckCancelled set) is dropped.
	 */
	@Override
	public void callback(HttpResponse response) {
		if (activity.flagCheckCancelled) {
			return;
		}
		// An empty 200 body falls through to the generic failure branch, where status 0 is
		// reported as a timeout.
		if (response.getStatusCode() == 200 && !StringUtils.isEmpty(response.getBody())) {
			AccountBean account = null;
			try {
				account = new Gson().fromJson(response.getBody(), AccountBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (account != null && "1".equals(account.getBankcardflag())) {
				activity.loadBankCards();
			} else {
				activity.loadingDialog.dismiss();
				activity.showInactiveCardDialog();
			}
		} else if (response.getStatusCode() == 401) {
			activity.loadingDialog.dismiss();
			activity.switchToLogin();
		} else {
			activity.loadingDialog.dismiss();
			activity.showSimpleMessageDialog(response.getStatusCode() == 0 ? "加载失败了，请求超时，请稍后再试！" : "加载失败了");
		}
	}
}
