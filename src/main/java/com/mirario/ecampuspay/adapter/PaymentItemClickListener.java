package com.mirario.ecampuspay.adapter;

import android.content.Intent;
import android.view.View;

import com.mirario.ecampuspay.activity.payment.PayMentDetailActivity;

/**
 * Opens the detail of the bill in the tapped row, of the adapter's bill type.
 */
class PaymentItemClickListener implements View.OnClickListener {
    final PayMentItemAdapter adapter;
    final String refNo;

    PaymentItemClickListener(PayMentItemAdapter adapter, String refNo) {
        this.adapter = adapter;
        this.refNo = refNo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PayMentDetailActivity.class);
        intent.putExtra("refno", refNo);
        intent.putExtra("billtype", adapter.type);
        adapter.context.startActivity(intent);
    }
}
