/*
 * Cancel listener of PayRetActivity's loading dialog: it sets loadCancelled, which
 * PayRetDetailCallback checks so it can ignore a reply arriving afterwards.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 取消加载支付结果：之后到达的结果不再显示
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {

    final PayRetActivity activity;

    LoadingCancelListener(PayRetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.loadCancelled = true;
    }
}
