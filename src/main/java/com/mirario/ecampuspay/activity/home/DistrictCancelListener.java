package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * The 园区 (district) load was cancelled: its reply is dropped.
 */
class DistrictCancelListener implements DialogInterface.OnCancelListener {
    final EleBillActivity activity;

    DistrictCancelListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.queryCancelled = true;
    }
}
