/*
 * Switches PayMentFrame to another bill type on what 1, whose obj is the Integer index. A repeated
 * index is ignored. Otherwise paging is reset, the list is cleared, the adapter type is switched,
 * every view except the loading view is hidden, page 1 is requested, and the new index is saved.
 */
package com.mirario.ecampuspay.frame;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import dao.AppKeys;
import util.ApiConfig;

class PayMentTypeHandler extends Handler {
    final PayMentFrame frame;

    PayMentTypeHandler(PayMentFrame frame) {
        this.frame = frame;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int index = (Integer) msg.obj;
            if (index != frame.billTypeIndex) {
                frame.billTypeIndex = index;
                frame.nextPage = 1;
                frame.lastPageNo = -1;
                frame.loadMode = 1;
                frame.bills.clear();
                // The adapter is notified right after clearing, so it never draws stale rows for
                // the old type.
                frame.adapter.notifyDataSetChanged();
                frame.adapter.setType(ApiConfig.billTypes[frame.billTypeIndex]);
                frame.pullDownView.refreshComplete();
                frame.pullDownView.setVisibility(View.GONE);
                frame.emptyText.setVisibility(View.GONE);
                frame.noNetworkView.setVisibility(View.GONE);
                frame.loadingView.setVisibility(View.VISIBLE);
                frame.monthLayout.setVisibility(View.GONE);
                frame.requestBills();
                frame.preferences.putValue(AppKeys.SavedKeys.payMentType.toString(), String.valueOf(frame.billTypeIndex));
            }
        }
        super.handleMessage(msg);
    }
}
