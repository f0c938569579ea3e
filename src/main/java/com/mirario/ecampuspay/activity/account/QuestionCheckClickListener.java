/*
 * On a dialog button click, closes the dialog and finishes AccountPayPwdSet with result code 1 and
 * an intent naming QuestionCheckActivity, for the activity that started it.
 */
package com.mirario.ecampuspay.activity.account;

import android.content.DialogInterface;
import android.content.Intent;

class QuestionCheckClickListener implements DialogInterface.OnClickListener {

    final AccountPayPwdSet payPwdSet;

    QuestionCheckClickListener(AccountPayPwdSet payPwdSet) {
        this.payPwdSet = payPwdSet;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(payPwdSet, QuestionCheckActivity.class);
        payPwdSet.setResult(1, intent);
        payPwdSet.finish();
    }
}
