/*
 * Runs app update checks along two paths. The UmengUpdateAgent methods first reset the agent's
 * static settings through setDefaultParams, override a few of them, and then start a check. The
 * server check calls NetHelper.doUpdate, uses the static isUpdate flag to drop overlapping
 * requests, and shows a two-button dialog whose right button opens the download URL. It also saves
 * the returned service phone number in preferences.
 */
package com.lannonor.app.umeng.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannonor.app.base.BaseInfo;
import com.lannonor.app.base.activity.BaseActivity;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.base.utils.net.NetHelper;
import com.lannonor.app.base.utils.net.NetRequestCallBack;
import com.lannonor.app.base.utils.net.NetRequestInfo;
import com.lannonor.app.base.utils.net.NetResponseInfo;
import com.lannonor.app.interfaces.OnDialogButtonClickListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

/**
 * 更新帮助类
 * 
 *
 */
public class UpdateHelper {
	
	// 正忙
	private static boolean isUpdate = false;
	
	/**
	 * 设置默认参数
	 */
	private static void setDefaultParams() {
		// 是否只在wifi下更新
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// 是否开启增量更新
		UmengUpdateAgent.setDeltaUpdate(true);
		// 是否自动显示更新提示
		UmengUpdateAgent.setUpdateAutoPopup(true);
		// 更新通知类型
		UmengUpdateAgent.setRichNotification(true);
		// 设置更新UI样式
		UmengUpdateAgent.setUpdateUIStyle(0);
		// 设置更新回调监听器
		UmengUpdateAgent.setUpdateListener(null);
		// 对话框回调监听器
		UmengUpdateAgent.setDialogListener(null);
		// 下载回调监听器
		UmengUpdateAgent.setDownloadListener(null);
	}
	
	/**
	 * 执行更新
	 * @param context
	 */
	public static void doUpdate(final Activity context) {
		// setDefaultParams turns wifi-only on, so this check turns it back off; the manual check
		// then runs on any network.
		setDefaultParams();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);
	}
	
	/**
	 * 执行更新点击
	 * @param context
	 */
	public static void doUpdateClick(final Activity context) {
		setDefaultParams();
		// With the defaults, auto popup stays on, so the agent itself shows the prompt when an
		// update is found.
		UmengUpdateAgent.forceUpdate(context);
	}

	/**
	 *  执行更新点击
	 * @param context
	 * @param umengListener
	 */
	public static void doUpdateClick(final Activity context, UmengUpdateListener umengListener) {
		setDefaultParams();
		// Auto popup is off here, so the only prompt is the showUpdateDialog call in the listener
		// below, made for status 0.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 opens the update dialog; afterwards every status, 0 included, is also
				// passed to the caller's listener when one is given.
				switch (updateStatus) {
				case 0:
					//显示更新界面
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				}
				
				if (umengListener != null) {
					umengListener.onUpdateReturned(updateStatus, updateInfo);
				}
			}
		});
	}
	
	/**
	 * 执行自动更新
	 * @param context
	 */
	public static void doUpdateAuto(final Activity context) {
		setDefaultParams();
		// silentUpdate runs under the defaults, including the wifi-only restriction.
		UmengUpdateAgent.silentUpdate(context);
	}
	
	/**
	 * 执行手动更新
	 * @param isNeedToast 是否需要toast
	 */
	public static void doUpdate(final BaseActivity context, final boolean isNeedToast, final boolean isNeedUpdate) {
		// This toast shows even when the guard below drops the call.
		if (isNeedToast) {
			context.showToastShort("开始检查~");
		}
		
		// While a request is in flight, further calls send nothing; each of the three callbacks
		// clears isUpdate so that a later check can run.
		if(!isUpdate){
			isUpdate = true;
			NetHelper.getInstance().doUpdate(new NetRequestCallBack() {
				
				@Override
				public void onSuccess(NetRequestInfo type, NetResponseInfo info) {
					JSONObject object = info.getDataObj();
					// optBoolean returns false when "update" is missing, so a missing flag takes
					// the up-to-date branch.
					boolean update = object.optBoolean("update");
					if (update) {
						String version = object.optString("version");
						String description = object.optString("description");
						String url = object.optString("url");
						// When isNeedUpdate is false, a newer version is detected but no dialog is
						// shown.
						if(isNeedUpdate)
							showUpdateDialog(context, version, description, url);
					} else {
						if (isNeedToast) {
							context.showToastShort("当前已经是最新版本了哟~");
						}
					}						
					// The service phone number is saved on every success, whether or not an update
					// exists.
					String service_tel = object.optString("service_tel");
					PreferencesHelper.setStringAttr(context, "phone_service", service_tel);
					isUpdate = false;

				}
				
				@Override
				public void onError(NetRequestInfo type, NetResponseInfo info) {					
					// The server message is shown here regardless of isNeedToast.
					context.showToastShort(info.getMessage());
					isUpdate = false;
				}
				
				@Override
				public void onFailure(NetRequestInfo type, NetResponseInfo info) {
					if (isNeedToast) {
						context.showToastShort("网络超时");
					}
					isUpdate = false;
				}

			});
		}
	}
	
	/**
	 * 显示版本更新对话框
	 */
	private static void showUpdateDialog(final BaseActivity context,
			String version,
			String description, 
			final String url) {
		// Example: with version_name "1.0", version "1.1" and description "修复" the content reads
		// "当前版本：V 1.0\n最新版本：V 1.1\n更新信息：修复".
		String content = "当前版本：" + "V " +BaseInfo.version_name + "\n最新版本：V " + version + "\n更新信息：" + description;
		// The left button "取消" only dismisses the dialog; the right button "立即更新" dismisses it and
		// then downloads; the center callback does nothing.
		context.showDialogTwoButton(context, "发现新版本", content,"取消", "立即更新", true, true, new OnDialogButtonClickListener() {
			
			@Override
			public void OnRightButtonClick(View view) {
				context.dismissDialog();
				doDownload(context, url);
			}
			
			@Override
			public void OnLeftButtonClick(View view) {
				context.dismissDialog();
			}

			@Override
			public void OnCenterButtonClick(View view) {
				
			}
			
		});
	}	
	
	/**
	 * 执行下载操作
	 * @param context
	 * @param url
	 */
	private static void doDownload(final BaseActivity context, final String url) {
		// ACTION_VIEW passes the URL to whichever installed app handles it, which typically
		// downloads the file.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
	
}
