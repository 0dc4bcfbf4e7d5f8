package com.lannonor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityAround;
import com.lannonor.app.activity.ActivityBlindBookList;
import com.lannonor.app.activity.ActivityFruitSteal;
import com.lannonor.app.activity.ActivityTopicList;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.im.IMHelper;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;
import com.umeng.analytics.MobclickAgent;

public class FragmentNavi_3 extends Fragment {

    private BaseActivity activity;
    private View headView;
    private View zoomView;
    private View contentView;

    private PullToZoomScrollViewEx sv;

    private TextView tv_chat_count;
    private View img_fruit_steal_point;
    private ImageView img_game_download_1;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holder idiom: the single instance is built on the first call, and the JVM's class
     * initialisation makes that thread-safe. Every caller gets this same fragment object.
     */
    public static FragmentNavi_3 getInstance() {
        return FragmentHolder.instance;
    }

    private static class FragmentHolder {
        private static final FragmentNavi_3 instance = new FragmentNavi_3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseActivity or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        // The view is inflated with no parent, so the root's layout params do not come from the
        // container.
        View view = View.inflate(getActivity(), R.layout.fragment_navi_3, null);
        initView(view);
        setClick();
        // initView must run first because setClick and initData use headView and tv_chat_count,
        // which would otherwise still be null.
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // JPush and MobclickAgent need the same page name here as in onPause so each start pairs
        // with its end.
        JPushInterface.onFragmentResume(activity, activity.getResources().getString(R.string.navightion_3));
        MobclickAgent.onPageStart(activity.getResources().getString(R.string.navightion_3));
        // The red-point flag lives in preferences and may change while this page is hidden, so it
        // is re-read each time the page resumes.
        refreshPointVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onFragmentPause(activity, activity.getResources().getString(R.string.navightion_3));
        MobclickAgent.onPageEnd(activity.getResources().getString(R.string.navightion_3));
    }

    private void initView(View view) {
        headView = View.inflate(activity, R.layout.layout_fragment_navi_3_head, null);
        zoomView = View.inflate(activity, R.layout.layout_fragment_navi_3_zoom, null);
        contentView = View.inflate(activity, R.layout.layout_fragment_navi_3_content, null);

        tv_chat_count = (TextView) headView.findViewById(R.id.tv_chat_count);
        img_fruit_steal_point = headView.findViewById(R.id.img_fruit_steal_point);
        img_game_download_1 = (ImageView) headView.findViewById(R.id.img_game_download_1);
        imageLoader.displayImage("drawable://" + R.drawable.icon_game_download_1, img_game_download_1, BaseInfo.options);

        sv = (PullToZoomScrollViewEx) view.findViewById(R.id.sv);

        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // Measure the header so its height can be used for the header layout params
        headView.measure(0, 0);
        // The header spans the full screen width in pixels, and its height comes from the measure
        // call above.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(headerParams);
        sv.setParallax(false);
    }

    private void setClick() {
        // Each entry below runs its action only when BaseInfo.checkLogin passes. The game download
        // entry is the only one without this check.
        headView.findViewById(R.id.layout_chat_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    doChatList();
                }
            }
        });

        headView.findViewById(R.id.layout_fruit_grab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    doFruitGrab();
                }
            }
        });

        headView.findViewById(R.id.layout_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    doTopic();
                }
            }
        });

        headView.findViewById(R.id.layout_around).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    doAround();
                }
            }
        });

        headView.findViewById(R.id.layout_blind_book_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    doBlindBookRead();
                }
            }
        });

        headView.findViewById(R.id.layout_vent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    doVent();
                }
            }
        });

        headView.findViewById(R.id.layout_mall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    activity.doViewFruitMall();
                }
            }
        });

        headView.findViewById(R.id.layout_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(activity)) {
                    activity.doWebView("同学玩游戏", "http://ppyouxi.com/kan.php?pp_token=YOUR_PP_TOKEN");
                }
            }
        });
        headView.findViewById(R.id.layout_game_download_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "game_duck");
                activity.doViewUrlExternal("http://down.app-site.example/LineToLine.apk");
            }
        });

        // The order matters here. The badge updates at once, and the count is saved so initData
        // can restore it when the view is next created. Only then are the red points recomputed.
        IMHelper.setCountChangeListener(new IMHelper.CountChangeListener() {
            @Override
            public void onCountChangeListener(int count) {
                setChatCount(count);
                PreferencesHelper.setIntAttr(activity, "chat_count", count);
                BaseInfo.setPointFragment3Visible(activity);
                BaseInfo.refreshPointVisibility();
            }
        });
    }

    /**
     * Shows the last saved chat count at once. If nothing was saved, the default of 0 keeps the
     * badge hidden.
     */
    private void initData() {
        int count = PreferencesHelper.getIntAttr(activity, "chat_count", 0);
        setChatCount(count);
    }

    /**
     * Badge text rule: a count of zero or below gives null text and hides the view, 1 to 99 shows
     * the digits, and above 99 shows "99+". For example, 5 shows "5" and 150 shows "99+".
     */
    private void setChatCount(int count) {
        String countStr = null;
        if (count > 0) {
            if (count > 99) {
                countStr = "99+";
            } else {
                countStr = "" + count;
            }
        }
        tv_chat_count.setText(countStr);
        if (TextUtils.isEmpty(countStr)) {
            tv_chat_count.setVisibility(View.GONE);
        } else {
            tv_chat_count.setVisibility(View.VISIBLE);
        }
    }

    private void doChatList() {
        activity.openChatList();
    }

    private void doFruitGrab() {
        Intent intent = new Intent(activity, ActivityFruitSteal.class);
        startActivity(intent);
    }

    private void doTopic() {
        Intent intent = new Intent(activity, ActivityTopicList.class);
        startActivity(intent);
    }

    private void doAround() {
        Intent intent = new Intent(activity, ActivityAround.class);
        startActivity(intent);
    }

    private void doBlindBookRead() {
        Intent intent = new Intent(activity, ActivityBlindBookList.class);
        startActivity(intent);
    }

    private void doVent() {
        activity.doWebView(activity.getString(R.string.discover_vent_name), "https://app-site.example/@vote/index?pp_token=" + BaseInfo.pp_token);
    }

    private void setPointFruitStealVisibility(boolean isVisibility) {
        img_fruit_steal_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏红点
     */
    public void refreshPointVisibility() {
        // A flag that was never stored reads as false, so the point stays hidden.
        setPointFruitStealVisibility(PreferencesHelper.getBooleanAttr(activity, "is_point_fruit_steal_visible", false));
    }
}
