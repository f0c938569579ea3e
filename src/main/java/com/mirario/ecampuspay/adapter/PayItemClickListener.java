package com.mirario.ecampuspay.adapter;

import android.content.Intent;
import android.view.View;

import com.mirario.ecampuspay.activity.payment.PayMentDetailActivity;

import util.ApiConfig;

/**
 * Opens the detail of the bill to pay in the tapped row: an e-account bill.
 */
class PayItemClickListener implements View.OnClickListener {
    final PayItemAdapter adapter;
    final String refNo;

    PayItemClickListener(PayItemAdapter adapter, String refNo) {
        this.adapter = adapter;
        this.refNo = refNo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PayMentDetailActivity.class);
        intent.putExtra("refno", refNo);
        intent.putExtra("billtype", ApiConfig.billTypes[1]);
        adapter.context.startActivity(intent);
    }
}
