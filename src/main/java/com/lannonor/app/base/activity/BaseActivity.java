/*
 * Base activity that screens extend. It wraps each subclass layout in a shared frame that holds a
 * title bar, a status-bar tint, an error or empty-data placeholder and a transparent overlay. It
 * also supplies toasts, dialogs, popups, a shuffled numeric keypad for password entry, and helpers
 * that start other screens. onCreate installs the frame, registers the activity with
 * LocalActivityMgr and applies version and window settings. onResume refreshes the global BaseInfo
 * fields and reports the page to JPushInterface and MobclickAgent. Dialogs, popups, the progress
 * dialog, the toast and the soft keyboard live in fields, and cancleData releases them together
 * when the screen ends.
 */
package com.lannonor.app.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityBindPhone;
import com.lannonor.app.activity.ActivityOrderList;
import com.lannonor.app.activity.ActivityReplyList;
import com.lannonor.app.activity.ActivityTopicDetail;
import com.lannonor.app.activity.ActivityTopicDetailList;
import com.lannonor.app.activity.ActivityTopicSend;
import com.lannonor.app.activity.ActivityUserInfo;
import com.lannonor.app.activity.ActivityWeb;
import com.lannonor.app.activity.ActivityWelcome;
import com.lannonor.app.activity.LocationActivity;
import com.lannonor.app.adapter.AdapterDialogListView;
import com.lannonor.app.base.BaseData;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.application.BaseApplication;
import com.lannonor.app.base.utils.AndroidBug5497Workaround;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.LocalActivityMgr;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.SystemBarTintManager;
import com.lannonor.app.data.Label;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.Share;
import com.lannonor.app.data.Topic;
import com.lannonor.app.data.User;
import com.lannonor.app.im.IMHelper;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.utils.SizeUtils;
import com.lannonor.app.view.PasswordInputView;
import com.lannonor.app.view.SFProgrssDialog;
import com.lannonor.app.view.flowlayout.FlowLayout;
import com.lannonor.app.view.swiperefreshlayout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses statusBarHeight, isOverKitKat and version_api, which this class does not declare, so they
 * are reached through the implemented BaseData type.
 */
public class BaseActivity extends FragmentActivity implements BaseData {
	/**
	 * onCreateView compares these tag names with equals, so only these exact, unqualified names
	 * are swapped for autolayout containers.
	 */
	private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
	private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
	private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

	/*********************** View define. ***********************/
	private View layout_bg_tran, layout_loading_error;
	/**
	 * Title bar whose height and top padding both grow by statusBarHeight in initView.
	 */
	private RelativeLayout layout_title;
	/**
	 * layout_content receives the subclass body through setContentView; layout_custom_View
	 * collects views added through addTitleCustomView.
	 */
	private LinearLayout layout_content, layout_custom_View;
	/**
	 * left_1 is the back control wired to onBackPressed in setClick; right_1 and right_2 are only
	 * reachable by subclasses through their getters.
	 */
	private TextView tv_title, left_1, right_1, right_2, tv_loading_error;

	private ImageView img_loading_error, img_tips;
	private View img_right_1_point;
	/**
	 * Views of R.layout.layout_dialog, looked up once when mDialog is first built and reused by
	 * every later showDialog call until cancelDialog drops the dialog.
	 */
	private TextView dialog_tv_title, dialog_tv_title_line, dialog_tv_content, dialog_tv_content_line, dialog_tv_line_left_center, dialog_tv_line_right_center;
	private LinearLayout dialog_layout_content;
	private Button dialog_btn_left, dialog_btn_center, dialog_btn_right;

	/**
	 * Views of the password dialog, looked up again on every showCheckPwd call, so they point to
	 * the most recently built dialog.
	 */
	private PasswordInputView edt_pwd;
	private TextView tv_pwd, tv_title_pwd, tv_content_pwd;
	private View layout_close_pwd, layout_content_pwd;

	/*********************** Class define. ***********************/
	private PopupWindow pop, popKeyBoard;
	/**
	 * Reused across showDialog calls; only cancelDialog sets it back to null, which makes the next
	 * call rebuild it.
	 */
	private Dialog mDialog;
	private Dialog pwdDialog;
	private SFProgrssDialog mProgressDialog;
	private Toast mToast;
	/**
	 * Set to true by showProgressDialog and false by dismissProgressDialog. The delayed show task
	 * checks it, so a dismiss during the wait stops the dialog from appearing.
	 */
	private boolean isNeedShowProgress;
	/**
	 * Read only once, in initData during onCreate, so setKeyboard takes effect only if a subclass
	 * calls it before super.onCreate.
	 */
	private boolean isSetKeyBoard = true;
	/**
	 * Created only when isOverKitKat is true; setStatusBarBackground checks the same flag before
	 * using it.
	 */
	private SystemBarTintManager mTintManager;
	/**
	 * Captured from the window title at the end of onCreate and passed to MobclickAgent
	 * onPageStart and onPageEnd, so a title a subclass sets later is not used.
	 */
	private String pageName;

	/**
	 * Created lazily and nulled by dismissProgressDialog, because a cancelled java.util.Timer
	 * cannot schedule new tasks.
	 */
	private Timer timer;
	/**
	 * Milliseconds a waiting progress dialog holds back before appearing, so a load that finishes
	 * sooner never shows it.
	 */
	private static final long LOADING_WAITING_TIME = 2000;

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// The inflater calls this for each tag. A bare FrameLayout, LinearLayout or RelativeLayout
		// becomes its autolayout counterpart, while any other name, including a qualified one such
		// as android.widget.LinearLayout, falls through to super.
		View view = null;
		if (name.equals(LAYOUT_FRAMELAYOUT)) {
			view = new AutoFrameLayout(context, attrs);
		}
		if (name.equals(LAYOUT_LINEARLAYOUT)) {
			view = new AutoLinearLayout(context, attrs);
		}
		if (name.equals(LAYOUT_RELATIVELAYOUT)) {
			view = new AutoRelativeLayout(context, attrs);
		}
		if (view == null) {
			view = super.onCreateView(name, context, attrs);
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls super directly to skip this class's override, so the shared frame becomes the
		// window content; a subclass's later setContentView then fills layout_content inside it.
		super.setContentView(R.layout.activity_base);
		LocalActivityMgr.getInstance().pushActivity(this);

		// initView must run first because setClick and initData use the views it looks up.
		initView();
		setClick();
		initData();
		pageName = getTitle().toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs to the push and analytics libraries, with
		// pageName marking the page start here and its end in onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		// Runs on every resume, not only on creation, so BaseInfo picks up stored changes made on
		// other screens, such as a login.
		readData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases dialogs, popups and the keyboard before the window goes away.
		cancleData();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed normally calls finish, which runs cancleData again; every dismiss
		// step there first checks for null or isShowing, so the second pass only repeats the
		// keyboard hide and the removeActivity call.
		cancleData();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		cancleData();
		super.finish();
	}

	public void finishEdit(boolean isEdit) {
		// With unsaved edits, a confirm dialog decides whether to leave; without them, the screen
		// closes at once.
		if (isEdit) {
			showBackEditDialog();
		} else {
			finish();
		}
	}

	public void finishSave(boolean isEdit, final OnDialogButtonClickListener listener) {
		// Unlike finishEdit, the dialog never finishes the screen itself; the listener gets every
		// button click.
		if (isEdit) {
			showBackSaveDialog(listener);
		} else {
			finish();
		}
	}

	/**
	 * 取消耗时操作与资源释放.
	 */
	private void cancleData() {
		// The three cancel calls also drop their objects, so a later show rebuilds them; the
		// password dialog and keyboard popup are only dismissed.
		cancelToast();
		cancelProgressDialog();
		cancelDialog();
		cancelPopWindow();
		if (popKeyBoard != null && popKeyBoard.isShowing()) {
			popKeyBoard.dismiss();
		}
		if (pwdDialog != null && pwdDialog.isShowing()) {
			pwdDialog.dismiss();
		}
		// Hides the soft keyboard using layout_content's window token.
		dismissKeyboard();
		// Undoes the pushActivity done in onCreate.
		LocalActivityMgr.getInstance().removeActivity(this);
	}

	@SuppressLint("InflateParams")
	@Override
	public void setContentView(int view) {
		// Inflating with a null parent drops the layout_ attributes of the XML root;
		// setContentView(View) then adds the body with MATCH_PARENT in both directions.
		View bodyView = View.inflate(this, view, null);
		setContentView(bodyView);
	}

	@Override
	public void setContentView(View bodyView) {
		if (layout_content != null) {
			// Clears any earlier body, so a second call replaces the content rather than stacking
			// another view.
			layout_content.removeAllViews();
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout_content.addView(bodyView, layoutParams);
	}

	private void initView() {
		// These lookups search R.layout.activity_base, so they only work after onCreate has set it
		// as the window content.
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_custom_View = (LinearLayout) findViewById(R.id.layout_custom_View);
		layout_bg_tran = findViewById(R.id.layout_bg_tran);
		layout_loading_error = findViewById(R.id.layout_loading_error);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		left_1 = (TextView) findViewById(R.id.left_1);
		right_1 = (TextView) findViewById(R.id.right_1);
		right_2 = (TextView) findViewById(R.id.right_2);
		img_loading_error = (ImageView) findViewById(R.id.img_loading_error);
		img_tips = (ImageView) findViewById(R.id.img_tips);
		tv_loading_error = (TextView) findViewById(R.id.tv_loading_error);
		img_right_1_point = findViewById(R.id.img_right_1_point);

		Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_back);
		// setCompoundDrawables draws with the drawable's own bounds, so the back icon is given an
		// explicit 16 dp square first.
		leftDrawable.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
		left_1.setCompoundDrawables(leftDrawable, null, null, null);

		// 标题栏加上状态栏高度.
		ViewGroup.LayoutParams params = layout_title.getLayoutParams();
		// With a translucent status bar the window draws beneath it, so the bar grows by
		// statusBarHeight and pads its top by the same amount. For example, a 48 px bar with a 24
		// px status bar becomes 72 px, and its buttons stay 24 px lower.
		params.height += statusBarHeight;
		layout_title.setLayoutParams(params);
		layout_title.setPadding(layout_title.getPaddingLeft(), layout_title.getPaddingTop() + statusBarHeight, layout_title.getPaddingRight(), layout_title.getPaddingBottom());
	}

	private void initData() {
		// 获取版本等相关信息.
		try {
			// Reads this app's own package info into BaseInfo; if the lookup throws, the previous
			// values are kept and the trace is printed.
			BaseInfo.version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			BaseInfo.version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.e("API Version", "" + version_api);

		// KitKat及以上版本.
		if (isOverKitKat) {
			// 设置键盘不被挡.
			if (isSetKeyBoard) {
				// Applied only when isSetKeyBoard is still true at this point in onCreate.
				AndroidBug5497Workaround.assistActivity(this);
			}
			// 透明状态栏.
			setTranslucentStatus(true);
			// The tint layer starts transparent, so the title bar background, which now extends
			// under the status bar, shows through there.
			mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);
			setStatusBarBackground(R.color.transparent);
		}
		// Runs on every API level, unlike the status bar setup above.
		setTitleBarBackground(R.color.main);
	}

	private void readData() {
		Log.e("Page Name", pageName);
		Log.e("Page ClassName", getClass().getName());
		// Defaults to true when the key has never been stored, so a fresh install counts as a
		// first start.
		BaseInfo.isFirstStart = PreferencesHelper.getBooleanAttr(this, "is_first_start", true);
		BaseInfo.package_name = getPackageName();
		BaseInfo.channel_name = BaseUtils.getChannelName("UMENG_CHANNEL", this);// 多渠道支持.
		Log.e("UMENG_CHANNEL", BaseInfo.channel_name);
		Log.e("TD_CHANNEL_ID", BaseUtils.getChannelName("TD_CHANNEL_ID", this));// 多渠道支持.
		Log.e("JPUSH_CHANNEL", BaseUtils.getChannelName("JPUSH_CHANNEL", this));// 多渠道支持.
		Log.e("PHONE_BRAND", BaseInfo.PHONE_BRAND);
		Log.e("PHONE_MODEL", BaseInfo.PHONE_MODEL);

		BaseInfo.net_error_tips = getResources().getString(R.string.net_error);
		// Photos go to DCIM/Camera on external storage, or to the app cache directory when
		// external storage is not mounted; either directory is created if missing.
		String dir = "DCIM/Camera";
		BaseInfo.savePath = new File(Environment.getExternalStorageDirectory(), dir);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			BaseInfo.savePath = this.getCacheDir();
		}
		if (!BaseInfo.savePath.exists()) {
			BaseInfo.savePath.mkdirs();
		}

		// 用户参数初始化.
		BaseInfo.isRecommendSuccess = PreferencesHelper.getBooleanAttr(this, "is_recommend_success", false);
		BaseInfo.getIMKIT(this);
		BaseInfo.getMe(this);
		if (!BaseInfo.isLogin()) {
			BaseInfo.getPp_token(this);
		}
		// Both numbers stay null until stored; the statement flag below defaults to false and
		// auto-update to true.
		BaseInfo.phone_default = PreferencesHelper.getStringAttr(getApplicationContext(), "phone_default", null);
		BaseInfo.phone_service = PreferencesHelper.getStringAttr(getApplicationContext(), "phone_service", null);

		BaseInfo.isAcceptStatement = PreferencesHelper.getBooleanAttr(getApplicationContext(), "is_accept_statement", false);
		BaseInfo.isUpdateAuto = PreferencesHelper.getBooleanAttr(getApplicationContext(), "is_update_auto", true);

		// The share list is built only while empty, so it fills once per process. It reads
		// share_icons, share_titles and share_platform at the same index, so the last two must be
		// at least as long as the first: four icons give four Share entries.
		if (BaseInfo.list_share.isEmpty()) {
			for (int i = 0; i < BaseInfo.share_icons.length; i++) {
				Share temp = new Share();
				temp.setIcon(BaseInfo.share_icons[i]);
				temp.setTitle(BaseInfo.share_titles[i]);
				temp.setPlatform(BaseInfo.share_platform[i]);
				BaseInfo.list_share.add(temp);
			}
		}
	}

	private void setClick() {
		// Routing the back control through onBackPressed means cleanup, and any subclass override
		// of onBackPressed, also run on a tap.
		left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 设置状态栏是否透明.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Only the FLAG_TRANSLUCENT_STATUS bit changes: on ORs it into the window flags, off ANDs
		// them with its complement, and every other flag is kept.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 是否设置键盘不挡屏幕,默认为true(设置),KitKat以下版本无效.
	 */
	public void setKeyboard(boolean isSetKeyBoard) {
		// Has an effect only if called before initData runs inside onCreate; see isSetKeyBoard.
		this.isSetKeyBoard = isSetKeyBoard;
	}

	public void setTitleText(String title) {
		tv_title.setText(title);
	}

	public void setTitleBarBackground(int resourceId) {
		layout_title.setBackgroundResource(resourceId);
	}

	public void setStatusBarBackground(int resourceId) {
		// Below KitKat mTintManager is never created, so the call does nothing there.
		if (isOverKitKat) {
			mTintManager.setStatusBarTintResource(resourceId);
		}
	}

	/**
	 * 返回ContentView.
	 */
	public View getContentView() {
		// Returns the container that holds the subclass body, not the body view itself.
		return layout_content;
	}

	public View getTitleBar() {
		return layout_title;
	}

	/**
	 * 返回左侧第一个view.
	 */
	public View getLeft1() {
		return left_1;
	}

	/**
	 * 返回右侧第一个view.
	 */
	public View getRight1() {
		return right_1;
	}

	public View getRight1Point() {
		return img_right_1_point;
	}

	/**
	 * 返回右侧第二个view.
	 */
	public View getRight2() {
		return right_2;
	}

	public ImageView getImg_tips() {
		return img_tips;
	}

	public void setLeft1Visibility(boolean isVisibility) {
		// These visibility setters use GONE rather than INVISIBLE, so a hidden control frees its
		// space in the title bar.
		left_1.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public void setRight1Visibility(boolean isVisibility) {
		right_1.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public void setRight1PointVisibility(boolean isVisibility) {
		img_right_1_point.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public void setRight2Visibility(boolean isVisibility) {
		right_2.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public void setImg_tipsVisibility(boolean isVisibility) {
		img_tips.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public int getImg_tipsVisibility() {
		// Returns one of View.VISIBLE, INVISIBLE or GONE.
		return img_tips.getVisibility();
	}

	/**
	 * 设置标题栏是否可见.
	 */
	public void setTitleBarVisibility(boolean isVisibility) {
		layout_title.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public void setBgTranVisibility(boolean isVisibility) {
		// The dismiss listeners of both pop and popKeyBoard also hide this overlay.
		layout_bg_tran.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 在标题栏添加自定义view.
	 */
	public void addTitleCustomView(View view) {
		// Added views accumulate; nothing in this class removes them.
		layout_custom_View.addView(view);
	}

	public void addTitleCustomView(View view, ViewGroup.LayoutParams params) {
		layout_custom_View.addView(view, params);
	}

	public void setTitleCustomViewVisibility(boolean isVisibility) {
		layout_custom_View.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取标题栏自定义View.
	 */
	public View getTitleCustomView() {
		return layout_custom_View;
	}

	/**
	 * 显示网络加载失败View.
	 */
	public void showNetError() {
		// The net-error and empty-data states share layout_loading_error, so dismissNetError and
		// dismissNullData each hide whichever is currently shown.
		layout_loading_error.setVisibility(View.VISIBLE);
		img_loading_error.setImageResource(R.drawable.icon_net_error);
		tv_loading_error.setText(getResources().getString(R.string.net_error));
	}

	public void dismissNetError() {
		layout_loading_error.setVisibility(View.GONE);
	}

	/**
	 * 显示空数据View.
	 */
	public void showNullData() {
		showNullData(null);
	}

	/**
	 * 显示空数据View.
	 */
	public void showNullData(String content) {
		layout_loading_error.setVisibility(View.VISIBLE);
		img_loading_error.setImageResource(R.drawable.icon_null_data);
		// A null or empty message falls back to R.string.null_data.
		tv_loading_error.setText(TextUtils.isEmpty(content) ? getResources().getString(R.string.null_data) : content);
	}

	public void dismissNullData() {
		layout_loading_error.setVisibility(View.GONE);
	}

	/**
	 * 获取BaseApplication实例.
	 */
	public BaseApplication getBaseApplication() {
		// The cast succeeds only when the running Application is a BaseApplication.
		return (BaseApplication) getApplication();
	}

	public int getScreenWidth() {
		// Pixel size of the default display, read fresh on each call.
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		return outSize.x;
	}

	public int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		return outSize.y;
	}

	public void showKeyboard() {
		showKeyboard(layout_content);
	}

	public void showKeyboard(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public void dismissKeyboard() {
		dismissKeyboard(layout_content);
	}

	public void dismissKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs the token of a window; layout_content supplies it in the
		// one-argument form.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 获取Toast(显示位置为屏幕中间).
	 */
	@SuppressLint("ShowToast")
	private Toast getToast(Context context) {
		// One centered Toast is built lazily with the application context and then reused, so a
		// new message replaces the one on screen instead of queuing behind it. The null check is
		// repeated under the activity's lock.
		if (mToast == null) {
			synchronized (this) {
				if (mToast == null) {
					mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
					mToast.setGravity(Gravity.CENTER, 0, 0);
				}
			}
		}
		return mToast;
	}

	public void showToastShort(String message) {
		// Text and duration are set on every call because the same instance serves both short and
		// long messages.
		mToast = getToast(getApplicationContext());
		mToast.setText(message);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToastShort(int messageId) {
		mToast = getToast(getApplicationContext());
		mToast.setText(messageId);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showToastLong(String message) {
		mToast = getToast(getApplicationContext());
		mToast.setText(message);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	public void showToastLong(int messageId) {
		mToast = getToast(getApplicationContext());
		mToast.setText(messageId);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			// Hides the current toast but keeps the instance for reuse.
			mToast.cancel();
		}
	}

	/**
	 * 显示等待Dialog.
	 */
	public void showProgressDialog() {
		// Defaults: the fixed message, hide on outside touch, and the 2000 ms wait before showing.
		showProgressDialog("嘻唰唰...嘻唰唰...", true, true);
	}

	public void showProgressDialog(boolean isTouchHide) {
		showProgressDialog("嘻唰唰...嘻唰唰...", isTouchHide, true);
	}

	public void showProgressDialog(boolean isTouchHide, boolean isNeedWait) {
		showProgressDialog("嘻唰唰...嘻唰唰...", isTouchHide, isNeedWait);
	}

	public void showProgressDialog(String str, boolean isNeedWait) {
		showProgressDialog(str, true, isNeedWait);
	}

	public void showProgressDialog(String str, boolean isTouchHide, boolean isNeedWait) {
		// The flag is set before anything else so an already scheduled task will still show this
		// dialog.
		isNeedShowProgress = true;
		if (mProgressDialog == null) {
			try {
				// If creation throws, the method returns without showing anything or creating a
				// timer.
				mProgressDialog = SFProgrssDialog.createProgrssDialog(this);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		if (timer == null) {
			// A new Timer is needed after each dismissProgressDialog, because that cancels and
			// nulls the old one.
			timer = new Timer();
		}

		mProgressDialog.setMessage(str);
		mProgressDialog.setCanceledOnTouchOutside(isTouchHide);

		// Does nothing while the dialog is already showing or the activity is finishing.
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			if (isNeedWait) {
				// Example: a show at 0 ms followed by a dismiss at 1500 ms cancels the timer and
				// clears the flag, so nothing appears. With no dismiss, the dialog appears at 2000
				// ms.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's background thread, so the show is posted
						// to the UI thread, where dialogs must be handled.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isNeedShowProgress) {
									mProgressDialog.show();
								}
							}
						});
					}
				}, LOADING_WAITING_TIME);
			} else {
				if (isNeedShowProgress) {
					try {
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void dismissProgressDialog() {
		// The flag is cleared first so a task already posted to the UI thread finds it false and
		// skips the show.
		isNeedShowProgress = false;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (timer != null) {
			// Cancels any pending delayed show; the reference is dropped because a cancelled Timer
			// rejects new tasks.
			timer.cancel();
			timer = null;
		}
	}

	public void cancelProgressDialog() {
		dismissProgressDialog();
		// Also releases the dialog object, so the next showProgressDialog creates a fresh one.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * 显示ListViewDialog.
	 */
	public void showDialogListView(final Context context, String[] str, boolean isCancelable, final AdapterView.OnItemClickListener listener) {
		showDialogListView(context, null, str, isCancelable, listener);
	}

	public void showDialogListView(final Context context, String titleStr, String[] str, boolean isCancelable, final AdapterView.OnItemClickListener listener) {
		@SuppressLint("InflateParams")
		View view = View.inflate(context, R.layout.layout_dialog_listview, null);
		final ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
		// Each string of the array becomes one row; the click is forwarded only when a listener
		// was given.
		lv_content.setAdapter(new AdapterDialogListView(context, Arrays.asList(str)));
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				if (listener != null) {
					listener.onItemClick(adapterView, view, position, l);
				}
			}
		});
		// Passes this activity rather than the context argument. With no button text, showDialog
		// hides every button and the content divider, and the button color fields are left as an
		// earlier call set them.
		showDialog(this, titleStr, null, view, null, null, null, isCancelable, null);
	}

	/**
	 * 显示单按钮默认Dialog.
	 */
	public void showDialogOneButtonDefault(Context context, String contentStr, boolean isCancelable) {
		showDialogOneButtonDefault(context, null, contentStr, isCancelable);
	}

	public void showDialogOneButtonDefault(Context context, String titleStr, String contentStr, boolean isCancelable) {
		// The single button only dismisses the dialog.
		showDialogOneButton(context, titleStr, contentStr, "确定", isCancelable, new OnDialogButtonClickListener() {
			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
			}

			@Override
			public void OnCenterButtonClick(View v) {
			}

			@Override
			public void OnRightButtonClick(View v) {
			}
		});
	}

	/**
	 * 显示单按钮Dialog.
	 */
	public void showDialogOneButton(Context context, String contentStr, String leftStr, boolean isCancelable, OnDialogButtonClickListener listener) {
		showDialogOneButton(context, null, contentStr, leftStr, isCancelable, listener);
	}

	public void showDialogOneButton(Context context, String titleStr, String contentStr, String leftStr, boolean isCancelable, OnDialogButtonClickListener listener) {
		showDialogOneButton(context, titleStr, contentStr, null, leftStr, isCancelable, listener);
	}

	public void showDialogOneButton(Context context, String titleStr, String contentStr, View customView, String leftStr, boolean isCancelable, final OnDialogButtonClickListener listener) {
		// Only the left button's style is set; center and right keep earlier values but stay
		// hidden because their text is null.
		dialog_left_text_color = R.color.white;
		dialog_left_bg = R.drawable.shape_corners_bottom_bg_main;
		showDialog(context, titleStr, contentStr, customView, leftStr, null, null, isCancelable, listener);
	}

	/**
	 * 显示双按钮默认Dialog.
	 */
	public void showDialogTwoButtonDefault(Context context, String contentStr, boolean isCancelable, OnDialogButtonClickListener listener) {
		showDialogTwoButton(context, null, contentStr, "取消", "确定", true, isCancelable, listener);
	}

	public void showDialogTwoButtonDefault(Context context, String titleStr, String contentStr, boolean isCancelable, OnDialogButtonClickListener listener) {
		showDialogTwoButton(context, titleStr, contentStr, null, "取消", "确定", true, isCancelable, listener);
	}

	/**
	 * 显示双按钮Dialog.
	 */
	public void showDialogTwoButton(Context context, String contentStr, String leftStr, String rightStr, boolean isButtonSameBg, boolean isCancelable, OnDialogButtonClickListener listener) {
		showDialogTwoButton(context, null, contentStr, leftStr, rightStr, isButtonSameBg, isCancelable, listener);
	}

	public void showDialogTwoButton(Context context, String titleStr, String contentStr, String leftStr, String rightStr, boolean isButtonSameBg, boolean isCancelable,
			OnDialogButtonClickListener listener) {
		showDialogTwoButton(context, titleStr, contentStr, null, leftStr, rightStr, isButtonSameBg, isCancelable, listener);
	}

	public void showDialogTwoButton(Context context, String titleStr, String contentStr, View customView, String leftStr, String rightStr, boolean isButtonSameBg, boolean isCancelable,
			final OnDialogButtonClickListener listener) {
		// Same background: both buttons white with main-colored text. Otherwise the right button
		// gets the main color with white text, marking it as the primary choice.
		if (isButtonSameBg) {
			// 按钮同背景(白底).
			dialog_left_text_color = R.color.main;
			dialog_left_bg = R.drawable.shape_corners_bottomleft_bg_white;
			dialog_right_text_color = R.color.main;
			dialog_right_bg = R.drawable.shape_corners_bottomright_bg_white;
		} else {
			// 按钮不同背景(白底/主色调).
			dialog_left_text_color = R.color.main;
			dialog_left_bg = R.drawable.shape_corners_bottomleft_bg_white;
			dialog_right_text_color = R.color.white;
			dialog_right_bg = R.drawable.shape_corners_bottomright_bg_main;
		}
		showDialog(context, titleStr, contentStr, customView, leftStr, null, rightStr, isCancelable, listener);
	}

	/**
	 * 显示三按钮Dialog.
	 */
	public void showDialogThreeButton(Context context, String contentStr, String leftStr, String centerStr, String rightStr, boolean isCancelable, final OnDialogButtonClickListener listener) {
		showDialogThreeButton(context, null, contentStr, leftStr, centerStr, rightStr, isCancelable, listener);
	}

	public void showDialogThreeButton(Context context, String titleStr, String contentStr, String leftStr, final String centerStr, String rightStr, boolean isCancelable,
			final OnDialogButtonClickListener listener) {
		showDialogThreeButton(context, titleStr, contentStr, null, leftStr, centerStr, rightStr, isCancelable, listener);
	}

	public void showDialogThreeButton(Context context, String titleStr, String contentStr, View customView, String leftStr, String centerStr, String rightStr, boolean isCancelable,
			final OnDialogButtonClickListener listener) {
		// All three buttons get white backgrounds with main-colored text.
		dialog_left_text_color = R.color.main;
		dialog_left_bg = R.drawable.shape_corners_bottomleft_bg_white;
		dialog_center_text_color = R.color.main;
		dialog_center_bg = R.color.white;
		dialog_right_text_color = R.color.main;
		dialog_right_bg = R.drawable.shape_corners_bottomright_bg_white;
		showDialog(context, titleStr, contentStr, customView, leftStr, centerStr, rightStr, isCancelable, listener);
	}

	/**
	 * Button styles read by showDialog. Each showDialog wrapper writes the ones it uses just
	 * before the call, and the values persist until the next wrapper changes them.
	 */
	private int dialog_left_text_color = R.color.white;
	private int dialog_center_text_color = R.color.white;
	private int dialog_right_text_color = R.color.white;
	private int dialog_left_bg = R.color.white;
	private int dialog_center_bg = R.color.white;
	private int dialog_right_bg = R.color.white;

	/**
	 * 显示Dialog.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showDialog(Context context, String titleStr, String contentStr, View customView, String leftStr, String centerStr, String rightStr, boolean isCancelable,
			final OnDialogButtonClickListener listener) {
		// Only the first call after a cancelDialog builds the view tree and the Dialog; later
		// calls just change texts, colors, visibility and listeners.
		if (mDialog == null) {
			View v = View.inflate(this, R.layout.layout_dialog, null);
			dialog_layout_content = (LinearLayout) v.findViewById(R.id.layout_content);
			dialog_tv_title = (TextView) v.findViewById(R.id.tv_title);
			dialog_tv_title_line = (TextView) v.findViewById(R.id.tv_title_line);
			dialog_tv_content = (TextView) v.findViewById(R.id.tv_content);
			dialog_tv_content_line = (TextView) v.findViewById(R.id.tv_content_line);
			dialog_tv_line_left_center = (TextView) v.findViewById(R.id.tv_line_left_center);
			dialog_tv_line_right_center = (TextView) v.findViewById(R.id.tv_line_right_center);
			dialog_btn_left = (Button) v.findViewById(R.id.btn_left);
			dialog_btn_center = (Button) v.findViewById(R.id.btn_center);
			dialog_btn_right = (Button) v.findViewById(R.id.btn_right);
			// The Dialog keeps the context of the call that built it, even when later calls pass
			// another one.
			mDialog = new Dialog(context);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog takes 80% of the screen width: a 1080 px screen gives 864 px.
			int width = (int) (0.8 * getScreenWidth());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setContentView(v, params);
		}
		mDialog.setCancelable(isCancelable);
		try {
			// The dialog is shown before its contents are filled in; the later changes update it
			// in place. A failing show is only logged, and the views are still updated.
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Content View.
		dialog_layout_content.removeAllViews();
		if (customView == null) {
			dialog_layout_content.addView(dialog_tv_content);
		} else {
			dialog_layout_content.addView(customView);
		}

		// Text Content.
		dialog_tv_title.setText(titleStr);
		dialog_tv_content.setText(contentStr);
		dialog_btn_left.setText(leftStr);
		dialog_btn_left.setBackgroundResource(dialog_left_bg);
		dialog_btn_left.setTextColor(getResources().getColor(dialog_left_text_color));
		dialog_btn_center.setText(centerStr);
		dialog_btn_center.setBackgroundResource(dialog_center_bg);
		dialog_btn_center.setTextColor(getResources().getColor(dialog_center_text_color));
		dialog_btn_right.setText(rightStr);
		dialog_btn_right.setBackgroundResource(dialog_right_bg);
		dialog_btn_right.setTextColor(getResources().getColor(dialog_right_text_color));

		// Set visibility.
		dialog_tv_title.setVisibility(View.VISIBLE);
		dialog_tv_title_line.setVisibility(View.VISIBLE);
		dialog_tv_content.setVisibility(View.VISIBLE);
		dialog_tv_content_line.setVisibility(View.VISIBLE);
		dialog_btn_left.setVisibility(View.VISIBLE);
		dialog_btn_center.setVisibility(View.VISIBLE);
		dialog_btn_right.setVisibility(View.VISIBLE);
		dialog_tv_line_left_center.setVisibility(View.VISIBLE);
		dialog_tv_line_right_center.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(titleStr)) {
			// An empty title hides both the title and its divider.
			dialog_tv_title.setVisibility(View.GONE);
			dialog_tv_title_line.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(contentStr)) {
			dialog_tv_content.setVisibility(View.GONE);
			// The content divider stays when a custom view is shown, so that view is still
			// separated from the buttons.
			if (customView == null) {
				dialog_tv_content_line.setVisibility(View.GONE);
			}
		}

		// With no button text at all, for example the list dialog, the buttons, both dividers and
		// the content divider are hidden.
		if (TextUtils.isEmpty(leftStr) && TextUtils.isEmpty(centerStr) && TextUtils.isEmpty(rightStr)) {
			dialog_btn_left.setVisibility(View.GONE);
			dialog_btn_center.setVisibility(View.GONE);
			dialog_btn_right.setVisibility(View.GONE);
			dialog_tv_line_left_center.setVisibility(View.GONE);
			dialog_tv_line_right_center.setVisibility(View.GONE);
			dialog_tv_content_line.setVisibility(View.GONE);
		}

		// Left text only: a single left button with no dividers.
		if (!TextUtils.isEmpty(leftStr) && TextUtils.isEmpty(centerStr) && TextUtils.isEmpty(rightStr)) {
			dialog_btn_left.setVisibility(View.VISIBLE);
			dialog_btn_center.setVisibility(View.GONE);
			dialog_btn_right.setVisibility(View.GONE);
			dialog_tv_line_left_center.setVisibility(View.GONE);
			dialog_tv_line_right_center.setVisibility(View.GONE);
		}

		// Left and right without center: two buttons split by the left-center divider. Every other
		// combination, including all three texts set, keeps the all-visible state from above.
		if (!TextUtils.isEmpty(leftStr) && TextUtils.isEmpty(centerStr) && !TextUtils.isEmpty(rightStr)) {
			dialog_btn_left.setVisibility(View.VISIBLE);
			dialog_btn_center.setVisibility(View.GONE);
			dialog_btn_right.setVisibility(View.VISIBLE);
			dialog_tv_line_left_center.setVisibility(View.VISIBLE);
			dialog_tv_line_right_center.setVisibility(View.GONE);
		}

		// Set click.
		dialog_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnLeftButtonClick(v);
				}
			}
		});
		dialog_btn_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnCenterButtonClick(v);
				}
			}
		});
		dialog_btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnRightButtonClick(v);
				}
			}
		});
	}

	/**
	 * 取消Dialog.
	 */
	public void dismissDialog() {
		// Hides the dialog but keeps the instance for reuse by the next showDialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void cancelDialog() {
		if (mDialog != null) {
			dismissDialog();
			// Drops the instance, so the next showDialog inflates a new view tree.
			mDialog.cancel();
			mDialog = null;
		}
	}

	/**
	 * 创建PopWindow.
	 */
	public PopupWindow buildPopWindow(boolean touchable) {
		return buildPopWindow(null, touchable);
	}

	/**
	 * 创建PopWindow(可设置点击消失状态-获取焦点).
	 */
	public PopupWindow buildPopWindow(View contentView, boolean touchable) {
		// A single popup per activity, created at full width and wrapped height on first use;
		// later calls only change outside-touch, content and the dismiss listener.
		if (pop == null) {
			pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// On older platform versions a PopupWindow without a background does not dismiss on
			// outside touches or the back key, so an empty ColorDrawable is set.
			pop.setBackgroundDrawable(new ColorDrawable());
			pop.setFocusable(true);
			pop.setAnimationStyle(R.style.PopWindow_Anim);// 设置动画,需要设置Drawable
			pop.update();
		}
		pop.setOutsideTouchable(touchable);// 点击消失(屏幕外区域).
		// A null content view keeps the previous content, which is what buildPopWindow(boolean)
		// relies on.
		if (contentView != null) {
			pop.setContentView(contentView);
		}
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissal always hides the transparent overlay.
				setBgTranVisibility(false);
			}
		});
		return pop;
	}

	public void showPopWindow(View parentView, int gravity, int x, int y) {
		// Does nothing until buildPopWindow has created the popup.
		if (pop != null) {
			pop.showAtLocation(parentView, gravity, x, y);
		}
	}

	public void dismissPopWindow() {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
			}
		}
	}

	public void cancelPopWindow() {
		if (pop != null) {
			dismissPopWindow();
			// Drops the popup, so the next buildPopWindow creates a fresh one.
			pop = null;
		}
	}

	/**
	 * 输入密码Dialog.
	 */
	public EditText showCheckPwd(Context context, String title, String content) {
		@SuppressLint("InflateParams")
		View v = View.inflate(this, R.layout.dialog_password, null);
		// A new dialog and view tree are built on every call, and the password fields are rebound
		// to them.
		edt_pwd = (PasswordInputView) v.findViewById(R.id.edt_pwd);
		tv_pwd = (TextView) v.findViewById(R.id.tv_pwd);
		tv_title_pwd = (TextView) v.findViewById(R.id.tv_title);
		tv_content_pwd = (TextView) v.findViewById(R.id.tv_content);
		layout_close_pwd = v.findViewById(R.id.layout_close);
		layout_content_pwd = v.findViewById(R.id.layout_content);

		tv_title_pwd.setText(title);
		tv_content_pwd.setText(content);
		// The content row is hidden when the content is null or empty.
		layout_content_pwd.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(v);
		pwdDialog = builder.create();
		pwdDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// Back and outside touches cannot close it; only the close row dismisses it.
		pwdDialog.setCancelable(false);
		pwdDialog.show();

		final View.OnClickListener finishListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The finish key only closes the keypad; the dialog and the entered digits remain.
				popKeyBoard.dismiss();
			}
		};
		final View.OnClickListener delListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delPwd();
			}
		};
		final View.OnClickListener inputListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A digit key appends its label only while fewer than six characters are entered:
				// "12345" plus 7 gives "123457", and later presses are ignored.
				if (edt_pwd.getText().toString().length() < 6) {
					inputPwd(v);
				}
			}
		};

		tv_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the keypad only when none is showing, so repeated taps do not stack
				// popups.
				if (popKeyBoard == null || !popKeyBoard.isShowing()) {
					showCustomKeyboard(inputListener, finishListener, delListener);
				}
			}
		});
		layout_close_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
			}
		});

		// 默认弹出自定义键盘.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 20 ms after the dialog is shown, so edt_pwd, the anchor for showAtLocation,
				// is already attached to a window.
				showCustomKeyboard(inputListener, finishListener, delListener);
			}
		}, 20);
		// The caller gets the input view to watch or read the entered password.
		return edt_pwd;
	}

	private void delPwd() {
		String str = edt_pwd.getText().toString();
		int length = str.length();
		// Removes the last character: "123" becomes "12", and an empty entry stays empty through
		// substring(0, 0).
		str = str.substring(0, length == 0 ? 0 : length - 1);
		edt_pwd.setText(str);
	}

	private void inputPwd(View v) {
		// The pressed key's label is the digit to append, since the keys are relabelled on each
		// showCustomKeyboard.
		String str = ((Button) v).getText().toString();
		str = edt_pwd.getText().toString() + str;
		edt_pwd.setText(str);
	}

	/**
	 * 自定义键盘.
	 */
	private Random ran;
	/**
	 * The digit order of the most recently built keypad.
	 */
	private List<Integer> numList;

	public void showCustomKeyboard(View.OnClickListener listener, View.OnClickListener listenerFinish, View.OnClickListener listenerDel) {
		// 随机0~9数字排序.
		ran = new Random();
		numList = new ArrayList<Integer>();
		// Draws random digits and skips repeats until all ten are present, so the list is a random
		// permutation of 0 to 9, such as 3, 7, 0 and so on.
		while (numList.size() < 10) {
			int num = ran.nextInt(10);
			if (!numList.contains(num)) {
				numList.add(num);
			}
		}

		// 获取View&Button.
		View contentView = View.inflate(this, R.layout.layout_custom_keyboard, null);
		Button btn_finish = (Button) contentView.findViewById(R.id.btn_finish);
		Button btn_del = (Button) contentView.findViewById(R.id.btn_del);
		btn_finish.setOnClickListener(listenerFinish);
		btn_del.setOnClickListener(listenerDel);
		// 初始化键盘编码.
		for (int i = 0; i < BaseInfo.key_board_list.length; i++) {
			// Key i shows numList.get(i), so BaseInfo.key_board_list may hold at most ten ids.
			Button temp = (Button) contentView.findViewById(BaseInfo.key_board_list[i]);
			temp.setText("" + String.valueOf(numList.get(i)));
			temp.setOnClickListener(listener);
		}

		// A new focusable popup of full screen width is built on each call and replaces the
		// popKeyBoard reference.
		popKeyBoard = new PopupWindow(contentView, getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popKeyBoard.setFocusable(true);
		popKeyBoard.setAnimationStyle(R.style.PopWindow_Anim);// 设置动画,需要设置Drawable
		popKeyBoard.update();
		popKeyBoard.setOutsideTouchable(false);
		// 底部显示.
		popKeyBoard.showAtLocation(edt_pwd, Gravity.BOTTOM, 0, -getScreenHeight());
		popKeyBoard.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing the keypad also hides the transparent overlay.
				setBgTranVisibility(false);
			}
		});
	}

	/**
	 * 图片裁剪.
	 */
	public void doCropPhoto(File sourcfile, File targetFile) {
		Log.e("Sourc File", sourcfile.getAbsolutePath());
		Log.e("Target File", targetFile.getAbsolutePath());
		Uri sourcUri = Uri.fromFile(sourcfile);
		Uri targetUri = Uri.fromFile(targetFile);
		// Asks the system crop activity for a 1:1 crop saved as JPEG to targetUri; return-data
		// false means the result is the file, not bitmap data in the reply.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(sourcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
		intent.putExtra("return-data", false);
		// onActivityResult of this activity, or a subclass, receives the result under request code
		// 26.
		startActivityForResult(intent, 26);
	}

	/**
	 * 查看单张图片.
	 */
	public void doViewPhoto(String url) {
		List<String> urls = new ArrayList<>();
		// The single URL is wrapped in a list and is also the item to open, so the position is 0.
		urls.add(url);
		doViewPhoto(urls, url);
	}

	public void doViewPhoto(List<String> urls, String url) {
		// indexOf gives -1 when url is not in the list, and that value is passed on unchanged as
		// the position.
		int index = urls.indexOf(url);
		doViewPhoto(urls, index);
	}

	/**
	 * 查看多张图片.
	 */
	public void doViewPhoto(List<String> urls, int index) {
		String[] imgUrls = new String[urls.size()];
		for (int i = 0; i < urls.size(); i++) {
			String str = urls.get(i);
			// A URL containing "/video/" but not "jpg" is swapped for BaseUtils.getVideoScreenshot
			// of it: a path such as .../video/a.mp4 is replaced, while .../video/a.jpg is kept.
			if (str.contains("/video/") && !str.contains("jpg")) {
				str = BaseUtils.getVideoScreenshot(str);
			}
			imgUrls[i] = str;
		}

		doViewPhoto(imgUrls, index);
	}

	public void doViewPhoto(String[] urls, int index) {
		Intent intent = new Intent(this, PhotoScaleActivity.class);
		// The viewer receives the array under "imgUrls" and the start index under "position".
		intent.putExtra("imgUrls", urls);
		intent.putExtra("position", index);
		startActivity(intent);
	}

	/**
	 * 播放视频.
	 */
	public void doViewVideo(MFile mFile) {
		Intent intent = new Intent(BaseActivity.this, VideoActivity.class);
		Bundle bundle = new Bundle();
		// The MFile goes into a nested Bundle stored under the "bundle" extra, the same pattern
		// the topic and user helpers below use.
		bundle.putSerializable("mFile", mFile);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 是否放弃编辑.
	 */
	public void showBackEditDialog() {
		showBackEditDialog(null);
	}

	public void showBackEditDialog(final OnDialogButtonClickListener listener) {
		// The question is the content text, with abandon on the left and continue on the right,
		// both styled alike and cancelable. Each handler dismisses first. Without a listener, the
		// left button finishes the screen and the right one just closes the dialog.
		showDialogTwoButton(this, "是否放弃编辑", "放弃编辑", "继续编辑", true, true, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnRightButtonClick(v);
				}
			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnLeftButtonClick(v);
				} else {
					finish();
				}
			}

			@Override
			public void OnCenterButtonClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnCenterButtonClick(v);
				}
			}
		});
	}

	/**
	 * 是否保存当前状态.
	 */
	public void showBackSaveDialog(final OnDialogButtonClickListener listener) {
		// Left is no and right is yes. Each handler dismisses the dialog and then forwards to the
		// listener if one was given; nothing here finishes the screen.
		showDialogTwoButton(this, "是否保存当前状态?", "否", "是", true, true, new OnDialogButtonClickListener() {
			@Override
			public void OnRightButtonClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnRightButtonClick(v);
				}
			}

			@Override
			public void OnLeftButtonClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnLeftButtonClick(v);
				}
			}

			@Override
			public void OnCenterButtonClick(View v) {
				dismissDialog();
				if (listener != null) {
					listener.OnCenterButtonClick(v);
				}
			}
		});
	}

	/**
	 * 将光标设置到最后.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Public so subclasses can attach it to their EditTexts; gaining focus moves the cursor to the
	 * end.
	 */
	public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v instanceof EditText && hasFocus) {
				Log.i("onFocusChange", "EditText hasFocus");
				EditText edt = (EditText) v;
				setEditTextCursorEnd(edt);
			}
		}
	};

	public void setEditTextCursorEnd(final EditText edt) {
		// 延时设置光标位置.
		final String str = edt.getText().toString();
		// The text length is captured now and the selection applied 10 ms later instead of
		// immediately; empty text puts the cursor at 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				edt.setSelection(TextUtils.isEmpty(str) ? 0 : str.length());
			}
		}, 10);
	}

	/**
	 * 打电话.
	 */
	public void doCallPhone(String phone) {
		try {
			Log.i("doCallPhone", "" + phone);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call;
			// any exception shows a permission hint toast.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
		} catch (Exception e) {
			showToastShort("请检查拨打电话权限是否开启");
			e.printStackTrace();
		}
	}

	/**
	 * RadioGroup添加Index(Point).
	 */
	public void addRoundIndex(Context context, RadioGroup rg) {
		RadioButton rb = new RadioButton(context);
		// Builds an indicator dot: the radio button's own drawable is made transparent and a 6 dp
		// selector dot is drawn on its left, with 5 dp of side padding.
		rb.setPadding(SizeUtils.dpToPx(5), 0, SizeUtils.dpToPx(5), 0);
		rb.setButtonDrawable(R.color.transparent);
		Drawable draw = getResources().getDrawable(R.drawable.selector_rb_round);
		draw.setBounds(0, 0, SizeUtils.dpToPx(6), SizeUtils.dpToPx(6));
		rb.setCompoundDrawables(draw, null, null, null);
		rg.addView(rb);
	}

	/**
	 * FlowLayout添加Label.
	 * 
	 * @return 返回CheckBox.
	 */
	public CheckBox addLabel(Context context, FlowLayout layout, Label label, boolean isEnable, int maxCount) {
		CheckBox cb = null;
		// A maxCount of 0 or less means no limit. Otherwise null is returned once the layout holds
		// maxCount children: with a maximum of 3 and 3 labels present, nothing is added.
		if (maxCount <= 0 || layout.getChildCount() < maxCount) {
			@SuppressLint("InflateParams")
			View view = View.inflate(context, R.layout.item_label, null);
			cb = (CheckBox) view.findViewById(R.id.cb_label);
			cb.setText(label.getName() + " | " + label.getCount());
			cb.setEnabled(isEnable);
			// Disabled labels appear checked and enabled ones start unchecked.
			cb.setChecked(!isEnable);
			setRandomColor(cb);
			layout.addView(view);
		}
		return cb;
	}

	private static final int GREEN_BG = R.drawable.selector_label_bg_green;
	private static final int GREEN_TEXT = R.drawable.selector_label_textcolor_green;
	private static final int RED_BG = R.drawable.selector_label_bg_red;
	private static final int RED_TEXT = R.drawable.selector_label_textcolor_red;
	private static final int YELLOW_BG = R.drawable.selector_label_bg_yellow;
	private static final int YELLOW_TEXT = R.drawable.selector_label_textcolor_yellow;

	private void setRandomColor(CheckBox cb) {
		int bg = 0, text = 0;
		// Each of the three palettes is equally likely for every new label.
		switch (new Random().nextInt(3)) {
		case 0:
			bg = GREEN_BG;
			text = GREEN_TEXT;
			break;
		case 1:
			bg = RED_BG;
			text = RED_TEXT;
			break;
		case 2:
			bg = YELLOW_BG;
			text = YELLOW_TEXT;
			break;
		}

		try {
			cb.setBackgroundResource(bg);
			@SuppressWarnings("deprecation")
			XmlResourceParser xrp = getResources().getXml(text);
			ColorStateList cl = ColorStateList.createFromXml(getResources(), xrp);
			cb.setTextColor(cl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载完成后逻辑处理.
	 */
	public void loadingComplete(SwipeRefreshLayout srl, int pageIndex) {
		// Page 1 ends a pull-to-refresh; any other page ends a load-more.
		if (pageIndex == 1) {
			srl.setRefreshing(false);
		} else {
			srl.setLoading(false);
		}
	}

	/*********************** 评分. ***********************/
	public List<ImageView> getRatingProgress(View view) {
		List<ImageView> list = new ArrayList<ImageView>();
		// One ImageView is collected for each id in BaseInfo.rating_list, in that order.
		for (int i = 0; i < BaseInfo.rating_list.length; i++) {
			ImageView img = (ImageView) view.findViewById(BaseInfo.rating_list[i]);
			list.add(img);
		}
		return list;
	}

	public void setRatingStar(View view, int star) {
		List<ImageView> ratingList = getRatingProgress(view);
		setRatingStar(ratingList, star);
	}

	public void setRatingStar(List<ImageView> ratingList, int star) {
		for (int i = 0; i < ratingList.size(); i++) {
			// The first star images are lit: star 3 with five images gives three on and two off. A
			// star of 0 or less lights none, and a star at or above the list size lights all.
			if (i < star) {
				ratingList.get(i).setImageResource(R.drawable.icon_star_on);
			} else {
				ratingList.get(i).setImageResource(R.drawable.icon_star_off);
			}
		}
	}

	/**
	 * video record.
	 */
	public void doVideoRecord() {
	}

	/**
	 * 打开引导页.
	 */
	public void doViewWelcome() {
		Intent intent = new Intent(this, ActivityWelcome.class);
		startActivity(intent);
	}

	/**
	 * 打开绑定手机.
	 */
	public void doBindPhone(String source) {
		Intent intent = new Intent(this, ActivityBindPhone.class);
		Bundle bundle = new Bundle();
		bundle.putString("source", source);
		intent.putExtra("bundle", bundle);
		// The source string goes into a nested Bundle, and the result comes back under request
		// code 27.
		startActivityForResult(intent, 27);
	}

	/**
	 * 打开用户信息.
	 */
	public void doViewUser(String user_id) {
		doViewUser(user_id, false);
	}

	public void doViewUser(String user_id, boolean isNeedShowTips) {
		Intent intent = new Intent(this, ActivityUserInfo.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("isNeedShowTips", isNeedShowTips);
		// The result comes back under request code 28.
		startActivityForResult(intent, 28);
	}

	/**
	 * 打开我的订单.
	 */
	public void doViewOrderList() {
		Intent intent = new Intent(this, ActivityOrderList.class);
		startActivity(intent);
	}

	/**
	 * 打开水果商城.
	 */
	public void doViewFruitMall() {
		// Appends the current BaseInfo.pp_token as a query parameter of a fixed address and opens
		// it in ActivityWeb.
		doWebView("水果商城", "https://mall.example/@shop/index?pp_token=" + BaseInfo.pp_token);
	}

	/**
	 * 打开网页.
	 */
	public void doWebView(String title, String url) {
		Intent intent = new Intent(this, ActivityWeb.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 打开外部连接.
	 */
	public void doViewUrlExternal(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * 发布动态.
	 */
	public void doSendTopic() {
		doSendTopic(null);
	}

	public void doSendTopic(Topic topic) {
		// Starts only when BaseInfo.checkLogin returns true. A null topic is passed through to the
		// bundle, and the result comes back under request code 21.
		if (BaseInfo.checkLogin(this)) {
			Intent intent = new Intent(this, ActivityTopicSend.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topic", topic);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent, 21);
		}
	}

	/**
	 * 动态详情.
	 */
	public void doTopicDetail(Topic topic) {
		Intent intent = new Intent(this, ActivityTopicDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		intent.putExtra("bundle", bundle);
		// The result comes back under request code 23.
		startActivityForResult(intent, 23);
	}

	/**
	 * 好友动态界面.
	 */
	public void doTopicListPerson(User user) {
		Intent intent = new Intent(this, ActivityTopicDetailList.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 消息界面.
	 */
	public void doTopicMessage() {
		Intent intent = new Intent(this, ActivityReplyList.class);
		startActivity(intent);
	}

	/**
	 * 打开定位.
	 */
	public void doLocation() {
		Intent intent = new Intent(this, LocationActivity.class);
		// The result comes back under request code 30.
		startActivityForResult(intent, 30);
	}

	/**
	 * chat list.
	 */
	public void openChatList() {
		// A fixed conversation id is moved to the top before the conversation list opens.
		IMHelper.setUserToTop("prod0");
		IMHelper.startConversationList(this);
	}

	public void openChatUser(User user) {
		IMHelper.startConversation(this, user);
	}
}
