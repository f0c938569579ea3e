/*
 * Confirm button handler for the payment-password dialog: an empty password or one not exactly six
 * characters long is ignored; otherwise it goes to requestPayment and the dialog is reset.
 */
package com.mirario.ecampuspay.activity.home;

import android.view.View;

import util.StringUtils;

/**
 * 确认点击事件
 */
class PayConfirmClickListener implements View.OnClickListener {

    final PayTheBillActivity activity;

    PayConfirmClickListener(PayTheBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(activity.passwordView.getPassWord())
                || activity.passwordView.getPassWord().length() != 6) {
        } else {
            activity.hideKeyboard(activity.payDialog.getCurrentFocus());
            // The password is read before clearPassword runs below, so the request gets the typed
            // value; confirm stays disabled until PayPasswordChangeListener sees six characters
            // again.
            activity.requestPayment(activity.passwordView.getPassWord());
            activity.payDialog.dismiss();
            activity.passwordView.clearPassword();
            activity.confirmButton.setClickable(false);
            activity.confirmButton.setAlpha(0.5f);
        }
    }
}
