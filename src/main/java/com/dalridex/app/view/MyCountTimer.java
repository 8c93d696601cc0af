package com.dalridex.app.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the remaining seconds on a TextView while counting down, and puts text back when done.
 */
public class MyCountTimer extends CountDownTimer {

    private TextView tv;
    private String text;

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView tv, String text) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        tv.setText(text);
    }
}
