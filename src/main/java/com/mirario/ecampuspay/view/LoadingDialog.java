/*
 * Builds a ProgressDialog that shows a line of text. The three-argument constructor and create use
 * one flag for both back-key cancel and outside-touch cancel; the four-argument constructor sets
 * the two apart. setLoadingText changes the text later.
 */
package com.mirario.ecampuspay.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog: a spinner with a line of text.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String text, boolean cancelable) {
        // The same flag feeds both settings, so a cancelable dialog also closes on an outside
        // touch.
        this(context, text, cancelable, cancelable);
    }

    public LoadingDialog(Context context, String text, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        setMessage(text);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public static LoadingDialog create(Context context, String text, boolean cancelable) {
        return new LoadingDialog(context, text, cancelable);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
