/*
 * Shows the game's matches. It reads a JSON string passed in the intent, lists its "matches" array
 * as users through AdapterUser in MATCH mode, shows "count_matches" in a list header, and counts
 * tv_time down once a second using handler message 1. At zero, a one-button dialog appears whose
 * button closes the screen. Tapping a user opens their profile with the user's id. onDestroy
 * removes any pending message 1, so the countdown chain ends with the screen.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterUser;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAroundResult extends BaseActivity {

    private PullToZoomScrollViewEx sv;
    private View headView, zoomView, contentView;
    private ListView lv_user;
    private TextView tv_count;
    private TextView tv_time;
    private JSONObject objData;
    private List<User> dataUser;
    private AdapterUser adapterUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around_result);
        setTitleText(getString(R.string.discover_around_name));
        setLeft1Visibility(true);
        // ActivityAroundTopic.doResult sends the data under these keys. initData later reads
        // "matches" and "count_matches" from objData.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            try {
                objData = new JSONObject(bundle.getString("dataString"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        initView();
        setClick();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The countdown reschedules itself each second. Removing message 1 breaks the chain, so no
        // tick or dialog fires after the screen is gone.
        handler.removeMessages(1);
        super.onDestroy();
    }

    private void initView() {
        headView = View.inflate(this, R.layout.layout_activity_around_result_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_around_result_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_around_result_content, null);

        tv_count = (TextView) headView.findViewById(R.id.tv_count);
        lv_user = (ListView) contentView.findViewById(R.id.lv_user);
        // tv_time comes from the activity layout. Its starting text must parse as an integer
        // because startTimeDown reads it back each tick.
        tv_time = (TextView) findViewById(R.id.tv_time);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
        sv.setHeaderView(null);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);
        headView.measure(0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(params);
        sv.setParallax(false);
        // the head view scrolls with the list instead of sitting in the zoom header
        lv_user.addHeaderView(headView);
    }

    private void setClick() {
        lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because addHeaderView wraps the adapter, position 0 is the head view. Its item
                // is null (addHeaderView(v) registers no data), which the null check turns into a
                // no-op.
                User temp = (User) parent.getAdapter().getItem(position);
                if (temp == null) {
                    return;
                }
                Intent intent = new Intent(ActivityAroundResult.this, ActivityUserInfo.class);
                intent.putExtra("user_id", temp.getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        dataUser = new ArrayList<>();
        // fastjson turns the "matches" array into User objects, and they are copied into the list
        // the adapter shows.
        dataUser.addAll(JSON.parseArray(objData.optString("matches"), User.class));
        adapterUser = new AdapterUser(this, dataUser);
        adapterUser.setData_others_type(AdapterUser.DATA_OTHERS_TYPE.MATCH);
        lv_user.setAdapter(adapterUser);

        // The first tick comes one second after the list is shown.
        handler.sendEmptyMessageDelayed(1, 1000);

        tv_count.setText(objData.optString("count_matches"));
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

    private void startTimeDown() {
        // Each tick parses the shown number, lowers it by one and schedules the next tick. For
        // example "3" shows 2, 1, 0, and the tick that reads 0 opens the dialog and schedules
        // nothing more.
        int time = Integer.parseInt(tv_time.getText().toString());
        if (time > 0) {
            time = time - 1;
            tv_time.setText(time + "");
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            // Of the three callbacks, only OnLeftButtonClick acts: it dismisses the dialog and
            // finishes the screen.
            showDialogOneButton(this, "剩余时间为0，游戏结束", "确定", false, new OnDialogButtonClickListener() {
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
