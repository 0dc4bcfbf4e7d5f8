/*
 * Runs the login screen, which offers two ways in: phone number with an SMS code and an optional
 * recommend code, or authorization through QQ, WeChat or Sina Weibo using ShareSDK. Both paths end
 * in doAccountBind, which stores the returned user JSON and token in BaseInfo. It then either
 * hands off to phone binding or registers the analytics sign-in and push alias and logs into IM.
 * Only IM success shows the final dialog that closes the page. The SMS path needs getCode to
 * succeed before doLogin so that phone_token is filled, and the third-party path needs a click to
 * set platform, source and sourceName before getOpenInfo runs. closePage decides how the screen
 * ends: it clears the activity stack when not logged in, opens profile completion when the profile
 * is incomplete, and finishes otherwise.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.LocalActivityMgr;
import com.lannonor.app.base.utils.MyCountDownTimer;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.im.IMHelper;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class ActivityLogin extends BaseActivity {

    private final static long TOTAL_MILLIS = 200;
    /**
     * Gap between two fade steps of the recommend field; the handler re-posts itself with this
     * delay until the target alpha is reached.
     */
    private final static long DELAY_MILLIS = 20;
    private final static int HANDLER_VIEW_RECOMMEND_EDIT = 1;
    /**
     * Alpha change per fade step, so a full fade from 0 to 1 takes about ten steps, roughly 10 ×
     * 20 ms = 200 ms.
     */
    private final static float ALPHA_SPACE = 0.1f;

    private boolean isLoginAgain = false;               //是否验证推荐码失败后继续登陆

    private View layout_clean;
    private View layout_recommend;
    private View layout_recommend_edt;

    private EditText edt_phone;
    private EditText edt_code;
    private EditText edt_recommend;

    private Button btn_get_code;                        //获取验证码
    private Button btn_recommend;                       //显示推荐码输入框
    private Button btn_login;

    private ImageView img_bg;
    private ImageView img_qq;
    private ImageView img_wechat;
    private ImageView img_sina_weibo;

    private MyCountDownTimer countDownTimer;

    private boolean isNeedVisible;                      //是否显示推荐码输入框
    /**
     * Must be true for btn_recommend to toggle the recommend field; otherwise clicks on it do
     * nothing.
     */
    private boolean isNeedAlpha = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Snapshot of the three inputs, refreshed by getEditData before every check or request so that
     * stale text is never sent.
     */
    private String phone;
    /**
     * Token returned by the code request and sent back with doLogin; it stays null until getCode
     * succeeds.
     */
    private String phone_token;
    private String code;
    private String code_recommend;

    /**
     * Platform picked by the last third-party icon click; getOpenInfo relies on it being set
     * first.
     */
    private Platform platform;

    /**
     * Source key sent to the server and to doBindPhone; sourceName is only used in the error
     * dialog text.
     */
    private String source;
    private String sourceName;
    /**
     * Filled in the authorization onComplete callback and then sent by doLogin3rd.
     */
    private String open_id;
    private String name;
    private String avatar;
    /**
     * 1 for male, 2 for female, 3 for anything else, mapped from each platform's own gender value.
     */
    private int gender;

    /**
     * Created on the main thread, so it runs the fade loop on the UI thread; it is also used to
     * move the authorization error dialog there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Each tick rereads the current alpha and isNeedVisible, so toggling the field in the
            // middle of a fade reverses the running loop instead of starting a second one.
            float alpha = layout_recommend_edt.getAlpha();
            switch (msg.what) {
                case HANDLER_VIEW_RECOMMEND_EDIT:
                    if (isNeedVisible) {
                        if (alpha < 1) {
                            layout_recommend_edt.setAlpha(alpha + ALPHA_SPACE);
                            handler.sendEmptyMessageDelayed(HANDLER_VIEW_RECOMMEND_EDIT, DELAY_MILLIS);
                        }
                    } else {
                        // Fades out in 0.1 steps; once alpha is no longer above zero the field is
                        // made INVISIBLE, so it keeps its layout space but takes no touches.
                        if (alpha > 0) {
                            layout_recommend_edt.setAlpha(alpha - ALPHA_SPACE);
                            handler.sendEmptyMessageDelayed(HANDLER_VIEW_RECOMMEND_EDIT, DELAY_MILLIS);
                        } else {
                            layout_recommend_edt.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever keyboard setting the base class reads is
        // already in place when it initializes.
        setKeyboard(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        setTitleText("登录");
        setLeft1Visibility(true);
        setTitleBarVisibility(false);

        // Order matters: views must exist before listeners are attached, and initData must come
        // after setClick so that prefilling the phone fires the watcher. Inside initData, the
        // timer is created before setText because the watcher's refreshCodeView calls
        // countDownTimer.isCountDown().
        initView();
        setClick();
        initData();
        openPage();

        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Stops the 60-second resend countdown bound to btn_get_code once the activity goes
            // away.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 27 returns a bundle under "bundle" holding a JSON string under "obj", which goes
        // through the same doAccountBind path as a normal login. Request 29 is the profile page
        // started by doUserBaseInfo; on success, closePage checks the profile again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 27:
                    Bundle bundle = data.getBundleExtra("bundle");
                    try {
                        JSONObject obj = new JSONObject(bundle.getString("obj"));
                        doAccountBind(obj, "登陆成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 29:
                    closePage();
                    break;
                default:
                    break;
            }
        } else {
            // Any result other than RESULT_OK, including a cancel, logs the user out again and
            // clears the progress dialog so that the screen is usable for another try.
            switch (requestCode) {
                case 27:
                    BaseInfo.doExitLogin(this);
                    showDialogOneButtonDefault(this, "绑定手机号失败", false);
                    dismissProgressDialog();
                    break;

                case 29:
                    BaseInfo.doExitLogin(this);
                    showDialogOneButtonDefault(this, "未填写资料", false);
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back goes through closePage, so it follows the same exit rules as a finished login
        // rather than simply finishing.
        closePage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // Hides the keyboard only on ACTION_DOWN and only when a focused EditText was touched
            // outside its bounds; the event is still dispatched normally afterwards.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Falls back to the activity's own onTouchEvent when no view in the window consumed the
        // event.
        return onTouchEvent(ev);
    }

    /**
     * 点击EditText之外的区域隐藏软键盘关键代码
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false for null or non-EditText focus. Example: a field at left 40, top 300, size
        // 600×120 accepts x in (40, 640) and y in (300, 420); a touch at (700, 350) returns true.
        // The comparisons are strict, so a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * @Title 初始化控件
     * @return void
     */
    private void initView() {
        layout_clean = findViewById(R.id.layout_clean);
        layout_recommend = findViewById(R.id.layout_recommend);
        layout_recommend_edt = findViewById(R.id.layout_recommend_edt);

        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_recommend = (EditText) findViewById(R.id.edt_recommend);

        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_recommend = (Button) findViewById(R.id.btn_recommend);
        btn_login = (Button) findViewById(R.id.btn_login);

        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_qq = (ImageView) findViewById(R.id.img_qq);
        img_wechat = (ImageView) findViewById(R.id.img_wechat);
        img_sina_weibo = (ImageView) findViewById(R.id.img_sina_weibo);

        // Loads the large background through ImageLoader with the shared BaseInfo.options instead
        // of setting the drawable directly.
        imageLoader.displayImage("drawable://" + R.drawable.bg_login, img_bg, BaseInfo.options);
    }

    /**
     * @Title 设置点击事件
     * @return void
     */
    private void setClick() {
        edt_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only while the phone field has text; clicking it sets the
                // text to null, which fires this watcher again and hides it.
                layout_clean.setVisibility((s.length() > 0) ? View.VISIBLE
                        : View.GONE);
                refreshCodeView();
                refreshLoginView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout_clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_phone.setText(null);
            }
        });
        edt_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                refreshLoginView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code request is sent only after the phone length check passes; that check
                // shows its own dialog on failure.
                if (checkPhoneData())
                    getCode();
            }
        });
        btn_recommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNeedAlpha) {
                    refreshRecommendView();
                }
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkLoginData validates the phone first and only then the code, so the user
                // sees a single error dialog at a time.
                if (checkLoginData())
                    doLogin();
            }
        });

        // All three fields share one focus listener from the base class.
        edt_phone.setOnFocusChangeListener(mFocusChangeListener);
        edt_code.setOnFocusChangeListener(mFocusChangeListener);
        edt_recommend.setOnFocusChangeListener(mFocusChangeListener);

        View.OnClickListener login3rdListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each icon sets the ShareSDK platform, the server-side source key and a display
                // name. Only these three views use this listener, so one of the three cases always
                // applies before getOpenInfo.
                switch (v.getId()) {
                    case R.id.img_qq:
                        platform = ShareSDK.getPlatform(QQ.NAME);
                        source = "qq";
                        sourceName = "QQ";
                        break;
                    case R.id.img_wechat:
                        platform = ShareSDK.getPlatform(Wechat.NAME);
                        source = "wechat";
                        sourceName = "微信";
                        break;
                    case R.id.img_sina_weibo:
                        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        source = "weibo";
                        sourceName = "新浪微博";
                        break;
                    default:
                        break;
                }
                getOpenInfo();
            }
        };

        img_qq.setOnClickListener(login3rdListener);
        img_wechat.setOnClickListener(login3rdListener);
        img_sina_weibo.setOnClickListener(login3rdListener);

    }

    /**
     * @Title 初始化数据
     * @return void
     */
    private void initData() {
        // 60 seconds total in 1-second ticks, bound to btn_get_code; getCode starts it only after
        // the server accepts the code request.
        countDownTimer = new MyCountDownTimer(
                60000L, 1000,
                btn_get_code);
        // Taken from the layout's initial visibility, so the first toggle always goes the other
        // way.
        isNeedVisible = layout_recommend_edt.getVisibility() == View.VISIBLE;
        // The recommend entry is offered only until a login has recorded a recommend success.
        if (BaseInfo.isRecommendSuccess) {
            layout_recommend.setVisibility(View.GONE);
        } else {
            layout_recommend.setVisibility(View.VISIBLE);
        }

        // Prefills the last used number; doAccountBind saves it under the preference key
        // "phone_default".
        edt_phone.setText(BaseInfo.phone_default);
    }

    /**
     * @Title 页面打开动画
     * @return void
     */
    private void openPage() {
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_null);
    }

    /**
     * @Title 页面关闭动画
     * @return void
     */
    private void closePage() {
        // Not logged in: LocalActivityMgr clears its tracked activities. Logged in with an
        // incomplete profile: the profile page opens for request 29. Otherwise: the page finishes
        // with the slide-out animation.
        if (!BaseInfo.isLogin()) {
            LocalActivityMgr.getInstance().clearActivity();
        } else if (!BaseInfo.me.is_perfect()) {
            doUserBaseInfo();
        } else {
            finish();
            overridePendingTransition(R.anim.anim_null, R.anim.anim_bottom_out);
        }
    }

    /**
     * @Title 刷新验证码按钮视图
     * @return void
     */
    private void refreshCodeView() {
        getEditData();
        if (!countDownTimer.isCountDown() && phone.length() >= 11) {
        }
    }

    /**
     * @return void
     * @Title 刷新推荐码输入框视图
     */
    private void refreshRecommendView() {
        // Flips the target state first; the field is made VISIBLE before a fade-in so that the
        // rising alpha can be seen.
        isNeedVisible = !isNeedVisible;
        if (isNeedVisible) {
            layout_recommend_edt.setVisibility(View.VISIBLE);
        }
        // Posts only when no tick is pending, so at most one fade loop runs; a loop already
        // running picks up the new direction by itself.
        if (!handler.hasMessages(HANDLER_VIEW_RECOMMEND_EDIT)) {
            handler.sendEmptyMessageDelayed(HANDLER_VIEW_RECOMMEND_EDIT,
                    DELAY_MILLIS);
        }
    }

    /**
     * @return void
     * @Title 刷新登录按钮视图
     */
    private void refreshLoginView() {
        getEditData();
        if (phone.length() >= 11 && code.length() >= 4) {
        }
    }

    /**
     * @return void
     * @Title 获取EditText中的输入
     */
    private void getEditData() {
        // EditText.getText() is never null, so empty fields give empty strings and the length
        // checks below see length 0.
        phone = edt_phone.getText().toString();
        code = edt_code.getText().toString();
        code_recommend = edt_recommend.getText().toString();
    }

    /**
     * @return boolean
     * @Title 检查手机输入框内容是否符合要求
     */
    private boolean checkPhoneData() {
        boolean valid = false;
        getEditData();
        // Only the length is checked: ten characters are rejected, and any eleven or more
        // characters are accepted without a digit check.
        if (phone.length() < 11) {
            showDialogOneButtonDefault(this, "请输入正确格式手机号", false);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * @return boolean
     * @Title 检查登录输入框内容是否符合要求
     */
    private boolean checkLoginData() {
        boolean valid = false;
        if (checkPhoneData()) {
            // Uses the code value that checkPhoneData has just refreshed through getEditData, so
            // no second read is needed.
            if (code.length() < 4) {
                showDialogOneButtonDefault(this, "请输入4位数字验证码", false);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * @return void
     * @Title 获取登录验证码
     */
    private void getCode() {
        getEditData();
        showProgressDialog(false, false);
        // On success the response token is kept for doLogin; optString gives an empty string if
        // the key is missing. The countdown starts only here, so a failed request leaves the
        // button ready for another try.
        NetHelper.getInstance().getLoginCode(phone,
                new NetRequestCallBack() {

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        JSONObject obj = responseInfo.getDataObj();
                        phone_token = obj.optString("token");
                        showToastShort("验证码发送成功，请注意查收");
                        countDownTimer.onStart();
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showDialogOneButton(responseInfo.getMessage(), "确定",
                                false);
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showDialogOneButton(BaseInfo.net_error_tips, "确定", false);
                    }
                });
    }

    /**
     * @return void
     * @Title 获取用户QQ、微信或新浪微博信息
     */
    private void getOpenInfo() {
        // SSO is switched off (true) when the platform's client app check fails, and left on
        // (false) when the client is usable.
        if (!platform.isClientValid()) {
            platform.SSOSetting(true);
        } else {
            platform.SSOSetting(false);
        }
        // Drops any cached authorization so that showUser goes through authorization again and
        // returns fresh user data.
        if (platform.isValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(final Platform plat, int action, Throwable t) {
                Log.e("onError", "onError");
                t.printStackTrace();
                // The error dialog is posted through the main-thread handler after a short delay
                // instead of being shown directly from the callback.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showDialogOneButtonDefault(ActivityLogin.this, "请检查"
                                + sourceName + "是否已正确安装", true);
                    }
                }, DELAY_MILLIS);
            }

            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                Log.e("Info", res.toString());
                PlatformDb platformDb = plat.getDb();
                open_id = platformDb.getUserId();
                name = platformDb.get("nickname");
                // The switch uses the platform's own name. A name outside these three cases leaves
                // gender and avatar holding values from an earlier authorization.
                switch (platformDb.getPlatformNname()) {
                    case "QQ":
                        if("男".equals(res.get("gender"))){
                            gender = 1;
                        } else if("女".equals(res.get("gender"))){
                            gender = 2;
                        } else {
                            gender = 3;
                        }
                        avatar = res.get("figureurl_qq_2").toString();
                        break;
                    case "Wechat":
                        if("男".equals(res.get("gender"))){
                            gender = 1;
                        } else if("女".equals(res.get("gender"))){
                            gender = 2;
                        } else {
                            gender = 3;
                        }
                        avatar = res.get("headimgurl").toString();
                        break;
                    case "SinaWeibo":
                        if("m".equals(res.get("gender"))){
                            gender = 1;
                        } else if("f".equals(res.get("gender"))){
                            gender = 2;
                        } else {
                            gender = 3;
                        }
                        avatar = res.get("profile_image_url").toString();
                        break;
                }
                doLogin3rd();
            }

            @Override
            public void onCancel(Platform plat, int action) {
                Log.e("onCancel", "onCancel");
                dismissProgressDialog();
            }
        });
        // showUser starts authorization and the user-info fetch; its result arrives in the
        // listener above, and the progress dialog stays up until a callback dismisses it.
        platform.showUser(null);
        showProgressDialog(false, false);
    }

    /**
     * @return void
     * @Title 用户登录
     */
    private void doLogin() {
        getEditData();
        showProgressDialog(false, false);
        // On success the progress dialog stays up through doAccountBind and is dismissed in the IM
        // login callbacks.
        NetHelper.getInstance().doLogin(phone, code, phone_token,
                code_recommend, new NetRequestCallBack() {

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        JSONObject obj = responseInfo.getDataObj();
                        // Written only while no success is recorded: the preference becomes true
                        // when a recommend code was entered and false otherwise.
                        if (!BaseInfo.isRecommendSuccess) {
                            PreferencesHelper.setBooleanAttr(getApplicationContext(), "is_recommend_success", !TextUtils.isEmpty(code_recommend));
                        }
                        // Example: after "继续登录" the recommend field is empty and isLoginAgain is
                        // true, giving "登录成功，推荐码无效". A first try with an accepted code gives
                        // "登录成功，推荐好友已获得水果".
                        String content = "登录成功" + (isLoginAgain ? "，推荐码无效" : "") + (TextUtils.isEmpty(code_recommend) ? "" : "，推荐好友已获得水果");
                        doAccountBind(obj, content);
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        // Code "502" offers two choices. The left button clears the recommend
                        // field so that another code can be typed. The right button clears it,
                        // marks isLoginAgain and retries; the retry's getEditData then sends an
                        // empty recommend code.
                        if("502".equals(responseInfo.getCode())) {
                            showDialogTwoButton(ActivityLogin.this,
                                    responseInfo.getMessage(), "重新输入", "继续登录",
                                    true, false, new OnDialogButtonClickListener() {

                                        @Override
                                        public void OnRightButtonClick(View v) {
                                            dismissDialog();
                                            // Must happen before doLogin, because doLogin reads
                                            // the fields again and would otherwise resend the
                                            // rejected code.
                                            edt_recommend.setText("");
                                            isLoginAgain = true;
                                            doLogin();
                                        }

                                        @Override
                                        public void OnLeftButtonClick(View v) {
                                            dismissDialog();
                                            edt_recommend.setText("");
                                        }

                                        @Override
                                        public void OnCenterButtonClick(View v) {

                                        }
                                    });
                        } else {
                            showDialogOneButton(responseInfo.getMessage(), "确定",
                                    false);
                        }
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showDialogOneButton(BaseInfo.net_error_tips, "确定", false);
                    }
                });
    }

    /**
     * @return void
     * @Title 第三方授权登陆
     */
    private void doLogin3rd() {
        // Sends the identity gathered in onComplete; success goes through the same doAccountBind
        // path as the phone login, with a plain success message.
        NetHelper.getInstance().doLogin3rd(source, open_id,
                name, avatar, gender, new NetRequestCallBack() {

                    @Override
                    public void onSuccess(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        JSONObject obj = responseInfo.getDataObj();
                        String content = "登录成功";
                        doAccountBind(obj, content);
                    }

                    @Override
                    public void onError(NetRequestInfo requestInfo,
                                        NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showDialogOneButton(responseInfo.getMessage(), "确定",
                                false);
                    }

                    @Override
                    public void onFailure(NetRequestInfo requestInfo,
                                          NetResponseInfo responseInfo) {
                        dismissProgressDialog();
                        showDialogOneButton(BaseInfo.net_error_tips, "确定", false);
                    }
                });
    }

    /**
     * @param obj
     * @return void
     * @Title 账户绑定
     */
    private void doAccountBind(JSONObject obj, String content) {
        // User and IM data are stored first because the branches below read BaseInfo.me. A
        // complete profile's token goes through setPp_token with the context, while an incomplete
        // one is only assigned to the static pp_token field.
        BaseInfo.setMe(getApplicationContext(), obj);
        BaseInfo.setIMKIT(getApplicationContext(), obj);
        if(BaseInfo.me.is_perfect()){
            BaseInfo.setPp_token(getApplicationContext(), obj.optString("token"));
        } else {
            BaseInfo.pp_token = obj.optString("token");
        }

        String mobile = obj.optString("mobile");
        // An account with no mobile goes to phone binding with the current source key; analytics,
        // push and IM setup happen only when a mobile number is present.
        if (TextUtils.isEmpty(mobile)) {
            doBindPhone(source);
        } else {
            // Here mobile is known to be non-empty, so the stored default number is always the
            // server's mobile value.
            PreferencesHelper.setStringAttr(getApplicationContext(), "phone_default", TextUtils.isEmpty(mobile) ? phone : mobile);
            // The same token serves as the analytics sign-in ID and as the push alias.
            MobclickAgent.onProfileSignIn(BaseInfo.pp_token);
            JPushInterface.setAlias(ActivityLogin.this, BaseInfo.pp_token, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    // 别名即登录令牌，只记录结果码
                    Log.e("JPush-帐号绑定", String.valueOf(code));
                }
            });
            doIMLogin(content);
        }
    }

    /**
     * IM登陆
     */
    private void doIMLogin(final String content) {
        // Only IM success shows the message with isNeedFinish set, so closing the dialog leads
        // into closePage. Both failure callbacks undo the login so that no half-logged-in state is
        // left.
        IMHelper.doLogin(ActivityLogin.this,
                new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        dismissProgressDialog();
                        showDialogOneButton(content, "确定", true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                        BaseInfo.doExitLogin(ActivityLogin.this);
                        dismissProgressDialog();
                        showDialogOneButton("聊天登录失败", "确定", false);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        BaseInfo.doExitLogin(ActivityLogin.this);
                        dismissProgressDialog();
                        showDialogOneButton("聊天登录失败", "确定", false);
                    }
                });
    }

    private void doUserBaseInfo(){
        Intent intent = new Intent(ActivityLogin.this, UserBaseInfoActivity.class);
        Bundle bundle = new Bundle();
        // Passes the current user serialized to JSON with fastjson under "data", inside a bundle
        // extra named "bundle"; the result comes back as request 29.
        bundle.putString("data", JSON.toJSONString(BaseInfo.me));
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 29);
    }

    /**
     * 带有一个按钮的提示框
     *
     * @param btnStr
     * @param isNeedFinish
     */
    private void showDialogOneButton(String content, String btnStr,
                                     final Boolean isNeedFinish) {
        // Wraps the base dialog so that the left button always dismisses it. When isNeedFinish is
        // true it also sets RESULT_OK and runs closePage, which still applies the login and
        // profile checks.
        showDialogOneButton(this, content, btnStr, false,
                new OnDialogButtonClickListener() {

                    @Override
                    public void OnRightButtonClick(View v) {
                    }

                    @Override
                    public void OnLeftButtonClick(View v) {
                        dismissDialog();
                        if (isNeedFinish) {
                            setResult(RESULT_OK);
                            closePage();
                        }
                    }

                    @Override
                    public void OnCenterButtonClick(View v) {

                    }
                });
    }

}
