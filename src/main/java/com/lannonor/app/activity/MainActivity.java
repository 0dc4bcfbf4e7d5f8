/*
 * Hosts the app's four main tabs as fragments in a ViewPager that the bottom RadioGroup drives,
 * and reshapes the shared title bar for whichever tab is shown. When a tab is chosen, the pager
 * switches pages and onPageSelected calls refreshTitleView. That method reads the state of the
 * tab's fragment singletons to decide the title, the left and right buttons, the filter view and
 * the empty-data view. On creation it also opens the boot screen, runs the update checks and
 * handles a jump requested by a push notification. Activity results are passed to the tab
 * fragments by request code, and back presses follow a fixed order of priorities that ends in a
 * double-press exit.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.fragment.FragmentNavi_1;
import com.lannonor.app.fragment.FragmentNavi_1_1;
import com.lannonor.app.fragment.FragmentNavi_1_2;
import com.lannonor.app.fragment.FragmentNavi_1_3;
import com.lannonor.app.fragment.FragmentNavi_2;
import com.lannonor.app.fragment.FragmentNavi_3;
import com.lannonor.app.fragment.FragmentNavi_4;
import com.lannonor.app.jpush.JPushJumpHelp;
import com.lannonor.app.umeng.update.UpdateHelper;
import com.lannonor.app.utils.SizeUtils;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Static reference set in onCreate and cleared in onDestroy, so it is null before creation and
     * after destruction.
     */
    public static MainActivity instance;

    private TextView left1, right_1;
    private ViewPager vp_main;
    private RadioGroup rg_navigation;
    private RadioButton rb_navigation_1, rb_navigation_2, rb_navigation_3, rb_navigation_4;
    private View img_navigation_3_point, img_navigation_4_point;
    public RadioGroup rg_type;

    private View view_home_page_filter;

    private Drawable drawableRight1Setting, drawableRight1Send, drawableLeft1, drawableLeft1Back;

    /**
     * Side length, in dp, of the square icons on the bottom navigation buttons; it is converted to
     * pixels for each icon in initView.
     */
    private static final int navigationImgWidth = 22;//底部图标尺寸(dp)
    /**
     * Tab to show at start, taken from the "index" intent extra, or 0 when the extra is absent.
     */
    private int index;//选择页（打开时）

    public static Activity getInstance() {
        return instance;
    }

    /**
     * 收到推送消息后跳转功能
     */
    private void doNotificationJump() {
        try {
            // The "strExtra" extra carries a JSON string; when it is missing nothing happens, and
            // a parse failure is caught and printed.
            String plan_id = getIntent().getStringExtra("strExtra");
            if (!TextUtils.isEmpty(plan_id)) {
                JSONObject dataJson = new JSONObject(plan_id);
                JPushJumpHelp.doJump(MainActivity.this, dataJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        index = getIntent().getIntExtra("index", 0);
        Log.e("MainActivity Index", index + "");
        instance = this;
        initView();
        setClick();
        initData();
        //boot界面
        Intent intent2 = new Intent(this,
                ActivityBoot.class);
        // Uses request code 12; onActivityResult finishes this activity when that request returns
        // RESULT_OK.
        startActivityForResult(intent2, 12);

        //如果点击后是跳转
        doNotificationJump();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so that changes other screens made to the stored preference flags
        // appear when the user comes back.
        refreshPointVisibility();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are passed on; for the cases below, the fragment singleton
        // that owns each request code receives the same arguments.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                case 21:
                case 23:
                case 25:
                    FragmentNavi_1.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case 7:
                case 11:
                    FragmentNavi_2.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case 6:
                case 13:
                    FragmentNavi_4.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case 12://boot
                    finish();
                    break;
            }
        }
    }

    /**
     * Set by the first back press that reaches the exit branch and cleared 2000 ms later, so only
     * a second press within that window finishes the activity.
     */
    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        doBack();
    }

    private void doBack() {
        // Priority order: on tab 1, first leave school selection; then hide the tips image if it
        // is visible; only after that does the double-press exit apply.
        if (vp_main.getCurrentItem() == 1 && FragmentNavi_2.getInstance().isChooseSchool()) {
            FragmentNavi_2.getInstance().returnCreatState();
        } else if (getImg_tipsVisibility() == View.VISIBLE) {
            setImg_tipsVisibility(false);
        } else {
            //双击退出
            if (isExit) {
                finish();
            } else {
                showToastShort("再按一次退出");
                isExit = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void initView() {
        left1 = (TextView) getLeft1();
        right_1 = (TextView) getRight1();
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        rg_navigation = (RadioGroup) findViewById(R.id.rg_navigation);
        rb_navigation_1 = (RadioButton) findViewById(R.id.rb_navigation_1);
        rb_navigation_2 = (RadioButton) findViewById(R.id.rb_navigation_2);
        rb_navigation_3 = (RadioButton) findViewById(R.id.rb_navigation_3);
        rb_navigation_4 = (RadioButton) findViewById(R.id.rb_navigation_4);
        img_navigation_3_point = findViewById(R.id.img_navigation_3_point);
        img_navigation_4_point = findViewById(R.id.img_navigation_4_point);

        //修改底部图标尺寸
        Drawable drawable;
        // setCompoundDrawables draws a drawable at its existing bounds, so each icon is given
        // square bounds of navigationImgWidth dp before it is attached.
        drawable = getResources().getDrawable(R.drawable.selector_rb_navigation_1);
        drawable.setBounds(0, 0, SizeUtils.dpToPx(navigationImgWidth), SizeUtils.dpToPx(navigationImgWidth));
        rb_navigation_1.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.selector_rb_navigation_2);
        drawable.setBounds(0, 0, SizeUtils.dpToPx(navigationImgWidth), SizeUtils.dpToPx(navigationImgWidth));
        rb_navigation_2.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.selector_rb_navigation_3);
        drawable.setBounds(0, 0, SizeUtils.dpToPx(navigationImgWidth), SizeUtils.dpToPx(navigationImgWidth));
        rb_navigation_3.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.selector_rb_navigation_4);
        drawable.setBounds(0, 0, SizeUtils.dpToPx(navigationImgWidth), SizeUtils.dpToPx(navigationImgWidth));
        rb_navigation_4.setCompoundDrawables(null, drawable, null, null);

        vp_main.setAdapter(new VpAdapter(getSupportFragmentManager()));

        // Title-bar icons are loaded and sized once here, then swapped onto left1 and right_1 by
        // refreshTitleView for each tab.
        drawableRight1Setting = getResources().getDrawable(R.drawable.icon_setting);
        drawableRight1Setting.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
        drawableRight1Send = getResources().getDrawable(R.drawable.icon_add_white);
        drawableRight1Send.setBounds(0, 0, SizeUtils.dpToPx(20), SizeUtils.dpToPx(20));

        drawableLeft1 = getResources().getDrawable(R.drawable.icon_share);
        drawableLeft1.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
        drawableLeft1Back = getResources().getDrawable(R.drawable.icon_back);
        drawableLeft1Back.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));

        // The type filter (rg_type) sits in the title bar's custom view area, and refreshTitleView
        // makes it visible only on tab 0.
        view_home_page_filter = View.inflate(this, R.layout.layout_home_page_filter, null);
        rg_type = (RadioGroup) view_home_page_filter.findViewById(R.id.rg_type);
        addTitleCustomView(view_home_page_filter);
    }

    private void setClick() {
        left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button acts as back on tab 1 and opens the fourth fragment's popup on
                // tab 3; on the other tabs it does nothing.
                switch (vp_main.getCurrentItem()) {
                    case 1:
                        doBack();
                        break;
                    case 3:
                        FragmentNavi_4.getInstance().showMorePopWindow();
                        break;
                }
            }
        });
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (vp_main.getCurrentItem()) {
                    case 0:
                        // On tab 0 the right button depends on the list type: Nearby opens the
                        // nearby filter and News calls doSendTopic, while Exercise has no case.
                        switch (FragmentNavi_1.getInstance().list_type) {
                            case Nearby:
                                FragmentNavi_1_2.getInstance().doFilter();
                                break;
                            case News:
                                doSendTopic();
                                break;
                        }
                        break;
                    case 1:
                        FragmentNavi_2.getInstance().doFilter();
                        break;
                    case 3:
                        FragmentNavi_4.getInstance().doSetting();
                        break;
                }
            }
        });
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the chosen list type on the first tab's fragment before asking it to
                // reload, so refreshList sees the new type.
                switch (checkedId) {
                    case R.id.rb_1:
                        FragmentNavi_1.getInstance().list_type = FragmentNavi_1.LIST_TYPE.News;
                        break;
                    case R.id.rb_2:
                        FragmentNavi_1.getInstance().list_type = FragmentNavi_1.LIST_TYPE.Nearby;
                        break;
                    case R.id.rb_3:
                        FragmentNavi_1.getInstance().list_type = FragmentNavi_1.LIST_TYPE.Exercise;
                        break;
                }
                FragmentNavi_1.getInstance().refreshList();
            }
        });
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(final int position) {
                // Defers the title update by 10 ms so it runs on the handler after this callback
                // returns, not inside it.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        refreshTitleView(position);
                    }
                }, 10);
            }
        });
        rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button into its index in the group, which matches the pager
                // position because the adapter orders its fragments 0 to 3.
                int position = BaseUtils.getCheckedButtonIndex(rg_navigation);
                if (vp_main != null) {
                    vp_main.setCurrentItem(position);
                }
            }
        });
    }

    private void initData() {
        left1.setText(null);
        // The initial tab is selected on the bottom bar and the title is refreshed directly for
        // that same index.
        BaseUtils.setRadioGroupChecked(rg_navigation, index);
        refreshTitleView(index);
        Log.e("NetInfo", BaseUtils.getNetworkInfo(this) + "");
        // Wi-Fi with auto-update on runs only doUpdateAuto here, no Wi-Fi with auto-update on runs
        // both doUpdate and doUpdateAuto, and auto-update off runs only doUpdate; every case then
        // ends with the call below.
        if (!BaseUtils.isNetworkWifi(this) || !BaseInfo.isUpdateAuto) {
            Log.e("Update", "检测更新");
            UpdateHelper.doUpdate(this);
        }
        if (BaseInfo.isUpdateAuto) {
            Log.e("Update", "静默更新");
            UpdateHelper.doUpdateAuto(this);
        }
        UpdateHelper.doUpdate(this, false, false);
    }

    /**
     * 刷新标题栏（文字、控件）
     *
     * @param position 当前选择Tab号
     */
    public void refreshTitleView(int position) {
        // Works out every flag first and applies them together at the end; by default the title
        // bar is shown and both buttons, the custom view and the empty-data view are hidden.
        String title = null;//得到标题
        //默认显示的控件
        boolean isShowTitleBar = true;
        boolean isShowRight1 = false,
                isShowLeft1 = false,
                isShowCustomView = false;
        boolean isShowNullData = false;//是否显示空白
        switch (position) {
            case 0:
                isShowRight1 = false;
                isShowLeft1 = false;
                isShowCustomView = true;
                // When list_type is null, tab 0 keeps the default flags and only shows the custom
                // filter view.
                if (FragmentNavi_1.getInstance().list_type != null) {
                    switch (FragmentNavi_1.getInstance().list_type) {
                        case Nearby:
                            // In Nearby mode the filter button and the empty-data view are shown
                            // only in LIST view, and the empty-data view also needs the fragment
                            // to report no data.
                            isShowRight1 = FragmentNavi_1_2.getInstance().data_view_type == FragmentNavi_1_2.DATA_VIEW_TYPE.LIST;
                            right_1.setText(getResources().getString(R.string.title_activity_filter));
                            right_1.setCompoundDrawables(null, null, null, null);
                            isShowNullData = FragmentNavi_1_2.getInstance().isNullData && FragmentNavi_1_2.getInstance().data_view_type == FragmentNavi_1_2.DATA_VIEW_TYPE.LIST;
                            break;
                        case News:
                            isShowRight1 = true;
                            right_1.setText(null);
                            right_1.setCompoundDrawables(drawableRight1Send, null, null, null);
                            isShowNullData = FragmentNavi_1_1.getInstance().isNullData;
                            break;
                        case Exercise:
                            isShowRight1 = false;
                            right_1.setText(null);
                            right_1.setCompoundDrawables(null, null, null, null);
                            isShowNullData = FragmentNavi_1_3.getInstance().isNullData;
                            break;
                    }
                }
                title = "";
                break;
            case 1:
                // While the second fragment is choosing a school, both Back and Filter are shown
                // and so is its empty-data view if it has no data; otherwise both buttons stay
                // hidden.
                title = FragmentNavi_2.getInstance().getTitle();
                isShowRight1 = FragmentNavi_2.getInstance().isChooseSchool();
                right_1.setText(getResources().getString(R.string.title_activity_filter));
                right_1.setCompoundDrawables(null, null, null, null);
                left1.setText(getResources().getString(R.string.back));
                left1.setCompoundDrawables(drawableLeft1Back, null, null, null);
                isShowLeft1 = FragmentNavi_2.getInstance().isChooseSchool();
                isShowNullData = FragmentNavi_2.getInstance().isNullData && FragmentNavi_2.getInstance().isChooseSchool();
                break;
            case 2:
                title = getResources().getString(R.string.navightion_3);
                isShowRight1 = false;
                isShowLeft1 = false;
                break;
            case 3:
                // Tab 3 hides the title bar entirely; its left share icon is shown only when
                // BaseInfo.isLogin is true, and the settings icon is always on the right.
                isShowTitleBar = false;
                title = "";
                isShowRight1 = true;
                isShowLeft1 = BaseInfo.isLogin(this);
                right_1.setText("");
                right_1.setCompoundDrawables(drawableRight1Setting, null, null, null);
                left1.setText("");
                left1.setCompoundDrawables(drawableLeft1, null, null, null);
                break;
        }
        if (isShowNullData) {
            showNullData();
        } else {
            dismissNullData();
        }
        setLeft1Visibility(isShowLeft1);
        setRight1Visibility(isShowRight1);
        setTitleBarVisibility(isShowTitleBar);
        // Runs on every title refresh whatever the position, so the fourth fragment is scrolled
        // back to the top on every tab change.
        FragmentNavi_4.getInstance().scrollToTop();
        setTitleCustomViewVisibility(isShowCustomView);
        setTitleText(title);
    }

    /**
     * Serves the four tab fragment singletons by position. The empty destroyItem skips the
     * superclass's detach, so pages that leave the pager's offscreen range keep their fragments
     * attached.
     */
    private class VpAdapter extends FragmentPagerAdapter {
        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FragmentNavi_1.getInstance();
                    break;
                case 1:
                    fragment = FragmentNavi_2.getInstance();
                    break;
                case 2:
                    fragment = FragmentNavi_3.getInstance();
                    break;
                case 3:
                    fragment = FragmentNavi_4.getInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * 设置第3个标签的提示点
     */
    private void setPointFragment_3Visibility(boolean isVisibility) {
        // Hidden with GONE rather than INVISIBLE, so the dot takes no layout space when off.
        img_navigation_3_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置第4个标签的提示点
     */
    private void setPointFragment_4Visibility(boolean isVisibility) {
        img_navigation_4_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新提示点
     */
    public void refreshPointVisibility() {
        // Both flags default to false, so a dot appears only after something has stored true under
        // its key.
        setPointFragment_3Visibility(PreferencesHelper.getBooleanAttr(this, "is_point_fragment_3_visible", false));
        setPointFragment_4Visibility(PreferencesHelper.getBooleanAttr(this, "is_point_fragment_4_visible", false));
    }
}
