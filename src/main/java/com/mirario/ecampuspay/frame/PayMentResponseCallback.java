/*
 * Finishes a bill request for PayMentFrame. Every branch hides the loading view, completes the
 * pull-to-refresh and load-more indicators, and clears PayMentFrame.requesting so the next request
 * can start. A 200 with a body goes to handleResponse. An empty 200 or a 204 reports that no bills
 * were found, and a 401 calls onSessionExpired. Status 0 and any other status show a retry text,
 * but only when no list is visible.
 */
package com.mirario.ecampuspay.frame;

import android.view.View;

import network.HttpResponse;
import network.ResponseCallback;
import util.StringUtils;

class PayMentResponseCallback implements ResponseCallback<HttpResponse> {
    final PayMentFrame frame;

    PayMentResponseCallback(PayMentFrame frame) {
        this.frame = frame;
    }

    @Override
    public void callback(HttpResponse response) {
        frame.loadingView.setVisibility(View.GONE);
        if (response.getStatusCode() == 200) {
            String responseContent = response.getBody();
            if (StringUtils.isEmpty(responseContent)) {
                // The message is shown only while the list is hidden; an existing list stays as it
                // was.
                if (frame.pullDownView.getVisibility() == View.GONE) {
                    frame.emptyText.setVisibility(View.VISIBLE);
                    frame.emptyText.setText("没有查询到账单!");

                }
                frame.pullDownView.refreshComplete();
                frame.pullDownView.notifyDidMore();
                PayMentFrame.requesting = false;
            } else {
                frame.handleResponse(responseContent);
                // Cleared after handleResponse, so a request started inside handleResponse would
                // still be dropped.
                PayMentFrame.requesting = false;
            }
        } else if (response.getStatusCode() == 401) {
            frame.loadingView.setVisibility(View.GONE);
            frame.pullDownView.refreshComplete();
            frame.pullDownView.notifyDidMore();
            PayMentFrame.requesting = false;
            frame.onSessionExpired();
        } else if (response.getStatusCode() == 204) {
            // Unlike the empty 200 case, a 204 with no bills also hides a visible list.
            if (frame.bills.size() == 0) {
                frame.pullDownView.setVisibility(View.GONE);
                frame.emptyText.setVisibility(View.VISIBLE);
                frame.emptyText.setText("没有查询到账单!");
            }
            frame.pullDownView.refreshComplete();
            frame.pullDownView.notifyDidMore();
            PayMentFrame.requesting = false;
        } else if (response.getStatusCode() == 0) {
            if (frame.pullDownView.getVisibility() == View.GONE) {
                frame.emptyText.setVisibility(View.VISIBLE);
                frame.emptyText.setText("请求超时了，请稍后再试");
            }
            frame.pullDownView.refreshComplete();
            frame.pullDownView.notifyDidMore();
            PayMentFrame.requesting = false;
        } else {
            if (frame.pullDownView.getVisibility() == View.GONE) {
                frame.emptyText.setVisibility(View.VISIBLE);
                frame.emptyText.setText("查询失败了，请稍后再试");
            }
            frame.pullDownView.refreshComplete();
            frame.pullDownView.notifyDidMore();
            PayMentFrame.requesting = false;
        }
    }
}
