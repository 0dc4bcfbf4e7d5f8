/*
 * Shows one skill read from the launching intent: a wide banner of its first photo, a grid of the
 * remaining photos, its price rows and a running total, with a button that starts payment.
 * onCreate reads the user and the JSON skill, then runs initView, setClick and initData in that
 * order, because the click handlers and data binding need the views found first. refreshMoney
 * recomputes the total from the price list whenever onUpdate is called, and checkData reads that
 * total before doPay. Payment uses request code 18; a successful result opens the order list and
 * closes this screen.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterSkillDetailPhoto;
import com.lannonor.app.adapter.AdapterSkillPriceDetail;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Price;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnUpdateListener;
import com.lannonor.app.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitySkillDetail extends BaseActivity implements OnUpdateListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Skill skill;
    /**
     * Every photo of the skill; dataPhoto holds the same photos minus the first, which is shown in
     * the banner instead.
     */
    private List<MFile> photoList;
    private List<Price> dataPrice;
    private List<MFile> dataPhoto;
    /**
     * Sum of count times price over all price rows, rebuilt from zero by each refreshMoney call.
     */
    private int money;
    private User user;

    private ImageView img_photo;
    private GridView gv_photo;
    private TextView tv_skill_name;
    private TextView tv_skill_content;
    private TextView tv_money;
    private ListView lv_price;
    private Button btn_pay;

    private AdapterSkillPriceDetail adapterPrice;
    private AdapterSkillDetailPhoto adapterPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_detail);
        setTitleText("技能详情");
        setLeft1Visibility(true);

        // Without the bundle, user and skill stay null and initData dereferences skill.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            user = (User) bundle.getSerializable("user");
            skill = JSON.parseObject(bundle.getString("skill"), Skill.class);
        }
        initView();
        setClick();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 18 is the request code doPay uses for the payment screen.
                case 18:
                    doViewOrderList();
                    finish();
                    break;
            }
        }
    }

    private void initView() {
        img_photo = (ImageView) findViewById(R.id.img_photo);
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);
        tv_skill_content = (TextView) findViewById(R.id.tv_skill_content);
        tv_money = (TextView) findViewById(R.id.tv_money);
        lv_price = (ListView) findViewById(R.id.lv_price);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        ViewGroup.LayoutParams params = img_photo.getLayoutParams();
        // The banner spans the screen less 8dp on each side and is half as tall as it is wide: on
        // a 1080px screen where 8dp converts to 24px, it is 1032 by 516.
        params.width = getScreenWidth() - SizeUtils.dpToPx(8) * 2;
        params.height = params.width / 2;
        img_photo.setLayoutParams(params);
    }

    private void setClick() {
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos with empty URLs are skipped, so index 0 is the first photo that has a
                // URL.
                List<String> urls = new ArrayList<String>();
                for (MFile temp : photoList) {
                    String url = temp.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
                doViewPhoto(urls, 0);
            }
        });
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped photo is passed by URL, not position, because grid positions are one
                // behind photoList after the first photo was removed from dataPhoto.
                MFile temp = (MFile) parent.getAdapter().getItem(position);
                List<String> urls = new ArrayList<String>();
                for (MFile file : photoList) {
                    String url = file.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
                doViewPhoto(urls, temp.getUrl());
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    doPay();
                }
            }
        });
    }

    private void initData() {
        dataPhoto = new ArrayList<MFile>();
        adapterPhoto = new AdapterSkillDetailPhoto(ActivitySkillDetail.this, dataPhoto);
        gv_photo.setAdapter(adapterPhoto);
        photoList = new ArrayList<MFile>();
        List<MFile> photos = skill.getPhotos();
        if (photos != null) {
            photoList.addAll(skill.getPhotos());
        }
        if (photoList.size() == 0) {
            img_photo.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(photoList.get(0).getUrl()), img_photo, BaseInfo.options);
            dataPhoto.addAll(photoList);
            // The first photo is already in the banner, so it is dropped from the grid's list.
            dataPhoto.remove(0);
            adapterPhoto.notifyDataSetChanged();
        }

        // The adapter gets this same list reference, so refreshMoney reads the counts the adapter
        // holds.
        dataPrice = skill.getPrices();
        adapterPrice = new AdapterSkillPriceDetail(ActivitySkillDetail.this, dataPrice);
        lv_price.setAdapter(adapterPrice);

        tv_skill_name.setText(skill.getCategory().getName());
        tv_skill_content.setText(skill.getDescription());
        refreshMoney();
    }

    private void refreshMoney() {
        money = 0;
        for (Price price : dataPrice) {
            // For example, rows of 2 at 50 and 1 at 30 give 130.
            money += price.getCount() * price.getPrice();
        }
        tv_money.setText("\u00A5" + money);
    }

    private boolean checkData() {
        boolean result = false;
        // Buying one's own service is rejected before the zero-total check.
        if (user.isIs_me()) {
            showToastShort("不能购买自己的服务喔~");
        } else if (money <= 0) {
            showToastShort("数量不能为0喔~");
        } else {
            result = true;
        }
        return result;
    }

    private void doPay() {
        // The skill is attached to the user as its product, and the user and total travel to the
        // payment screen in a bundle.
        user.setProduct(skill);
        Intent intent = new Intent(ActivitySkillDetail.this, ActivityOrderPay.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putInt("money", money);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 18);
    }

    @Override
    public void onUpdate(int position) {
        refreshMoney();
    }

}
