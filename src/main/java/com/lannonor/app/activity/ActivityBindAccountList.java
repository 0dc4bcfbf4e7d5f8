/*
 * Manages the links between the signed-in user and three social platforms reached through
 * ShareSDK, and shows the masked bound phone number. One click listener serves all three platform
 * rows. It stores the chosen platform, its server source code and its display name in fields.
 * Then, if BaseInfo.me marks that platform as bound, it confirms and unbinds. Otherwise it runs a
 * ShareSDK authorization to get an open id and binds that on the server. Both server calls copy
 * all three bound flags from the returned user into BaseInfo.me and redraw the rows, which
 * onResume also does.
 */
package com.lannonor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.data.User;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;

import java.util.HashMap;

public class ActivityBindAccountList extends BaseActivity {
	private View layout_bind_phone;
	private View layout_bind_qq;
	private View layout_bind_wechat;
	private View layout_bind_sina_weibo;
	private TextView tv_bind_phone_content;
	private TextView tv_bind_qq;
	private TextView tv_bind_qq_title;
	private TextView tv_bind_wechat;
	private TextView tv_bind_wechat_title;
	private TextView tv_bind_sina_weibo;
	private TextView tv_bind_sina_weibo_title;
	private ImageView img_bind_qq;
	private ImageView img_bind_wechat;
	private ImageView img_bind_sina_weibo;

	/**
	 * platform, source and sourceName are set by the last clicked row and read later by the
	 * asynchronous SDK and network callbacks, so they describe whichever platform the user chose
	 * most recently.
	 */
	private Platform platform;
	private int color_text_bind;
	private int color_text_unbind;
	private String open_id;
	private String source;
	private String sourceName;

	/**
	 * Created during activity construction on the main thread, so runnables posted to it from the
	 * SDK error callback run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	}; // 处理异常信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account_list);
		setTitleText("帐号绑定");
		setLeft1Visibility(true);

		initView();
		setListener();
		initData();
		// The SDK is initialized during onCreate, before any row click can call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume so the rows match BaseInfo.me, including its phone and binding
		// flags.
		refreshViewData();
	}

	private void initView() {
		layout_bind_phone = findViewById(R.id.layout_bind_phone);
		layout_bind_qq = findViewById(R.id.layout_bind_qq);
		layout_bind_wechat = findViewById(R.id.layout_bind_wechat);
		layout_bind_sina_weibo = findViewById(R.id.layout_bind_sina_weibo);

		tv_bind_phone_content = (TextView) findViewById(R.id.tv_bind_phone_content);
		tv_bind_qq = (TextView) findViewById(R.id.tv_bind_qq);
		tv_bind_qq_title = (TextView) findViewById(R.id.tv_bind_qq_title);
		tv_bind_wechat = (TextView) findViewById(R.id.tv_bind_wechat);
		tv_bind_wechat_title = (TextView) findViewById(R.id.tv_bind_wechat_title);
		tv_bind_sina_weibo = (TextView) findViewById(R.id.tv_bind_sina_weibo);
		tv_bind_sina_weibo_title = (TextView) findViewById(R.id.tv_bind_sina_weibo_title);
		img_bind_qq = (ImageView) findViewById(R.id.img_bind_qq);
		img_bind_wechat = (ImageView) findViewById(R.id.img_bind_wechat);
		img_bind_sina_weibo = (ImageView) findViewById(R.id.img_bind_sina_weibo);
	}

	private void setListener() {
		layout_bind_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBindPhone("mobile");
			}
		});
		View.OnClickListener login3rdListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isBind = false;
				// Each case records the SDK platform, the source code sent to the server, the name
				// used in dialogs and the current bound flag.
				switch (v.getId()) {
				case R.id.layout_bind_qq:
					platform = ShareSDK.getPlatform(QQ.NAME);
					source = "qq";
					sourceName = "QQ";
					isBind = BaseInfo.me.is_bound_qq();
					break;
				case R.id.layout_bind_wechat:
					platform = ShareSDK.getPlatform(Wechat.NAME);
					source = "wechat";
					sourceName = "微信";
					isBind = BaseInfo.me.is_bound_wechat();
					break;
				case R.id.layout_bind_sina_weibo:
					platform = ShareSDK.getPlatform(SinaWeibo.NAME);
					source = "weibo";
					sourceName = "新浪微博";
					isBind = BaseInfo.me.is_bound_weibo();
					break;
				default:
					break;
				}

				// A bound platform asks for confirmation before unbinding; an unbound one goes
				// straight to authorization.
				if (isBind) {
					showDialogTwoButton(ActivityBindAccountList.this, "是否确定解绑" + sourceName, "取消", "确定",
							true, true, new OnDialogButtonClickListener() {
								@Override
								public void OnRightButtonClick(View v) {
									dismissDialog();
									doUnBind();
								}

								@Override
								public void OnLeftButtonClick(View v) {
									dismissDialog();
								}

								@Override
								public void OnCenterButtonClick(View v) {
								}
							});
				} else {
					getOpenInfo();
				}
			}
		};
		layout_bind_qq.setOnClickListener(login3rdListener);
		layout_bind_wechat.setOnClickListener(login3rdListener);
		layout_bind_sina_weibo.setOnClickListener(login3rdListener);
	}

	private void initData() {
		// Titles of bound platforms use words_main and unbound ones use words_gray_1, as the
		// ternaries in refreshViewData select.
		color_text_bind = getResources().getColor(R.color.words_gray_1);
		color_text_unbind = getResources().getColor(R.color.words_main);
	}

	private void refreshViewData() {
		tv_bind_phone_content.setText(BaseUtils.getHiddenPhone(BaseInfo.phone_default));

		img_bind_qq.setImageResource(BaseInfo.me.is_bound_qq() ? R.drawable.icon_qq : R.drawable.icon_qq_gray);
		tv_bind_qq.setText(BaseInfo.me.is_bound_qq() ? "解绑" : "绑定");
		tv_bind_qq_title.setTextColor(BaseInfo.me.is_bound_qq() ? color_text_unbind : color_text_bind);

		img_bind_wechat.setImageResource(BaseInfo.me.is_bound_wechat() ? R.drawable.icon_wechat
				: R.drawable.icon_wechat_gray);
		tv_bind_wechat.setText(BaseInfo.me.is_bound_wechat() ? "解绑" : "绑定");
		tv_bind_wechat_title.setTextColor(BaseInfo.me.is_bound_wechat() ? color_text_unbind : color_text_bind);

		img_bind_sina_weibo.setImageResource(BaseInfo.me.is_bound_weibo() ? R.drawable.icon_sina_weibo
				: R.drawable.icon_sina_weibo_gray);
		tv_bind_sina_weibo.setText(BaseInfo.me.is_bound_weibo() ? "解绑" : "绑定");
		tv_bind_sina_weibo_title.setTextColor(BaseInfo.me.is_bound_weibo() ? color_text_unbind : color_text_bind);
	}

	private void getOpenInfo() {
		// Chooses the SDK's authorization mode from whether the platform's client app is usable on
		// this device.
		if (!platform.isClientValid()) {
			platform.SSOSetting(true);
		} else {
			platform.SSOSetting(false);
		}
		if (platform.isValid()) {
			// Dropping any stored authorization forces a fresh login, so the open id comes from
			// the account the user picks now.
			platform.removeAccount(true); // 清除已有授权
		}

		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Log.e("onError", "onError");
				t.printStackTrace();
				// The dialog work is posted to the main-thread handler instead of being run inside
				// the SDK callback.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						showDialogOneButtonDefault(ActivityBindAccountList.this, "请检查" + sourceName + "是否已正确安装",
								true);
					}
				}, 20);
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Log.e("Info", res.toString());
				PlatformDb platformDb = platform.getDb();
				// The open id is the platform user id kept in the SDK's PlatformDb. The progress
				// dialog stays up until doBind's callbacks dismiss it.
				open_id = platformDb.getUserId();
				Log.e("open_id", open_id);
				doBind();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.e("onCancel", "onCancel");
				dismissProgressDialog();
			}
		});
		// showUser starts the authorization; the listener set above receives its completion, error
		// or cancel.
		platform.showUser(null);
		showProgressDialog(false, false);
	}

	/** 绑定三方账号 */
	private void doBind() {
		NetHelper.getInstance().doBind3rd(source, open_id, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				User user = responseInfo.getUser();
				// All three flags are copied, not only the one just changed, so BaseInfo.me and
				// the rows follow the server's view of the account.
				BaseInfo.me.setIs_bound_qq(user.is_bound_qq());
				BaseInfo.me.setIs_bound_wechat(user.is_bound_wechat());
				BaseInfo.me.setIs_bound_weibo(user.is_bound_weibo());

				refreshViewData();
				showDialogOneButtonDefault(ActivityBindAccountList.this, sourceName + "绑定成功", true);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindAccountList.this, BaseInfo.net_error_tips, true);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindAccountList.this, responseInfo.getMessage(), true);
			}
		});
	}

	/** 解绑三方账号 */
	private void doUnBind() {
		showProgressDialog(false);
		// Unbinding sends only the source code; no open id is needed, because the server
		// identifies the link by platform.
		NetHelper.getInstance().doUnBind3rd(source, new NetRequestCallBack() {
			@Override
			public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				User user = responseInfo.getUser();
				BaseInfo.me.setIs_bound_qq(user.is_bound_qq());
				BaseInfo.me.setIs_bound_wechat(user.is_bound_wechat());
				BaseInfo.me.setIs_bound_weibo(user.is_bound_weibo());

				refreshViewData();
				showDialogOneButtonDefault(ActivityBindAccountList.this, sourceName + "解绑成功", true);
			}

			@Override
			public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindAccountList.this, BaseInfo.net_error_tips, true);
			}

			@Override
			public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
				dismissProgressDialog();
				showDialogOneButtonDefault(ActivityBindAccountList.this, responseInfo.getMessage(), true);
			}
		});
	}
}
