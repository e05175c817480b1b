package com.talriza.dabenzgm.utils;

import android.os.CountDownTimer;

/**
 * The resend-code countdown; callers give onTick and onFinish.
 */
public abstract class MyCountDownTimer extends CountDownTimer {

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
