package com.mirario.ecampuspay.adapter;

import android.view.View;

/**
 * A tap on a transaction row: the row takes the tap and opens nothing, as no screen shows a single
 * transaction.
 */
class AmountItemClickListener implements View.OnClickListener {
    final AccountAmountAdapter adapter;

    AmountItemClickListener(AccountAmountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
