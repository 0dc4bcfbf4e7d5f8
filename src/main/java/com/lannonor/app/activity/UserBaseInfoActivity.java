/*
 * Shows the signed-in user's basic profile inside a pull-to-zoom scroll view and lets them set an
 * avatar, name, gender, birth date and single status before submitting it. The User arrives as
 * JSON in the launching intent and is edited in place: checkData copies the form into it and
 * doSubmit sends it to the server. The avatar goes from the popup buttons to the camera or
 * gallery, then through onActivityResult to doCropPhoto, then to doUploadFile and doUpdateAvatar,
 * with uploadFile carrying the path between steps. Leaving an incomplete profile with the back key
 * needs confirmation in a dialog.
 */
package com.lannonor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannonor.app.R;
import com.lannonor.app.adapter.AdapterWheelViewString;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.MFile;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;
import com.lannonor.app.view.wheelview.OnWheelChangedListener;
import com.lannonor.app.view.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息-基本信息 |界面
 */
public class UserBaseInfoActivity extends BaseActivity {
	private static final int	YEAR_DEFAULT	= 1990;

	private ImageLoader	imageLoader			= ImageLoader.getInstance();

	/**
	 * Static, so the path chosen before the camera or crop starts is still seen if this activity
	 * instance is recreated meanwhile. Its path is also kept in the saved instance state.
	 */
	private static File	uploadFile;				// 拍照/选择-上传文件

	private MFile		uploadMFile;

	private User	user;

	private Button	btn_enter;
	private Button	btn_camera;
	private Button	btn_local;
	private Button	btn_cancel;

	private PullToZoomScrollViewEx	sv;

	private View	zoomView;
	private View	headView;
	private View	contentView;

	private EditText	edt_name;
	private RadioButton	rb_man;
	private RadioButton	rb_woman;
	private RadioButton	rb_single_yes;
	private RadioButton	rb_single_no;

	private ImageView	img_avatar;

	private WheelView	wv_year, wv_month, wv_day;

	private PopupWindow	pop;
	private View		view_pop_upload;

	private Calendar	cal;

	private int	yearNow;
	private int	monthNow;
	private int	dayNow;

	/**
	 * Backing lists for the three date wheels. checkData reads these lists by the wheels' current
	 * indexes, and showDay refills dataDay in place.
	 */
	private List<String>	dataYear;
	private List<String>	dataMonth;
	private List<String>	dataDay;

	private AdapterWheelViewString	adapterYear;
	private AdapterWheelViewString	adapterMonth;
	private AdapterWheelViewString	adapterDay;

	/**
	 * Filled only by a passing checkData: birthday as year-month-day built from the wheel strings,
	 * and age from the year alone.
	 */
	private String	birthday;
	private int		age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setListener and initData, which both use the views it finds.
		// resetViewData reads user, so the intent is expected to carry it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_info);
		setTitleBarVisibility(false);
		setStatusBarBackground(R.color.main);

		// Restores the path written by onSaveInstanceState, so a camera or crop result that
		// arrives after recreation still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("uploadFile") != null) {
			uploadFile = new File(savedInstanceState.getString("uploadFile"));
		}

		// The User comes as a JSON string under "data" in the "bundle" extra. Without that extra,
		// user stays null.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			user = JSON.parseObject(bundle.getString("data"), User.class);
		}

		initView();
		setListener();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (uploadFile != null) {
			outState.putString("uploadFile", uploadFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a cancelled camera, picker or crop, are ignored: uploadFile
		// keeps its last path and nothing is uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:// Local
					if (data != null) {
						try {
							// Any failure is printed, the user is told, and nothing is uploaded. For
							// example, a null path makes new File(path) throw a NullPointerException.
							Uri originalUri = data.getData();
							String path = BaseUtils.getUriPath(this, originalUri);
							uploadFile = new File(path);

							Log.i("Local", uploadFile.getAbsolutePath());

							File sourceFile = uploadFile;
							// the cropped result is written to a new file, which is uploaded afterwards
							uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
							doCropPhoto(sourceFile, uploadFile);
						} catch (Exception e) {
							e.printStackTrace();
							showToastShort("图片读取失败");
						}
					}
					break;
				// The camera wrote its photo to the uploadFile chosen in the camera button handler
				// through EXTRA_OUTPUT. That file becomes the crop source, and a new timestamped
				// file becomes the crop target.
				case 2:// Camera
				{
					Log.i("Camera", uploadFile.getAbsolutePath());

					File sourceFile = uploadFile;
					uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
					doCropPhoto(sourceFile, uploadFile);
					break;
				}
				// uploadFile already points at the cropped output chosen in case 1 or 2, so it is
				// uploaded as is.
				case 26:// Crop File
					Log.i("Crop File", uploadFile.getAbsolutePath());

					doUpload(uploadFile);
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {

		// is_perfect is set by a successful doSubmit. Only then does back report RESULT_OK.
		// Otherwise the right dialog button finishes without setting a result, and the left button
		// only closes the dialog.
		if (user.is_perfect()) {
			setResult(RESULT_OK);
			finish();
		} else {
			showDialogTwoButton(this, "资料未填写完整，返回将退出登录，是否确定返回？", "取消", "确定", true, false, new OnDialogButtonClickListener() {

				@Override
				public void OnLeftButtonClick(View v) {
					dismissDialog();
				}

				@Override
				public void OnCenterButtonClick(View v) {

				}

				@Override
				public void OnRightButtonClick(View v) {
					dismissDialog();
					finish();
				}
			});
		}
	}

	private void initView() {
		sv = (PullToZoomScrollViewEx)findViewById(R.id.sv);

		// The three layouts are inflated separately and handed to the zoom scroll view. Child
		// views are therefore looked up in contentView, not through the activity's findViewById.
		zoomView = View.inflate(this, R.layout.layout_activity_user_base_info_zoom, null);
		headView = View.inflate(this, R.layout.layout_activity_user_base_info_head, null);
		contentView = View.inflate(this, R.layout.layout_activity_user_base_info_content, null);

		edt_name = (EditText)contentView.findViewById(R.id.edt_name);

		rb_man = (RadioButton)contentView.findViewById(R.id.rb_man);
		rb_woman = (RadioButton)contentView.findViewById(R.id.rb_woman);

		rb_single_yes = (RadioButton)contentView.findViewById(R.id.rb_single_yes);
		rb_single_no = (RadioButton)contentView.findViewById(R.id.rb_single_no);

		img_avatar = (ImageView)contentView.findViewById(R.id.img_avatar);
		wv_year = (WheelView)contentView.findViewById(R.id.wv_content_1);
		wv_month = (WheelView)contentView.findViewById(R.id.wv_content_2);
		wv_day = (WheelView)contentView.findViewById(R.id.wv_content_3);

		btn_enter = (Button)contentView.findViewById(R.id.btn_enter);

		pop = buildPopWindow(true);

		// setCompoundDrawables draws each drawable at the bounds it already has. Every selector
		// therefore gets explicit square bounds of the scaled size 142 before it is attached above
		// its radio button.
		int size = BaseUtils.getAutoSize(this, 142);
		Drawable drawableTop = getResources().getDrawable(R.drawable.selector_rb_gender_man_avatar);
		drawableTop.setBounds(0, 0, size, size);
		rb_man.setCompoundDrawables(null, drawableTop, null, null);

		drawableTop = getResources().getDrawable(R.drawable.selector_rb_gender_woman_avatar);
		drawableTop.setBounds(0, 0, size, size);
		rb_woman.setCompoundDrawables(null, drawableTop, null, null);

		drawableTop = getResources().getDrawable(R.drawable.selector_rb_single_yes);
		drawableTop.setBounds(0, 0, size, size);
		rb_single_yes.setCompoundDrawables(null, drawableTop, null, null);

		drawableTop = getResources().getDrawable(R.drawable.selector_rb_single_no);
		drawableTop.setBounds(0, 0, size, size);
		rb_single_no.setCompoundDrawables(null, drawableTop, null, null);

		sv.setHeaderView(headView);
		sv.setZoomView(zoomView);
		sv.setScrollContentView(contentView);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;

		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height. The
		// header is then sized to full screen width at that height.
		headView.measure(0, 0);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, headView.getMeasuredHeight());
		sv.setHeaderLayoutParams(headerParams);
		sv.setParallax(false);

	}

	private void setListener() {
		img_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoPopWindow();
			}
		});

		btn_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkData both validates the form and writes the values into user, so doSubmit
				// sends what was just checked.
				if (checkData()) {
					doSubmit();
				}
			}
		});
	}

	private void initData() {
		cal = Calendar.getInstance();
		yearNow = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 (January is 0), unlike the 1 to 12 month wheel. Only
		// yearNow feeds the year list and the age.
		monthNow = cal.get(Calendar.MONTH);
		dayNow = cal.get(Calendar.DAY_OF_MONTH);

		Log.i("yearNow", yearNow + "");
		Log.i("monthNow", monthNow + "");
		Log.i("dayNow", dayNow + "");

		resetViewData();

		// buildPhotoPopWindow sets view_pop_upload, which showPhotoPopWindow needs before the
		// avatar can be tapped usefully.
		buildPhotoPopWindow();
		buildAgeWheelViewDialog();
	}

	private void resetViewData() {
		edt_name.setText(user.getName());

		imageLoader.displayImage(user.getAvatar(), img_avatar, BaseInfo.options);
	}

	private void buildAgeWheelViewDialog() {
		dataYear = new ArrayList<String>();
		dataMonth = new ArrayList<String>();
		dataDay = new ArrayList<String>();

		// Offers 101 years, from yearNow - 100 through yearNow. For example, if yearNow is Y, the
		// entries run from Y-100 to Y, newest last.
		for (int i = yearNow - 100; i <= yearNow; i++) {
			dataYear.add(i + "");
		}
		for (int i = 1; i <= 12; i++) {
			// showDay parses these strings back with Integer.parseInt, so each entry must stay
			// numeric.
			dataMonth.add(BaseUtils.getTwoBit(i));
		}

		adapterYear = new AdapterWheelViewString(this, dataYear);
		adapterMonth = new AdapterWheelViewString(this, dataMonth);

		wv_year.setViewAdapter(adapterYear);
		wv_month.setViewAdapter(adapterMonth);

		wv_year.setCurrentItem(dataYear.indexOf("1990"));

		// Builds the first day list. This must come after both the year and month adapters are
		// set, because showDay reads both wheels.
		showDay();

		// Changing either the year or the month rebuilds the day list, since a month's length
		// depends on both (February in leap years).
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

	private void showDay() {
		int year = Integer.parseInt(dataYear.get(wv_year.getCurrentItem()));
		int month = Integer.parseInt(dataMonth.get(wv_month.getCurrentItem()));
		// The shared list is cleared and refilled rather than replaced, so checkData's dataDay
		// lookup sees the current month's days. A new adapter is set each time.
		dataDay.clear();
		dataDay.addAll(getDayData(year, month));
		adapterDay = new AdapterWheelViewString(this, dataDay);
		wv_day.setViewAdapter(adapterDay);
	}

	private List<String> getDayData(int year, int month) {
		boolean isLeapYear = false;
		// Gregorian rule: a year is leap if divisible by 4 but not by 100, or divisible by 400. A
		// year divisible by 100 but not 400 therefore gives February 28 days.
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			isLeapYear = true;
		} else {
			isLeapYear = false;
		}

		// A month outside 1 to 12 matches no case, leaves daycount at -1, and the loop then
		// returns an empty list.
		int daycount = -1;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				daycount = 31;
				break;
			case 2:
				if (isLeapYear) {
					daycount = 29;
				} else {
					daycount = 28;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				daycount = 30;
				break;
		}

		List<String> temp = new ArrayList<String>();
		for (int i = 1; i <= daycount; i++) {
			temp.add(BaseUtils.getTwoBit(i));
		}
		return temp;
	}

	private void showPhotoPopWindow() {
		// The popup window is shared through the base class, so its content is set to the photo
		// menu each time before it is shown at the bottom.
		pop.setContentView(view_pop_upload);
		setBgTranVisibility(true);
		showPopWindow(sv, Gravity.BOTTOM, 0, 0);
	}

	private void buildPhotoPopWindow() {
		view_pop_upload = View.inflate(this, R.layout.layout_pop_photo, null);
		btn_camera = (Button)view_pop_upload.findViewById(R.id.btn_camera);
		btn_local = (Button)view_pop_upload.findViewById(R.id.btn_local);
		btn_cancel = (Button)view_pop_upload.findViewById(R.id.btn_cancel);

		btn_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Camera
				Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each tap picks a fresh timestamped file under BaseInfo.savePath for the camera
				// to write into. Request code 2 routes the result to the camera case.
				uploadFile = new File(BaseInfo.savePath, System.currentTimeMillis() + ".jpg");
				Uri imageUri = Uri.fromFile(uploadFile);
				intentImage.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intentImage, 2);

				dismissPopWindow();
			}
		});

		btn_local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local
				Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				getImage.setType("image/*");
				getImage.putExtra("return-data", true);
				// Request code 1 routes the picked image to the gallery case, where its Uri is
				// resolved to a file path.
				startActivityForResult(getImage, 1);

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

	private void doUpload(File file) {
		doUploadFile(file);
	}

	private void doUploadFile(File file) {
		// The progress dialog stays up across the upload and the avatar update. Error paths here
		// dismiss it, and on success doUpdateAvatar dismisses it.
		showProgressDialog("正在准备上传文件...", false, false);

		String url = "file://" + file.getAbsolutePath();
		uploadMFile = new MFile();
		uploadMFile.setUrl(url);
		uploadMFile.setShowDel(true);

		NetHelper.getInstance().doUploadFile(file, new NetRequestCallBack() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

			@Override
			public void onLoading(long total, long current, float progress, boolean isUploading) {
				super.onLoading(total, current, progress, isUploading);
				// Progress is scaled and truncated, for example 0.456 becomes 45 and shows as 45%.
				// At 100 or more the text switches to the server-side processing message, and
				// negative values leave the dialog unchanged.
				int prog = (int) (progress * 100);
				if (prog >= 0) {
					String tips = "上传中" + "\n" + +prog + "%";

					if (prog >= 100) {
						tips = "服务器转码中~";
					}

					showProgressDialog(tips, false, false);
				}
			}

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				// The response data gives the stored file's id and URL. optString yields an empty
				// string for a missing key. Only the id is sent to the avatar endpoint, and the
				// URL is kept for the local User.
				JSONObject obj = responseInfo.getDataObj();
				String file_id = obj.optString("id");
				String url = obj.optString("url");
				doUpdateAvatar(url, file_id);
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

	private void doUpdateAvatar(final String url, String file_id) {
		NetHelper.getInstance().doUpdateAvatar(file_id, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort("头像更新成功");
				// The User stores the server URL, while the image view shows the local cropped
				// file. The updated User is then persisted with BaseInfo.setMe.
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

	private boolean checkData() {
		// Checks run in a fixed order: name, gender, avatar, date, single status. The first
		// failure shows a one-button dialog and returns false before user is modified.
		if (!TextUtils.isEmpty(edt_name.getText().toString())) {

			boolean isAllSpace = true;

			// Only the plain space character counts as blank. For example, "  a" stops at 'a' and
			// passes, while a tab also counts as non-blank. The name is later saved exactly as
			// typed, spaces included.
			for (char c : edt_name.getText().toString().toCharArray()) {
				if (!(c + "").equals(" ")) {
					isAllSpace = false;
					break;
				}
			}

			if (isAllSpace) {
				showDialogOneButtonDefault(this, "姓名不能全部为空格喔", true);
				return false;
			}

			if (!rb_man.isChecked() && !rb_woman.isChecked()) {
				showDialogOneButtonDefault(this, "请选择性别", true);
				return false;
			}

			String avatar = user.getAvatar();

			// an avatar path containing both "files" and "avatar" counts as not uploaded yet
			if (!TextUtils.isEmpty(avatar)) {
				if ((avatar.contains("files") && avatar.contains("avatar"))) {
					showDialogOneButtonDefault(this, "请上传头像", true);
					return false;
				}
			} else {
				showDialogOneButtonDefault(this, "请上传头像", true);
				return false;
			}

			try {
				// Any exception here, for example an index outside a wheel's list, is reported as
				// an invalid date.
				birthday = dataYear.get(wv_year.getCurrentItem()) + "-" + dataMonth.get(wv_month.getCurrentItem()) + "-" + dataDay.get(wv_day.getCurrentItem());
			} catch (Exception e) {
				showDialogOneButtonDefault(this, "请选择正确日期", true);
				birthday = null;
				e.printStackTrace();
				return false;
			}

			String[] dateArr = birthday.split("-");

			// Age is the year difference only, so month and day are not considered. A birth year
			// of yearNow - 30 gives 30 either way.
			age = yearNow - Integer.parseInt(dateArr[0]);

			if (!rb_single_yes.isChecked() && !rb_single_no.isChecked()) {
				showDialogOneButtonDefault(this, "请选择是否单身", true);
				return false;
			}

			user.setName(edt_name.getText().toString());

			if (rb_man.isChecked()) {
				// Gender is stored as 1 for the man button and 2 for the woman button.
				user.setGender(1);
			} else if (rb_woman.isChecked()) {
				user.setGender(2);
			}

			user.setAge(age);
			user.setBirthday(birthday);

			user.setIs_single(rb_single_yes.isChecked());

			return true;
		} else {
			showDialogOneButtonDefault(this, "请填写姓名", true);
			return false;
		}
	}

	private void doSubmit() {
		// On success, is_perfect is set so a later back press also reports RESULT_OK. The User and
		// the current pp_token are then stored again through BaseInfo before the activity finishes
		// with RESULT_OK.
		showProgressDialog(false, false);
		NetHelper.getInstance().doUpdateUserInfo(user, new NetRequestCallBack() {

			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showToastShort("保存成功");
				user.setIs_perfect(true);
				BaseInfo.setMe(getApplicationContext(), user);
				BaseInfo.setPp_token(getApplicationContext(), BaseInfo.pp_token);
				setResult(RESULT_OK);
				finish();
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent;
		// On ACTION_DOWN, a touch outside the focused EditText hides the keyboard, and the event
		// then continues through normal dispatch. Other actions go to the window first and fall
		// back to onTouchEvent when unhandled.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		} else {
			dispatchTouchEvent = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return dispatchTouchEvent;
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean shouldHide = false;
		if (v != null && (v instanceof EditText)) {
			// Compares window coordinates of the view with the event's coordinates, using strict
			// bounds. For an EditText spanning x 100 to 400, a touch at x 250 keeps the keyboard,
			// a touch at x 50 hides it, and an edge touch counts as outside. A null or
			// non-EditText focus never hides it.
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				shouldHide = false;
			} else {
				shouldHide = true;
			}
		}
		return shouldHide;
	}
}
