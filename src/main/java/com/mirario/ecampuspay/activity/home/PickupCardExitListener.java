/*
 * Dialog button handler that closes the dialog and then finishes PickupCardActivity, so the user
 * leaves the pickup screen.
 */
package com.mirario.ecampuspay.activity.home;

import android.content.DialogInterface;

/**
 * 退出界面
 */
class PickupCardExitListener implements DialogInterface.OnClickListener {

    final PickupCardActivity activity;

    PickupCardExitListener(PickupCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
