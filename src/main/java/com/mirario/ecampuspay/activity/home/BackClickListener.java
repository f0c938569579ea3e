/*
 * Back button of PayRetActivity: a tap finishes the activity, which closes the payment result
 * screen.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

/**
 * 返回：关闭支付结果
 */
class BackClickListener implements View.OnClickListener {

    final PayRetActivity activity;

    BackClickListener(PayRetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
