/*
 * Runs when the success dialog's button is clicked: it closes the dialog, records bind result "1"
 * on BindBankCardActivity, lets the activity react through onBindFinished and then finishes it.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;

class BindBankCardClickListener implements DialogInterface.OnClickListener {

    final BindBankCardActivity bindBankCardActivity;

    BindBankCardClickListener(BindBankCardActivity bindBankCardActivity) {
        this.bindBankCardActivity = bindBankCardActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        bindBankCardActivity.setBindResult("1");

        bindBankCardActivity.onBindFinished();
        bindBankCardActivity.finish();
    }
}
