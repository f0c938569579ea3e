package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * The 寝室 (room) load was cancelled: its reply is dropped.
 */
class RoomCancelListener implements DialogInterface.OnCancelListener {
    final EleBillActivity activity;

    RoomCancelListener(EleBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.queryCancelled = true;
    }
}
