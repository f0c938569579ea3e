/*
 * Click handler for a pay result screen; finishing that screen is its only action.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

/**
 * 完成：关闭支付结果
 */
class RightClickListener implements View.OnClickListener {

    final PayRetActivity activity;

    RightClickListener(PayRetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
