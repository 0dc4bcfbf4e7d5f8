/*
 * Screen for composing a post: the user types text, may attach topics and photos, may mark it
 * anonymous, and publishes it to the server, which sends the created Topic back to the caller.
 * Photos are picked or shot through a bottom popup and each is uploaded as soon as it arrives.
 * They are kept in dataPhoto, whose last entry is the add tile fileTemp while editing. Publishing
 * runs checkData, which strips the add tile, builds topic and applies per-topic rules; doSubmit
 * then sends it, and on any failure the add tile is appended back. uploadFile and
 * request_photo_type carry state from the popup, through the external camera or picker, to
 * onActivityResult and the upload callbacks.
 */
package com.lannonor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterTopicSendPhoto;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.base.utils.net.NetUploadHelper;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Topic;
import com.lannonor.app.interfaces.OnDeleteListener;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityTopicSend extends BaseActivity implements
        AdapterTopicSendPhoto.OnGVPhotoAddListener, OnDeleteListener {

    /**
     * Built fresh by checkData on each publish attempt and sent by doSubmit.
     */
    private Topic topic;
    private String content;
    private boolean isAnonymous;

    /**
     * Request code for photos. Recorded video uses REQUEST_VIDEO + 1 (4) and a gallery photo uses
     * 1, so those codes must stay distinct from 2, 3 and 22.
     */
    private static final int REQUEST_PHOTO_GV = 2;
    private static final int REQUEST_VIDEO = 3;
    /**
     * Empty MFile shown as the grid's add tile; it is the last item of dataPhoto except between
     * checkData and a failed submit.
     */
    private MFile fileTemp;
    private AdapterTopicSendPhoto adapterPhoto;

    private TextView right_1;
    private PullToZoomScrollViewEx sv;
    private View zoomView, headView, contentView;
    private EditText edt_content;
    private GridView gv_photo;
    private CheckBox cb_anonymous;
    private View view_pop_upload;
    private PopupWindow pop;
    private Button btn_camera, btn_local, btn_cancel;

    private View tv_topic, layout_location;
    private TextView tv_location_title;

    /**
     * Set by typing or by any RESULT_OK activity result; when true, back shows a confirm dialog
     * instead of leaving.
     */
    private boolean isEdit;

    /**
     * MFile of the most recent upload. removeUploadPhoto and the success callbacks act on this
     * field, so starting a newer upload changes the target of older callbacks.
     */
    private MFile uploadMFile;
    /**
     * Static and also saved in onSaveInstanceState, so the camera output path survives the
     * activity being recreated while the camera app is in front; the camera result reads it back
     * instead of the returned Intent.
     */
    private static File uploadFile;
    /**
     * REQUEST_PHOTO_GV or REQUEST_VIDEO, set when the popup opens; it picks the popup labels, the
     * intent launched, the upload type and how upload success is handled.
     */
    private int request_photo_type;
    /**
     * Only assigned in doUpload; doUploadFileQNPrepare sends it as it stands.
     */
    private String uploadType;

    private List<MFile> dataPhoto;

    /**
     * Its handleMessage does nothing; it serves so removeUploadPhoto can post a delayed Runnable
     * on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Topics currently attached; checkData prunes those whose name no longer appears in the text,
     * and doSubmit sends the rest as ids.
     */
    private List<Topic> topicList;
    private Topic topicCon;
    /**
     * Set by checkData from the type_id of the attached topics: 1 requires at least 20 characters,
     * 2 requires a photo.
     */
    private boolean isLimitWord;
    private boolean isLimitPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file and request type after recreation, before any view is
        // built.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("uploadFile");
            if (path != null) {
                uploadFile = new File(path);
            }
            request_photo_type = savedInstanceState.getInt("request_photo_type");
        }
        setContentView(R.layout.activity_topic_send);
        setTitleText("写动态");
        setLeft1Visibility(true);
        setRight1Visibility(true);

        // A caller may preset a topic; initData then locks the topic button and prefixes the text
        // with it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            topicCon = (Topic) bundle.getSerializable("topic");
        }

        isEdit = false;
        initView();
        setClick();
        // initView must run first because setClick and initData use the views it finds; pop is
        // built before buildPhotoPopWindow so showPhotoPopWindow can put the popup view into it.
        initData();
        pop = buildPopWindow(true);
        buildPhotoPopWindow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uploadFile != null) {
            outState.putString("uploadFile", uploadFile.getAbsolutePath());
        }
        outState.putInt("request_photo_type", request_photo_type);
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            showBackEditDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so no entry is added and isEdit is left as it was.
        if (resultCode == RESULT_OK) {
            isEdit = true;
            switch (requestCode) {
                // Gallery photo (1) or local video: the file comes from the returned Uri, resolved
                // to a path by BaseUtils.getUriPath; any exception there only shows a read-failure
                // toast.
                case 1:
                case REQUEST_VIDEO:
                    if (data != null) {
                        try {
                            Uri originalUri = data.getData();
                            String path = BaseUtils.getUriPath(this,
                                    originalUri);
                            uploadFile = new File(path);
                            Log.i("Local", uploadFile.getAbsolutePath());
                            doUpload(uploadFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastShort("文件读取失败");
                        }
                    }
                    break;
                // Camera photo (2) or recorded video (4): the output was written to the path put
                // in uploadFile before launch, so the result Intent is not read.
                case REQUEST_PHOTO_GV:
                case REQUEST_VIDEO + 1:
                    Log.i("Camera", uploadFile.getAbsolutePath());
                    doUpload(uploadFile);
                    break;
                // Topic chosen in ActivityTopicList; it is added and the text prefixed only when
                // the list does not already contain it per Topic.equals, so choosing the same
                // topic twice does not prefix twice.
                case 22:
                    Bundle b = data.getBundleExtra("bundle");
                    topicCon = (Topic) b.getSerializable("topic");
                    if (!topicList.contains(topicCon)) {
                        topicList.add(topicCon);
                        refreshViewData();
                    }
                    break;
            }
        }
    }

    /********************************
     * 监听EditText以外的其他位置触屏事件，触发后关闭键盘
     ********************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, after which normal dispatch continues; other
        // actions go to the window first and fall back to onTouchEvent.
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
     * @param event  点击事件
     * @return false，点击的是EditText View，return false是不隐藏键盘  true，隐藏键盘。
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused EditText's rectangle in window coordinates;
        // strict comparisons make a touch exactly on an edge count as outside. Any other focused
        // view, or none, keeps the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Example: a view at (40, 300) sized 200 by 60 gives right 240 and bottom 360; a touch
            // at (100, 330) is inside, one at (100, 400) is outside.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是EditText
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /********************************
     * private methods
     ********************************/
    private void initView() {
        right_1 = (TextView) getRight1();

        // sv
        headView = View.inflate(this,
                R.layout.layout_activity_topic_send_head, null);
        zoomView = View.inflate(this,
                R.layout.layout_activity_topic_send_zoom, null);

        contentView = View.inflate(this,
                R.layout.layout_activity_topic_send_content, null);

        // head
        tv_topic = headView.findViewById(R.id.tv_topic);
        edt_content = (EditText) headView.findViewById(R.id.edt_content);

        // content
        gv_photo = (GridView) contentView.findViewById(R.id.gv_photo);
        cb_anonymous = (CheckBox) contentView.findViewById(R.id.cb_anonymous);
        // 发布地点
        layout_location = contentView.findViewById(R.id.layout_location);
        tv_location_title = (TextView) contentView.findViewById(R.id.tv_location_title);

        Drawable rightDrawable = getResources().getDrawable(
                R.drawable.selector_tick_round);
        rightDrawable.setBounds(0, 0, SizeUtils.dpToPx(14), SizeUtils.dpToPx(14));
        cb_anonymous.setCompoundDrawables(null, null, rightDrawable, null);

        sv = (PullToZoomScrollViewEx) findViewById(R.id.sv);
        sv.setHeaderView(headView);// 头部
        sv.setZoomView(zoomView);// zoom图片
        sv.setScrollContentView(contentView);// 内容

        // Measuring with unspecified specs yields the header's natural height before layout, which
        // is then used with the screen width for the header params.
        headView.measure(0, 0);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                getScreenWidth(), headView.getMeasuredHeight());
        sv.setHeaderLayoutParams(headParams);// 在设置HeaderView,ZoomView之后调用

        sv.setParallax(false);// 视差
    }

    private void setClick() {
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before validation; if checkData fails it is closed
                // and the add tile that checkData removed is appended back.
                showProgressDialog(false, false);
                if (checkData()) {
                    doSubmit();
                } else {
                    dismissProgressDialog();
                    dataPhoto.add(fileTemp);
                }
            }
        });
        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChooseTopic();
            }
        });
        // Only onTextChanged is used, to mark the draft edited; setText in refreshViewData also
        // fires it, so a preset topic already marks the draft edited.
        edt_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                isEdit = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        layout_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLocation();
            }
        });
    }

    private void initData() {
        topicList = new ArrayList<Topic>();

        right_1.setText("发布");
        fileTemp = new MFile();

        // photo
        dataPhoto = new ArrayList<MFile>();
        // The add tile starts as the only item; uploads insert before it so it stays last.
        dataPhoto.add(fileTemp);
        adapterPhoto = new AdapterTopicSendPhoto(this, dataPhoto);
        gv_photo.setAdapter(adapterPhoto);

        // 显示topic
        tv_topic.setEnabled(topicCon == null);

        if (topicCon != null) {
            topicList.add(topicCon);
        }

        refreshViewData();
    }

    private void refreshViewData() {
        // Prefixes the current text with "#name# " of topicCon; each call adds another prefix,
        // e.g. "hello" becomes "#Food# hello".
        if (topicCon != null) {
            content = edt_content.getText().toString();
            edt_content.setText("#" + topicCon.getName() + "# " + content);
            setEditTextCursorEnd(edt_content);
        }
    }

    private void doChooseTopic() {
        Intent intent = new Intent(this, ActivityTopicList.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChooseTopic", true);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 22);
    }

    /**
     * Returns true only when the text is non-empty and the rules of all remaining topics hold;
     * each failing case shows a dialog. It removes fileTemp from dataPhoto first in every case, so
     * the caller must put it back when the result is false.
     */
    private boolean checkData() {
        boolean isSuccess = false;
        topic = new Topic();
        isLimitWord = false;
        isLimitPhoto = false;

        // 图片数据
        dataPhoto.remove(fileTemp);
        topic.setPhotos(dataPhoto);

        // 动态内容
        content = edt_content.getText().toString();
        topic.setBody(content);

        // 是否匿名
        isAnonymous = cb_anonymous.isChecked();
        topic.setIs_anonymous(isAnonymous);

        //验证动态文字内容 与 限制条件
        if (TextUtils.isEmpty(content)) {
            showDialogOneButtonDefault(this, "请填写动态内容", true);
        } else {
            //验证是否存在话题后再验证话题 对应的 文字与图片
            for (int i = 0; i < topicList.size(); i++) {
                Topic temp = topicList.get(i);
                if (!content.contains(temp.getName())) {
                    topicList.remove(temp);
                    i--;
                } else {
                    switch (temp.getType_id()) {
                        case 1:
                            isLimitWord = true;
                            break;
                        case 2:
                            isLimitPhoto = true;
                            break;
                    }
                }
            }
            Log.e("isLimitWord", "" + isLimitWord);
            Log.e("isLimitPhoto", "" + isLimitPhoto);
            Log.e("topicList", "" + topicList.size());
            // Exactly 20 characters passes; the count includes any "#name# " prefix since it is
            // part of the text.
            if (isLimitWord && content.length() < 20) {
                showDialogOneButtonDefault(this, "内容必须大于20字哟~", true);
            } else if (isLimitPhoto && dataPhoto.size() <= 0) {
                showDialogOneButtonDefault(this, "必须上传图片哟~", true);
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Joins the ids of the remaining topics with commas and drops the trailing one, e.g. ids 3 and
     * 7 give "3,7"; with no topics an empty string is sent.
     */
    private void doSubmit() {
        String topic_ids="";
        for(int i=0;i<topicList.size();i++){
            Topic temp=topicList.get(i);
            topic_ids+=temp.getId()+",";
        }
        if(topicList.size()>0){
            topic_ids=topic_ids.substring(0,topic_ids.length()-1);
        }
        NetHelper.getInstance().doSendTopic(topic, topic_ids, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();

                // The server's post is parsed into a Topic and handed back under "bundle"/"topic"
                // before the screen closes.
                JSONObject obj = responseInfo.getDataObj();
                Topic topic = JSON.parseObject(obj.toString(), Topic.class);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", topic);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
                // Both failure paths restore the add tile so the user can keep editing and retry.
                dataPhoto.add(fileTemp);
                adapterPhoto.notifyDataSetChanged();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(BaseInfo.net_error_tips);
                dataPhoto.add(fileTemp);
                adapterPhoto.notifyDataSetChanged();
            }
        });
    }

    private void buildPhotoPopWindow() {
        view_pop_upload = View.inflate(this, R.layout.layout_pop_photo, null);
        btn_camera = (Button) view_pop_upload.findViewById(R.id.btn_camera);
        btn_local = (Button) view_pop_upload.findViewById(R.id.btn_local);
        btn_cancel = (Button) view_pop_upload.findViewById(R.id.btn_cancel);

        // Launches capture for the type chosen in showPhotoPopWindow; the output file is named by
        // the current millisecond under BaseInfo.savePath and stored in uploadFile before launch.
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (request_photo_type) {
                    case REQUEST_PHOTO_GV:
                        Intent intentImage = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis()
                                + ".jpg");
                        Uri imageUri = Uri.fromFile(uploadFile);
                        intentImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentImage, REQUEST_PHOTO_GV);
                        break;
                    case REQUEST_VIDEO:
                        Intent intentVideo = new Intent(
                                MediaStore.ACTION_VIDEO_CAPTURE);
                        uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis()
                                + ".mp4");
                        Uri videoUri = Uri.fromFile(uploadFile);
                        intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                        intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        // Uses REQUEST_VIDEO + 1 so onActivityResult treats it as a camera result
                        // with a known file, unlike the local pick that uses REQUEST_VIDEO.
                        startActivityForResult(intentVideo, REQUEST_VIDEO + 1);
                        break;
                }
                dismissPopWindow();
            }
        });
        // Opens a picker whose result is a content Uri that onActivityResult resolves to a path.
        btn_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (request_photo_type) {
                    case REQUEST_PHOTO_GV:
                        Intent getImage = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getImage.setType("image/*");
                        startActivityForResult(getImage, 1);
                        break;
                    case REQUEST_VIDEO:
                        Intent getVideo = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        getVideo.setType("video/*");
                        startActivityForResult(getVideo, REQUEST_VIDEO);
                        break;
                }
                dismissPopWindow();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });
    }

    /**
     * Stores the type for the later result and upload, then relabels the two buttons for photo or
     * video before showing the popup at the bottom of the scroll view.
     */
    private void showPhotoPopWindow(int request_photo_type) {
        this.request_photo_type = request_photo_type;
        pop.setContentView(view_pop_upload);
        setBgTranVisibility(true);

        String camera = "";
        String local = "";
        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
                camera = "拍照";
                local = "本地相册";
                break;
            case REQUEST_VIDEO:
                camera = "录像";
                local = "本地视频";
                break;
        }
        btn_camera.setText(camera);
        btn_local.setText(local);
        showPopWindow(sv, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Maps request_photo_type to uploadType, "photo" or "video"; any other value leaves uploadType
     * unchanged.
     */
    private void doUpload(File file) {
        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
                uploadType = "photo";
                break;
            case REQUEST_VIDEO:
                uploadType = "video";
                break;
        }
        doUploadFile(file);
    }

    /**
     * Single-request upload: shows a progress dialog, adds a local preview entry for photos,
     * uploads the file and sets the returned file id on success.
     */
    private void doUploadFile(File file) {
        showProgressDialog("正在准备上传文件...", false, false);
        String url = "file://" + file.getAbsolutePath();
        uploadMFile = new MFile();

        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
                Log.i("REQUEST_PHOTO_GV", "REQUEST_PHOTO_GV");
                uploadMFile.setUrl(url);
                uploadMFile.setShowDel(true);

                // Inserts before the last item, the add tile; e.g. [fileTemp] becomes [new,
                // fileTemp]. Video entries are not added to the grid.
                dataPhoto.add(dataPhoto.size() - 1, uploadMFile);
                adapterPhoto.notifyDataSetChanged();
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
                    public void onLoading(long total, long current,
                                          float progress, boolean isUploading) {
                        super.onLoading(total, current, progress, isUploading);
                        // progress is scaled as a fraction: 0.456 gives 45 and shows "上传中\n45%";
                        // from 100 on the dialog shows a transcoding notice instead.
                        int prog = (int) (progress * 100);
                        if (prog >= 0) {
                            String tips = "上传中\n" + prog + "%";
                            if (prog >= 100) {
                                tips = "服务器转码中~";
                            }
                            showProgressDialog(tips, false, false);
                        }
                    }

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        JSONObject obj = responseInfo.getDataObj();
                        String file_id = obj.optString("id");
                        String url = obj.optString("url");

                        // The video case has no break, so it continues into the photo steps: the
                        // id is set on uploadMFile and the dialog closed for both types.
                        switch (request_photo_type) {
                            case REQUEST_VIDEO:
                                MFile temp = new MFile();
                                temp.setUrl(url);
                            case REQUEST_PHOTO_GV:
                                uploadMFile.setFile_id(file_id);// 设置临时项的file_id
                                dismissProgressDialog();
                                showToastShort("上传成功");
                                break;
                        }
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(responseInfo.getMessage());
                        // Each failure path closes the dialog and drops the preview entry through
                        // removeUploadPhoto.
                        removeUploadPhoto();
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(BaseInfo.net_error_tips);
                        removeUploadPhoto();
                    }
                }
        );
    }

    /**
     * Three-step upload: asks the server for a key, token and url for uploadType, uploads the file
     * with them through NetUploadHelper, then reports the url in doUploadFileQNResult, which
     * returns the file id. The preview entry is added before the first request and removed if any
     * step fails.
     */
    private void doUploadFileQNPrepare(final File file) {
        showProgressDialog("正在准备上传文件...", false, false);
        String url = "file://" + file.getAbsolutePath();
        uploadMFile = new MFile();

        switch (request_photo_type) {
            case REQUEST_PHOTO_GV:
                Log.i("REQUEST_PHOTO_GV", "REQUEST_PHOTO_GV");
                uploadMFile.setUrl(url);
                uploadMFile.setShowDel(true);

                dataPhoto.add(dataPhoto.size() - 1, uploadMFile);
                adapterPhoto.notifyDataSetChanged();
                break;
        }

        // 请求准备
        NetHelper.getInstance().doQNUploadPrepare(uploadType, new NetRequestCallBack() {

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        JSONObject data = responseInfo.getDataObj();
                        // uploadMFile is read when this response arrives, so it is the entry of
                        // the latest upload started at that moment.
                        doUploadFileQN(uploadMFile, file, data.optString("key"),
                                data.optString("token"), data.optString("url"));
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(responseInfo.getMessage());
                        removeUploadPhoto();
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(BaseInfo.net_error_tips);
                        removeUploadPhoto();
                    }
                }
        );
    }

    /**
     * mFile is passed along as a parameter, so the result step fills in this entry even if
     * uploadMFile has moved on; failures still remove uploadMFile.
     */
    private void doUploadFileQN(final MFile mFile, File file, String key,
                                String token, final String url) {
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
                    public void onLoading(long total, long current,
                                          float progress, boolean isUploading) {
                        super.onLoading(total, current, progress, isUploading);
                        int prog = (int) (progress * 100);
                        if (prog >= 0) {
                            String tips = "上传中\n" + prog + "%";
                            if (prog >= 100) {
                                tips = "服务器转码中~";
                            }
                            showProgressDialog(tips, false, false);
                        }
                    }

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        // The url is reported to the server only after the file upload succeeds.
                        doUploadFileQNResult(mFile, url);
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(responseInfo.getMessage());
                        removeUploadPhoto();
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(BaseInfo.net_error_tips);
                        removeUploadPhoto();
                    }
                }
        );
    }

    /**
     * Asks the server to register the uploaded url and sets the returned id on mFile; the local
     * file url stored on mFile stays as it is.
     */
    private void doUploadFileQNResult(final MFile mFile, final String url) {
        NetHelper.getInstance().doQNUploadResult(url, new NetRequestCallBack() {
                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        JSONObject obj = responseInfo.getDataObj();
                        String file_id = obj.optString("id");
                        String url = obj.optString("url");

                        // As in doUploadFile, the video case falls through into the photo steps.
                        switch (request_photo_type) {
                            case REQUEST_VIDEO:
                                MFile temp = new MFile();
                                temp.setUrl(url);
                            case REQUEST_PHOTO_GV:
                                mFile.setFile_id(file_id);// 设置临时项的file_id
                                dismissProgressDialog();
                                showToastShort("上传成功");
                                break;
                        }
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(responseInfo.getMessage());
                        removeUploadPhoto();
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showToastShort(BaseInfo.net_error_tips);
                        removeUploadPhoto();
                    }
                }
        );
    }

    /**
     * Removal is posted 50 ms later on the main thread through handler; it removes whatever
     * uploadMFile refers to when the Runnable runs.
     */
    private void removeUploadPhoto() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dataPhoto.remove(uploadMFile);
                adapterPhoto.notifyDataSetChanged();
            }
        }, 50);
    }

    @Override
    public void onAddClick() {
        // The list includes the add tile, so 10 entries means 9 photos, the limit named in the
        // toast.
        if (dataPhoto.size() >= 10) {
            showToastShort("最多上传9张图片哟~");
        } else {
            showPhotoPopWindow(REQUEST_PHOTO_GV);
        }
    }

    @Override
    public void onDeltet(Object obj) {
        if (obj instanceof MFile) {
            MFile temp = (MFile) obj;
            dataPhoto.remove(temp);
            adapterPhoto.notifyDataSetChanged();
            showToastShort("删除成功");
        }
    }


}
