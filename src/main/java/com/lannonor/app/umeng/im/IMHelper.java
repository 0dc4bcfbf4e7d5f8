/*
 * Connects the app to the IM kit. init binds the custom chat and conversation-list UI classes and
 * then starts the agent. getYMIMKit lazily fills a static field in BaseInfo and returns that same
 * kit instance afterwards. initOtherInfo sets up notifications on that kit only on its first call,
 * guarded by a static flag.
 */
package com.lannonor.app.umeng.im;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.lannonor.app.R;
import com.lannonor.app.base.BaseInfo;
import com.umeng.openim.OpenIMAgent;

public class IMHelper {
	/**
	 * True until initOtherInfo has run once, and nothing in this class sets it back to true.
	 */
	private static boolean isNeedInit = true; //是否需要再次加载

	/**
	 * 初始化方法，建议在应用启动时调用
	 * @param context 初始化方法所在的Application
	 */
	public static void init(Application context) {
		//注册自定义控件
		initCustom();
		// The custom UI classes are bound before the agent initializes the IM SDK.
		OpenIMAgent im = OpenIMAgent.getInstance(context);
		im.init();
	}

	/**
	 * 获取IMKit单例
	 * @return
	 */
	public static YWIMKit getYMIMKit(){
		// Lazy fill of the shared field, so every caller after the first gets the same instance.
		if(BaseInfo.mIMKit == null){
			BaseInfo.mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
		}
		return BaseInfo.mIMKit;
	}
	
	/**
	 * 初始页面的一些其他信息
	 */
	public static void initOtherInfo(Activity context){
		//只初始化一次
		if(isNeedInit){
			Log.e("initOtherInfo", "initOtherInfo");
			getYMIMKit().setEnableNotification(true); //设置是否开启消息提醒功能
			
			getYMIMKit().setAppName(context.getResources().getString(R.string.app_name)); //设置应用名称
			getYMIMKit().setResId(R.drawable.aliwx_notification_bg); //设置消息通知的图标
			//点击消息通知栏时的跳转逻辑
			Intent intent = getYMIMKit().getConversationActivityIntent();
			// Tapping a message notification opens the kit's conversation activity.
			getYMIMKit().setNotificationIntent(intent);
			
			// Cleared only after every setting above has been applied.
			isNeedInit = false;
		}
	}
	
	//注册需要自定义的类
	private static void initCustom(){
		// 自定义聊天页面
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,ChattingUICustom.class);
		// 自定义消息列表页面
		AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT,ConversationListUICustom.class);
	}
	
	
}
