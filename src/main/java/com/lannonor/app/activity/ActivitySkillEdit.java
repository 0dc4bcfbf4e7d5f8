/*
 * Creates or edits a skill: a category picked from ActivitySkillList, a description, price rows,
 * and photos from the camera or gallery, then validates it, sends it through NetHelper and returns
 * the saved skill as JSON to the caller. The skill object owns the price and photo lists that the
 * adapters edit, so changes made in the lists are already in skill when it is sent. isEdit records
 * unsaved changes; back and the left title button pass it to finishSave with a dialog listener
 * whose right button saves and whose left button discards. A new photo path is stored in imgFile
 * first, and a handler message then turns it into a pending-upload photo.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterSkillPhotoChoose;
import com.lannonor.app.adapter.AdapterSkillPriceEdit;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Price;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.interfaces.OnAddListener;
import com.lannonor.app.interfaces.OnDeleteListener;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnUpdateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivitySkillEdit extends BaseActivity implements OnAddListener, OnDeleteListener, OnUpdateListener {

    private static final int HANDLER_ADD_PHOTO = 1;

    /**
     * Set by text changes, any RESULT_OK activity result and the add, delete and update callbacks
     * from the price rows.
     */
    private boolean isEdit = false;
    /**
     * Static, so the capture path set before launching the camera is still readable in
     * onActivityResult across instances in the same process. Its path is also kept in the saved
     * instance state.
     */
    private static File imgFile;
    /**
     * Either parsed from the launching bundle or newly created in initData.
     */
    private Skill skill;
    private SkillCate skillCate;

    private LinearLayout layout_skill;
    private TextView tv_skill_content;
    private EditText edt_content;
    private ListView lv_price;
    private GridView gv_photo;
    private ImageView img_camera;
    private ImageView img_local_album;
    private Button btn_submit;

    private List<MFile> dataPhoto;
    private List<Price> dataPrice;

    private AdapterSkillPriceEdit adapterPrice;
    private AdapterSkillPhotoChoose adapterPhoto;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ADD_PHOTO:
                    MFile temp = new MFile();
                    temp.setUrl("file://" + imgFile.getAbsolutePath());
                    dataPhoto.add(temp);
                    temp.setFile(imgFile);
                    temp.setNeedUpload(true);
                    adapterPhoto.notifyDataSetChanged();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path in case the activity was recreated while the camera app
        // ran.
        if (savedInstanceState != null && savedInstanceState.getString("imgFile") != null) {
            imgFile = new File(savedInstanceState.getString("imgFile"));
        }
        setContentView(R.layout.activity_skill_edit);
        setTitleText("技能编辑");
        setLeft1Visibility(true);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            skill = JSON.parseObject(bundle.getString("skill"), Skill.class);
        }
        initView();
        // initData runs before setClick, so filling in an existing description does not trigger
        // the text watcher and mark the screen as edited.
        initData();
        setClick();
    }

    /**
     * Drives the save prompt from finishSave: the right button validates and uploads, and the left
     * button leaves without saving.
     */
    private OnDialogButtonClickListener listener = new OnDialogButtonClickListener() {
        @Override
        public void OnRightButtonClick(View v) {
            doUpdateSkillInfo();
        }

        @Override
        public void OnLeftButtonClick(View v) {
            finish();
        }

        @Override
        public void OnCenterButtonClick(View v) {
        }
    };

    @Override
    public void onBackPressed() {
        finishSave(isEdit, listener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imgFile != null) {
            outState.putString("imgFile", imgFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any successful result counts as an edit, whatever the request code.
            isEdit = true;
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        try {
                            // Resolves the gallery URI to a file path through the MediaStore DATA
                            // column. Any failure here, such as a null cursor or missing column,
                            // is printed, the user is told, and no photo is added.
                            Uri originalUri = data.getData();
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                            String path;
                            try {
                                cursor.moveToFirst();
                                int column_index = cursor.getColumnIndex(proj[0]);
                                path = cursor.getString(column_index);
                            } finally {
                                cursor.close();
                            }
                            imgFile = new File(path);
                            Log.i("本地照片", imgFile.getAbsolutePath());
                            handler.sendEmptyMessage(HANDLER_ADD_PHOTO);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastShort("图片读取失败");
                        }
                    }
                    break;
                // The camera wrote its picture to the imgFile path chosen in the camera click
                // handler.
                case 2:
                    Log.i("拍摄照片", imgFile.getAbsolutePath());
                    handler.sendEmptyMessage(HANDLER_ADD_PHOTO);
                    break;
                // The chosen category comes back as a serializable in the result's bundle.
                case 5:
                    Bundle bundle = data.getBundleExtra("bundle");
                    skillCate = (SkillCate) bundle.getSerializable("skillCate");
                    refreshContent();
                    break;
            }
        }
    }

    /**
     * 打开键盘时，点击他处，收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger press is checked, and it is still passed on normally after the keyboard is
        // hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) { return true; }
        // Falls back to the activity's own touch handling when the window does not consume the
        // event.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. For a field at left 20, top 100, sized 300 by 50, a touch counts as inside only if
     * 20<x<320 and 100<y<150; a touch on the edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        layout_skill = (LinearLayout) findViewById(R.id.layout_skill);
        tv_skill_content = (TextView) findViewById(R.id.tv_skill_content);
        edt_content = (EditText) findViewById(R.id.edt_content);
        lv_price = (ListView) findViewById(R.id.lv_price);
        gv_photo = (GridView) findViewById(R.id.gv_photo);
        img_camera = (ImageView) findViewById(R.id.img_camera);
        img_local_album = (ImageView) findViewById(R.id.img_local_album);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void setClick() {
        // The title bar's left button goes through the same save prompt as the back key.
        getLeft1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSave(isEdit, listener);
            }
        });
        layout_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChooseSkill();
            }
        });
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEdit = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentimage = new Intent("android.media.action.IMAGE_CAPTURE");
                // A timestamped file under BaseInfo.savePath is chosen before launch so case 2 of
                // onActivityResult knows where the camera wrote the picture.
                imgFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
                Uri imageUri = Uri.fromFile(imgFile);
                intentimage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intentimage, 2);
            }
        });
        img_local_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getImage.setType("image/*");
                startActivityForResult(getImage, 1);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdateSkillInfo();
            }
        });
    }

    private void initData() {
        // A new skill keeps the category row clickable; an existing one disables it, so its
        // category cannot be changed.
        if (skill == null) {
            skill = new Skill();
        } else {
            layout_skill.setEnabled(false);
            skillCate = skill.getCategory();
            edt_content.setText(skill.getDescription());
            refreshContent();
        }
        // Places the cursor after any prefilled description.
        edt_content.setSelection(edt_content.getText().length());

        // Reuses the skill's own list, or creates one and attaches it to the skill, so adapter
        // edits land in the skill.
        List<Price> prices = skill.getPrices();
        if (prices != null) {
            dataPrice = prices;
        } else {
            dataPrice = new ArrayList<Price>();
            skill.setPrices(dataPrice);
        }
        adapterPrice = new AdapterSkillPriceEdit(ActivitySkillEdit.this, dataPrice);
        lv_price.setAdapter(adapterPrice);
        // A skill with no price rows starts with one empty row.
        if (dataPrice.size() == 0) {
            adapterPrice.doAddPrice();
        }
        List<MFile> photos = skill.getPhotos();
        if (photos != null) {
            dataPhoto = photos;
        } else {
            dataPhoto = new ArrayList<MFile>();
            skill.setPhotos(dataPhoto);
        }
        adapterPhoto = new AdapterSkillPhotoChoose(ActivitySkillEdit.this, dataPhoto);
        gv_photo.setAdapter(adapterPhoto);
    }

    private void refreshContent() {
        if (skillCate != null) {
            tv_skill_content.setText(skillCate.getName());
        }
    }

    private void doChooseSkill() {
        Intent intent = new Intent(ActivitySkillEdit.this, ActivitySkillList.class);
        startActivityForResult(intent, 5);
    }

    /**
     * The skill goes back as JSON under "skill" in a bundle extra, the same shape
     * ActivitySkillDetail reads.
     */
    private void doSubmit() {
        showToastShort("保存成功");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("skill", JSON.toJSONString(skill));
        intent.putExtra("bundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks in order: category chosen, description non-empty, then each price row for a filled
     * price, name and unit, stopping at the first gap. Only when all pass does it copy the
     * cheapest row and the form fields into skill.
     */
    private boolean isAvailable() {
        boolean result = false;
        if (skillCate == null) {
            showToastShort("还没有选择技能喔~");
        } else if (edt_content.getText().toString().length() > 0) {
            Price miniPrice = dataPrice.get(0);
            for (Price temp : dataPrice) {
                // Strict comparison keeps the first row on ties. For prices 80, 50 and 120, the
                // skill's price becomes 50 with that row's unit.
                if (miniPrice.getPrice() > temp.getPrice()) {
                    miniPrice = temp;
                }
                // A price of Integer.MAX_VALUE is treated as not filled in.
                if (temp.getPrice() == Integer.MAX_VALUE) {
                    showToastShort("还有价格没有填写喔~");
                    return result;
                } else if (TextUtils.isEmpty(temp.getName())) {
                    showToastShort("还有名字没有填写喔~");
                    return result;
                } else if (TextUtils.isEmpty(temp.getUnit())) {
                    showToastShort("还有单位没有填写喔~");
                    return result;
                }
            }
            skill.setPrice(miniPrice.getPrice());
            skill.setUnit(miniPrice.getUnit());
            skill.setCategory(skillCate);
            skill.setDescription(edt_content.getText().toString());
            result = true;
        } else {
            showToastShort("还没有填写技能描述喔~");
        }
        return result;
    }

    private void doUpdateSkillInfo() {
        if (isAvailable()) {
            // Validation also writes the form into skill, so the request carries the current
            // edits.
            showProgressDialog(false, false);
            NetHelper.getInstance().doUpdateSkillInfo(skill, new NetRequestCallBack() {

                @Override
                public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    JSONObject obj = responseInfo.getDataObj();
                    // Takes the id from the response data and sets state 3 before returning the
                    // skill to the caller.
                    skill.setId(obj.optString("id"));
                    skill.setState(3);
                    doSubmit();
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
    }

    @Override
    public void onDeltet(Object obj) {
        isEdit = true;
        adapterPrice.doDelPrice((Price) obj);
    }

    @Override
    public void onAdd() {
        isEdit = true;
        adapterPrice.doAddPrice();
    }

    @Override
    public void onUpdate(int position) {
        isEdit = true;
    }

}
