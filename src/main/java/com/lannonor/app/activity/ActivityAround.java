/*
 * Shows the "around" discovery screen: a pull-to-zoom scroll view with a banner header, two topic
 * buttons in the content, and a help icon in the title bar. Tapping the banner disables every
 * entry, reveals an overlay image and plays an in-animation. When that animation starts, the title
 * bar turns pink, and 230 ms later the overlay hides, the entries are re-enabled and the topic
 * game opens. The two buttons open the topic-send and topic-history screens, and the icon opens
 * the rules screen. onResume turns the title bar yellow again, so it is yellow when the user comes
 * back from the game.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

public class ActivityAround extends BaseActivity {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private PullToZoomScrollViewEx sv;
    private TextView layout_game;
    private ImageView img_game_bg;
    private Button btn_topic_send;
    private Button btn_topic_history;
    private ImageView img_bg;
    private View headView, zoomView, contentView;
    private TextView right_1;
    /**
     * Loaded in initView. setClick attaches its listener, so initView must run first.
     */
    private Animation animHeartIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around);
        setTitleText(getString(R.string.discover_around_name));
        setLeft1Visibility(true);
        setRight1Visibility(true);

        // The order matters: setClick and initData use the views and the animation that initView
        // assigns.
        initView();
        setClick();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen shows, which undoes the pink colour set when the banner
        // animation starts.
        setTitleBarBackground(R.color.main_yellow);
    }

    private void initView() {
        // The title bar's right slot, which gets a 16 dp help icon drawn to the left of its text.
        right_1 = (TextView) getRight1();
        Drawable drawable = getResources().getDrawable(R.drawable.icon_help);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must be
        // set before the call or the icon gets no size.
        drawable.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
        right_1.setCompoundDrawables(drawable, null, null, null);

        headView = View.inflate(this, R.layout.layout_activity_around_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_around_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_around_content, null);

        layout_game = (TextView) headView.findViewById(R.id.layout_game);
        // Unlike layout_game, the overlay image is looked up in the activity's own layout, not in
        // headView.
        img_game_bg = (ImageView) findViewById(R.id.img_game_bg);
        imageLoader.displayImage("drawable://" + R.drawable.icon_around_topic_heart, img_game_bg, BaseInfo.options);
        // keep the game banner at the 639:359 aspect ratio of its artwork
        int height = getScreenWidth() * 359 / 639;
        // On a 1080 px wide screen the height is 1080*359/639 = 606 px. Multiplying before
        // dividing keeps the integer result close. The banner and the overlay both get this height
        // so they line up.
        ViewGroup.LayoutParams layoutParams = layout_game.getLayoutParams();
        layoutParams.height = height;
        layout_game.setLayoutParams(layoutParams);

        layoutParams = img_game_bg.getLayoutParams();
        layoutParams.height = height;
        img_game_bg.setLayoutParams(layoutParams);

        btn_topic_send = (Button) contentView.findViewById(R.id.btn_topic_send);
        btn_topic_history = (Button) contentView.findViewById(R.id.btn_topic_history);

        img_bg = (ImageView) findViewById(R.id.img_bg);
        imageLoader.displayImage("drawable://" + R.drawable.bg_around, img_bg, BaseInfo.options);
        // The background image becomes a square whose side is the screen width.
        ViewGroup.LayoutParams lp = img_bg.getLayoutParams();
        lp.width = getScreenWidth();
        lp.height = getScreenWidth();
        img_bg.setLayoutParams(lp);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the measured height is the head's
        // natural height. The header is fixed at full width and that height.
        headView.measure(0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(params);
        sv.setParallax(false);

        animHeartIn = AnimationUtils.loadAnimation(this, R.anim.anim_around_topic_heart_in);
    }

    private void setClick() {
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAroundHelp();
            }
        });
        layout_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling all three entries stops a second tap or a button from starting another
                // flow while the animation runs. The delayed runnable re-enables them.
                setEnable(false);
                img_game_bg.setVisibility(View.VISIBLE);
                img_game_bg.startAnimation(animHeartIn);
            }
        });
        btn_topic_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTopicSend();
            }
        });
        btn_topic_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTopicHistory();
            }
        });

        animHeartIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setTitleBarBackground(R.color.main_pink);

                // The game starts 230 ms after the animation starts, not when it ends, because
                // onAnimationEnd does nothing. So its timing does not depend on how long the
                // animation runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_game_bg.setVisibility(View.INVISIBLE);
                        setEnable(true);
                        doGame();
                    }
                }, 230);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initData() {

    }

    /**
     * Handles no messages and only serves postDelayed. As a field initialiser it exists before
     * onCreate runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Toggles all three entry points together, so they are either all tappable or all locked.
     */
    private void setEnable(boolean isEnable) {
        layout_game.setEnabled(isEnable);
        btn_topic_send.setEnabled(isEnable);
        btn_topic_history.setEnabled(isEnable);
    }

    /**
     * Each of these navigation helpers starts one screen with an explicit intent and no extras.
     */
    private void doAroundHelp() {
        Intent intent = new Intent(this, ActivityAroundHelp.class);
        startActivity(intent);
    }

    private void doGame() {
        Intent intent = new Intent(this, ActivityAroundTopic.class);
        startActivity(intent);
    }

    private void doTopicSend() {
        Intent intent = new Intent(this, ActivityAroundTopicSend.class);
        startActivity(intent);
    }

    private void doTopicHistory() {
        Intent intent = new Intent(this, ActivityAroundTopicHistory.class);
        startActivity(intent);
    }
}
