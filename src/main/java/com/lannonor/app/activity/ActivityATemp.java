/*
 * Skeleton activity that sets a layout, a title and the left header button, then calls its empty
 * view, click and data setup methods in that order; it loads nothing.
 */
package com.lannonor.app.activity;

import android.os.Bundle;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;

/**
 * 模板
 */
public class ActivityATemp extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_detail);
        setTitleText("模板");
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
