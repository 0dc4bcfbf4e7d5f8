/*
 * Shared constants for the app, gathered in one interface so that classes such as BaseInfo can
 * implement it and use the names without qualifying them. Most are literals: request codes for
 * startActivityForResult, numeric state codes for skills, orders, topics and withdrawal accounts,
 * payment keys, image-size suffixes and server URLs built from one base. The fields that read
 * Build or call SizeUtils are not compile-time constants, so they are computed once, when the
 * interface is first initialized, instead of being inlined.
 */
package com.lannonor.app.base;

import android.os.Build;

import com.lannonor.app.utils.SizeUtils;

public interface BaseData {
	/** 点击统计 --- 水果游戏 */
	String UM_CLICK_GAME_DUCK = "game_duck";
	/** 获奖需要数量 */
	int FRUIT_AWARD_COUNT = 1;
	/** 最小有效说说内容字数 */
	int TOPIC_LIMIT_WORD_COUNT_MIN = 20;
	String SERECY = "保密";
	/** 允许的最大要上传说说照片的张数 */
	int COUNT_TOPIC_SEND_PHOTO_TOTAL = 9;
	/** 允许的最大要上传身边说说照片的张数 */
	int AROUND_TOPIC_NUM_TOTAL = 10;
	/** 最新说说，列表显示最多图片的张数 */
	int TOPIC_LIST_PHOTO_VIEW_COUNT = 3;
	/** 最大技能价格 */
	int LIMIT_SKILL_PRICE_NUM = 10;
	String SYMBOL_RMB = "¥";
	/** 导航栏个数 */
	int NAVIGATION_COUNT = 4;
	/** 倒计时 */
	int HANDLER_TIME_DOWN = 1;
	/**
	 * Skill states are 1, 2 and 3, the same numbers the order states below start with, so a number
	 * only has meaning next to the field it was read from.
	 */
	int SKILL_STATE_OFFLINE = 1;
	int SKILL_STATE_DELETE = 2;
	int SKILL_STATE_ONLINE = 3;
	/** 订单状态 --- 未支付 */
	int ORDER_STATE_UNPAID = 1;
	/** 订单状态 --- 已支付(等待接单) */
	int ORDER_STATE_PAID = 2;
	/** 订单状态 --- 已接单 */
	int ORDER_STATE_RECE = 3;
	/** 订单状态 --- 完成(卖家) */
	int ORDER_STATE_COMP_SELLER = 4;
	/** 订单状态 --- 完成(买家) */
	int ORDER_STATE_COMP_BUYER = 5;
	/** 订单状态 --- 已评价 */
	int ORDER_STATE_RATING = 6;
	/** 上传类型：照片，视频 */
	String UPLOAD_TYPE_PHOTO = "photo";
	String UPLOAD_TYPE_VIDEO = "video";
	/** 图片压缩大小【小】 --- 头像 */
	String PHOTO_ZOOM_LEVEL_1 = "/120/120";
	/**
	 * Each size comes in two forms with the same width and height: a path suffix such as /120/120
	 * and a query-string suffix; the caller picks the form that fits the image URL it builds.
	 */
	String PHOTO_ZOOM_LEVEL_1_QN = "?imageView/1/w/120/h/120";
	/** 图片压缩大小【大】 */
	String PHOTO_ZOOM_LEVEL_2 = "/240/240";
	String PHOTO_ZOOM_LEVEL_2_QN = "?imageView/1/w/240/h/240";
	/** 最大照片限制(宽) */
	int LIMIT_PHOTO_MAX_WIDTH = 1080;
	/** 最大照片限制(高) */
	int LIMIT_PHOTO_MAX_HEIGHT = 1920;
	/**
	 * TIME_SECOND is 1000, so TIME_EXIT equals two of those and TIME_OUT thirty; keep all three in
	 * one unit when editing any of them.
	 */
	int TIME_EXIT = 2000;
	int TIME_SECOND = 1000;
	int TIME_OUT = 30000;
	/** 地图-比例尺 */
	int[] MAP_SCALES = new int[]{0, 0, 0, 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5};

	/** 图标大小--标题栏 */
	int ICON_SIZE_TITLE_BAR = 16;
	/**
	 * These values are the Chinese words themselves rather than codes, so comparing against them
	 * matches the text.
	 */
	String GENDER_MAN = "男";
	String GENDER_WOMAN = "女";
	String YES = "是";
	String NO = "否";
	String PAY_CHANNEL_WECHAT = "wechat";
	String PAY_CHANNEL_ALIPAY = "alipay";
	String PAY_ERROR_WECHAT_NO_INSTALLED = "wx_app_not_installed";
	/**
	 * Pay types 1 to 4 are numbers, while the channel, report and platform keys are strings;
	 * "wechat" is both a pay channel and a login source with the same text.
	 */
	int PAY_TYPE_FRUIT = 1;
	int PAY_TYPE_WALLET = 2;
	int PAY_TYPE_WECHAT = 3;
	int PAY_TYPE_ALIPAY = 4;
	String REPORT_TYPE_WALLET = "wallet";
	String REPORT_TYPE_FRUIT = "fruit";
	String PLATFORM_SOURCE_MOBILE = "mobile";
	String PLATFORM_SOURCE_WECHAT = "wechat";
	String PLATFORM_SOURCE_SINA_WEIBO = "weibo";
	String PLATFORM_SOURCE_QQ = "qq";
	/** 通用的requestCode */
	int REQUEST_CAMERA = 2;
	/**
	 * Request codes run from 1 to 30 with no value used twice (REQUEST_CHOOSE_SCHOOL is 7 though
	 * it is listed after 8); a new code needs an unused value, because a result handler tells
	 * screens apart only by this number.
	 */
	int REQUEST_LOCAL_ALBUM = 1;
	int REQUEST_LOCAL_VIDEO = 3;
	int REQUEST_CAMERA_VIDEO = 4;

	int REQUEST_CHOOSE_SKILL = 5;
	int REQUEST_EDIT_SKILL = 6;
	int REQUEST_ADD_LABEL = 8;
	int REQUEST_CHOOSE_SCHOOL = 7;

	int REQUEST_FILTER = 9;
	int REQUEST_FILTER_FRAGMENT_1 = 10;
	int REQUEST_FILTER_FRAGMENT_2 = 11;
	int REQUEST_BOOT = 12;
	int REQUEST_LOGIN = 13;
	int REQUEST_WALLET_WITHDRAWALS_STATEMENT = 14;
	int REQUEST_WALLET_ACCOUNT_ADD = 15;
	int REQUEST_WALLET_WITHDRAWALS = 16;
	int REQUEST_WALLET_CODE = 17;
	int REQUEST_PAY = 18;
	/** 跳转第三方支付 */
	int REQUEST_PAY_OTHER = 19;
	int REQUEST_MANAGER_SKILL = 20;
	/** 看说说 --- 发说说 */
	int REQUEST_TOPIC_SEND = 21;
	/** 看说说 --- 选择说说 */
	int REQUEST_TOPIC_CHOOSE = 22;
	/** 看说说 --- 说说详情 */
	int REQUEST_TOPIC_DETAIL = 23;
	int REQUEST_FRUIT_REPRISE = 24;
	int REQUEST_EXERCISE_DETAIL = 25;
	int REQUEST_CROP = 26;
	int REQUEST_BIND_PHONE = 27;
	int REQUEST_VIEW_USER = 28;
	int REQUEST_USER_BASE_INFO = 29;
	int REQUEST_LOCATION = 30;
	/**
	 * Read from Build at interface initialization instead of being inlined at compile time, so
	 * these describe the device the app is running on.
	 */
	int version_api = Build.VERSION.SDK_INT;
	/**
	 * statusBarHeight depends on this flag: below KitKat it is 0 and SizeUtils is never called;
	 * otherwise SizeUtils.getStatusBarHeight() runs once during initialization and the value is
	 * never refreshed.
	 */
	boolean isOverKitKat = version_api >= Build.VERSION_CODES.KITKAT;
	/** 手机信息 */
	String PHONE_BRAND = Build.BRAND;
	String PHONE_BRAND_XIAOMI = "Xiaomi";
	String PHONE_MODEL = Build.MODEL;
	/** 状态栏高度 */
	int statusBarHeight = isOverKitKat ? SizeUtils.getStatusBarHeight() : 0;


	/** 正式版URL */
	String URL_BASE = "http://app.example";
	String URL_REQUEST = URL_BASE + "/@api/";
	String URL_FRUIT_EXPLAIN = URL_BASE + "/app/explain/index.html";
	String URL_ABOUT = URL_BASE + "/app/about/about.html";
	/** 提现协议 */
	String URL_WITHDRAW_STATEMENT = URL_BASE + "/@m/user/withdraw/agreement";
	/** 商城  */
	String URL_MALL = URL_BASE + "/@shop/index";
	/** 活动投票 */
	String URL_VENT = URL_BASE + "/@vote/index";
	/**水果游戏*/
	String URL_GAME = "http://game.example/kan.php?pp_token=YOUR_PP_TOKEN";
	/** 游戏下载地址 */
	String URL_GAME_DOWNLOAD_1 = "http://down.app.example/LineToLine.apk";
	String URL_DOWNLOAD_APP = "http://app.example/app/download/index.html";

	int VIDEO_LENGTH = 18;
	int VIDEO_OFFSET = 7;


	/** 通用状态 */
	int AROUND_TOPIC_STATIC_PASS = 1;
	int AROUND_TOPIC_STATIC_AUDIT = 2;
	int AROUND_TOPIC_STATIC_UNPASS = 3;

	/* 说说类型 */
	/** 普通类型 */
	int TOPIC_TYPE_NORMAL = 0;
	/** 文字类型 */
	int TOPIC_TYPE_WORD = 1;
	/** 照片类型 */
	int TOPIC_TYPE_PHOTO = 2;
	/** 约会日期 */
	int TOPIC_TYPE_TIME = 3;

	/** 提现账号 --- 支付宝 */
	int ACCOUNT_TYPE_ALIPAY = 1;
	/** 提现账号 --- 银行卡 */
	int ACCOUNT_TYPE_BANK = 2;
	/** 提现账号 --- 钱包 */
	int ACCOUNT_TYPE_WITHDRAW = 3;

}
