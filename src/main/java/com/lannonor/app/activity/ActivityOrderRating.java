/*
 * Lets the user rate an order with a star count and a written review, then submit both to the
 * server. onCreate reads the Order from the "order" intent extra before binding views, wiring
 * listeners and filling the header from the order's user, product and category, so that extra must
 * be present. Every star tap and every text change runs checkData, which marks the screen as
 * edited and enables submit only when a star is picked and some text is entered. Back and the
 * title's left button both hand that edited flag to finishEdit.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Order;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import java.util.List;

public class ActivityOrderRating extends BaseActivity {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private TextView tv_skill_name, tv_name;
    private ImageView img_avatar;
    private EditText edt_content;
    private Button btn_submit;

    /**
     * Star image views taken from the content view; a view's position in this list fixes the star
     * count it stands for.
     */
    private List<ImageView> ratingList;

    private Order order;

    /**
     * Minimum review length in characters checked by checkData; with 1, a single character is
     * enough.
     */
    private static final int MIN_EMS = 1;

    /**
     * Chosen star count, 1-based; -1 means no star picked yet, which keeps checkData returning
     * false.
     */
    private int star = -1;

    /**
     * Set to true by checkData on the first star tap or text change and not reset afterwards.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_rating);
        setTitleText("评价");
        setLeft1Visibility(true);

        order = (Order) getIntent().getSerializableExtra("order");

        initView();
        setClick();
        initData();
    }

    @Override
    public void onBackPressed() {
        finishEdit(isEdit);
    }

    private void initView() {
        tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        edt_content = (EditText) findViewById(R.id.edt_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ratingList = getRatingProgress(getContentView());
    }

    private void setClick() {
        getLeft1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit(isEdit);
            }
        });

        for (final ImageView img : ratingList) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index plus one gives the count: tapping the third image (index 2) gives star
                    // 3.
                    star = ratingList.indexOf(img) + 1;
                    setRatingStar(ratingList, star);
                    checkData();
                }
            });
        }

        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including deleting back to empty, so submit is disabled
                // again when the text is cleared.
                checkData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
    }

    private void initData() {
        User user = order.getUser();
        Skill skill = order.getProduct();
        SkillCate skillCate = skill.getCategory();
        tv_skill_name.setText(skillCate.getName());
        tv_name.setText("勤劳的服务者：" + user.getName());
        imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()), img_avatar, BaseInfo.options);
    }

    private boolean checkData() {
        isEdit = true;
        // Example: star 4 with empty text gives false, star 4 with one character gives true, and
        // star -1 gives false whatever the text.
        boolean isEnable = star > 0 && edt_content.getText().length() >= MIN_EMS;
        btn_submit.setEnabled(isEnable);
        return isEnable;
    }

    private void doSubmit() {
        showProgressDialog();
        // Star and text are read when submit is tapped; each callback below dismisses the progress
        // dialog shown just above.
        NetHelper.getInstance().doOrderRating(order, edt_content.getText().toString(), star, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // The screen stays open until the dialog's button, which then finishes the
                // activity directly rather than going through finishEdit.
                showDialogOneButton(ActivityOrderRating.this, "评价成功", "确定", false, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View v) {
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void OnRightButtonClick(View v) {

                    }

                    @Override
                    public void OnCenterButtonClick(View v) {

                    }
                });
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // Neither error path clears the stars or text, so the user can submit again.
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
            }
        });
    }
}
