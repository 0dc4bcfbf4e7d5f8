/*
 * Lets the user bind a phone number by typing it, requesting a verification code, typing the code
 * and submitting. A successful code request stores the server's token in phone_token and starts a
 * 60-second countdown on the get-code button. Submit sends the bind source from the launching
 * intent, the phone, the code and that token. On success the returned user object goes to
 * BaseInfo.setMe, its mobile is saved as the default phone, and the activity finishes with
 * RESULT_OK. Tapping outside a focused EditText hides the soft keyboard.
 */
package com.lannonor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.MyCountDownTimer;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.utils.SizeUtils;

import org.json.JSONObject;

/**
 * 绑定手机号码页面
 */
public class ActivityBindPhone extends BaseActivity {
	
	private TextView left_1;
	private View layout_clean;
	private EditText edt_phone;
	private EditText edt_code;
	private Button btn_get_code;
	private Button btn_submit;
	private MyCountDownTimer countDownTimer;
	
	/**
	 * Read from the "source" key of the "bundle" extra; stays null when that extra is missing and
	 * is passed unchanged to doBindPhone.
	 */
	private String source;//绑定来源
	private String phone_token;// 验证码校验需要用到的参数
	/**
	 * phone and code hold the input text as last read by getEditData, which runs on every text
	 * change, so doSubmit sends what the fields showed after the last edit.
	 */
	private String phone;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		setTitleText("绑定手机号");
		setLeft1Visibility(true);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle != null){
			source = bundle.getString("source");
		}
		
		// initView must come before setListener because the listeners attach to the views it looks
		// up; openPage runs after the content is set so the slide-in animation replaces the
		// default transition.
		initView();
		setListener();
		initData();
		openPage();
	}
	
	@Override
	public void finish() {
		super.finish();
		closePage();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown that a successful code request started on btn_get_code, so it does
		// not keep running after the screen is gone.
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN checks the keyboard, and the touch is still dispatched normally
		// afterwards, so tapping a button outside the field both hides the keyboard and clicks it.
		// Other actions go to the window first and fall back to onTouchEvent.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideInput(v, ev)){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if(getWindow().superDispatchTouchEvent(ev)){
			return true;
		}
		return onTouchEvent(ev);
	}
	
	/**
	 * 判断当前获得焦点的View是否为EditText，
	 * 若是，则判断点击坐标是否在该EditText的有效范围内，
	 * 在范围外返回true，否则返回false
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean isOut = false;
		if(v != null && (v instanceof EditText)){
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are exclusive, so a touch exactly on an edge counts as outside. Example:
			// a field at (40, 300) sized 400x120 keeps the keyboard for a touch at (200, 350) but
			// hides it for (200, 430).
			if (!(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {
				isOut = true;
			}
		}
		return isOut;
	}
	
	private void initView(){
		left_1 = (TextView) getLeft1();
		layout_clean = findViewById(R.id.layout_clean);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		// setCompoundDrawables uses the drawable's own bounds, so they are set here to a 16dp
		// square before the close icon is put on the left of the title-bar view.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_close_page); 
		drawable.setBounds(0, 0, SizeUtils.dpToPx(16), SizeUtils.dpToPx(16));
		left_1.setCompoundDrawables(drawable, null, null, null);
	}
	
	private void setListener(){
		edt_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the phone field has text; clicking it sets the
				// text to null, which fires this watcher again with empty text and hides the
				// button.
				layout_clean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				refreshCodeView();
				refreshSubmitView();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		layout_clean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edt_phone.setText(null);
			}
		});
		
		edt_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshSubmitView();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkPhoneData()){
					getCode();
				}
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}
	
	private void initData(){
		// A 60-second countdown with a one-second interval, given btn_get_code to drive.
		countDownTimer = new MyCountDownTimer(60 * 1000, 1000, btn_get_code);
	}
	
	/**
	 * 更新获取验证码按钮
	 */
	private void refreshCodeView(){
		getEditData();
		if(!countDownTimer.isCountDown() && phone.length() >= 11){
			
		}
		
	}
	
	/**
	 * 刷新提交按钮状态(可点击)
	 */
	private void refreshSubmitView(){
		getEditData();
		boolean isEnable = false;
		// Only lengths are checked: an 11-character phone with a 4-character code enables submit,
		// while a 10-character phone or a 3-character code leaves it disabled.
		if(phone.length() >= 11 && code.length() >= 4){
			isEnable = true;
		}
		
		btn_submit.setEnabled(isEnable);
	}
	
	/**
	 * 获取编辑区域的信息
	 */
	private void getEditData(){
		phone = edt_phone.getText().toString();
		code = edt_code.getText().toString();
	}
	
	/**
	 * 获取验证码前校验手机号
	 */
	private boolean checkPhoneData() {
		boolean flag = false;
		getEditData();
		// Length is the only check, so any input of 11 or more characters passes; shorter input
		// shows a dialog and no request is sent.
		if(phone.length() < 11){
			showDialogOneButtonDefault(this, "请输入正确格式手机号", false);
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		getEditData();
		// Each of the three callbacks dismisses this progress dialog, so it closes whether the
		// request succeeds, returns an error or cannot reach the server.
		showProgressDialog(false, false);
		NetHelper.getInstance().getLoginCode(phone, new NetRequestCallBack() {
			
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
				showDialogOneButtonDefault(ActivityBindPhone.this, responseInfo.getMessage(), true);
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindPhone.this, BaseInfo.net_error_tips, true);
			}
		});
	}
	
	/**
	 * 绑定手机号提交
	 */
	private void doSubmit(){
		NetHelper.getInstance().doBindPhone(source, phone, code, phone_token, new NetRequestCallBack() {
			
			@Override
			public void onSuccess(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();

				JSONObject obj = responseInfo.getDataObj();

				BaseInfo.setMe(getApplicationContext(), obj);
				
				PreferencesHelper.setStringAttr(getApplicationContext(), "phone_default", obj.optString("mobile"));

				// The caller receives the user object as a JSON string under "obj" inside a Bundle
				// stored as the "bundle" extra, the same nesting this screen reads its own input
				// from.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("obj", obj.toString());
				intent.putExtra("bundle", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onError(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindPhone.this, responseInfo.getMessage(), true);
			}
			
			@Override
			public void onFailure(NetRequestInfo requestInfo,
					NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindPhone.this, BaseInfo.net_error_tips, true);
			}
		});
	}
	
	/**
	 * 打开页面
	 */
	private void openPage(){
		overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_null);
	}
	
	/**
	 * 关闭页面
	 */
	private void closePage(){
		overridePendingTransition(R.anim.anim_null, R.anim.anim_bottom_out);
	}
}
