/*
 * Shows the remaining whole seconds on a TextView and disables it while counting, then restores
 * its enabled state and earlier text when done. Callers start it through onStart so the view is
 * disabled and isCountDown is set.
 */
package com.lannonor.app.base.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {

    private TextView tv;
    private String str;
    private boolean isCountDown = false;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        // Captured at construction, so onFinish restores the text the view had at that moment,
        // e.g. a button label.
        str = tv.getText().toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        tv.setText(millisUntilFinished / 1000 + "");
    }

    //    开始倒计时
    public void onStart() {
        super.start();// 这句一定要记得写否则没反应
        tv.setEnabled(false);
        isCountDown = true;
    }

    //结束倒计时
    @Override
    public void onFinish() {// 计时完毕时触发
        tv.setEnabled(true);
        tv.setText(str);
        isCountDown = false;
    }

    //返回是否在倒计时
    public boolean isCountDown() {
        return isCountDown;
    }

}
