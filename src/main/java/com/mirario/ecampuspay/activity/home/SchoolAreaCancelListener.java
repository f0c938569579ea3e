package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * The 校区 (school area) load was cancelled: its reply is dropped.
 */
class SchoolAreaCancelListener implements DialogInterface.OnCancelListener {
    final EleBillActivity activity;

    SchoolAreaCancelListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.queryCancelled = true;
    }
}
