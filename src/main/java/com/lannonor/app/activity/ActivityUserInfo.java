/*
 * Shows a user's profile, lets the signed-in owner edit and save it, and lets other users like it,
 * add labels, chat, pick a skill, share or report it. Loading is a chain: getData fetches
 * provinces, then horoscopes (each from BaseInfo when already held, otherwise through NetHelper),
 * then the profile, and setData copies the profile into views, wheel positions and pending-edit
 * fields such as gender, date, address and horoscope. Edits stay in those fields until checkData
 * writes them into user and doUpdateUserInfo sends it. Media uploads depend on request_photo_type,
 * chosen in the photo popup, and on the static uploadFile; together they carry the choice through
 * the camera, gallery and crop screens into onActivityResult and the upload callbacks.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterCBPhotoUserInfo;
import com.lannonor.app.adapter.AdapterGVPhotoUserInfo;
import com.lannonor.app.adapter.AdapterGVPhotoUserInfo.OnGVPhotoAddListener;
import com.lannonor.app.adapter.AdapterShare;
import com.lannonor.app.adapter.AdapterSkillUserInfo;
import com.lannonor.app.adapter.AdapterTopicDetailList;
import com.lannonor.app.adapter.AdapterWheelViewAddress;
import com.lannonor.app.adapter.AdapterWheelViewHoroscope;
import com.lannonor.app.adapter.AdapterWheelViewSkill;
import com.lannonor.app.adapter.AdapterWheelViewString;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.base.utils.net.NetUploadHelper;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.Horoscope;
import com.lannonor.app.data.Label;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Rating;
import com.lannonor.app.data.School;
import com.lannonor.app.data.Share;
import com.lannonor.app.data.Skill;
import com.lannonor.app.data.SkillCate;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDeleteListener;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.interfaces.OnSelectListener;
import com.lannonor.app.sharesdk.share.ShareHelper;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.DraggableGridViewPager;
import com.lannonor.app.view.flowlayout.FlowLayout;
import com.lannonor.app.view.wheelview.OnWheelChangedListener;
import com.lannonor.app.view.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息
 *
 */
@SuppressLint("HandlerLeak")
public class ActivityUserInfo extends BaseActivity implements OnGVPhotoAddListener, OnDeleteListener {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The photo grid has COL_COUNT columns and ROW_COUNT rows per page, and refreshPhotoView sets
     * ROW_COUNT to 1 or 2 from the entry count. ROW_COUNT is static and not final, so every
     * instance of this activity in the process shares the last value written.
     */
    private static final int COL_COUNT = 4;
    private static int ROW_COUNT = 2;
    /**
     * Gap between grid cells in pixels, fixed when the class loads. refreshPhotoView and
     * buildMorePopWindow both subtract five such gaps across four columns to size a cell.
     */
    private static final int SPACING = SizeUtils.dpToPx(8);

    // 一年的默认值
    private static final int YEAR_DEFAULT = 1990;

    // 轮播时间
    private static final int TURNING_TIME = 2000;
    /**
     * Passed to addLabel for every tag that refreshData draws.
     */
    private static final int MAX_LABEL_COUNT = 15;

    /**
     * These codes serve twice. showPhotoPopWindow stores one as request_photo_type, and the popup
     * buttons reuse REQUEST_PHOTO_AVATAR and REQUEST_PHOTO_GV as activity request codes for both
     * photo kinds. The code seen in onActivityResult therefore tells whether the photo came from
     * the gallery or the camera, not whether it is an avatar.
     */
    private static final int REQUEST_PHOTO_AVATAR = 0x01;// 拍照选择头像
    private static final int REQUEST_PHOTO_GV = 0x02;// 拍照
    private static final int REQUEST_VIDEO = 0x03;// 视频

    /**
     * Profile being shown. It is null until readCache finds a cached copy or getUserData succeeds.
     * The views that setEditEnable turns off start disabled, so their handlers, which read user,
     * cannot run before a profile exists.
     */
    private User user;
    private TextView right_1, right_2;
    private ImageView img_tips;

    private SwipeRefreshLayout srl_user;
    private ViewPager cb_photo;
    private RadioGroup rg_cb_photo, rg_gv_photo;
    private DraggableGridViewPager gv_photo;
    private View layout_user_info_content_head, layout_cb_photo, layout_gv_photo, layout_add, layout_add_content;
    private TextView tv_count_praise, tv_count_view, tv_count_order, tv_count_fruit;
    private ImageView img_cb_bg, img_avatar, img_gender;
    private TextView tv_avatar, tv_name, tv_age, tv_sign;
    private View layout_iden_true, layout_iden_single;
    private CheckBox cb_praise;

    private View layout_skill, layout_skill_manager;
    private ListView lv_skill;
    private TextView tv_label_content;
    private ImageView img_right_school;
    private EditText edt_name_content, edt_sign_content, edt_major_content;
    private EditText edt_beauty_wish_content, edt_evil_wish_content;
    private View layout_gender, layout_age, layout_school, layout_address, layout_horoscope, layout_horoscope_like;
    private View layout_single, layout_loser_love, layout_premarital_sex, layout_rating, layout_news;
    private TextView tv_gender_content, tv_age_content, tv_school_content, tv_address_content, tv_horoscope_content,
            tv_horoscope_like_content, tv_single_content, tv_loser_love_content, tv_premarital_sex_content;
    private FlowLayout layout_label;
    private TextView tv_add_label;

    private TextView tv_rating_content;
    private View layout_content_rating, layout_rating_content;
    private ImageView img_avatar_rating;
    private TextView tv_name_rating, tv_content_rating, tv_skill_name_rating, tv_time_rating;
    private TextView tv_news_content;
    private View layout_content_news, layout_news_content;

    private View layout_action, layout_edit_user_data, layout_edit_other_data;
    private Button btn_chat, btn_pay;

    private View view_pop_upload, view_pop_more;
    private Button btn_camera, btn_local, btn_cancel;


    private ListView lv_topic;
    private View layout_content_label_click;

    // 是否处于编辑状态
    private boolean isEditState = false;

    /**
     * Placeholder MFile that sits in imgGVList only during editing. insertGVPhotoAddIcon positions
     * it, and refreshView removes it when edit mode ends, so the grid count includes it while
     * editing.
     */
    private MFile fileTemp;
    /**
     * Created once in initData and afterwards only cleared and refilled, so the same list object
     * goes to ActivityLabelSelect and is drawn by refreshData.
     */
    private List<Label> data_label;
    /**
     * setData replaces this with the user's product list and binds that same list to adapterSkill.
     * Results 6 and 20 then edit it in place so the adapter sees the change after
     * notifyDataSetChanged.
     */
    private List<Skill> data_skill;
    private List<Topic> dataTopic;


    private AdapterCBPhotoUserInfo adapterCB;
    private AdapterGVPhotoUserInfo adapterGV;
    /**
     * imgCBList holds the videos for the cb_photo pager and imgGVList the photos for the gv_photo
     * grid. Their adapters keep these lists, so every change is made in place and followed by
     * notifyDataSetChanged and an indicator rebuild.
     */
    private List<MFile> imgCBList, imgGVList;
    private AdapterSkillUserInfo adapterSkill;
    private AdapterTopicDetailList adapterTopic;


    /**
     * Each wheel dialog is inflated once in initData and reused. A show method only reads the
     * wheel position when the confirm button is pressed, so the wheels keep their last position
     * between openings.
     */
    private View dialog_gender, dialog_age, dialog_address, dialog_horoscope, dialog_horoscope_like;
    private View dialog_single, dialog_loser_love, dialog_premarital_sex;
    private WheelView wv_gender, wv_year, wv_month, wv_day, wv_province, wv_city, wv_horoscope, wv_horoscope_like;
    private WheelView wv_single, wv_loser_love, wv_premarital_sex;
    /**
     * Pending edit values. setData seeds them from user, the wheel dialogs and ActivitySchoolList
     * overwrite them, and refreshData displays them. checkData copies them back into user only
     * when saving. date holds year, month and day joined by '-'.
     */
    private String gender, date;
    private Address address;
    private School school;
    private Horoscope horoscope, horoscopeLike;
    /**
     * Copied from address on every refreshData.
     */
    private String city_id;
    private String single, loser_love, premarital_sex;
    private AdapterWheelViewString adapterGender, adapterYear, adapterMonth, adapterDay;
    private AdapterWheelViewString adapterSingle, adapterLoserLove, adapterPremaritalSex;
    private AdapterWheelViewAddress adapterProvince, adapterCity;
    private AdapterWheelViewHoroscope adapterHoroscope, adapterHoroscopeLike;
    private List<String> dataGender, dataYear, dataMonth, dataDay;
    private List<String> dataSingle, dataLoserLove, dataPremaritalSex;
    private List<Address> dataProvince, dataCity;
    private List<Horoscope> dataHoroscope, dataHoroscopeLike;

    // 入口
    private String user_id;
    /**
     * Intent extra, false when absent; it decides whether the tips image starts visible.
     */
    private boolean isNeedShowTips;
    /**
     * A single PopupWindow serves both the photo menu and the more menu. Each show method swaps in
     * its own content view before showing.
     */
    private PopupWindow pop;
    /**
     * Set by showPhotoPopWindow. doUpload, doUploadFile, the upload callbacks and both popup
     * buttons read it to choose between avatar, grid photo and video handling.
     */
    private int request_photo_type;

    /**
     * Only the first entry is drawn. The count beside it comes from user.getCount_ratings(), not
     * from this list's size.
     */
    private List<Rating> ratingList;

    private View dialog_pay;
    private WheelView wv_pay;
    private AdapterWheelViewSkill adapterPay;
    /**
     * Copy of the skills, taken in setData. The pay wheel lists it, and btn_pay shows a toast
     * instead of the wheel when it is empty.
     */
    private List<Skill> dataPay;

    private Calendar cal;
    /**
     * Taken once in initData. yearNow is the top of the year wheel and the base of the displayed
     * age.
     */
    private int yearNow, monthNow, dayNow;

    /**
     * Like count shown on cb_praise and in the header. setData sets it from the server, and each
     * user toggle changes it by one before the server answers.
     */
    private int count_praise;
    private boolean isBindingPraise;

    /**
     * Side length of one grid cell in pixels, recomputed by refreshPhotoView.
     */
    private int gv_item_size;
    /**
     * Static, so the path chosen before launching the camera, gallery or crop is still here when
     * the result arrives. The same value is shared by every instance of this activity in the
     * process, and its path is also kept in the saved instance state.
     */
    private static File uploadFile;
    /**
     * Either "photo" or "video". doUpload sets it, and only doUploadFileQNPrepare sends it.
     */
    private String uploadType;
    /**
     * Entry for the file being uploaded. Grid uploads add it to imgGVList at once,
     * removeUploadPhoto takes it out again on failure, and doUpdateAvatar displays its local url.
     */
    private MFile uploadMFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the static uploadFile when the activity is recreated, for example after the
        // process was stopped while the camera was open, so the result handler still knows the
        // output file.
        if (savedInstanceState != null && savedInstanceState.getString("uploadFile") != null) {
            uploadFile = new File(savedInstanceState.getString("uploadFile"));
        }
        setContentView(R.layout.activity_user_info);
        setTitleText("个人信息");
        setLeft1Visibility(true);
        // If the extra is absent, user_id is null; setData later replaces it with the id of the
        // loaded profile.
        user_id = getIntent().getStringExtra("user_id");
        isNeedShowTips = getIntent().getBooleanExtra("isNeedShowTips", false);

        // The order matters. initView finds the views. setClick wires them and disables the ones
        // that read user. initData builds the lists, adapters and wheels and may show a cached
        // profile. Only then does getData start the network chain that fills them.
        initView();
        setClick();
        initData();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTurning();
    }

    @Override
    protected void onDestroy() {
        NetUploadHelper.cancell();
        super.onDestroy();
    }

    /**
     * Every way back goes through confirmations. In edit mode, a dialog's left button leaves
     * without saving. For one's own profile, a complete profile closes with RESULT_OK and an
     * incomplete one asks first. Other profiles close directly.
     */
    @Override
    public void finish() {
        if (isEditState) {
            showBackEditDialog(new OnDialogButtonClickListener() {
                @Override
                public void OnRightButtonClick(View btnView) {
                }

                @Override
                public void OnLeftButtonClick(View btnView) {
                    ActivityUserInfo.super.finish();
                }

                @Override
                public void OnCenterButtonClick(View btnView) {
                }
            });
        } else {
            // user is null until a profile loads, so leaving before that skips the completeness
            // check.
            if (user != null && user.isIs_me()) {
                if (user.is_perfect()) {
                    setResult(RESULT_OK);
                    super.finish();
                } else {

                    // Only the right button closes here, and no setResult is made on this path, so
                    // the caller receives the default canceled result rather than RESULT_OK.
                    showDialogTwoButton(ActivityUserInfo.this, "资料未填写完整，返回将退出登录，是否确定返回？", "取消",
                            "确定", true, false, new OnDialogButtonClickListener() {

                                @Override
                                public void OnRightButtonClick(View btnView) {
                                    dismissDialog();
                                    // Calls super.finish() directly because calling finish() here
                                    // would route back through this override and show the dialog
                                    // again.
                                    ActivityUserInfo.super.finish();
                                }

                                @Override
                                public void OnLeftButtonClick(View btnView) {
                                    dismissDialog();
                                }

                                @Override
                                public void OnCenterButtonClick(View btnView) {
                                }
                            });
                }
            } else {
                super.finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uploadFile != null) {
            outState.putString("uploadFile", uploadFile.getAbsolutePath());
        }
    }

    /**
     * Routes results from the media pickers, the crop step and the child screens; any result other
     * than RESULT_OK is ignored. The camera and crop cases read the static uploadFile, the output
     * path chosen before launch, instead of the data Intent, while gallery results carry a content
     * Uri in data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 comes from the gallery button for either photo kind, and code 3 from
                // picking a local video. A picked photo is cropped into a new timestamped jpg in
                // BaseInfo.savePath, which becomes uploadFile for the crop case. A picked video is
                // uploaded unchanged.
                case REQUEST_PHOTO_AVATAR:
                case REQUEST_VIDEO:
                    if (data != null) {
                        try {
                            Uri originalUri = data.getData();
                            String path = BaseUtils.getUriPath(ActivityUserInfo.this, originalUri);
                            uploadFile = new File(path);
                            Log.i("Local", uploadFile.getAbsolutePath());
                            if (requestCode == REQUEST_PHOTO_AVATAR) {
                                File sourcFile = uploadFile;
                                uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
                                File targetFile = uploadFile;
                                doCropPhoto(sourcFile, targetFile);

                            } else if (requestCode == REQUEST_VIDEO) {
                                doUpload(uploadFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastShort("文件读取失败");
                        }

                    }
                    break;
                // Code 2 is the camera for either photo kind. The shot already sits in uploadFile.
                // It is cropped into a fresh file, and uploadFile moves to that target so the crop
                // case can upload it.
                case REQUEST_PHOTO_GV:
                    Log.i("Camera", uploadFile.getAbsolutePath());
                    File sourcFile = uploadFile;
                    uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
                    File targetFile = uploadFile;
                    doCropPhoto(sourcFile, targetFile);
                    break;
                // 4 is the request code buildPhotoPopWindow uses for video recording. The
                // recording is already at uploadFile and goes straight to upload.
                case 4:
                    Log.i("Camera", uploadFile.getAbsolutePath());
                    doUpload(uploadFile);
                    break;
                // 6 comes back from ActivitySkillEdit. The edited skill replaces the equal entry
                // at the same position, or is appended when none matches. For example, a match at
                // index 2 is removed and the new object is inserted at 2, so the list order is
                // kept.
                case 6:
                    Bundle bundleSkillManager = data.getBundleExtra("bundle");
                    Skill skill = JSON.parseObject(bundleSkillManager.getString("skill"), Skill.class);
                    int index = data_skill.indexOf(skill);
                    if (index == -1) index = data_skill.size();
                    data_skill.remove(skill);
                    data_skill.add(index, skill);
                    refreshData();
                    break;
                // 7 comes back from ActivitySchoolList. The school stays pending until the next
                // save.
                case 7:
                    school = (School) data.getSerializableExtra("school");
                    refreshData();
                    break;
                // 8 comes back from ActivityLabelSelect. clear and addAll keep data_label the same
                // list object.
                case 8:
                    List<Label> data_label_temp = data.getParcelableArrayListExtra("label");
                    data_label.clear();
                    data_label.addAll(data_label_temp);
                    refreshData();
                    break;
                // 20 comes back from ActivitySkillManager with the whole skill list as JSON.
                // Refilling data_skill in place keeps adapterSkill bound to it.
                case 20:
                    Bundle bundleSkillManagerUserInfo = data.getBundleExtra("bundle");

                    List<Skill> data_skill_temp = JSON.parseArray(bundleSkillManagerUserInfo
                            .getString("data_skill"), Skill.class);
                    data_skill.clear();
                    data_skill.addAll(data_skill_temp);
                    refreshData();
                    break;
                // doUpload decides between photo and video from request_photo_type, not from this
                // request code.
                case 26: // 剪裁图片之后
                    Log.i("Crop File", uploadFile.getAbsolutePath());
                    doUpload(uploadFile);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles no messages. Built during construction on the main thread, it is used only to post
     * removeUploadPhoto's delayed work onto that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * On a press outside the focused text field, hides the soft keyboard and then dispatches as
     * usual. Every other action skips Activity's own dispatch: it goes to the window first and
     * falls back to onTouchEvent when no view consumes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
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
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when v is an EditText and the touch point lies outside its rectangle in window
     * coordinates, and false for any other focus or null. For example, a field at left 40 and top
     * 300 that is 500 wide and 100 tall accepts only x strictly between 40 and 540 and y strictly
     * between 300 and 400, so a tap at (600, 350) or exactly on an edge returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Looks up each view once. The rating row's avatar, name and other fields are searched inside
     * layout_rating_content because the layout reuses ids such as img_avatar and tv_name that the
     * header also has; an activity-wide lookup would return the header's views.
     */
    private void initView() {
        right_1 = (TextView) getRight1();
        right_2 = (TextView) getRight2();
        img_tips = getImg_tips();

        srl_user = (SwipeRefreshLayout) findViewById(R.id.srl_user);
        cb_photo = (ViewPager) findViewById(R.id.cb_photo);
        rg_cb_photo = (RadioGroup) findViewById(R.id.rg_cb_photo);
        rg_gv_photo = (RadioGroup) findViewById(R.id.rg_gv_photo);
        gv_photo = (DraggableGridViewPager) findViewById(R.id.gv_photo);

        layout_user_info_content_head = findViewById(R.id.layout_user_info_content_head);
        layout_cb_photo = findViewById(R.id.layout_cb_photo);
        layout_gv_photo = findViewById(R.id.layout_gv_photo);

        layout_add = findViewById(R.id.layout_add);
        layout_add_content = findViewById(R.id.layout_add_content);

        tv_count_praise = (TextView) findViewById(R.id.tv_count_praise);
        tv_count_view = (TextView) findViewById(R.id.tv_count_view);
        tv_count_order = (TextView) findViewById(R.id.tv_count_order);
        tv_count_fruit = (TextView) findViewById(R.id.tv_count_fruit);

        img_cb_bg = (ImageView) findViewById(R.id.img_cb_bg);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        img_gender = (ImageView) findViewById(R.id.img_gender);
        tv_avatar = (TextView) findViewById(R.id.tv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        layout_iden_true = findViewById(R.id.layout_iden_true);
        layout_iden_single = findViewById(R.id.layout_iden_single);
        cb_praise = (CheckBox) findViewById(R.id.cb_praise);

        layout_skill = findViewById(R.id.layout_skill);
        layout_skill_manager = findViewById(R.id.layout_skill_manager);
        lv_skill = (ListView) findViewById(R.id.lv_skill);

        img_right_school = (ImageView) findViewById(R.id.img_right_school);
        edt_name_content = (EditText) findViewById(R.id.edt_name_content);
        edt_sign_content = (EditText) findViewById(R.id.edt_sign_content);

        layout_gender = findViewById(R.id.layout_gender);
        tv_gender_content = (TextView) findViewById(R.id.tv_gender_content);

        layout_age = findViewById(R.id.layout_age);
        tv_age_content = (TextView) findViewById(R.id.tv_age_content);

        layout_school = findViewById(R.id.layout_school);
        tv_school_content = (TextView) findViewById(R.id.tv_school_content);

        edt_major_content = (EditText) findViewById(R.id.edt_major_content);

        layout_address = findViewById(R.id.layout_address);
        tv_address_content = (TextView) findViewById(R.id.tv_address_content);

        layout_horoscope = findViewById(R.id.layout_horoscope);
        tv_horoscope_content = (TextView) findViewById(R.id.tv_horoscope_content);

        layout_horoscope_like = findViewById(R.id.layout_horoscope_like);
        tv_horoscope_like_content = (TextView) findViewById(R.id.tv_horoscope_like_content);

        edt_beauty_wish_content = (EditText) findViewById(R.id.edt_beauty_wish_content);
        edt_evil_wish_content = (EditText) findViewById(R.id.edt_evil_wish_content);

        layout_single = findViewById(R.id.layout_single);
        tv_single_content = (TextView) findViewById(R.id.tv_single_content);

        layout_loser_love = findViewById(R.id.layout_loser_love);
        tv_loser_love_content = (TextView) findViewById(R.id.tv_loser_love_content);

        layout_premarital_sex = findViewById(R.id.layout_premarital_sex);
        tv_premarital_sex_content = (TextView) findViewById(R.id.tv_premarital_sex_content);

        layout_label = (FlowLayout) findViewById(R.id.layout_label);
        tv_add_label = (TextView) findViewById(R.id.tv_add_label);

        layout_rating = findViewById(R.id.layout_rating);
        tv_rating_content = (TextView) findViewById(R.id.tv_rating_content);

        layout_rating_content = findViewById(R.id.layout_rating_content);
        img_avatar_rating = (ImageView) layout_rating_content.findViewById(R.id.img_avatar);
        tv_name_rating = (TextView) layout_rating_content.findViewById(R.id.tv_name);
        tv_content_rating = (TextView) layout_rating_content.findViewById(R.id.tv_content);
        tv_skill_name_rating = (TextView) layout_rating_content.findViewById(R.id.tv_skill_name);
        tv_time_rating = (TextView) layout_rating_content.findViewById(R.id.tv_time);

        layout_news = findViewById(R.id.layout_news);
        layout_news_content = findViewById(R.id.layout_news_content);
        tv_news_content = (TextView) findViewById(R.id.tv_news_content);

        lv_topic = (ListView) layout_news_content.findViewById(R.id.lv_topic);

        tv_label_content = (TextView) findViewById(R.id.tv_label_content);

        layout_action = findViewById(R.id.layout_action);
        btn_chat = (Button) findViewById(R.id.btn_chat);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        layout_edit_user_data = findViewById(R.id.layout_edit_user_data);
        layout_edit_other_data = findViewById(R.id.layout_edit_other_data);

        layout_content_rating = findViewById(R.id.layout_content_rating);
        layout_content_news = findViewById(R.id.layout_content_news);

        layout_content_label_click = findViewById(R.id.layout_content_label_click);

        /** CB_Praise */
        Drawable praiseDrawable = getResources().getDrawable(R.drawable.selector_cb_praise);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // must be set first. Here they make a 20 dp square above the like count.
        praiseDrawable.setBounds(0, 0, SizeUtils.dpToPx(20), SizeUtils.dpToPx(20));
        cb_praise.setCompoundDrawables(null, praiseDrawable, null, null);

        Drawable Right2Drawable = getResources().getDrawable(R.drawable.icon_more);
        Right2Drawable.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
        right_2.setCompoundDrawables(Right2Drawable, null, null, null);

        // The popup is built once. buildPhotoPopWindow and buildMorePopWindow only inflate the two
        // content views that it switches between.
        pop = buildPopWindow(true);
        buildPhotoPopWindow();
        buildMorePopWindow();

        // The media blocks and edit-only groups start hidden. refreshView and refreshPhotoView
        // reveal them once a profile is shown or editing begins.
        layout_cb_photo.setVisibility(View.GONE);
        layout_add.setVisibility(View.GONE);
        layout_gv_photo.setVisibility(View.GONE);
        layout_edit_user_data.setVisibility(View.GONE);
        layout_edit_other_data.setVisibility(View.GONE);
        layout_add_content.setAlpha(0.6F);

        srl_user.setColorSchemeResources(R.color.main);
    }

    /**
     * Wires every listener. The rows from gender to premarital sex act only while isEditState is
     * true, and the like, label, chat and pay actions first pass BaseInfo.checkLogin. The method
     * ends by disabling the text fields and the controls that read user; getUserData enables the
     * controls again.
     */
    private void setClick() {

        // Runs on every layout pass and is never removed, so the background image keeps the
        // header's measured height as the header's content changes.
        ViewTreeObserver vto = layout_user_info_content_head.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LayoutParams params = img_cb_bg.getLayoutParams();
                params.height = layout_user_info_content_head.getMeasuredHeight();
                img_cb_bg.setLayoutParams(params);
            }
        });

        right_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves as both Edit and Save: the first press enters edit mode, the
                // second validates and sends.
                if (isEditState) {
                    doUpdateData();
                } else {
                    setEditState(true);
                }
            }
        });
        right_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopWindow();
            }
        });
        img_tips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setImg_tipsVisibility(false);
            }
        });
        srl_user.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Both pagers keep their dot indicators in step with the visible page.
        cb_photo.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseUtils.setRadioGroupChecked(rg_cb_photo, position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        gv_photo.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseUtils.setRadioGroupChecked(rg_gv_photo, position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // This view is shown only in edit mode; it opens the popup for recording or picking a
        // video.
        layout_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPopWindow(REQUEST_VIDEO);
            }
        });
        cb_praise.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isBindingPraise) return;
                // The count and text change at once, and the request is sent afterwards. For
                // example, with count_praise at 3, checking the box shows 4 immediately, and
                // unchecking shows 3 again.
                if (BaseInfo.checkLogin(ActivityUserInfo.this)) {
                    if (isChecked) {
                        count_praise++;
                        doPraise();
                    } else {
                        count_praise--;
                        doUnPraise();
                    }
                    refreshData();
                } else {
                    // A user who is not logged in cannot like, so the box is put back to
                    // unchecked.
                    cb_praise.setChecked(false);
                }
            }
        });
        img_avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the avatar opens the photo popup to choose a new avatar; otherwise
                // doViewPhoto shows the current avatar url.
                if (isEditState) {
                    showPhotoPopWindow(REQUEST_PHOTO_AVATAR);
                } else {
                    doViewPhoto(user.getAvatar());
                }
            }
        });
        // Both watchers mirror the name and signature fields into the header on every keystroke
        // through refreshData. refreshData also rebuilds the labels and the rating and topic
        // blocks on each change.
        edt_name_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_sign_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only the owner reaches the skill manager; for other users a tap does nothing.
        layout_skill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.isIs_me()) {
                    doSkillManager();
                }
            }
        });
        lv_skill.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter. In edit mode it opens the editor, whose result
                // returns as request 6; otherwise it opens the read-only detail page.
                Skill skill = (Skill) parent.getAdapter().getItem(position);
                if (isEditState) {
                    doEditSkill(skill);
                } else {
                    doSkillDetail(skill);
                }
            }
        });

        // The rows from here to premarital sex open their pickers only in edit mode, and a tap
        // does nothing outside it.
        layout_gender.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showGenderWheelViewDialog();
            }
        });
        layout_age.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showAgeWheelViewDialog();
            }
        });
        layout_school.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) doChooseSchool();
            }
        });
        layout_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showAddressDialog();
            }
        });
        layout_horoscope.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showHoroscopeWheelViewDialog();
            }
        });
        layout_horoscope_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showHoroscopeLikeWheelViewDialog();
            }
        });
        layout_single.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showSingleWheelViewDialog();
            }
        });
        layout_loser_love.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showLoserLoveWheelViewDialog();
            }
        });
        layout_premarital_sex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditState) showPremaritalSexWheelViewDialog();
            }
        });
        // The rating and topic rows open full lists whether or not editing is on.
        layout_rating.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRatingList();
            }
        });
        layout_rating_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRatingList();
            }
        });
        layout_news.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doTopicListPerson(user);
            }
        });
        layout_news_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doTopicListPerson(user);
            }
        });
        // Labels can be added only to other users' profiles, and only when logged in; the add text
        // and the label area behave the same.
        tv_add_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(ActivityUserInfo.this)) {
                    if (!user.isIs_me()) {
                        doAddLabel();
                    }
                }
            }
        });
        layout_content_label_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(ActivityUserInfo.this)) {
                    if (!user.isIs_me()) {
                        doAddLabel();
                    }
                }
            }
        });

        btn_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(ActivityUserInfo.this)) {
                    openChatUser(user);
                }
            }
        });
        // Pay first shows the user's skills in a wheel, and choosing one opens its detail page.
        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseInfo.checkLogin(ActivityUserInfo.this)) {
                    if (dataPay.size() > 0) {
                        showPayWheelViewDialog();
                    } else {
                        showToastShort("TA还没有发布技能哟~");
                    }
                }
            }
        });

        // Both run before any profile exists. The text fields go off, and the right buttons, like
        // box, avatar, rating and news rows, label controls, chat and pay stay disabled until
        // getUserData succeeds.
        setViewEnable(false);
        setEditEnable(false);
    }

    /**
     * Prepares everything setData needs: today's date, the grid placeholder, the pager size, the
     * list and adapter objects, and every wheel dialog with its data list. readCache comes last
     * because it may call setData at once, and it then finds all of these ready while the province
     * and horoscope lists are still empty.
     */
    private void initData() {
        imageLoader.displayImage("drawable://" + R.drawable.icon_default_cb_user_info, img_cb_bg,
                BaseInfo.options);
        imageLoader.displayImage("drawable://" + R.drawable.icon_tips_user_info, img_tips, BaseInfo.options);
        setImg_tipsVisibility(isNeedShowTips);

        cal = Calendar.getInstance();
        yearNow = cal.get(Calendar.YEAR);
        monthNow = cal.get(Calendar.MONTH);
        dayNow = cal.get(Calendar.DAY_OF_MONTH);

        Log.i("yearNow", "" + yearNow);
        Log.i("monthNow", "" + monthNow);
        Log.i("dayNow", "" + dayNow);

        fileTemp = new MFile();

        // The video pager is the screen width minus 16 dp, with a 16:9 height. On a 1080 px screen
        // where 16 dp is 48 px, the width is 1032 and the height is 1032 × 9 / 16 = 580 after
        // integer division.
        LayoutParams params = cb_photo.getLayoutParams();
        params.width = getScreenWidth() - SizeUtils.dpToPx(16);
        params.height = params.width * 9 / 16;
        cb_photo.setLayoutParams(params);

        imgCBList = new ArrayList<>();
        adapterCB = new AdapterCBPhotoUserInfo(ActivityUserInfo.this, imgCBList);

        imgGVList = new ArrayList<>();
        adapterGV = new AdapterGVPhotoUserInfo(ActivityUserInfo.this, imgGVList);

        cb_photo.setAdapter(adapterCB);
        gv_photo.setAdapter(adapterGV);

        data_label = new ArrayList<>();

        buildGenderWheelViewDialog();
        buildAgeWheelViewDialog();
        buildAddressDialog();
        buildHoroscopeWheelViewDialog();
        buildHoroscopeLikeWheelViewDialog();
        buildSingleWheelViewDialog();
        buildLoserLoveWheelViewDialog();
        buildPremaritalSexWheelViewDialog();
        buildPayWheelViewDialog();

        readCache();
    }

    /**
     * Sizes the photo grid and decides which media blocks and indicators appear. imgGVList
     * includes the placeholder during editing, so in edit mode a single photo already counts as
     * two entries.
     */
    private void refreshPhotoView() {
        int photoSize = imgGVList.size();
        if (photoSize != 0) {
            layout_gv_photo.setVisibility(View.VISIBLE);
            // More than four entries need a second row. A cell is the screen width minus five
            // gaps, divided by four columns. With a 1080 px screen and a 24 px SPACING, cells are
            // (1080 − 120) / 4 = 240 px, and two rows need 240 × 2 + 24 × 3 = 552 px.
            ROW_COUNT = photoSize > COL_COUNT ? 2 : 1;
            gv_photo.setColCount(COL_COUNT);
            gv_photo.setRowCount(ROW_COUNT);

            gv_item_size = (getScreenWidth() - SPACING * 5) / 4;

            int height = gv_item_size * ROW_COUNT + SPACING
                    * (ROW_COUNT + 1);
            LayoutParams params = gv_photo.getLayoutParams();
            params.height = height;
            gv_photo.setLayoutParams(params);
        } else {
            layout_gv_photo.setVisibility(View.GONE);
        }
        // Eight entries fill one four-by-two page, so the page dots appear only beyond eight.
        if (photoSize <= 8) {
            rg_gv_photo.setVisibility(View.GONE);
        } else {
            rg_gv_photo.setVisibility(View.VISIBLE);
        }
        // The video pager shows dots only for more than one video. The whole video block stays
        // visible in edit mode even with no videos.
        int videoSize = imgCBList.size();
        if (videoSize <= 1) {
            rg_cb_photo.setVisibility(View.GONE);
        } else {
            rg_cb_photo.setVisibility(View.VISIBLE);
        }
        if (videoSize == 0 && !isEditState) {
            layout_cb_photo.setVisibility(View.GONE);
        } else {
            layout_cb_photo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point of the loading chain, used by onCreate and by pull-to-refresh. Each link starts
     * the next one only after it succeeds.
     */
    private void getData() {
        getAddressData();
    }

    /**
     * The single switch for edit mode; refreshView derives every edit-dependent view from
     * isEditState.
     */
    private void setEditState(boolean isEnable) {
        Log.e("isEditState", isEnable + "");
        isEditState = isEnable;
        refreshView();
    }

    /**
     * Applies isEditState. Every media entry gets its delete flag, the placeholder is inserted or
     * removed, the right button text and the edit-only groups change, and the text fields are
     * enabled or disabled. Adapters are notified before the indicators and grid height are
     * recomputed, so those steps read the updated lists.
     */
    private void refreshView() {
        String right_str_1;
        int editVisibility;
        boolean isEnable;

        // The placeholder is flagged too while it is in the list, since it is an MFile like the
        // rest.
        for (MFile file : imgGVList) {
            file.setShowDel(isEditState);
        }
        for (MFile file : imgCBList) {
            file.setShowDel(isEditState);
        }

        if (isEditState) {
            right_str_1 = "保存";
            editVisibility = View.VISIBLE;
            isEnable = true;
            stopTurning();
            insertGVPhotoAddIcon();
        } else {
            right_str_1 = "编辑";
            editVisibility = View.GONE;
            isEnable = false;
            startTurning();
            imgGVList.remove(fileTemp);
        }
        right_1.setText(right_str_1);
        layout_add.setVisibility(editVisibility);
        tv_avatar.setVisibility(editVisibility);
        layout_skill_manager.setVisibility(editVisibility);
        layout_edit_user_data.setVisibility(editVisibility);
        layout_edit_other_data.setVisibility(editVisibility);
        // INVISIBLE rather than GONE keeps the arrow's space in the school row when it is hidden.
        img_right_school.setVisibility(isEditState ? View.VISIBLE : View.INVISIBLE);

        adapterCB.notifyDataSetChanged();
        adapterGV.notifyDataSetChanged();

        setViewEnable(isEnable);

        refreshCBRoundIndex();
        refreshGVRoundIndex();
        refreshPhotoView();
    }
    /**
     * Keeps one placeholder. It removes the placeholder first, then inserts it at the end while
     * there are at most seven photos, or at index 7, the last cell of the first page, when there
     * are more. With three photos it lands at index 3; with ten it lands at index 7.
     */
    private void insertGVPhotoAddIcon() {
        imgGVList.remove(fileTemp);
        int i = imgGVList.size() <= 7 ? imgGVList.size() : 7;
        imgGVList.add(i, fileTemp);
    }
    /**
     * Redraws every text and summary from the pending fields and lists, without touching user. An
     * empty gender, date or yes/no value leaves the previous text in place instead of clearing it.
     */
    private void refreshData() {
        if (adapterSkill != null) adapterSkill.notifyDataSetChanged();
        if (adapterTopic != null) adapterTopic.notifyDataSetChanged();
        tv_name.setText(edt_name_content.getText().toString());
        tv_sign.setText(edt_sign_content.getText().toString());
        // A count of zero or below shows as 0.
        if (count_praise > 0) {
            cb_praise.setText("" + count_praise);
            tv_count_praise.setText("" + count_praise);
        } else {
            cb_praise.setText("0");
            tv_count_praise.setText("0");
        }
        if (!TextUtils.isEmpty(gender)) {
            tv_gender_content.setText(gender);
            if ("男".equals(gender)) {
                img_gender.setImageResource(R.drawable.icon_gender_man);
            } else if ("女".equals(gender)) {
                img_gender.setImageResource(R.drawable.icon_gender_woman);
            }
        }
        // The age is yearNow minus the year part alone, so the month and day do not change it.
        // When no horoscope is set yet and the horoscope list has loaded, the month and day choose
        // one.
        if (!TextUtils.isEmpty(date)) {
            String[] dateArr = date.split("-");
            String age = "" + (yearNow - Integer.parseInt(dateArr[0]));
            tv_age_content.setText(age);
            tv_age.setText(age);
            if (horoscope == null && !dataHoroscope.isEmpty()) {
                refreshHoroscopeData(Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
            }
        }
        if (school != null) {
            tv_school_content.setText(school.getName());
        }
        if (address != null) {
            // When both names are empty the text is " - ", which is three characters, so it is
            // cleared instead.
            tv_address_content.setText(address.getProvince_name() + " - " + address.getCity_name());
            if (tv_address_content.getText().toString().length() <= 3) {
                tv_address_content.setText(null);
            }
            city_id = address.getCity_id();
        }
        if (horoscope != null) {
            tv_horoscope_content.setText(horoscope.getName());
        }
        if (horoscopeLike != null) {
            tv_horoscope_like_content.setText(horoscopeLike.getName());
        }
        if (!TextUtils.isEmpty(single)) {
            // The single badge is visible only when single equals the first entry of dataSingle,
            // the string setData writes for a single user.
            tv_single_content.setText(single);
            layout_iden_single.setVisibility((("是".equals(single)) ? View.VISIBLE : View.GONE));
        }
        if (!TextUtils.isEmpty(loser_love)) {
            tv_loser_love_content.setText(loser_love);
        }
        if (!TextUtils.isEmpty(premarital_sex)) {
            tv_premarital_sex_content.setText(premarital_sex);
        }
        // The labels are rebuilt from scratch on every call.
        layout_label.removeAllViews();
        for (Label label : data_label) {
            addLabel(ActivityUserInfo.this, layout_label, label, false,
                    MAX_LABEL_COUNT);
        }
        if (data_label == null || data_label.size() == 0) {
            tv_label_content.setText("(0)");
        } else {
            tv_label_content.setText("(" + data_label.size() + ")");
        }

        // The rating block shows the first rating. Its count text comes from user rather than from
        // the list size, so it can exceed the number of ratings loaded.
        if (ratingList == null || ratingList.size() == 0) {
            layout_content_rating.setVisibility(View.GONE);
            layout_rating_content.setVisibility(View.GONE);
            tv_rating_content.setText("(0)");
        } else {
            layout_content_rating.setVisibility(View.VISIBLE);
            layout_rating_content.setVisibility(View.VISIBLE);
            tv_rating_content.setText("(" + user.getCount_ratings() + ")");

            Rating rating = ratingList.get(0);
            SkillCate skillCate = rating.getProduct().getCategory();

            tv_name_rating.setText(rating.getUser().getName());
            tv_content_rating.setText(rating.getDescription());
            tv_skill_name_rating.setText(skillCate.getName());
            tv_time_rating.setText(rating.getDatetime());

            setRatingStar(layout_rating_content, rating.getStar());
            imageLoader.displayImage(
                    BaseUtils.getPhotoZoomUrl240(rating.getUser().getAvatar()),
                    img_avatar_rating, BaseInfo.options);
        }

        // adapterTopic draws the topics themselves; this part only switches the block's visibility
        // and shows the feed count from user.
        if (dataTopic == null || dataTopic.size() == 0) {
            layout_content_news.setVisibility(View.GONE);
            layout_news_content.setVisibility(View.GONE);
            tv_news_content.setText("(0)");
        } else {
            layout_content_news.setVisibility(View.VISIBLE);
            layout_news_content.setVisibility(View.VISIBLE);
            tv_news_content.setText("(" + user.getCount_feeds() + ")");
        }
    }

    /**
     * Turns on or off the controls whose handlers read user. setClick calls it with false and
     * getUserData with true; setData then disables the like box again on one's own profile.
     */
    private void setEditEnable(boolean isEnable) {
        right_1.setEnabled(isEnable);
        right_2.setEnabled(isEnable);
        cb_praise.setEnabled(isEnable);
        img_avatar.setEnabled(isEnable);
        layout_rating.setEnabled(isEnable);
        layout_rating_content.setEnabled(isEnable);
        layout_news.setEnabled(isEnable);
        layout_news_content.setEnabled(isEnable);
        tv_add_label.setEnabled(isEnable);
        layout_content_label_click.setEnabled(isEnable);
        btn_chat.setEnabled(isEnable);
        btn_pay.setEnabled(isEnable);
    }

    /**
     * The text fields follow isEnable, while swipe refresh is switched off in both cases.
     */
    private void setViewEnable(boolean isEnable) {
        srl_user.setEnabled(false);
        edt_name_content.setEnabled(isEnable);
        edt_sign_content.setEnabled(isEnable);
        edt_major_content.setEnabled(isEnable);
        edt_beauty_wish_content.setEnabled(isEnable);
        edt_evil_wish_content.setEnabled(isEnable);
    }

    private void startTurning() {
    }

    private void stopTurning() {
    }

    /**
     * Sends the skill list as JSON and expects the edited list back as request 20.
     */
    private void doSkillManager() {
        Intent intent = new Intent(ActivityUserInfo.this, ActivitySkillManager.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_skill", JSON.toJSONString(data_skill));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 20);
    }

    /**
     * Used for list taps and for the pay wheel; nothing comes back.
     */
    private void doSkillDetail(Skill skill) {
        Intent intent = new Intent(ActivityUserInfo.this, ActivitySkillDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putString("skill", JSON.toJSONString(skill));
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * The edited skill returns as request 6.
     */
    private void doEditSkill(Skill skill) {
        Intent intent = new Intent(ActivityUserInfo.this, ActivitySkillEdit.class);
        Bundle bundle = new Bundle();
        bundle.putString("skill", JSON.toJSONString(skill));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 6);
    }

    private void doChooseSchool() {
        Intent intent = new Intent(ActivityUserInfo.this, ActivitySchoolList.class);
        startActivityForResult(intent, 7);
    }

    /**
     * Passes the current labels and the profile id, and the chosen list comes back as request 8.
     * The cast holds because data_label is always the ArrayList created in initData.
     */
    private void doAddLabel() {
        Intent intent = new Intent(ActivityUserInfo.this, ActivityLabelSelect.class);
        intent.putParcelableArrayListExtra("label", (ArrayList<? extends Parcelable>) data_label);
        intent.putExtra("user_id", user.getId());
        startActivityForResult(intent, 8);
    }

    private void doRatingList() {
        Intent intent = new Intent(ActivityUserInfo.this, ActivityRatingList.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    /**
     * The two entries must equal the strings setData derives from gender codes 1 and 2, because
     * the wheel position is found with indexOf and refreshData picks the gender icon by comparing
     * the same strings.
     */
    private void buildGenderWheelViewDialog() {
        dialog_gender = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1, null);
        wv_gender = (WheelView) dialog_gender.findViewById(R.id.wv_content);

        dataGender = new ArrayList<>();
        dataGender.add("男");
        dataGender.add("女");

        adapterGender = new AdapterWheelViewString(ActivityUserInfo.this, dataGender);

        wv_gender.setViewAdapter(adapterGender);
    }

    /**
     * The confirm button reports through OnLeftButtonClick. The choice becomes the pending gender
     * and is sent only on save.
     */
    private void showGenderWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "请选择性别", null, dialog_gender, "确定", true,
                new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        int index = wv_gender.getCurrentItem();
                        gender = dataGender.get(index);
                        dismissDialog();
                        refreshData();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    /**
     * The year wheel spans yearNow − 100 to yearNow, 101 entries, and the month wheel has twelve.
     * Changing the year or month rebuilds the day list, since the month length and leap years
     * decide it.
     */
    private void buildAgeWheelViewDialog() {
        dialog_age = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_3, null);
        wv_year = (WheelView) dialog_age.findViewById(R.id.wv_content_1);
        wv_month = (WheelView) dialog_age.findViewById(R.id.wv_content_2);
        wv_day = (WheelView) dialog_age.findViewById(R.id.wv_content_3);

        dataYear = new ArrayList<String>();
        dataMonth = new ArrayList<String>();
        dataDay = new ArrayList<String>();

        for (int i = yearNow - 100; i <= yearNow; i++) {
            dataYear.add("" + i);
        }

        for (int i = 1; i <= 12; i++) {
            dataMonth.add(BaseUtils.getTwoBit(i));
        }

        adapterYear = new AdapterWheelViewString(ActivityUserInfo.this, dataYear);
        adapterMonth = new AdapterWheelViewString(ActivityUserInfo.this, dataMonth);
        wv_year.setViewAdapter(adapterYear);
        wv_month.setViewAdapter(adapterMonth);

        // Starts at YEAR_DEFAULT, found by its string with indexOf. This finds it only while
        // YEAR_DEFAULT lies within the 100 years before yearNow.
        wv_year.setCurrentItem(dataYear.indexOf("" + YEAR_DEFAULT));
        showDay();

        wv_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDay();
            }
        });
        wv_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDay();
            }
        });
    }

    /**
     * Builds date from the three wheels as year-month-day, using the list strings so that setData
     * can find them again with indexOf. If the day wheel's index lies past a list that showDay has
     * shortened, get throws, the toast asks for a valid date, and the dialog stays open.
     */
    private void showAgeWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "请选择出生日期", null, dialog_age, "确定", true,
                new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        try {
                            date = dataYear.get(wv_year.getCurrentItem()) + "-"
                                    + dataMonth.get(wv_month.getCurrentItem()) + "-"
                                    + dataDay.get(wv_day.getCurrentItem());
                            refreshData();
                            dismissDialog();
                        } catch (Exception e) {
                            showToastShort("请选择正确日期");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    /**
     * Rebuilds dataDay for the selected year and month and gives the day wheel a new adapter over
     * it.
     */
    private void showDay() {
        int year = Integer.parseInt(dataYear.get(wv_year.getCurrentItem()));
        int month = Integer.parseInt(dataMonth.get(wv_month.getCurrentItem()));

        dataDay.clear();
        dataDay.addAll(getDayData(year, month));
        adapterDay = new AdapterWheelViewString(ActivityUserInfo.this, dataDay);
        wv_day.setViewAdapter(adapterDay);
    }

    /**
     * Returns the day strings of one month under the Gregorian leap rule: divisible by 4 but not
     * by 100, or divisible by 400. February therefore gets 29 days in a year divisible by 400 and
     * 28 in one divisible by 100 but not 400. A month outside 1 to 12 leaves dayCount at −1 and
     * returns an empty list.
     */
    private List<String> getDayData(int year, int month) {
        boolean isLeapYear;
        int dayCount = -1;
        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            isLeapYear = true;
        } else {
            isLeapYear = false;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayCount = 31;
                break;

            case 2:
                if (isLeapYear) {
                    dayCount = 29;
                } else {
                    dayCount = 28;
                }
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                dayCount = 30;
                break;
        }
        List<String> temp = new ArrayList<>();
        for (int i = 1; i <= dayCount; i++) {
            temp.add(BaseUtils.getTwoBit(i));
        }
        return temp;
    }

    /**
     * Maps a month from 1 to 12 and a day to the Horoscope_2 array: days[m − 1] is the last day of
     * month m that still belongs to entry m − 1. Month 5 day 21 is past 20 and gives index 5;
     * month 1 day 10 gives 0. December after its cutoff equals the array length when the array has
     * twelve entries, so month 12 day 25 wraps to 0. The name is then matched to an object in
     * dataHoroscope with indexOf.
     */
    private void refreshHoroscopeData(int month, int day) {
        String[] horoscopeArr = getResources().getStringArray(R.array.Horoscope_2);
        int[] days = new int[] { 19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21 };
        String content;
        if (day <= days[month - 1]) {
            month--;
        } else if (month == horoscopeArr.length) {
            month = 0;
        }
        content = horoscopeArr[month];
        Horoscope temp = new Horoscope();
        temp.setName(content);
        horoscope = dataHoroscope.get(dataHoroscope.indexOf(temp));
    }

    /**
     * First link of the chain. It uses BaseInfo.list_address when filled and otherwise downloads
     * the list. Either way the provinces are copied into dataProvince, the city wheel is filled
     * for the current province, and getHoroscopeData follows. On success the progress dialog stays
     * up into the next link; it is closed here only on error or failure.
     */
    private void getAddressData() {
        if (BaseInfo.list_address == null || BaseInfo.list_address.isEmpty()) {
            showProgressDialog(false);
            NetHelper.getInstance().getAddressAll(new NetRequestCallBack() {
                @Override
                public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dataProvince.clear();
                    dataProvince.addAll(responseInfo.getAddressList());
                    showCity();

                    getHoroscopeData();
                }

                @Override
                public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    showToastShort(responseInfo.getMessage());
                    srl_user.setRefreshing(false);
                }

                @Override
                public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    showToastShort(BaseInfo.net_error_tips);
                    srl_user.setRefreshing(false);
                }
            });
        } else {
            dataProvince.clear();
            dataProvince.addAll(BaseInfo.list_address);
            showCity();

            getHoroscopeData();
        }
    }

    /**
     * The province wheel drives the city wheel: every change calls showCity to refill the cities.
     */
    private void buildAddressDialog() {
        dialog_address = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_2, null);
        wv_province = (WheelView) dialog_address.findViewById(R.id.wv_content_1);
        wv_city = (WheelView) dialog_address.findViewById(R.id.wv_content_2);

        dataProvince = new ArrayList<>();
        dataCity = new ArrayList<>();

        adapterProvince = new AdapterWheelViewAddress(ActivityUserInfo.this, dataProvince);

        wv_province.setViewAdapter(adapterProvince);
        wv_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCity();
            }
        });
    }

    /**
     * Writes the ids and names of the selected province and city into address, creating one when
     * none exists. An index past an empty list throws, and the toast catches it.
     */
    private void showAddressDialog() {
        showDialogOneButton(ActivityUserInfo.this, "请选择现居城市", null, dialog_address, "确定", true,
                new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        try {
                            Address province = dataProvince.get(wv_province.getCurrentItem());
                            Address city = dataCity.get(wv_city.getCurrentItem());
                            if (address == null) {
                                address = new Address();
                            }
                            address.setCity_id(city.getId());
                            address.setCity_name(city.getName());
                            address.setProvince_id(province.getId());
                            address.setProvince_name(province.getName());
                            refreshData();
                            dismissDialog();
                        } catch (Exception e) {
                            showToastShort("请选择正确的城市");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    /**
     * Expects a non-empty dataProvince, which setData checks before calling. The cities come from
     * the province's sub list, and the city wheel restarts at its first entry.
     */
    private void showCity() {
        Address temp = dataProvince.get(wv_province.getCurrentItem());
        dataCity.clear();
        dataCity.addAll(temp.getSub());
        adapterCity = new AdapterWheelViewAddress(ActivityUserInfo.this, dataCity);

        wv_city.setViewAdapter(adapterCity);
        wv_city.setCurrentItem(0);
    }

    /**
     * Second link. It fills both horoscope lists with the same entries, from
     * BaseInfo.list_horoscope when filled or from the network otherwise, then calls getUserData.
     */
    private void getHoroscopeData() {
        if (BaseInfo.list_horoscope == null || BaseInfo.list_horoscope.isEmpty()) {
            showProgressDialog(false);
            NetHelper.getInstance().getHoroscopeAll(new NetRequestCallBack() {
                @Override
                public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dataHoroscope.clear();
                    dataHoroscopeLike.clear();
                    dataHoroscope.addAll(responseInfo.getHoroscopeList());
                    dataHoroscopeLike.addAll(responseInfo.getHoroscopeList());

                    getUserData();
                }

                @Override
                public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    showToastShort(responseInfo.getMessage());
                    srl_user.setRefreshing(false);
                }

                @Override
                public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    showToastShort(BaseInfo.net_error_tips);
                    srl_user.setRefreshing(false);
                }
            });
        } else {
            dataHoroscope.clear();
            dataHoroscopeLike.clear();
            dataHoroscope.addAll(BaseInfo.list_horoscope);
            dataHoroscopeLike.addAll(BaseInfo.list_horoscope);

            getUserData();
        }
    }

    private void buildHoroscopeWheelViewDialog() {
        dialog_horoscope = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1, null);
        wv_horoscope = (WheelView) dialog_horoscope.findViewById(R.id.wv_content);

        dataHoroscope = new ArrayList<>();

        adapterHoroscope = new AdapterWheelViewHoroscope(ActivityUserInfo.this, dataHoroscope);

        wv_horoscope.setViewAdapter(adapterHoroscope);
    }

    /**
     * Moves the wheel to the current horoscope first, so a sign derived from the birthday is
     * preselected.
     */
    private void showHoroscopeWheelViewDialog() {
        wv_horoscope.setCurrentItem(dataHoroscope.indexOf(horoscope));

        showDialogOneButton(ActivityUserInfo.this, "请选择你的星座", null, dialog_horoscope, "确定",
                true, new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        int index = wv_horoscope.getCurrentItem();
                        horoscope = dataHoroscope.get(index);
                        refreshData();
                        dismissDialog();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    /**
     * Holds the same entries as dataHoroscope, but in a separate list behind its own wheel.
     */
    private void buildHoroscopeLikeWheelViewDialog() {
        dialog_horoscope_like = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1,
                null);
        wv_horoscope_like = (WheelView) dialog_horoscope_like.findViewById(R.id.wv_content);

        dataHoroscopeLike = new ArrayList<>();

        adapterHoroscopeLike = new AdapterWheelViewHoroscope(ActivityUserInfo.this,
                dataHoroscopeLike);

        wv_horoscope_like.setViewAdapter(adapterHoroscopeLike);
    }

    private void showHoroscopeLikeWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "请选择喜欢的星座", null, dialog_horoscope_like,
                "确定", true, new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        int index = wv_horoscope_like.getCurrentItem();
                        horoscopeLike = dataHoroscopeLike.get(index);
                        refreshData();
                        dismissDialog();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    /**
     * The single, loser-love and premarital wheels each list the same two strings that setData
     * writes from the user's booleans. indexOf therefore finds the wheel position, and checkData
     * maps the first string back to true.
     */
    private void buildSingleWheelViewDialog() {
        dialog_single = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1, null);
        wv_single = (WheelView) dialog_single.findViewById(R.id.wv_content);

        dataSingle = new ArrayList<>();
        dataSingle.add("是");
        dataSingle.add("否");

        adapterSingle = new AdapterWheelViewString(ActivityUserInfo.this, dataSingle);

        wv_single.setViewAdapter(adapterSingle);
    }

    private void showSingleWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "是否单身？", null, dialog_single, "确定",
                true, new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        int index = wv_single.getCurrentItem();
                        single = dataSingle.get(index);
                        refreshData();
                        dismissDialog();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    private void buildLoserLoveWheelViewDialog() {
        dialog_loser_love = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1, null);
        wv_loser_love = (WheelView) dialog_loser_love.findViewById(R.id.wv_content);

        dataLoserLove = new ArrayList<>();
        dataLoserLove.add("是");
        dataLoserLove.add("否");

        adapterLoserLove = new AdapterWheelViewString(ActivityUserInfo.this, dataLoserLove);

        wv_loser_love.setViewAdapter(adapterLoserLove);
    }

    private void showLoserLoveWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "是否接受屌丝的爱情？", null, dialog_loser_love, "确定",
                true, new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        int index = wv_loser_love.getCurrentItem();
                        loser_love = dataLoserLove.get(index);
                        refreshData();
                        dismissDialog();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    private void buildPremaritalSexWheelViewDialog() {
        dialog_premarital_sex = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1,
                null);
        wv_premarital_sex = (WheelView) dialog_premarital_sex.findViewById(R.id.wv_content);

        dataPremaritalSex = new ArrayList<>();
        dataPremaritalSex.add("是");
        dataPremaritalSex.add("否");

        adapterPremaritalSex = new AdapterWheelViewString(ActivityUserInfo.this, dataPremaritalSex);

        wv_premarital_sex.setViewAdapter(adapterPremaritalSex);
    }

    private void showPremaritalSexWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "是否接受婚前性行为？", null, dialog_premarital_sex,
                "确定", true, new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {

                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        int index = wv_premarital_sex.getCurrentItem();
                        premarital_sex = dataPremaritalSex.get(index);
                        refreshData();
                        dismissDialog();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }

    /**
     * Starts empty; setData fills dataPay from the skills.
     */
    private void buildPayWheelViewDialog() {
        dialog_pay = View.inflate(ActivityUserInfo.this, R.layout.dialog_wheel_view_1, null);
        wv_pay = (WheelView) dialog_pay.findViewById(R.id.wv_content);

        dataPay = new ArrayList<>();
        adapterPay = new AdapterWheelViewSkill(ActivityUserInfo.this, dataPay);

        wv_pay.setViewAdapter(adapterPay);
    }

    /**
     * Closes the dialog before opening the chosen skill's detail page.
     */
    private void showPayWheelViewDialog() {
        showDialogOneButton(ActivityUserInfo.this, "请选择技能", null, dialog_pay, "确定", true,
                new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {
                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        dismissDialog();
                        int index = wv_pay.getCurrentItem();
                        Skill skill = dataPay.get(index);
                        doSkillDetail(skill);
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {
                    }
                });
    }

    /**
     * Last link; it loads the profile for user_id. On success the order matters:
     * setEditEnable(true) runs before setData so that setData can disable the like box on one's
     * own profile. The profile is then stored as me when it is one's own, and cached for
     * readCache.
     */
    private void getUserData() {
        showProgressDialog(false);
        NetHelper.getInstance().getUserInfo(user_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                user = responseInfo.getUser();
                setEditEnable(true);
                setData();
                srl_user.setRefreshing(false);
                if (user.isIs_me()) BaseInfo.setMe(getApplicationContext(), user);
                writeCache();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                srl_user.setRefreshing(false);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                srl_user.setRefreshing(false);
            }
        });
    }

    /**
     * Copies user into every list, adapter, wheel and pending field, then refreshView and
     * refreshData redraw. It may run twice, first from readCache with empty province and horoscope
     * lists and again after the network chain, so the steps that need those lists check for
     * emptiness.
     */
    private void setData() {
        imgCBList.clear();
        imgGVList.clear();
        // The media lists are refilled in place because their adapters hold them.
        imgCBList.addAll(user.getVideos());
        imgGVList.addAll(user.getPhotos());
        adapterCB.notifyDataSetChanged();
        adapterGV.notifyDataSetChanged();
        refreshCBRoundIndex();
        refreshGVRoundIndex();

        // From here on, likes and labels use the id the server reported.
        user_id = user.getId();

        // Skills and topics instead take the user's own lists, with fresh adapters each time.
        data_skill = user.getProducts();
        adapterSkill = new AdapterSkillUserInfo(ActivityUserInfo.this, data_skill);
        lv_skill.setAdapter(adapterSkill);

        dataTopic = user.getFeedinfo();
        adapterTopic = new AdapterTopicDetailList(ActivityUserInfo.this, dataTopic);
        lv_topic.setAdapter(adapterTopic);
        adapterTopic.setSelectListener(new OnSelectListener() {
            @Override
            public void onSelected(int position) {
                if (user.isIs_me()) {
                    doTopicListPerson(null);
                } else {
                    doTopicListPerson(user);
                }
            }
        });

        dataPay.clear();
        dataPay.addAll(data_skill);

        // These seed the pending values that checkData later writes back.
        count_praise = user.getCount_likes();
        school = user.getSchool();
        address = user.getLocal();
        horoscope = user.getHoroscope();
        horoscopeLike = user.getFriendly_horoscope();
        ratingList = user.getRatings();

        // Edit appears only on one's own profile, and the more menu, with share and report, only
        // on other users' profiles.
        setRight1Visibility(user.isIs_me());
        setRight2Visibility(!user.isIs_me());

        layout_action.setVisibility(user.isIs_me() ? View.GONE : View.VISIBLE);

        // INVISIBLE on one's own profile hides the add control but keeps its space in the label
        // row.
        tv_add_label.setVisibility(user.isIs_me() ? View.INVISIBLE : View.VISIBLE);

        /** Content_TOP */
        tv_count_view.setText("" + user.getCount_views());
        tv_count_order.setText("" + user.getCount_orders());
        tv_count_fruit.setText("" + user.getCount_points());

        imageLoader.displayImage(BaseUtils.getPhotoZoomUrl240(user.getAvatar()), img_avatar,
                BaseInfo.options);
        // setChecked below would fire the checked-change listener, which adjusts the count and
        // tells the server. The flag makes the listener skip that while the server state is shown.
        isBindingPraise = true;
        cb_praise.setChecked(user.isIs_liked());
        isBindingPraise = false;
        cb_praise.setEnabled(!user.isIs_me());
        if (user.isIs_identified()) {
            layout_iden_true.setVisibility(View.VISIBLE);
        } else {
            layout_iden_true.setVisibility(View.GONE);
        }

        edt_name_content.setText(user.getName());
        edt_sign_content.setText(user.getSlogan());

        // Codes other than 1 and 2 keep the previous gender. With no gender known, the wheel sits
        // on its first entry.
        if (user.getGender() == 1) {
            gender = "男";
        } else if (user.getGender() == 2) {
            gender = "女";
        }
        wv_gender.setCurrentItem(TextUtils.isEmpty(gender) ? 0 : dataGender.indexOf(gender));

        date = user.getBirthday();

        // The birthday parts are matched to wheel entries with indexOf, so they must be in the
        // same string form as the year, month and day lists.
        if (!TextUtils.isEmpty(date)) {
            String dateArr[] = date.split("-");
            wv_year.setCurrentItem(dataYear.indexOf(dateArr[0]));
            wv_month.setCurrentItem(dataMonth.indexOf(dateArr[1]));
            wv_day.setCurrentItem(dataDay.indexOf(dateArr[2]));
        }

        edt_major_content.setText(user.getMajor());

        // Finds wheel positions by province id and then by city id; no match leaves index 0. The
        // city list is rebuilt only when provinces exist, because showCity reads one.
        if (address != null) {
            int provinceIndex = 0, cityIndex = 0;
            for (int i = 0; i < dataProvince.size(); i++) {
                if (address.getProvince_id().equals(dataProvince.get(i).getProvince_id())) {
                    provinceIndex = i;
                    break;
                }
            }
            wv_province.setCurrentItem(provinceIndex);
            if (!dataProvince.isEmpty()) showCity();
            for (int i = 0; i < dataCity.size(); i++) {
                if (address.getCity_id().equals(dataCity.get(i).getCity_id())) {
                    cityIndex = i;
                    break;
                }
            }
            wv_city.setCurrentItem(cityIndex);
        }

        if (horoscope != null) {
            wv_horoscope.setCurrentItem(dataHoroscope.indexOf(horoscope));
        }
        if (horoscopeLike != null) {
            wv_horoscope_like.setCurrentItem(dataHoroscopeLike.indexOf(horoscopeLike));
        }

        if (user.isIs_single()) single = "是";
        else single = "否";
        wv_single.setCurrentItem(dataSingle.indexOf(single));

        if (user.isCan_accept_losers()) loser_love = "是";
        else loser_love = "否";
        wv_loser_love.setCurrentItem(dataLoserLove.indexOf(loser_love));

        if (user.isCan_accept_premarital_sex()) premarital_sex = "是";
        else premarital_sex = "否";
        wv_premarital_sex.setCurrentItem(dataPremaritalSex.indexOf(premarital_sex));

        edt_beauty_wish_content.setText(user.getBest_wishes());
        edt_evil_wish_content.setText(user.getWorst_wishes());

        // Refilled in place, like data_label's other updates.
        data_label.clear();
        data_label.addAll(user.getTags());

        refreshView();
        refreshData();
    }

    /**
     * Validates the edits and, only when every check passes, writes the pending fields into user.
     * An avatar that is empty, or that contains both "files" and "avatar", counts as missing. The
     * name must then be non-empty and not all spaces, and gender and age must show text. Each
     * failure shows its own dialog and returns false.
     */
    private boolean checkData() {
        String avatar = user.getAvatar();
        if (!TextUtils.isEmpty(avatar)
                && (!avatar.contains("files") || !avatar.contains("avatar"))) {
            if (!TextUtils.isEmpty(edt_name_content.getText().toString())) {
                boolean isAllSpace = true;
                // Only the space character counts here, so a name made only of tabs passes.
                for (char c : edt_name_content.getText().toString().toCharArray()) {
                    if (!("" + c).equals(" ")) {
                        isAllSpace = false;
                        break;
                    }
                }
                if (isAllSpace) {
                    showDialogOneButtonDefault(ActivityUserInfo.this, "姓名不能全部为空格喔", true);
                    return false;
                } else if (TextUtils.isEmpty(tv_gender_content.getText().toString())) {
                    showDialogOneButtonDefault(ActivityUserInfo.this, "请选择性别", true);
                    return false;
                } else if (TextUtils.isEmpty(tv_age_content.getText().toString())) {
                    showDialogOneButtonDefault(ActivityUserInfo.this, "请选择年龄", true);
                    return false;
                } else {
                    user.setName(edt_name_content.getText().toString());
                    user.setSlogan(edt_sign_content.getText().toString());
                    if ("男".equals(gender)) {
                        user.setGender(1);
                    } else if ("女".equals(gender)) {
                        user.setGender(2);
                    }
                    // The age is parsed from the displayed text, which refreshData computed from
                    // date.
                    user.setAge(Integer.parseInt(tv_age_content.getText().toString()));
                    user.setBirthday(date);
                    user.setSchool(school);
                    user.setMajor(edt_major_content.getText().toString());
                    user.setLocal(address);
                    user.setHoroscope(horoscope);
                    user.setFriendly_horoscope(horoscopeLike);
                    user.setBest_wishes(edt_beauty_wish_content.getText().toString());
                    user.setWorst_wishes(edt_evil_wish_content.getText().toString());
                    // These three strings are set by setData, so they are non-null once a profile
                    // has loaded.
                    user.setIs_single(single.equals("是"));
                    user.setCan_accept_losers(loser_love.equals("是"));
                    user.setCan_accept_premarital_sex(premarital_sex.equals("是"));
                    return true;
                }
            } else {
                showDialogOneButtonDefault(ActivityUserInfo.this, "请填写姓名", true);
                return false;
            }
        } else {
            showDialogOneButtonDefault(ActivityUserInfo.this, "请上传头像", true);
            return false;
        }
    }

    /**
     * A failed check calls setEditState(true), which keeps edit mode and redraws.
     */
    private void doUpdateData() {
        if (checkData()) {
            doUpdateUserInfo();
        } else {
            setEditState(true);
        }
    }

    /**
     * On success, leaves edit mode, marks the profile complete so that finish() returns RESULT_OK,
     * and stores it as me. Errors and failures keep edit mode.
     */
    private void doUpdateUserInfo() {
        showProgressDialog(false, false);
        NetHelper.getInstance().doUpdateUserInfo(user, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                setEditState(false);
                showToastShort("保存成功");
                user.setIs_perfect(true);
                BaseInfo.setMe(getApplicationContext(), user);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                setEditState(true);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                setEditState(true);
            }
        });
    }

    /**
     * Registers an uploaded file as the avatar. On success user keeps the server url, while the
     * image view shows uploadMFile's local file url.
     */
    private void doUpdateAvatar(final String url, String file_id) {
        NetHelper.getInstance().doUpdateAvatar(file_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort("头像更新成功");
                user.setAvatar(url);
                imageLoader.displayImage(uploadMFile.getUrl(), img_avatar, BaseInfo.options);
                BaseInfo.setMe(getApplicationContext(), user);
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
     * The camera and gallery buttons act on request_photo_type. Both photo kinds go to the camera
     * with REQUEST_PHOTO_GV and to the gallery with REQUEST_PHOTO_AVATAR as the request code, so
     * onActivityResult treats them alike and only the upload step tells an avatar from a grid
     * photo.
     */
    private void buildPhotoPopWindow() {
        view_pop_upload = View.inflate(ActivityUserInfo.this, R.layout.layout_pop_photo, null);
        btn_camera = (Button) view_pop_upload.findViewById(R.id.btn_camera);
        btn_local = (Button) view_pop_upload.findViewById(R.id.btn_local);
        btn_cancel = (Button) view_pop_upload.findViewById(R.id.btn_cancel);

        btn_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (request_photo_type) {
                    case REQUEST_PHOTO_GV:
                    case REQUEST_PHOTO_AVATAR:
                        Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes into this new timestamped file, and onActivityResult
                        // reads it back from the static uploadFile.
                        uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
                        Uri imageUri = Uri.fromFile(uploadFile);
                        intentImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentImage, REQUEST_PHOTO_GV);
                        break;
                    case REQUEST_VIDEO:
                        Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".mp4");
                        Uri videoUri = Uri.fromFile(uploadFile);
                        intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                        // Video quality 1 and an 18-second limit; the result returns as request 4.
                        intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        intentVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 18);
                        startActivityForResult(intentVideo, 4);
                        break;
                }
                dismissPopWindow();
            }
        });
        btn_local.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (request_photo_type) {
                    case REQUEST_PHOTO_GV:
                    case REQUEST_PHOTO_AVATAR:
                        Intent getImage = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getImage.setType("image/*");
                        getImage.putExtra("return-data", true);
                        startActivityForResult(getImage, REQUEST_PHOTO_AVATAR);
                        break;
                    case REQUEST_VIDEO:
                        Intent getVideo = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getVideo.setType("video/*");
                        getVideo.putExtra("return-data", true);
                        startActivityForResult(getVideo, REQUEST_VIDEO);
                        break;
                }
                dismissPopWindow();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });
    }

    /**
     * Records request_photo_type, puts the upload menu into the shared popup and labels its two
     * buttons for photos or video. An unknown type leaves both labels empty.
     */
    private void showPhotoPopWindow(int request_photo_type) {
        this.request_photo_type = request_photo_type;
        pop.setContentView(view_pop_upload);
        setBgTranVisibility(true);
        String camera = "", local = "";
        switch (request_photo_type) {
            case REQUEST_PHOTO_AVATAR:
            case REQUEST_PHOTO_GV:
                camera = "拍照";
                local = "本地相册";
                break;
            case REQUEST_VIDEO:
                camera = "录像";
                local = "本地视频";
                break;
            default:
                break;
        }
        btn_camera.setText(camera);
        btn_local.setText(local);
        showPopWindow(srl_user, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a share grid of four columns and one row per page, with one dot per page and the
     * first dot checked; tapping an item shares this profile through that item's platform. Report
     * sends "user:" plus the id as its target. The height is one cell plus two gaps: with a 1080
     * px screen and 24 px gaps, (1080 − 120) / 4 = 240 and 240 + 48 = 288.
     */
    private void buildMorePopWindow() {
        view_pop_more = View.inflate(ActivityUserInfo.this, R.layout.layout_pop_more, null);
        DraggableGridViewPager gv_share = (DraggableGridViewPager) view_pop_more.findViewById(R.id.gv_share);
        final RadioGroup rg_share = (RadioGroup) view_pop_more.findViewById(R.id.rg_share);
        Button btn_report = (Button) view_pop_more.findViewById(R.id.btn_report);
        Button btn_cancel = (Button) view_pop_more.findViewById(R.id.btn_cancel);

        final AdapterShare adapterShare = new AdapterShare(this, BaseInfo.list_share);
        gv_share.setColCount(4);
        gv_share.setRowCount(1);
        int gv_item_size = (getScreenWidth() - SizeUtils.dpToPx(8) * 5) / 4;
        int height = gv_item_size + SizeUtils.dpToPx(8) * 2;
        LayoutParams params = gv_share.getLayoutParams();
        params.height = height;
        gv_share.setLayoutParams(params);
        gv_share.setAdapter(adapterShare);
        for (int i = 0; i < gv_share.getPageCount(); i++) {
            addRoundIndex(this, rg_share);
        }
        BaseUtils.setRadioGroupChecked(rg_share, 0);
        gv_share.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseUtils.setRadioGroupChecked(rg_share, position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Share share = (Share) adapterShare.getItem(position);
                ShareHelper.doShareUser(ActivityUserInfo.this, user, share.getPlatform());
            }
        });
        btn_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityUserInfo.this, ActivityReport.class);
                intent.putExtra("target", "user:" + user.getId());
                startActivity(intent);
                dismissPopWindow();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });
    }

    private void showMorePopWindow() {
        pop.setContentView(view_pop_more);
        setBgTranVisibility(true);
        showPopWindow(srl_user, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets uploadType from request_photo_type before uploading; an unknown type leaves uploadType
     * as it was.
     */
    private void doUpload(File file) {
        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
            case REQUEST_PHOTO_AVATAR:
                uploadType = "photo";
                break;
            case REQUEST_VIDEO:
                uploadType = "video";
                break;
        }
        doUploadFile(file);
    }

    /**
     * Uploads through NetHelper. A grid photo appears at once as a local entry with its delete
     * flag and the placeholder after it: three photos plus the placeholder become the three
     * photos, the new entry, then the placeholder. Errors, failures and cancellation remove the
     * provisional entry.
     */
    private void doUploadFile(final File file) {
        showProgressDialog("正在准备上传文件...", false, false);
        String url = "file://" + file.getAbsolutePath();
        uploadMFile = new MFile();
        uploadMFile.setUrl(url);
        uploadMFile.setShowDel(true);
        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
                Log.i("REQUEST_PHOTO_GV", "REQUEST_PHOTO_GV");
                imgGVList.add(uploadMFile);
                insertGVPhotoAddIcon();
                adapterGV.notifyDataSetChanged();
                refreshPhotoView();
                refreshGVRoundIndex();
                break;
        }
        NetHelper.getInstance().doUploadFile(file, new NetRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                removeUploadPhoto();
            }

            @Override
            public void onLoading(long total, long current, float progress, boolean isUploading) {
                super.onLoading(total, current, progress, isUploading);
                // progress is a fraction, so 0.457 becomes 45. At 100 the text switches to the
                // transcoding message, and a negative value updates nothing.
                int prog = (int) (progress * 100);
                if (prog >= 0) {
                    String tips = "上传中\n" + prog + "%";
                    if (prog >= 100) tips = "服务器转码中~";
                    showProgressDialog(tips, false, false);
                }
            }

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                JSONObject obj = responseInfo.getDataObj();
                // optString yields an empty string for a missing key, so a reply without id or url
                // passes empty values on.
                String file_id = obj.optString("id");
                String url = obj.optString("url");
                switch (request_photo_type) {
                    case REQUEST_PHOTO_AVATAR:
                        doUpdateAvatar(url, file_id);
                        break;
                    // This case has no break. After the video is added to the carousel, execution
                    // continues into doUploadUserPhoto with the same file id, and that call's
                    // callback is what closes the progress dialog.
                    case REQUEST_VIDEO:
                        MFile temp = new MFile();
                        temp.setUrl(url);
                        imgCBList.add(temp);
                        addRoundIndex(ActivityUserInfo.this, rg_cb_photo);
                        adapterCB.notifyDataSetChanged();
                        refreshPhotoView();
                        refreshCBRoundIndex();
                    case REQUEST_PHOTO_GV:
                        doUploadUserPhoto(file_id);
                        break;
                }
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                removeUploadPhoto();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                removeUploadPhoto();
            }
        });
    }

    /**
     * A three-step upload. The server first issues a key, token and url for uploadType, then
     * NetUploadHelper sends the file with them, and then doUploadFileQNResult exchanges the url
     * for a file id. The local preview and the failure handling match doUploadFile.
     */
    private void doUploadFileQNPrepare(final File file) {
        showProgressDialog("正在准备上传文件...", false, false);
        String url = "file://" + file.getAbsolutePath();
        uploadMFile = new MFile();
        uploadMFile.setUrl(url);
        uploadMFile.setShowDel(true);
        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
                Log.i("REQUEST_PHOTO_GV", "REQUEST_PHOTO_GV");
                imgGVList.add(uploadMFile);
                insertGVPhotoAddIcon();
                adapterGV.notifyDataSetChanged();
                refreshPhotoView();
                refreshGVRoundIndex();
                break;
        }
        NetHelper.getInstance().doQNUploadPrepare(uploadType, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                JSONObject data = responseInfo.getDataObj();
                doUploadFileQN(file, data.optString("key"), data.optString("token"), data.optString("url"));
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                removeUploadPhoto();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                removeUploadPhoto();
            }
        });
    }

    /**
     * Shows progress as doUploadFile does. Success passes the url from the prepare step on.
     */
    private void doUploadFileQN(File file, String key, String token, final String url) {
        NetUploadHelper.doUploadFile(file, key, token, new NetRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                removeUploadPhoto();
            }

            @Override
            public void onLoading(long total, long current, float progress, boolean isUploading) {
                super.onLoading(total, current, progress, isUploading);
                int prog = (int) (progress * 100);
                if (prog >= 0) {
                    String tips = "上传中\n" + prog + "%";
                    if (prog >= 100) tips = "服务器转码中~";
                    showProgressDialog(tips, false, false);
                }
            }

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                doUploadFileQNResult(url);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                removeUploadPhoto();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                removeUploadPhoto();
            }
        });
    }

    /**
     * Dispatches on request_photo_type just as doUploadFile's success does, including the video
     * case continuing into doUploadUserPhoto.
     */
    private void doUploadFileQNResult(String url) {
        NetHelper.getInstance().doQNUploadResult(url, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                JSONObject obj = responseInfo.getDataObj();
                String file_id = obj.optString("id");
                String url = obj.optString("url");
                switch (request_photo_type) {
                    case REQUEST_PHOTO_AVATAR:
                        doUpdateAvatar(url, file_id);
                        break;
                    case REQUEST_VIDEO:
                        MFile temp = new MFile();
                        temp.setUrl(url);
                        imgCBList.add(temp);
                        addRoundIndex(ActivityUserInfo.this, rg_cb_photo);
                        adapterCB.notifyDataSetChanged();
                        refreshPhotoView();
                        refreshCBRoundIndex();
                    case REQUEST_PHOTO_GV:
                        doUploadUserPhoto(file_id);
                        break;
                }
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                removeUploadPhoto();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                removeUploadPhoto();
            }
        });
    }

    /**
     * Attaches an uploaded file to the profile; photo and video uploads close their progress
     * dialog here. A failure removes the provisional grid entry.
     */
    private void doUploadUserPhoto(String file_id) {
        NetHelper.getInstance().doUploadUserPhoto(file_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort("上传成功");
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                removeUploadPhoto();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                removeUploadPhoto();
            }
        });
    }

    /**
     * Success changes nothing, because the caller has already removed the entry locally.
     */
    private void doDelFile(String photo_id) {
        NetHelper.getInstance().doDeletePhoto(photo_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(BaseInfo.net_error_tips);
            }
        });
    }

    // The like box and count_praise are already switched by the box's listener; these only tell
    // the server.
    private void doPraise() {
        NetHelper.getInstance().doPraise(user_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(BaseInfo.net_error_tips);
            }
        });
    }

    private void doUnPraise() {
        NetHelper.getInstance().doUnPraise(user_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(BaseInfo.net_error_tips);
            }
        });
    }

    /**
     * Runs 50 ms later on handler. It drops uploadMFile from the grid, places the placeholder
     * again and redraws. For avatar and video uploads uploadMFile was never in the grid, so only
     * the placeholder step and the redraw take effect.
     */
    private void removeUploadPhoto() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgGVList.remove(uploadMFile);
                insertGVPhotoAddIcon();
                adapterGV.notifyDataSetChanged();
                refreshPhotoView();
                refreshGVRoundIndex();
            }
        }, 50);
    }


    /**
     * Rebuilds the dots. After removeAllViews the child count is 0, so the loop adds one dot per
     * video and then checks the current page.
     */
    private void refreshCBRoundIndex() {
        rg_cb_photo.removeAllViews();
        for (int i = rg_cb_photo.getChildCount(); i < adapterCB.getCount(); i++) {
            addRoundIndex(ActivityUserInfo.this, rg_cb_photo);
        }
        if (adapterCB.getCount() != 0) BaseUtils.setRadioGroupChecked(rg_cb_photo, cb_photo.getCurrentItem());
    }

    /**
     * Does the same for grid pages, then jumps to the first page whenever there are two or more
     * pages.
     */
    private void refreshGVRoundIndex() {
        rg_gv_photo.removeAllViews();
        for (int i = rg_gv_photo.getChildCount(); i < gv_photo.getPageCount(); i++) {
            addRoundIndex(ActivityUserInfo.this, rg_gv_photo);
        }
        if (gv_photo.getPageCount() != 0) BaseUtils.setRadioGroupChecked(rg_gv_photo, gv_photo.getCurrentItem());
        if (gv_photo.getPageCount() > 1) {
            gv_photo.setCurrentItem(0, true);
        }
    }


    /**
     * Shows a cached profile at once when BaseInfo.list_user_cache holds one equal to a User built
     * from user_id. The controls stay disabled until the network load succeeds.
     */
    private void readCache() {
        int index = BaseInfo.list_user_cache.indexOf(new User(user_id));
        if (index >= 0) {
            user = BaseInfo.list_user_cache.get(index);
            setData();
        }
    }

    /**
     * Removing and then adding replaces any equal entry and moves this one to the end of the
     * cache.
     */
    private void writeCache() {
        BaseInfo.list_user_cache.remove(user);
        BaseInfo.list_user_cache.add(user);
    }


    /**
     * Callback from the grid adapter; opens the photo popup for a grid photo.
     */
    @Override
    public void onAddClick() {
        showPhotoPopWindow(REQUEST_PHOTO_GV);
    }

    /**
     * Asks for confirmation before deleting a photo or video entry. The right button removes it
     * from whichever list holds it and redraws both pagers and their dots.
     */
    @Override
    public void onDeltet(final Object obj) {
        showDialogTwoButton(ActivityUserInfo.this, "是否确认删除？", "取消", "确定", true, false,
                new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View btnView) {
                        dismissDialog();
                        if (obj instanceof MFile) {
                            MFile temp = (MFile) obj;
                            imgCBList.remove(temp);
                            imgGVList.remove(temp);
                            insertGVPhotoAddIcon();
                            adapterCB.notifyDataSetChanged();
                            adapterGV.notifyDataSetChanged();
                            refreshPhotoView();
                            refreshCBRoundIndex();
                            refreshGVRoundIndex();
                            // The server delete runs after the local removal. doDelFile only
                            // shows a toast on error, so the item stays removed locally whatever
                            // the server answers.
                            doDelFile(temp.getId());
                        }
                    }

                    @Override
                    public void OnLeftButtonClick(View btnView) {
                        dismissDialog();
                    }

                    @Override
                    public void OnCenterButtonClick(View btnView) {

                    }
                });
    }
}
