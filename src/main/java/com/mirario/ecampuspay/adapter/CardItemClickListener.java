package com.mirario.ecampuspay.adapter;

import android.view.View;

/**
 * A tap on a campus card row: the row takes the tap and opens nothing, as no screen shows a single
 * card.
 */
class CardItemClickListener implements View.OnClickListener {
    final AccountCardListAdapter adapter;

    CardItemClickListener(AccountCardListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
