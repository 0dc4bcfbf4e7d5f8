/*
 * Settings screen in which each row opens another screen or runs an action: cache cleaning, an
 * update check, feedback, an about page, account binding and logout. The cache size comes from a
 * hidden PackageManager method called through reflection. Its binder callback stores the formatted
 * size and sends a message, so the label is set on the main thread. The auto-update toggle writes
 * to BaseInfo and to preferences. The logout row is shown only while logged in, and this is
 * checked again in each onResume.
 */
package com.lannonor.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.DataCleanManager;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.lannonor.app.umeng.update.UpdateHelper;
import com.lannonor.app.view.togglebutton.ToggleButton;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivitySetting extends BaseActivity {

	private View layout_welcome;
	private View layout_clear;
	private View layout_bind_account;
	private View layout_update;
	private View layout_about;
	private View layout_feedback;
	private View layout_exit;
	private TextView tv_clear_content;
	private TextView tv_update_content;
	private ToggleButton btn_update_auto;
	private Button btn_exit;

	/**
	 * Static, so the guard is shared by every instance of this activity. It stays true while the
	 * 2-second reset is pending, so repeated taps do nothing.
	 */
	private static boolean isClean = false;
	private static final int HANDLER_APP_CACHE = 1;
	private String app_code;
	private String app_total;
	/**
	 * Written on the binder thread in the package-stats callback, and read in handleMessage on the
	 * main thread.
	 */
	private String app_total_cache;
	private String app_cache;
	private String app_external_cache;
	private String app_data;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread; only HANDLER_APP_CACHE is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_APP_CACHE:
				tv_clear_content.setText(app_total_cache);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		setTitleText("设置");
		setLeft1Visibility(true);

		initView();
		setClick();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Running this on every resume updates the logout row after the user returns from a login
		// or logout.
		refreshView();
	}

	private void initView() {
		layout_welcome = findViewById(R.id.layout_welcome);
		layout_clear = findViewById(R.id.layout_clear);
		layout_bind_account = findViewById(R.id.layout_bind_account);
		layout_update = findViewById(R.id.layout_update);
		layout_about = findViewById(R.id.layout_about);
		layout_feedback = findViewById(R.id.layout_feedback);

		tv_clear_content = (TextView) findViewById(R.id.tv_clear_content);
		tv_update_content = (TextView) findViewById(R.id.tv_update_content);

		btn_update_auto = (ToggleButton) findViewById(R.id.btn_update_auto);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		layout_exit = findViewById(R.id.layout_exit);
	}

	private void setClick() {
		layout_welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doViewWelcome();
			}
		});
		layout_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doClear();
			}
		});
		layout_bind_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBindAccount();
			}
		});
		layout_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doUpdate();
			}
		});
		layout_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doWebView("关于我们", "http://company.example/app/about/about.html");
			}
		});
		layout_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFeedback();
			}
		});
		btn_update_auto.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Updates the in-memory flag, which initData reads for the starting state, and
				// saves it under "is_update_auto".
				BaseInfo.isUpdateAuto = on;
				PreferencesHelper.setBooleanAttr(getApplicationContext(), "is_update_auto", BaseInfo.isUpdateAuto);
			}
		});
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doExitLogin();
			}
		});
	}

	private void initData() {
		tv_update_content.setText("V." + BaseInfo.version_name);
		// 获取缓存大小
		try {
			// Reflection failures are only printed, so the cache label keeps its layout text.
			getPkgSize(this, getPackageName());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// 自动更新开关
		if (BaseInfo.isUpdateAuto) {
			btn_update_auto.setToggleOn();
		} else {
			btn_update_auto.setToggleOff();
		}
	}

	private void refreshView() {
		if (BaseInfo.isLogin(this)) {
			layout_exit.setVisibility(View.VISIBLE);
		} else {
			layout_exit.setVisibility(View.GONE);
		}
	}

	/**
	 * Both clean calls run on this thread. The 2000 ms delay only sets when the label reads
	 * "0.00KB" and isClean resets; the size is not measured again.
	 */
	private void doClear() {
		if (!isClean) {
			isClean = true;
			showToastShort("正在后台清理~");
			tv_clear_content.setText("正在清理中...");
			// 清除内部缓存
			DataCleanManager.cleanInternalCache(getApplicationContext());
			// 清除外部缓存
			DataCleanManager.cleanExternalCache(getApplicationContext());
			// 2秒后操作
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isClean = false;
					tv_clear_content.setText("0.00KB");
					showToastShort("后台清理完成~");
				}
			}, 2000);
		}
	}

	private void doBindAccount() {
		Intent intent = new Intent(this, ActivityBindAccountList.class);
		startActivity(intent);
	}

	private void doFeedback() {
		Intent intent = new Intent(this, ActivityFeedback.class);
		startActivity(intent);
	}

	private void doUpdate() {
		showToastShort("开始检查~");
		UpdateHelper.doUpdateClick(this, new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only statuses 1 and 3 show a toast here; any other status shows nothing from
				// this listener.
				switch (updateStatus) {
				case 1: // 没有更新
					showToastShort("当前已经是最新版本了喔~");
					break;
				case 3: // 超时
					showToastShort("网络连接超时");
					break;
				}
			}
		});
	}

	private void doExitLogin() {
		showDialogTwoButton(this, "确认退出登录?", "取消", "确定", true, true, new OnDialogButtonClickListener() {

			@Override
			public void OnRightButtonClick(View view) {
				dismissDialog();
				BaseInfo.doExitLogin(ActivitySetting.this);
				refreshView();
				finish();
				BaseInfo.doLogin(ActivitySetting.this);
			}

			@Override
			public void OnLeftButtonClick(View view) {
				dismissDialog();
			}

			@Override
			public void OnCenterButtonClick(View view) {
			}
		});
	}

	/**
	 * getPackageSizeInfo is looked up by its (String, IPackageStatsObserver) signature. The
	 * callback sums cacheSize and externalCacheSize, so 3 MB plus 1 MB is shown as the formatted 4
	 * MB.
	 */
	private void getPkgSize(final Context context, String pkgName) throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		method.invoke(context.getPackageManager(), pkgName, new IPackageStatsObserver.Stub() {
			@SuppressLint("NewApi")
			@Override
			public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
				app_total_cache = Formatter.formatFileSize(context, pStats.cacheSize + pStats.externalCacheSize); // 已经格式化的缓存大小如8.00M
				handler.sendEmptyMessage(HANDLER_APP_CACHE);
			}
		});
	}
}
