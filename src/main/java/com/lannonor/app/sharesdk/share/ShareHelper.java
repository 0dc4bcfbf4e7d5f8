/*
 * Builds and shows a OnekeyShare dialog for either a user or an exercise. Both methods apply the
 * same setup: SSO off, dialog mode, classic theme and the same links and site name. They differ
 * only in where the title, text and image come from. A non-empty platform restricts the share to
 * that platform, while an empty or null one leaves the choice to the user.
 */
package com.lannonor.app.sharesdk.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lannonor.app.R;
import com.lannonor.app.data.Exercise;
import com.lannonor.app.data.User;

/**
 * 分享sdk帮助类
 * 
 *
 */
public class ShareHelper {
	
	/**
	 * 执行分享用户
	 * @param context
	 */
	public static void doShareUser(Activity context, User user, String platform) {
		Log.e("Share User", user.getName());
		// 初始化ShareSDK
		ShareSDK.initSDK(context);
		// A new OnekeyShare is built on every call, so settings from an earlier share never carry
		// over.
		OnekeyShare oks = new OnekeyShare();
		
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize(); 
		
		// title标题
		oks.setTitle(user.getName());
		// titleUrl标题链接
		oks.setTitleUrl("http://fruitapp.example/app/download/index.html");
		// text是分享文本
		oks.setText(user.getSlogan());
		// imageUrl是图片的网络路径
		oks.setImageUrl(user.getAvatar());
		// url链接
		oks.setUrl("http://fruitapp.example/app/download/index.html");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(context.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://fruitapp.example/app/download/index.html");
		// 启动单步分享
		oks.setSilent(false);
		// Dialog mode and the classic theme fix how the share panel looks; both methods set them
		// identically.
		oks.setDialogMode();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// TextUtils.isEmpty covers both null and empty, so either case skips setPlatform and lets
		// the user pick a platform.
		if (!TextUtils.isEmpty(platform)) {
			oks.setPlatform(platform);
		}
		oks.show(context);
	}

	/**
	 * 执行分享果
	 * @param context
	 */
	public static void doShareExercise(Activity context, Exercise exercise, String platform) {
		// Same flow as doShareUser, except that the exercise name serves as both title and text,
		// and its cover is the image.
		Log.e("Share Exercise", exercise.getName());
		// 初始化ShareSDK
		ShareSDK.initSDK(context);
		// Each share gets its own OnekeyShare, so nothing set by a previous user share leaks into
		// this one.
		OnekeyShare oks = new OnekeyShare();
		
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize(); 
		
		// title标题
		oks.setTitle(exercise.getName());
		// titleUrl标题链接
		oks.setTitleUrl("http://fruitapp.example/app/download/index.html");
		// text是分享文本
		oks.setText(exercise.getName());
		// imageUrl是图片的网络路径
		oks.setImageUrl(exercise.getCover());
		// url链接
		oks.setUrl("http://fruitapp.example/app/download/index.html");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(context.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://fruitapp.example/app/download/index.html");
		// 启动单步分享
		oks.setSilent(false);
		oks.setDialogMode();
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// When no platform is given, the share panel lists the available platforms for the user to
		// choose from.
		if (!TextUtils.isEmpty(platform)) {
			oks.setPlatform(platform);
		}
		oks.show(context);
	}

}
