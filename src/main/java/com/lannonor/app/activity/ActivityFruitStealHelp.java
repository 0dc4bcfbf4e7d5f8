/*
 * Shows the activity rules page as a pull-to-zoom scroll view built from three separately inflated
 * parts, with a title bar and its left button shown.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lannonor.app.R;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

public class ActivityFruitStealHelp extends BaseActivity {

    private View headView, zoomView, contentView;
    private PullToZoomScrollViewEx sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruit_steal_help);
        setTitleText("活动规则");
        setLeft1Visibility(true);
        
        initView();
        setClick();
        initData();
    }

    private void initView() {

        headView = View.inflate(this, R.layout.layout_activity_fruit_steal_help_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_fruit_steal_help_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_fruit_steal_help_content, null);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);

        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);

        // measure(0, 0) uses unspecified specs to get the header's natural height, which becomes
        // its fixed height at full screen width; parallax is then turned off.
        headView.measure(0, 0);
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(getScreenWidth(),
                headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(headLayoutParams);

        sv.setParallax(false);

    }

    private void setClick() {
    }

    private void initData() {
    }

}
