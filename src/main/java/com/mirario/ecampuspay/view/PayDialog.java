package com.mirario.ecampuspay.view;

import android.app.Dialog;
import android.content.Context;

import com.mirario.ecampuspay.R;

/**
 * The pay password dialog: amount, pay type, the password entry, cancel and confirm.
 */
public class PayDialog extends Dialog {
    public PayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay);
    }
}
