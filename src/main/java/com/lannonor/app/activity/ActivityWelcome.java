/*
 * Shows a one-time swipeable intro of five bundled images and closes itself when the user swipes
 * past or taps the last one. onCreate first clears the "is_first_start" preference. It then builds
 * one ImageView and one radio indicator per drawable and hands that same view list to an inner
 * PagerAdapter, which only adds and removes those views. A page-change listener keeps the
 * indicator in step with the page and watches for a further swipe on the last page. Every close
 * goes through finish(), which runs a login check on the first call only.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的欢迎页启动后的引导页面
 */
public class ActivityWelcome extends BaseActivity{
    private ViewPager vp_welcome;
    private RadioGroup rg_index;                // 显示页码序号
    // 网络访问或获取的本地数据
    private List<ImageView> photo;              // 轮播图
    // 一些变量
    private boolean isLast = false;             // 是否继续滑动结束本页
    /**
     * finish() can be called more than once, for example by repeated scroll callbacks on the last
     * page. This flag makes checkLogin run only on the first call.
     */
    private boolean isFirstCheck = true;        // 是否已经验证过登录，用于决定在启动时登录一次，退出登录时不再登录

    // 本地数据
    private int[] photos = {
            R.drawable.icon_welcome_1,
            R.drawable.icon_welcome_2,
            R.drawable.icon_welcome_3,
            R.drawable.icon_welcome_4,
            R.drawable.icon_welcome_5,
    };            // 欢迎图片的资源ID

    private ImageLoader imageLoader = ImageLoader.getInstance();    // ImageLoader实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Called right after setContentView so the enter transition applies to this activity's
        // opening.
        openPage();
        setTitleText("欢迎页");
        setLeft1Visibility(true);
        setTitleBarVisibility(false);   // 隐藏标题栏
        // 设置再次打开应用程序不在显示欢迎页
        PreferencesHelper.setBooleanAttr(this, "is_first_start", false);
        // 设置所有组件
        initView();
        // 设置所有监听器
        setClick();
        // 设置TextView、ImageView等组件的数据
        initData();
    }

    @Override
    public void finish() {
        super.finish();
        // Reset before calling checkLogin so that any finish() triggered again while it runs does
        // not repeat the check.
        if(isFirstCheck){
            // 已经验证过登录，设置为false，防止再次登录
            isFirstCheck = false;
            BaseInfo.checkLogin(this);
        }
    }

    /**
     * initView()
     * 初始化、获取所有组件
     */
    private void initView() {
        vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
        rg_index = (RadioGroup) findViewById(R.id.rg_index);
    }

    /**
     * setClick()
     * 设置所有监听器
     */
    private void setClick() {
        // 滑动时，设置下面的原点位置
        vp_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The check comes before isLast is updated, so simply arriving on the last page
                // does not close the activity. With five photos the last index is 4. The first
                // callback at position 4 with offset 0 sets isLast. A later callback still at 4
                // with offset 0, such as the user dragging forward past the end, finds isLast
                // already true and closes the page.
                if(position == photo.size() - 1 && positionOffset == 0 && isLast){
                    // 进入最后一页，且向后滑动，则关闭本页面
                    finish();
                }
                if(position == photo.size() - 1){
                    isLast = true;
                }else{
                    isLast = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position maps straight to the radio index. This relies on initData
                // adding exactly one indicator per image, in the same order.
                BaseUtils.setRadioGroupChecked(rg_index, position);
            }
        });
    }

    /**
     * initData()
     * 设置TextView、EditText等控件的数据
     */
    private void initData() {
        // 初始化ViewPager
        photo = new ArrayList<>();
        // One LayoutParams instance is shared by every ImageView.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        for(int id : photos){
            ImageView temp = new ImageView(getApplicationContext());
            temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
            temp.setLayoutParams(params);
            imageLoader.displayImage("drawable://" + id, temp, BaseInfo.options);
            photo.add(temp);
            // Adds one indicator per image, so page indexes and indicator indexes stay aligned.
            addRoundIndex(this, rg_index);
        }
        // The adapter is set only after the list is filled, because getCount reads photo.size().
        vp_welcome.setAdapter(new VpAdapter());
        // 设置ViewPager页面点击事件
        photo.get(photo.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the last image closes the page the same way the swipe does.
                finish();
            }
        });
        // 设置第一页点的位置
        BaseUtils.setRadioGroupChecked(rg_index, 0);
    }

    /**
     * openPage()
     * 页面的开启、关闭方法（以动画显示）
     */
    private void openPage() {
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_null);
    }

    private void closePage() {
        finish();
        overridePendingTransition(R.anim.anim_null, R.anim.anim_left_out);
    }

    /**
     * 轮播部分适配器
     */
    private class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photo.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject then matches by
            // identity.
            container.addView(photo.get(position));
            return photo.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are kept in photo and reused, so removing them from the container does not
            // recreate or discard them.
            container.removeView(photo.get(position));
        }
    }
}
