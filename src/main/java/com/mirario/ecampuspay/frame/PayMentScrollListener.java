/*
 * Drives the floating month bar above the bill list: it is hidden at the first position and
 * otherwise shows the formatted month of the entry at firstVisibleItem. firstVisibleItem is used
 * directly as an index into frame.bills.
 */
package com.mirario.ecampuspay.frame;

import android.view.View;
import android.widget.AbsListView;

import com.mirario.ecampuspay.view.ScrollOverListView;

import util.ApiConfig;

class PayMentScrollListener implements ScrollOverListView.OnScrollOverListener {
    final PayMentFrame frame;

    PayMentScrollListener(PayMentFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            frame.monthLayout.setVisibility(View.GONE);
        } else {
            frame.monthLayout.setVisibility(View.VISIBLE);
            frame.monthText.setText(ApiConfig.formatMonth(frame.bills.get(firstVisibleItem).getMonth()));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
