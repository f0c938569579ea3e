package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * The 楼层 (floor) load was cancelled: its reply is dropped.
 */
class FloorCancelListener implements DialogInterface.OnCancelListener {
    final EleBillActivity activity;

    FloorCancelListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.queryCancelled = true;
    }
}
