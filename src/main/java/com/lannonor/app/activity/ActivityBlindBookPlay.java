/*
 * Shows the play screen: it sets the layout, title text and left title control, and its initView,
 * setClick and initData methods contain no code.
 */
package com.lannonor.app.activity;

import android.os.Bundle;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;

public class ActivityBlindBookPlay extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_book_play);
        setTitleText("为盲童读书");
        setLeft1Visibility(true);

        initView();
        setClick();
        initData();
    }

    private void initView() {

    }

    private void setClick() {

    }

    private void initData() {

    }
}
