/*
 * Shows a pull-to-zoom page for striking back at the user of a ReportSteal passed in the intent
 * bundle, with that user's avatar and name, three random fruit option images, a further-round
 * button and a history list. Tapping an option disables input, sends the report id and is_crazy to
 * the server, explodes the tapped image, and after 500 ms toasts the fruit gained or lost, redraws
 * the options and shows the button. The history reloads on each success. setFruitStealEnable keeps
 * the options and the button in opposite states until is_crazy is confirmed; after that, only the
 * options re-enable after each round.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterFruitStealReport;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.BitmapUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.ReportSteal;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.explosionfield.ExplosionField;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ActivityFruitStealBack extends BaseActivity {

    private View headView, zoomView, contentView;
    /**
     * sv hosts headView, zoomView and contentView, which initView inflates separately; the
     * background images and the back button come from the activity layout itself.
     */
    private PullToZoomScrollViewEx sv;

    private ImageView img_bg_1, img_bg_2;
    // 退出按钮
    private View layout_back;
    // 头像
    private ImageView img_avatar;
    // 角色名
    private TextView tv_name;
    // 三个选择按钮
    private View layout_option_1, layout_option_2, layout_option_3;
    // 点击后消失动画的view
    private ImageView img_option_1, img_option_2, img_option_3;
    // 按钮上的icon
    private ImageView tv_option_1, tv_option_2, tv_option_3;
    // 开始报复按钮
    private ImageView img_fruit_steal;
    // 报复历史
    private ListView lv_history;
    // 碎片
    private ExplosionField mExplosionField;

    /**
     * dataReport backs adapterReport; getInfo clears and refills it in place, so the adapter keeps
     * the same list reference.
     */
    private List<ReportSteal> dataReport;
    private AdapterFruitStealReport adapterReport;

    /**
     * Set only from the intent bundle; its id keys both the round request and the history request,
     * and user is taken from it.
     */
    private ReportSteal reportSteal;
    private User user;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * False until the user confirms the dialog behind img_fruit_steal, and never reset in this
     * activity once true; it is sent with every round and makes the options re-enable
     * automatically after each result.
     */
    private boolean is_crazy;

    /**
     * Plain handler created on the UI thread with the activity; it is used only to post the
     * delayed end-of-round work back to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup ends the activity; for example, with no "bundle" extra,
        // reportSteal and user stay null and initData throws on user.getName().
        try {
            setContentView(R.layout.activity_fruit_steal_back);
            setTitleBarVisibility(false);

            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                reportSteal = (ReportSteal) bundle.getSerializable("reportSteal");
                user = reportSteal.getUser();
            }

            // Order matters: setClick and initData use the views that initView looks up.
            initView();
            setClick();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            System.gc();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Releases the bitmaps loaded into these image views, then requests garbage
            // collection; a failure is only logged, so super.onDestroy still runs.
            BitmapUtils.releaseImageView(img_bg_1);
            BitmapUtils.releaseImageView(img_bg_2);

            BitmapUtils.releaseImageView(img_avatar);
            BitmapUtils.releaseImageView(img_fruit_steal);

            BitmapUtils.releaseImageView(tv_option_1);
            BitmapUtils.releaseImageView(tv_option_2);
            BitmapUtils.releaseImageView(tv_option_3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press goes through doFinish, so the caller receives RESULT_OK just as with the
        // on-screen back button.
        doFinish();
    }

    private void initView() {

        // The three parts are inflated on their own, so their children are found through the
        // inflated roots; they are not yet in the window when these lookups run.
        headView = View.inflate(this, R.layout.layout_activity_fruit_steal_back_head, null);
        zoomView = View.inflate(this, R.layout.layout_activity_fruit_steal_back_zoom, null);
        contentView = View.inflate(this, R.layout.layout_activity_fruit_steal_back_content, null);

        img_avatar = (ImageView) headView.findViewById(R.id.img_avatar);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);

        layout_option_1 = contentView.findViewById(R.id.layout_option_1);
        layout_option_2 = contentView.findViewById(R.id.layout_option_2);
        layout_option_3 = contentView.findViewById(R.id.layout_option_3);

        img_option_1 = (ImageView) contentView.findViewById(R.id.img_option_1);
        img_option_2 = (ImageView) contentView.findViewById(R.id.img_option_2);
        img_option_3 = (ImageView) contentView.findViewById(R.id.img_option_3);

        tv_option_1 = (ImageView) contentView.findViewById(R.id.tv_option_1);
        tv_option_2 = (ImageView) contentView.findViewById(R.id.tv_option_2);
        tv_option_3 = (ImageView) contentView.findViewById(R.id.tv_option_3);

        img_fruit_steal = (ImageView) contentView.findViewById(R.id.img_fruit_steal);

        lv_history = (ListView) contentView.findViewById(R.id.lv_history);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);

        img_bg_1 = (ImageView) findViewById(R.id.img_bg_1);
        img_bg_2 = (ImageView) findViewById(R.id.img_bg_2);

        layout_back = findViewById(R.id.layout_back);

        ViewGroup.LayoutParams layoutParams = null;
        layoutParams = img_bg_1.getLayoutParams();

        // Scales the first background to screen width with a 679:1330 height ratio in integer
        // math, e.g. width 1080 gives 1080*679/1330 = 551 px; the avatar's top margin is set to
        // this same height so it sits just below that image.
        layoutParams.width = getScreenWidth();
        // 679,1330
        layoutParams.height = getScreenWidth() * 679 / 1330;
        img_bg_1.setLayoutParams(layoutParams);

        imageLoader.displayImage("drawable://" + R.drawable.icon_fruit_steal_back_bg_1, img_bg_1,
                BaseInfo.options);

        LinearLayout.LayoutParams containerLP = (LinearLayout.LayoutParams) img_avatar
                .getLayoutParams();
        containerLP.topMargin = layoutParams.height;
        img_avatar.setLayoutParams(containerLP);

        layoutParams = img_bg_2.getLayoutParams();

        // Same for the second background with 836:1230, e.g. width 1080 gives 1080*836/1230 = 734
        // px.
        layoutParams.width = getScreenWidth();
        // 836,1230
        layoutParams.height = getScreenWidth() * 836 / 1230;
        img_bg_2.setLayoutParams(layoutParams);

        imageLoader.displayImage("drawable://" + R.drawable.icon_fruit_steal_back_bg_2, img_bg_2,
                BaseInfo.options);

        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) layout_back
                .getLayoutParams();
        // Adds statusBarHeight to the back button's existing top margin so it clears the status
        // bar, since the title bar is hidden on this screen.
        layoutparams.topMargin += statusBarHeight;
        layout_back.setLayoutParams(layoutparams);

        sv.setHeaderView(headView);
        sv.setZoomView(zoomView);
        sv.setScrollContentView(contentView);

        // measure(0, 0) passes unspecified specs, which yields the header's natural height; that
        // height becomes its fixed size in sv at full screen width.
        headView.measure(0, 0);
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
                getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(headLayoutParams);

        sv.setParallax(false);

        // Attached to the window so the break-apart effect used in doFruitSteal can be drawn over
        // any view on this screen.
        mExplosionField = ExplosionField.attach2Window(this);
    }

    private void setClick() {

        layout_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doFinish();
            }
        });

        // Shared by all three options: it disables input first so no second option can be tapped
        // while the request is in flight, then passes the tapped layout, whose id doFruitSteal
        // maps to its image.
        final View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFruitStealEnable(false);

                doFruitSteal(v);
            }
        };

        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doViewUser(user.getId());
            }
        });

        layout_option_1.setOnClickListener(ocl);
        layout_option_2.setOnClickListener(ocl);
        layout_option_3.setOnClickListener(ocl);

        img_fruit_steal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first use asks for confirmation and warns that a failed round costs fruit;
                // only the right button switches to is_crazy and re-enables the options, while the
                // left one just closes the dialog.
                if (!is_crazy) {
                    showDialogTwoButton(ActivityFruitStealBack.this, "确定继续报复?(失败将减少3个水果)",
                            "取消", "确定", true, false, new OnDialogButtonClickListener() {

                                @Override
                                public void OnRightButtonClick(View v) {
                                    dismissDialog();

                                    is_crazy = true;
                                    setFruitStealEnable(true);
                                }

                                @Override
                                public void OnLeftButtonClick(View v) {
                                    dismissDialog();
                                }

                                @Override
                                public void OnCenterButtonClick(View v) {
                                }
                            });
                } else {
                    setFruitStealEnable(true);
                }
            }
        });

    }

    private void initData() {
        // Starts in the waiting-for-pick state: options enabled, button disabled.
        setFruitStealEnable(true);

        tv_name.setText(user.getName());

        imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()), img_avatar,
                BaseInfo.options);

        dataReport = new ArrayList<ReportSteal>();

        adapterReport = new AdapterFruitStealReport(this, dataReport, AdapterFruitStealReport.LIST_TYPE.Steal);
        lv_history.setAdapter(adapterReport);

        refreshOptionIcon();

        getInfo();

        // The button stays hidden until the first round ends; the delayed runnable in doFruitSteal
        // or the error dialog's button makes it visible.
        img_fruit_steal.setVisibility(View.INVISIBLE);
    }

    /**
     * The button is enabled only when is_crazy is false and isEnable is false. For example, with
     * is_crazy false after a pick (isEnable false), the options are off and the button is on with
     * the btn_normal image. With is_crazy true, the button is off with the btn_enable image
     * whatever isEnable is.
     */
    private void setFruitStealEnable(boolean isEnable) {
        setOptionEnable(isEnable);

        layout_option_1.setEnabled(isEnable);
        layout_option_2.setEnabled(isEnable);
        layout_option_3.setEnabled(isEnable);

        boolean isEnableSteal = false;

        if (!is_crazy) {
            isEnableSteal = true;
        }

        if (isEnableSteal) {
            isEnableSteal = !isEnable;
        }

        img_fruit_steal.setEnabled(isEnableSteal);

        imageLoader.displayImage(
                "drawable://"
                        + (isEnableSteal ? R.drawable.icon_fruit_steal_back_btn_normal
                                : R.drawable.icon_fruit_steal_back_btn_enable), img_fruit_steal,
                BaseInfo.options);

    }

    /**
     * Toggles only the icons on the option buttons; click handling is switched separately on the
     * layouts in setFruitStealEnable.
     */
    private void setOptionEnable(boolean isEnable) {
        tv_option_1.setEnabled(isEnable);
        tv_option_2.setEnabled(isEnable);
        tv_option_3.setEnabled(isEnable);
    }

    /**
     * Picks three different entries of BaseInfo.icon_fruit_option_list by redrawing until each
     * differs from those already chosen; the list needs at least three distinct values, or a loop
     * never ends.
     */
    private void refreshOptionIcon() {
        Random ran = new Random();
        int length = BaseInfo.icon_fruit_option_list.length;

        int res_1 = BaseInfo.icon_fruit_option_list[ran.nextInt(length)];
        int res_2;
        int res_3;

        do {
            res_2 = BaseInfo.icon_fruit_option_list[ran.nextInt(length)];
        } while (res_2 == res_1);

        do {
            res_3 = BaseInfo.icon_fruit_option_list[ran.nextInt(length)];
        } while (res_3 == res_1 || res_3 == res_2);

        imageLoader.displayImage("drawable://" + res_1, img_option_1, BaseInfo.options);
        imageLoader.displayImage("drawable://" + res_2, img_option_2, BaseInfo.options);
        imageLoader.displayImage("drawable://" + res_3, img_option_3, BaseInfo.options);
    }

    private void doFruitSteal(final View v) {

        // Sends the report id and the current is_crazy flag. The outcome decides how input is
        // restored: on success through the delayed runnable, on a server error through
        // showResultDialog's button, and on a network failure at once.
        NetHelper.getInstance().doFruitreprise(reportSteal.getId(), is_crazy,
                new NetRequestCallBack() {

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

                        dismissProgressDialog();

                        JSONObject obj = responseInfo.getDataObj();
                        // "mine" is the player's change in fruit, negative for a loss; e.g. mine =
                        // -3 builds the loss text with 3, and mine = 2 builds the gain text with
                        // 2.
                        int me = obj.optInt("mine");
                        obj.optInt("target");

                        final String content = "抢“" + user.getName() + "”的水果";

                        String result;

                        if (me < 0) {
                            result = "失败,损失水果" + (-me) + "个";
                        } else {
                            result = "成功,增加水果" + me + "个";
                        }

                        final String s = result;

                        View view = null;

                        // Maps the tapped layout to its own image for the explosion; view stays
                        // null for any other id.
                        switch (v.getId()) {
                            case R.id.layout_option_1:
                                view = img_option_1;
                                break;
                            case R.id.layout_option_2:
                                view = img_option_2;
                                break;
                            case R.id.layout_option_3:
                                view = img_option_3;
                                break;

                            default:
                                break;
                        }

                        mExplosionField.explode(view);

                        final View finalView = view;

                        // After 500 ms it clears the explosion and resets the image's scale and
                        // alpha to 1 so it shows normally again, then reports the result, redraws
                        // the options and readies the next round.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mExplosionField.clear();

                                finalView.setScaleX(1f);
                                finalView.setScaleY(1f);
                                finalView.setAlpha(1f);

                                showToastShort(content + s);

                                refreshOptionIcon();

                                if (is_crazy) {
                                    setFruitStealEnable(true);
                                }

                                img_fruit_steal.setVisibility(View.VISIBLE);
                            }
                        }, 500);

                        // The history reload starts right away rather than after the delay.
                        getInfo();
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                        dismissProgressDialog();

                        // Input stays disabled until the dialog's button is pressed.
                        showResultDialog(responseInfo.getMessage());
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                        dismissProgressDialog();

                        showToastShort(BaseInfo.net_error_tips);

                        // Restores the waiting-for-pick state at once; the option icons are not
                        // redrawn and the button's visibility is left unchanged.
                        setFruitStealEnable(true);
                    }
                });

    }

    private void getInfo() {
        NetHelper.getInstance().doFruitrepriseLog(reportSteal.getId(), new NetRequestCallBack() {

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

                dismissProgressDialog();

                // Replaces the whole history with the server's list instead of appending.
                dataReport.clear();
                dataReport.addAll(responseInfo.getReportStealList());

                adapterReport.notifyDataSetChanged();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                showToastShort(BaseInfo.net_error_tips);
            }
        });

    }

    private void showResultDialog(String msg) {
        // The single button arrives as OnLeftButtonClick, which repeats the success runnable's
        // end-of-round steps except the explosion reset and the toast.
        showDialogOneButton(this, msg, "确定", false, new OnDialogButtonClickListener() {

            @Override
            public void OnRightButtonClick(View v) {
            }

            @Override
            public void OnLeftButtonClick(View v) {
                dismissDialog();
                refreshOptionIcon();

                if (is_crazy) {
                    setFruitStealEnable(true);
                }

                img_fruit_steal.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnCenterButtonClick(View v) {
            }
        });
    }

    private void doFinish() {
        // RESULT_OK is set regardless of how the rounds went.
        setResult(RESULT_OK);
        finish();
    }

}
