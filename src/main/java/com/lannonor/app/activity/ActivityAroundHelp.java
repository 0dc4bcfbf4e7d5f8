/*
 * Shows a static rules page: a title bar with a back button and a pull-to-zoom scroll view built
 * from three inflated layouts. setClick and initData are empty, so the screen only lays out views.
 * The header is sized the same way as on ActivityAround.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

public class ActivityAroundHelp extends BaseActivity {
    private PullToZoomScrollViewEx sv;
    private View headView, zoomView, contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_help);
        setTitleText("活动规则");
        setLeft1Visibility(true);

        initView();
        setClick();
        initData();
    }

    private void initView() {
        headView = View.inflate(this, R.layout.layout_activity_around_help_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_around_help_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_around_help_content, null);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);
        // Measuring with unspecified specs gives the head's natural height. The header is then
        // fixed at full screen width and that height.
        headView.measure(0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(params);
        sv.setParallax(false);
    }

    private void setClick() {

    }

    private void initData() {

    }
}
