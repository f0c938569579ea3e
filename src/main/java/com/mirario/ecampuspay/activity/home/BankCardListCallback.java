/*
 * Handles the bank card list reply for RechargeTypeActivity. A 200 body is parsed into
 * RechargeType items. Each item is marked checked when its card number equals the activity's
 * checkedCard. The items then replace the shared rechargeTypes list, and the adapter is told to
 * redraw. A 401 goes to login; other codes show a load failure, with status 0 reported as a
 * timeout.
 */
package com.mirario.ecampuspay.activity.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirario.ecampuspay.domain.RechargeType;

import java.util.List;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

/**
 * 银行卡列表：填入列表，标出当前选中的卡
 */
class BankCardListCallback implements ResponseCallback<HttpResponse> {

	final RechargeTypeActivity activity;

	BankCardListCallback(RechargeTypeActivity activity) {
		this.activity = activity;
	}

	/**
	 * A reply that arrives after the load was cancelled (cardListCancelled set) is dropped.
	 */
	@Override
	public void callback(HttpResponse response) {
		if (activity.cardListCancelled) {
			return;
		}
		activity.loadingDialog.dismiss();
		if (response.getStatusCode() == 200) {
			List<RechargeType> cards = null;
			try {
				cards = new Gson().fromJson(response.getBody(), new TypeToken<List<RechargeType>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The old list is cleared even when parsing failed, so a bad body ends with an empty
			// list and the no-card message.
			activity.rechargeTypes.clear();
			if (cards != null) {
				for (RechargeType card : cards) {
					card.setChecked(!StringUtils.isEmpty(activity.checkedCard) && activity.checkedCard.equals(card.getBankcardno()));
				}
				activity.rechargeTypes.addAll(cards);
			}
			activity.adapter.notifyDataSetChanged();
			if (activity.rechargeTypes.size() == 0) {
				activity.showSimpleMessageDialog("没有可用的银行卡");
			}
		} else if (response.getStatusCode() == 401) {
			activity.switchToLogin();
		} else {
			activity.showSimpleMessageDialog(response.getStatusCode() == 0 ? "加载失败了，请求超时，请稍后再试！" : "加载失败了");
		}
	}
}
