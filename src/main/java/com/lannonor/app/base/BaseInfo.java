/*
 * Process-wide static state for the app. It holds the login session, user, IM token and push
 * token, each kept both in a static field and in preferences through PreferencesHelper. Getters
 * re-read preferences on every call and overwrite the field; setters write both places. Red-dot
 * flags are computed from other preference keys and stored, then refreshPointVisibility asks the
 * main activity and two fragments to redraw. It also holds index-aligned resource arrays for
 * sharing, rating stars and keypad digits, shared lists, and one image-loading configuration.
 */
package com.lannonor.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lannonor.app.R;
import com.lannonor.app.activity.ActivityLogin;
import com.lannonor.app.activity.MainActivity;
import com.lannonor.app.base.utils.BaseUtils;
import com.lannonor.app.base.utils.PreferencesHelper;
import com.lannonor.app.data.Address;
import com.lannonor.app.data.Horoscope;
import com.lannonor.app.data.IMKIT;
import com.lannonor.app.data.ReportType;
import com.lannonor.app.data.Share;
import com.lannonor.app.data.User;
import com.lannonor.app.fragment.FragmentNavi_3;
import com.lannonor.app.fragment.FragmentNavi_4;
import com.lannonor.app.im.IMHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BaseInfo implements BaseData {
    /**
	 * 刷新各处小红点的显示
	 */
	public static void refreshPointVisibility(){
		// Each refresh sits in its own try, so an exception from one target still lets the
		// remaining targets refresh.
		try{
			// 首页的小红点
			if(MainActivity.instance != null){
				// instance is checked first because the main activity may not exist yet.
				MainActivity.instance.refreshPointVisibility();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// 我的中心
			FragmentNavi_4.getInstance().refreshPointVisibility();
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			// 周边的小红点
			FragmentNavi_3.getInstance().refreshPointVisibility();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void setPointFragment3Visible(Context context) {
		boolean is_point_fragment_3_visible = false;
		// The Fragment 3 dot is on when chat_count is above 0 or the fruit-steal flag is set; for
		// example, chat_count 3 with the flag false gives true. The result is only written to
		// preferences; no redraw is triggered here.
		if (PreferencesHelper.getIntAttr(context, "chat_count", 0) > 0
				|| PreferencesHelper.getBooleanAttr(context,
						"is_point_fruit_steal_visible", false)) {
			is_point_fragment_3_visible = true;
		} else {
			is_point_fragment_3_visible = false;
		}
		PreferencesHelper.setBooleanAttr(context,
				"is_point_fragment_3_visible", is_point_fragment_3_visible);

	}

	public static void setPointFragment4Visible(Context context) {
		boolean is_point_fragment_4_visible = false;
		// The Fragment 4 dot is on when any one of the order, fruit or topic flags is set, and off
		// only when all three are false or missing.
		if (PreferencesHelper.getBooleanAttr(context,
				"is_point_order_visible", false)
				|| PreferencesHelper.getBooleanAttr(context,
						"is_point_fruit_visible", false)
				|| PreferencesHelper.getBooleanAttr(context,
						"is_point_topic_visible", false)) {
			is_point_fragment_4_visible = true;
		} else {
			is_point_fragment_4_visible = false;
		}
		PreferencesHelper.setBooleanAttr(context,
				"is_point_fragment_4_visible", is_point_fragment_4_visible);

	}
	
    
    
    /** 版本号 */
    public static int version_code = 0;
    public static String version_name;
    public static String package_name;
    public static String channel_name;

    
    /** 城市定位 */
    public static BDLocation location;
    /** 定位信息 */
    public static double location_lat = 0;
    /**
     * 0 stands for "no location yet" until a fix is stored.
     */
    public static double location_lng = 0;
    public static String address;
    
    public static boolean isAcceptStatement;
    
    public static boolean isRecommendSuccess;
    public static boolean isFirstStart;
    /** 常用联系电话 */
    public static String phone_service;
    public static String phone_default;
    public static boolean isUpdateAuto;
    /** 网络错误提示 */
    public static String net_error_tips;
    /** 文件存储 */
    public static File savePath;

    /** 一页需要请求的数据量 */
    public static int pageAmount = 10;
    /** 当前登录用户信息 */
    public static User me;
	/** 获取用户信息 */
	public static User getMe(Context context) {
        // One User object is reused. Every call overwrites id, name, avatar and mobile from
        // preferences, with null for any key never stored. Other User fields keep whatever the
        // last setMe gave them. Callers share this instance, so changing it changes the global
        // user.
        if(me == null){
            me = new User();
        }
        me.setId(PreferencesHelper.getStringAttr(context, "user_id", null));
        me.setName(PreferencesHelper.getStringAttr(context, "user_name", null));
        me.setAvatar(PreferencesHelper.getStringAttr(context, "user_avatar", null));
        me.setMobile(PreferencesHelper.getStringAttr(context, "phone_default", null));
        return me;
    }
    /** 设置用户信息 */
	public static void setMe(Context context, User user) {
        // The user must be non-null. The avatar is replaced by its 120-pixel zoom URL before it is
        // persisted, so the stored avatar is already in zoomed form.
        me = user;
        me.setAvatar(BaseUtils.getPhotoZoomUrl120(me.getAvatar()));
        PreferencesHelper.setStringAttr(context, "user_id", me.getId());
        PreferencesHelper.setStringAttr(context, "user_name", me.getName());
        PreferencesHelper.setStringAttr(context, "user_avatar", me.getAvatar());
        String tempPhone = me.getMobile();
        // An empty mobile is not written, so the phone number saved earlier stays in place.
        if(!TextUtils.isEmpty(tempPhone)){
            PreferencesHelper.setStringAttr(context, "phone_default", tempPhone);
        }
        // Runs after the preferences are written, so the IM refresh reads the new values.
        IMHelper.changeHeadRefresh();
    }
	public static void setMe(Context context, JSONObject obj) {
        // The JSON is turned into text and parsed with fastjson; if that gives null, an empty User
        // goes through the same persisting path instead.
        me = JSON.parseObject(obj.toString(), User.class);
        if(me == null){
            me = new User();
        }
        setMe(context, me);
    }
	public static void clearUser() {
        // Only the in-memory reference is dropped; the preference keys remain, so the next getMe
        // rebuilds the user from them.
        me = null;
    }
    public static IMKIT imKit;
	public static IMKIT getIMKIT(Context context) {
        if(imKit == null){
            imKit = new IMKIT();
        }
        // Only the token is restored from preferences; other IMKIT fields keep their in-memory
        // values.
        imKit.setToken(PreferencesHelper.getStringAttr(context, "im_token", null));
        return imKit;
    }
	public static void setIMKIT(Context context, JSONObject obj) {
        // The IM data is taken from the "rongcloud" member of the response; if parsing gives null,
        // a new IMKIT is used and its token is stored.
        BaseInfo.imKit = JSON.parseObject(obj.optString("rongcloud"), IMKIT.class);
        if(BaseInfo.imKit == null){
            BaseInfo.imKit = new IMKIT();
        }
        PreferencesHelper.setStringAttr(context, "im_token", BaseInfo.imKit.getToken());
    }
	public static void clearIMKIT() {
        imKit = null;
    }
    public static String pp_token;
	public static String getPp_token(Context context) {
        // The preference value always overwrites the static field, so after this call the field
        // matches what is stored.
        pp_token = PreferencesHelper.getStringAttr(context, "pp_token", null);
        return pp_token;
    }
	public static void setPp_token(Context context, String pp_token) {
        BaseInfo.pp_token = pp_token;
        PreferencesHelper.setStringAttr(context, "pp_token", pp_token);
    }
	/** 是否登录 */
	public static boolean isLogin() {
		// Uses only the cached field, which is null until getPp_token or setPp_token runs; the
		// Context overload re-reads preferences first.
		return !TextUtils.isEmpty(pp_token);
	}
	/** 是否登录 */
	public static boolean isLogin(Context context) {
        String token = BaseInfo.getPp_token(context);
		return !TextUtils.isEmpty(token);
	}
	public static boolean checkLogin(Activity activity){
		// When logged out, this opens the login screen for a result with REQUEST_LOGIN and returns
		// false, so the caller should stop; the outcome arrives in that activity's
		// onActivityResult.
		if(! isLogin(activity)){
			doLogin(activity);
			return false;
		}else{
			return true;
		}
	}
	/**登录*/
	public static void doLogin(Activity activity){
		Intent intent = new Intent(activity, ActivityLogin.class);
		activity.startActivityForResult(intent, BaseData.REQUEST_LOGIN);
	}
	public static void doExitLogin(final Context context){
		// Logout order: drop the in-memory user and IM data, store a null token so both isLogin
		// checks return false, sign off analytics, clear the push alias, then blank the IM
		// credentials and log out of IM. The saved user_id, user_name, user_avatar and
		// phone_default keys are left in place.
		clearUser();
		clearIMKIT();
        setPp_token(context, null);
		MobclickAgent.onProfileSignOff();
		JPushInterface.setAlias(context, "", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				Log.e("JPush-帐号解绑", alias);
			}	
		});
		doLogoutIM(context);
		try {
			// Guarded so that an IM failure cannot escape logout after the session is already
			// cleared.
			IMHelper.doLogout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	// =============================== 环信相关，暂不启用 ============================

    /** 登录环信 */
	@Deprecated
	public static void doLoginIM(Activity activity){
		IMHelper.initOtherInfo(activity);
		String user_id = PreferencesHelper.getStringAttr(activity,"im_user_id","");
		// A missing key gives an empty string; the password is masked in the log below.
		String pwd = PreferencesHelper.getStringAttr(activity,"im_pwd","");
		// 密码不写入日志
		Log.e("IMInfo",user_id + " --- " + (TextUtils.isEmpty(pwd) ? "" : "***"));
	}
	/** 退出环信*/
	@Deprecated
	public static void doLogoutIM(Context context){
		// Blanks the saved IM credentials rather than removing the keys, so later reads return
		// empty strings.
		PreferencesHelper.setStringAttr(context,"im_user_id","");
		PreferencesHelper.setStringAttr(context, "im_pwd", "");
	}
	
    /** 图标 */
    public static int[] share_icons = {
        R.drawable.icon_qq, 
        R.drawable.icon_qzone, 
        R.drawable.icon_wechat, 
        R.drawable.icon_wechat_circle, 
        R.drawable.icon_sina_weibo
    };
	/** 标题 */
	public static String[] share_titles = {"QQ","QQ空间","微信","朋友圈","微博"};
	/**
	 * share_icons, share_titles and share_platform are parallel arrays with five entries each:
	 * index i gives the icon, label and platform name for one share target, so an edit to one
	 * array must be made to all three at the same index.
	 */
	public static String[] share_platform = {QQ.NAME,QZone.NAME,Wechat.NAME,WechatMoments.NAME,SinaWeibo.NAME};
	/** 星级评分 */
	public static int[] rating_list = {
		R.id.img_rating_1, 
		R.id.img_rating_2, 
		R.id.img_rating_3, 
		R.id.img_rating_4, 
		R.id.img_rating_5};
	/** 数字键盘 */
	public static int[] key_board_list = {
		R.id.btn_0,
		R.id.btn_1,
		R.id.btn_2,
		R.id.btn_3,
		R.id.btn_4,
		R.id.btn_5,
		R.id.btn_6,
		R.id.btn_7,
		R.id.btn_8,
		R.id.btn_9};
    /** 水果图标 */
    public static int[] icon_fruit_option_list = {
	    R.drawable.icon_fruit_option_1,
	    R.drawable.icon_fruit_option_2,
	    R.drawable.icon_fruit_option_3,
	    R.drawable.icon_fruit_option_4,
	    R.drawable.icon_fruit_option_5,
	    R.drawable.icon_fruit_option_6,
	    R.drawable.icon_fruit_option_7,
	    R.drawable.icon_fruit_option_8,
	    R.drawable.icon_fruit_option_9};
	/** 订单-状态图标 */
	public static int[] icon_order_explain_list = {
		R.drawable.icon_order_explain_1,
		R.drawable.icon_order_explain_2,
		R.drawable.icon_order_explain_3,
		R.drawable.icon_order_explain_4,
		R.drawable.icon_order_explain_5};
	
    /** 星座列表 */
    public static List<Horoscope> list_horoscope = new ArrayList<Horoscope>();
	/** 收货地址 --- 收货地址列表 */
	public static List<Address> list_address = new ArrayList<Address>();
	/**
	 * These lists are mutable and shared by the whole process; they start empty, and whatever is
	 * added to them is what the rest of the app sees.
	 */
	public static List<ReportType> list_report = new ArrayList<ReportType>();
	public static List<Share> list_share = new ArrayList<Share>();
	
	/** 图片加载配置 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.icon_default)
			.showImageOnFail(R.drawable.icon_default)
			.showImageOnLoading(R.drawable.icon_default)
			.build();
    
    /**
     * Same shared, mutable pattern: anything added here stays visible app-wide until it is
     * removed.
     */
    public static List<User> list_user_cache = new ArrayList<User>();		//缓存最近
    

}
