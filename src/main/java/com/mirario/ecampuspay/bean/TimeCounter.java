package com.mirario.ecampuspay.bean;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The resend countdown: while it runs, the button set with setCntBtn shows the seconds left and
 * cannot be pressed; when it is done, the button has its text back and can be pressed again.
 */
public class TimeCounter extends CountDownTimer {
    private Button cntBtn;
    private CharSequence btnText;

    public TimeCounter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCntBtn(Button button) {
        cntBtn = button;
        btnText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        cntBtn.setEnabled(false);
        cntBtn.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        cntBtn.setText(btnText);
        cntBtn.setEnabled(true);
    }
}
