/*
 * Manages the labels of the user given by "user_id". Labels from the "label" extra appear as check
 * boxes in layout_exist. New ones typed into edt_label are added locally and then sent to the
 * server, and checking or unchecking a box likes or unlikes it on the server and updates its
 * count. data_exist and the children of layout_exist are kept at matching indexes so removeLabel
 * can drop both together. Whenever the activity finishes, the current list goes back to the caller
 * as the "label" extra.
 */
package com.lannonor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.Label;
import com.lannonor.app.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 标签选择
 */
public class ActivityLabelSelect extends BaseActivity {

    // 已有标签父容器
    private FlowLayout layout_exist;
    // 推荐标签父容器
    private FlowLayout layout_recommend;
    // 标签输入框
    private EditText edt_label;
    // 添加标签按钮
    private View layout_put;

    // 已有标签和推荐标签数据集合
    private List<Label> data_exist, data_recommend;

    private String user_id;

    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_select);
        setTitleText("标签选择");

        setLeft1Visibility(true);
        // The extra's list is edited in place and returned by doSubmit; initData iterates it, so
        // the extra must be present.
        data_exist = getIntent().getParcelableArrayListExtra("label");
        user_id = getIntent().getStringExtra("user_id");

        initView();
        setClick();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Setting the result inside finish covers every exit path that calls finish.
        doSubmit();
        super.finish();
    }

    private void initView() {
        layout_exist = (FlowLayout) findViewById(R.id.layout_exist);
        layout_recommend = (FlowLayout) findViewById(R.id.layout_recommend);

        edt_label = (EditText) findViewById(R.id.edt_label);

        layout_put = findViewById(R.id.layout_put);
    }

    private void setClick() {
        layout_put.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putLabel();
            }
        });
    }

    private void initData() {
        data_recommend = new ArrayList<Label>();

        // Each existing label gets a check box in list order, so view index and data_exist index
        // match from the start.
        for (final Label label : data_exist) {
            putLabelClick(label);
        }
    }

    /**
     * 添加标签
     */
    private void putLabel() {
        final String str = edt_label.getText().toString();

        // Empty text only shows a prompt; the duplicate check relies on Label.equals, so which
        // fields make two labels equal is decided by Label.
        if (!TextUtils.isEmpty(str)) {
            final Label label = new Label();
            label.setName(str);
            label.setCount(1);
            label.setIs_liked(true);

            if (data_exist.contains(label)) {
                showToastShort("不能添加重复标签");
            } else {
                edt_label.setText("");

                isEdit = true;

                // The view is added before the list entry so both land at the same index; the
                // server request comes last and may undo both.
                putLabelClick(label);

                data_exist.add(label);

                putLabelNet(label);
            }
        } else {
            showToastShort("请输入标签内容");
        }
    }

    /**
     * 已有标签点击
     * 
     * @param label
     */
    private void putLabelClick(final Label label) {

        // addLabel places the box in layout_exist; the checked state is set before the listener is
        // attached, so it does not fire a praise call.
        final CheckBox cb = addLabel(this, layout_exist, label, true, 0);
        cb.setChecked(label.isIs_liked());

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle moves the count by one and rebuilds the text as "name | count". For
                // example, a newly added label at 1 that is unchecked drops to 0 and is removed
                // from view and list. The praise calls use label.getId(), which for a label added
                // here is set only when putLabelNet succeeds.
                int count = label.getCount();

                label.setIs_liked(isChecked);

                if (isChecked) {
                    count++;

                    doPraise(label);
                } else {
                    count--;

                    doUnPraise(label);
                }

                cb.setText(label.getName() + " | " + count);

                label.setCount(count);

                if (count <= 0) {
                    removeLabel(label);
                }
            }
        });
    }

    private void putLabelNet(final Label label) {
        // On success the server id is stored on the label; on error or failure the label is
        // removed again, so a failed add leaves nothing behind locally.
        showProgressDialog();

        NetHelper.getInstance().doPutLabel(user_id, label.getName(), new NetRequestCallBack() {

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                JSONObject obj = responseInfo.getDataObj();

                label.setId(obj.optString("id"));
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                removeLabel(label);

                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                removeLabel(label);

                showToastShort(BaseInfo.net_error_tips);
            }

        });

    }

    private void removeLabel(Label label) {
        // indexOf uses Label.equals; because the view order mirrors the list, removing at the same
        // index keeps them aligned, and a label no longer present is ignored.
        int index = data_exist.indexOf(label);
        if (index >= 0) {
            layout_exist.removeViewAt(index);
            data_exist.remove(index);
        }
    }

    /**
     * An error only shows a toast; the local checked state and count stay changed.
     */
    private void doPraise(Label label) {
        NetHelper.getInstance().doLabelPraise(user_id, label.getId(), new NetRequestCallBack() {

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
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

    private void doUnPraise(Label label) {
        NetHelper.getInstance().doUnLabelPraise(user_id, label.getId(), new NetRequestCallBack() {

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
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

    /**
     * 提交用户选择的标签
     */
    private void doSubmit() {
        Intent intent = new Intent();
        // Returns data_exist as it is now, including labels whose server add is still pending and
        // any changed counts.
        intent.putParcelableArrayListExtra("label", (ArrayList) data_exist);

        setResult(RESULT_OK, intent);
    }

}
