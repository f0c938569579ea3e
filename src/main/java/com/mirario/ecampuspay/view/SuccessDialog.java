package com.mirario.ecampuspay.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirario.ecampuspay.R;

/**
 * Tells that a payment went through: an icon and a line of text.
 */
public class SuccessDialog extends Dialog {
    public SuccessDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_success);
    }

    public void setIcon(int resId) {
        ((ImageView) findViewById(R.id.success_icon)).setImageResource(resId);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.success_txt)).setText(message);
    }
}
