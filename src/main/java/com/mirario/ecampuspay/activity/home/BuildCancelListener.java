package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * The 楼栋 (building) load was cancelled: its reply is dropped.
 */
class BuildCancelListener implements DialogInterface.OnCancelListener {
    final EleBillActivity activity;

    BuildCancelListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.queryCancelled = true;
    }
}
