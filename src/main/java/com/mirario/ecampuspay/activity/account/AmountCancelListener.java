/*
 * Marks the balance load on AmountActivity as cancelled when its dialog is cancelled, so
 * AccountBalanceCallback then drops the reply.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;

class AmountCancelListener implements DialogInterface.OnCancelListener{

    final AmountActivity amountActivity;

    AmountCancelListener(AmountActivity amountActivity) {
        this.amountActivity = amountActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        amountActivity.loadCancelled = true;
    }
}
