/*
 * Row click of a card chooser: unless the adapter's noNeedBack is set, it puts the row's card name
 * and number into the adapter's intent, returns it with result code 1 and finishes. The adapter's
 * context must be an Activity for these casts.
 */
package com.mirario.ecampuspay.adapter;

import android.app.Activity;
import android.view.View;

/**
 * 选中一张银行卡：把卡名和卡号以结果码 1 交还给打开选卡界面的界面
 */
class RechargeTypeClickListener implements View.OnClickListener {
	final RechargeTypeAdapter adapter;
	final String cardName;
	final String cardNo;

	RechargeTypeClickListener(RechargeTypeAdapter adapter, String cardName, String cardNo) {
		this.adapter = adapter;
		this.cardName = cardName;
		this.cardNo = cardNo;
	}

	@Override
	public void onClick(View v) {
		if (!adapter.noNeedBack) {
			adapter.intent.putExtra("cardName", cardName);
			adapter.intent.putExtra("cardNo", cardNo);
			((Activity) adapter.context).setResult(1, adapter.intent);
			((Activity) adapter.context).finish();
		}
	}
}
