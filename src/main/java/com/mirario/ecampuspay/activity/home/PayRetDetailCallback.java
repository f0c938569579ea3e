/*
 * Fills PayRetActivity's detail views from the payment record the server returns. Only a 200 reply
 * with a parseable, non-empty body shows the details, and a 401 goes to login. Every other outcome
 * hides the details and shows the load-failure text, including empty bodies and parse errors.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

import com.google.gson.Gson;
import com.mirario.ecampuspay.bean.PayMentBean;

import network.HttpResponse;
import network.ResponseCallback;
import util.ApiConfig;
import util.StringUtils;

/**
 * 支付结果详情：填入各项；加载失败时显示失败提示
 */
class PayRetDetailCallback implements ResponseCallback<HttpResponse> {

    final PayRetActivity activity;

    PayRetDetailCallback(PayRetActivity activity) {
        this.activity = activity;
    }

    /**
     * A reply that arrives after the loading dialog was cancelled (loadCancelled set) is dropped.
     */
    @Override
    public void callback(HttpResponse response) {
        if (activity.loadCancelled) {
            return;
        }
        activity.loadingDialog.dismiss();
        PayMentBean bill = null;
        if (response.getStatusCode() == 200 && !StringUtils.isEmpty(response.getBody())) {
            try {
                bill = new Gson().fromJson(response.getBody(), PayMentBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (response.getStatusCode() == 401) {
            // Returns at once, so the failure text is not set up behind the switch to login.
            activity.switchToLogin();
            return;
        }
        if (bill == null) {
            activity.loadFailText.setVisibility(View.VISIBLE);
            activity.detailLayout.setVisibility(View.GONE);
            return;
        }
        activity.loadFailText.setVisibility(View.GONE);
        activity.detailLayout.setVisibility(View.VISIBLE);
        // The status is looked up with billTypes[1] as the bill type, so it reads in that type's
        // wording.
        activity.statusText.setText(ApiConfig.getBillStatusText(bill.getBillstatus(), ApiConfig.billTypes[1]));
        activity.payNameText.setText(bill.getBillname());
        activity.payAmountText.setText(StringUtils.formatMoney(bill.getAmount()));
        activity.payTypeText.setText(bill.getPaytype());
        // paytime goes through formatDateTime and amount through formatMoney; the other fields are
        // shown exactly as received.
        activity.payCreateDateText.setText(StringUtils.formatDateTime(bill.getPaytime()));
        activity.payRefNoText.setText(bill.getRefno());
        activity.payOtherText.setText(bill.getRemark());
    }
}
