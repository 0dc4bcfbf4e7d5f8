/*
 * Runs a timed two-choice question game. Each round asks NetHelper.getAroundTopicNext for a topic,
 * sending the previous topic id and the chosen option. It then shows the subject and two answers
 * and counts down 15 seconds with handler message 1. Picking an option animates it out, stops the
 * countdown and asks for the next topic. Once count_now runs out, the last response goes to
 * ActivityAroundResult and this screen finishes. If the countdown reaches zero with no answer, a
 * dialog ends the game. pre_id, pre_answer and count_now are shared by the click listeners, the
 * countdown and the network callbacks.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.AroundTopic;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import org.json.JSONObject;

public class ActivityAroundTopic extends BaseActivity {

    /**
     * Seconds per topic. initState writes it into tv_time, and startTimeDown counts that text
     * down.
     */
    private static final int TIME_WAITING = 15;
    /**
     * The answer codes are sent with the next request. OPTION_NULL also means no choice yet, which
     * startTimeDown checks at zero.
     */
    private static final int OPTION_NULL = 0;
    private static final int OPTION_A = 1;
    private static final int OPTION_B = 2;

    private PullToZoomScrollViewEx sv;
    private View headView, zoomView, contentView;
    private TextView tv_tips;
    private TextView tv_topic;
    private TextView tv_time;
    private View layout_time;
    private TextView tv_left;
    private TextView tv_right;
    private View layout_option_1;
    private View layout_option_2;
    private Animation animLeftOut;
    private Animation animRightOut;
    /**
     * Id of the topic on screen, sent back with the answer. It is still unset on the first
     * request.
     */
    private String pre_id;
    private int pre_answer;
    private int count_now;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_topic);
        setTitleText(getString(R.string.discover_around_name));
        setLeft1Visibility(true);
        // The pink title bar continues the colour the around screen switched to as the game
        // opened.
        setTitleBarBackground(R.color.main_pink);

        initView();
        setClick();
        initData();

        // Replaces the opening transition with the anim_null resources.
        overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
    }

    @Override
    protected void onDestroy() {
        // Stops the self-rescheduling countdown so it cannot tick or open a dialog after the
        // screen is gone.
        handler.removeMessages(1);
        super.onDestroy();
    }

    private void initView() {
        headView = View.inflate(this, R.layout.layout_activity_topic_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_topic_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_topic_content, null);
        tv_tips = (TextView) contentView.findViewById(R.id.tv_tips);
        tv_topic = (TextView) contentView.findViewById(R.id.tv_topic);
        tv_time = (TextView) contentView.findViewById(R.id.tv_time);
        layout_time = contentView.findViewById(R.id.layout_time);
        tv_left = (TextView) contentView.findViewById(R.id.tv_left);
        tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        layout_option_1 = contentView.findViewById(R.id.layout_option_1);
        layout_option_2 = contentView.findViewById(R.id.layout_option_2);

        ViewGroup.LayoutParams lp = tv_topic.getLayoutParams();
        // The topic text is a square as wide as the screen. The timer sits a sixth of the width
        // below the top, for example 180 px on a 1080 px screen.
        lp.height = getScreenWidth();
        tv_topic.setLayoutParams(lp);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_time.getLayoutParams();
        layoutParams.topMargin = getScreenWidth() / 6;
        layout_time.setLayoutParams(layoutParams);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);
        headView.measure(0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(params);
        sv.setParallax(false);
        animLeftOut = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);
        animRightOut = AnimationUtils.loadAnimation(this, R.anim.anim_right_out);
    }

    private void setClick() {
        layout_option_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pre_answer is set before doNextTopic because the request reads it.
                // removeMessages stops this topic's countdown first.
                layout_option_1.startAnimation(animLeftOut);
                pre_answer = OPTION_A;
                handler.removeMessages(1);
                doNextTopic();
            }
        });
        layout_option_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_option_2.startAnimation(animRightOut);
                pre_answer = OPTION_B;
                handler.removeMessages(1);
                doNextTopic();
            }
        });
        // The options start disabled. The first successful reply enables them.
        setEnable(false);
    }

    private void initData() {
        // With the decrement before the check, success k leaves 10-k. The 11th success, the reply
        // to the 10th answer, goes to the result screen, so 10 topics are shown.
        count_now = 10;
        isFirst = true;
        // Clears pre_answer so the first request carries no answer.
        initState();
        doNextTopic();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startTimeDown();
                    break;

                default:
                    break;
            }
        }
    };

    private void setEnable(boolean isEnable) {
        layout_option_1.setEnabled(isEnable);
        layout_option_2.setEnabled(isEnable);
    }

    /**
     * Called for every new topic: it resets the timer text to 15 and clears the answer, so the
     * zero-time check sees a fresh round.
     */
    private void initState() {
        tv_time.setText(TIME_WAITING + "");
        pre_answer = OPTION_NULL;
    }

    private void refreshViewData(NetResponseInfo responseInfo) {
        JSONObject objData = responseInfo.getDataObj();

        AroundTopic topic = responseInfo.getAroundTopic();
        pre_id = topic.getId();
        tv_topic.setText(topic.getSubject());
        tv_left.setText(topic.getAnswer_1());
        tv_right.setText(topic.getAnswer_2());
        // The tip line shows the "count_matches" value from the response data.
        tv_tips.setText("已有" + objData.optString("count_matches") + "人和你选择的答案一致");
    }

    private void startTimeDown() {
        // Each tick takes the value from tv_time. For example 15 counts down to 0 over 15 seconds.
        // At zero with no answer the game-over dialog appears. If pre_answer is set, as when a
        // failed request resumed the countdown, the chain just stops with no dialog.
        int time = Integer.parseInt(tv_time.getText().toString());
        if (time > 0) {
            time = time - 1;
            tv_time.setText(time + "");
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            if (pre_answer == OPTION_NULL) {
                showDialogOneButton(this, "答题超时，游戏结束", "确定", false, new OnDialogButtonClickListener() {
                    @Override
                    public void OnRightButtonClick(View v) {

                    }

                    @Override
                    public void OnLeftButtonClick(View v) {
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void OnCenterButtonClick(View v) {

                    }
                });
            }
        }
    }

    private void doResult(NetResponseInfo responseInfo) {
        Intent intent = new Intent(this, ActivityAroundResult.class);
        Bundle bundle = new Bundle();
        // The whole data object goes over as a string under "dataString" in a "bundle" extra,
        // matching what ActivityAroundResult reads. finish() removes the game, so going back does
        // not return to it.
        bundle.putString("dataString", responseInfo.getDataObj().toString());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        finish();
    }

    private void doNextTopic() {
        // no progress dialog for the very first topic
        if (!isFirst) {
            showProgressDialog(false, false);
        }
        isFirst = false;
        // Options stay disabled while the request runs. onError and onFailure show a toast and
        // give the topic back: its options and its countdown go on, so it can be answered again.
        setEnable(false);
        NetHelper.getInstance().getAroundTopicNext(pre_id, pre_answer, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // a reply that lands after the screen has closed starts no countdown and no result
                if (isFinishing()) {
                    return;
                }

                // Counts this reply as one round. See count_now's setup in initData.
                count_now--;
                if (count_now < 0) {
                    doResult(responseInfo);
                } else {
                    refreshViewData(responseInfo);
                    initState();
                    // The new topic's countdown starts one second after it is shown.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                setEnable(true);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                if (!isFinishing()) {
                    setEnable(true);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // Unlike onError, which shows the server's message, a failure shows the shared
                // network error tip.
                showToastShort(BaseInfo.net_error_tips);
                if (!isFinishing()) {
                    setEnable(true);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }
}
