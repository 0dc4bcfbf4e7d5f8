package com.lannonor.app;

public final class R {

	// String resource identifiers.
	public static final class string {
		public static final int umeng_common_icon=0x7f05015c;

		public static final int app_name=0x7f050099;
		public static final int rc_name=0x7f050033;

		public static final int action_settings=0x7f050096;


		public static final int hello_world=0x7f0500ab;

		public static final int title_activity_user_info=0x7f050145;

		public static final int title_activity_user_list=0x7f050146;

		public static final int back=0x7f05009a;

		public static final int title_activity_filter=0x7f050124;

		public static final int gender_man=0x7f0500a9;
		public static final int gender_woman=0x7f0500aa;
		public static final int anonymous=0x7f050097;
		public static final int title_activity_location=0x7f05012d;

		public static final int title_activity_around=0x7f050113;
		public static final int title_activity_around_topic=0x7f050116;
		public static final int title_activity_around_topic_send=0x7f050118;
		public static final int title_activity_topic_detail=0x7f05013f;
		public static final int title_activity_topic_send=0x7f050143;
		public static final int filter_all=0x7f0500a8;
		public static final int title_activity_more_music=0x7f05012f;
		public static final int title_activity_around_topic_history=0x7f050117;
		public static final int title_activity_topic_list=0x7f050142;
		public static final int title_activity_topic_detail_list=0x7f050140;
		public static final int title_activity_topic_detail_list_all=0x7f050141;
		public static final int title_activity_around_help=0x7f050114;


		public static final int title_activity_setting=0x7f050139;
		public static final int title_activity_login=0x7f05012e;


		public static final int title_activity_thetrends=0x7f05013e;
		public static final int title_activity_vent=0x7f050147;
		public static final int title_activity_vent_send=0x7f050148;
		public static final int tips_user_base_info_name=0x7f050111;
		public static final int title_activity_feedback=0x7f050123;
		public static final int title_activity_web=0x7f050151;
		public static final int title_activity_school_list=0x7f050138;
		public static final int title_activity_exercise_detail=0x7f050122;
		public static final int title_activity_video=0x7f050149;
		public static final int title_activity_boot=0x7f050121;
		public static final int title_activity_blind_book_list=0x7f05011e;
		public static final int title_activity_akira=0x7f050112;
		public static final int title_activity_skill_manager=0x7f05013d;
		public static final int title_activity_blind_book_record=0x7f050120;
		public static final int title_activity_photo_scale=0x7f050133;
		public static final int title_activity_skill_list=0x7f05013c;
		public static final int title_activity_order_pay=0x7f050131;
		public static final int title_activity_order_list=0x7f050130;
		public static final int title_activity_wallet=0x7f05014a;
		public static final int title_activity_wallet_withdrawals=0x7f05014f;
		public static final int title_activity_wallet_account_manager=0x7f05014d;
		public static final int title_activity_report=0x7f050136;
		public static final int title_activity_wallet_recharge=0x7f05014e;
		public static final int title_activity_wallet_withdrawals_statement=0x7f050150;
		public static final int title_activity_skill_edit=0x7f05013b;
		public static final int title_activity_bind_account_list=0x7f050119;
		public static final int title_activity_bind_phone=0x7f05011a;
		public static final int title_activity_fruit=0x7f050125;
		public static final int title_activity_fruit_exchange=0x7f050127;
		public static final int title_activity_fruit_detail=0x7f050126;
		public static final int title_activity_fruit_explain=0x7f050128;
		public static final int title_activity_fruit_steal=0x7f050129;
		public static final int title_activity_fruit_steal_help=0x7f05012b;
		public static final int title_activity_fruit_steal_back=0x7f05012a;
		public static final int title_activity_wallet_account_add=0x7f05014b;
		public static final int title_activity_wallet_account_code=0x7f05014c;
		public static final int title_activity_blind_book_play=0x7f05011f;
		public static final int title_activity_user_base_info=0x7f050144;


		public static final  int title_activity_reply_list=0x7f050135;
		public static final  int title_activity_rating_list=0x7f050134;
		public static final  int title_activity_blind_book_audit_set_list=0x7f05011c;
		public static final  int title_activity_blind_book_audit_set_detail_list=0x7f05011b;


		public static final  int title_user_base_info_1=0x7f050153;
		public static final  int title_user_base_info_2=0x7f050154;
		public static final  int title_user_base_info_avatar=0x7f050156;
		public static final  int title_user_base_info_name=0x7f050159;
		public static final  int title_user_base_info_gender=0x7f050158;
		public static final  int title_user_base_info_age=0x7f050155;
		public static final  int title_user_base_info_single=0x7f05015a;
		public static final  int title_user_base_info_enter=0x7f050157;

		public static final  int content_user_base_info_single_no=0x7f05009d;
		public static final  int content_user_base_info_single_yes=0x7f05009e;

		public static final int weibo = 0x7f05015f;
		public static final int wechat = 0x7f05015d;
		public static final int wechat_circle = 0x7f05015e;
		public static final int qq = 0x7f0500b5;
		public static final int qzone = 0x7f0500b6;

		public static final int baidu_appkey = 0x7f05009b;
		public static final int channel = 0x7f05009c;
		public static final int app_key = 0x7f050098;

		public static final int discover_topic_name=0x7f0500a6;
		public static final int discover_chat_list_name = 0x7f0500a2;
		public static final int discover_around_name = 0x7f0500a0;
		public static final int discover_vent_name = 0x7f0500a7;
		public static final int discover_mall_name = 0x7f0500a5;
		public static final int discover_fruit_grab_name = 0x7f0500a3;
		public static final int discover_blind_book_read_name = 0x7f0500a1;
		public static final int discover_game_download_1_name = 0x7f0500a4;

		public static final int net_error =0x7f0500b3;
		public static final int null_data =0x7f0500b4;

		public static final int title_activity_report_detail=0x7f050137;

		public static final int de_save = 0x7f05009f;

		public static final int cube_ptr_hours_ago = 0x7f050079;
		public static final int cube_ptr_last_update = 0x7f05007a;
		public static final int cube_ptr_minutes_ago = 0x7f05007b;
		public static final int cube_ptr_seconds_ago = 0x7f050081;
		public static final int cube_ptr_pull_down = 0x7f05007c;
		public static final int cube_ptr_pull_down_to_refresh = 0x7f05007d;
		public static final int cube_ptr_refresh_complete = 0x7f05007e;
		public static final int cube_ptr_refreshing = 0x7f05007f;
		public static final int cube_ptr_release_to_refresh = 0x7f050080;
		public static final int cube_views_load_more_loading = 0x7f050086;

		public static final int UMAppUpdate=0x7f050067;
		public static final int UMBreak_Network=0x7f050068;
		public static final int UMDialog_InstallAPK=0x7f050069;
		public static final int UMGprsCondition=0x7f05006a;
		public static final int UMIgnore=0x7f05006b;
		public static final int UMNewVersion=0x7f05006c;
		public static final int UMNotNow=0x7f05006d;
		public static final int UMTargetSize=0x7f05006e;
		public static final int UMToast_IsUpdating=0x7f05006f;
		public static final int UMUpdateCheck=0x7f050095;
		public static final int UMUpdateContent=0x7f050070;
		public static final int UMUpdateNow=0x7f050071;
		public static final int UMUpdateSize=0x7f050072;
		public static final int UMUpdateTitle=0x7f050073;

		public static final int cube_mints_exit_tip=0x7f050074;
		public static final int cube_photo_can_not_open_album=0x7f050075;
		public static final int cube_photo_can_not_use_camera=0x7f050076;
		public static final int cube_photo_no_camera=0x7f050077;
		public static final int cube_photo_no_enough_space=0x7f050078;
		public static final int cube_views_load_more_click_to_load_more=0x7f050082;
		public static final int cube_views_load_more_error=0x7f050083;
		public static final int cube_views_load_more_loaded_empty=0x7f050084;
		public static final int cube_views_load_more_loaded_no_more=0x7f050085;

		public static final int navightion_1=0x7f0500ac;
		public static final int navightion_1_1=0x7f0500ad;
		public static final int navightion_1_2=0x7f0500ae;
		public static final int navightion_1_3=0x7f0500af;
		public static final int navightion_2=0x7f0500b0;
		public static final int navightion_3=0x7f0500b1;
		public static final int navightion_4=0x7f0500b2;

		public static final int rc_called_accept=0x7f050000;
		public static final int rc_called_is_calling=0x7f050001;
		public static final int rc_called_not_accept=0x7f050002;
		public static final int rc_called_on_hook=0x7f050003;
		public static final int rc_conversation_List_operation_failure=0x7f050004;
		public static final int rc_conversation_list_app_public_service=0x7f050005;
		public static final int rc_conversation_list_default_discussion_name=0x7f050006;
		public static final int rc_conversation_list_dialog_cancel_top=0x7f050007;
		public static final int rc_conversation_list_dialog_remove=0x7f050008;
		public static final int rc_conversation_list_dialog_set_top=0x7f050009;
		public static final int rc_conversation_list_empty_prompt=0x7f05000a;
		public static final int rc_conversation_list_my_chatroom=0x7f05000b;
		public static final int rc_conversation_list_my_customer_service=0x7f05000c;
		public static final int rc_conversation_list_my_discussion=0x7f05000d;
		public static final int rc_conversation_list_my_group=0x7f05000e;
		public static final int rc_conversation_list_my_private_conversation=0x7f05000f;
		public static final int rc_conversation_list_not_connected=0x7f050010;
		public static final int rc_conversation_list_popup_cancel_top=0x7f050011;
		public static final int rc_conversation_list_popup_set_top=0x7f050012;
		public static final int rc_conversation_list_public_service=0x7f050013;
		public static final int rc_conversation_list_system_conversation=0x7f050014;
		public static final int rc_dialog_cancel=0x7f050015;
		public static final int rc_dialog_item_message_copy=0x7f050016;
		public static final int rc_dialog_item_message_delete=0x7f050017;
		public static final int rc_dialog_ok=0x7f050018;
		public static final int rc_discussion_nt_msg_for_add=0x7f050019;
		public static final int rc_discussion_nt_msg_for_added=0x7f05001a;
		public static final int rc_discussion_nt_msg_for_exit=0x7f05001b;
		public static final int rc_discussion_nt_msg_for_is_open_invite_close=0x7f05001c;
		public static final int rc_discussion_nt_msg_for_is_open_invite_open=0x7f05001d;
		public static final int rc_discussion_nt_msg_for_removed=0x7f05001e;
		public static final int rc_discussion_nt_msg_for_rename=0x7f05001f;
		public static final int rc_discussion_nt_msg_for_who_removed=0x7f050020;
		public static final int rc_discussion_nt_msg_for_you=0x7f050021;
		public static final int rc_exit_calling=0x7f050022;
		public static final int rc_file_not_exist=0x7f050023;
		public static final int rc_forbidden_in_chatroom=0x7f050024;
		public static final int rc_info_forbidden_to_talk=0x7f050025;
		public static final int rc_info_not_in_chatroom=0x7f050026;
		public static final int rc_info_not_in_discussion=0x7f050027;
		public static final int rc_info_not_in_group=0x7f050028;
		public static final int rc_input_send=0x7f050029;
		public static final int rc_input_voice=0x7f05002a;
		public static final int rc_kicked_from_chatroom=0x7f05002b;
		public static final int rc_message_content_draft=0x7f05002c;
		public static final int rc_message_content_image=0x7f05002d;
		public static final int rc_message_content_location=0x7f05002e;
		public static final int rc_message_content_rich_text=0x7f05002f;
		public static final int rc_message_content_voice=0x7f050030;
		public static final int rc_message_unknown=0x7f050031;
		public static final int rc_message_unread_count=0x7f050032;
		public static final int rc_network_error=0x7f050034;
		public static final int rc_network_exception=0x7f050035;
		public static final int rc_network_is_busy=0x7f050036;
		public static final int rc_notice_connecting=0x7f050037;
		public static final int rc_notice_create_discussion=0x7f050038;
		public static final int rc_notice_create_discussion_fail=0x7f050039;
		public static final int rc_notice_data_is_loading=0x7f05003a;
		public static final int rc_notice_disconnect=0x7f05003b;
		public static final int rc_notice_download_fail=0x7f05003c;
		public static final int rc_notice_enter_chatroom=0x7f05003d;
		public static final int rc_notice_input_conversation_error=0x7f05003e;
		public static final int rc_notice_load_data_fail=0x7f05003f;
		public static final int rc_notice_network_unavailable=0x7f050040;
		public static final int rc_notice_select_one_picture_at_last=0x7f050041;
		public static final int rc_notice_tick=0x7f050042;
		public static final int rc_notification_new_msg=0x7f050043;
		public static final int rc_notification_new_plural_msg=0x7f050044;
		public static final int rc_notification_ticker_text=0x7f050045;
		public static final int rc_plugins_camera=0x7f050046;
		public static final int rc_plugins_image=0x7f050047;
		public static final int rc_plugins_location=0x7f050048;
		public static final int rc_plugins_voip=0x7f050049;
		public static final int rc_pub_service_info_account=0x7f05004a;
		public static final int rc_pub_service_info_description=0x7f05004b;
		public static final int rc_pub_service_info_enter=0x7f05004c;
		public static final int rc_pub_service_info_follow=0x7f05004d;
		public static final int rc_pub_service_info_unfollow=0x7f05004e;
		public static final int rc_read_all=0x7f05004f;
		public static final int rc_rejected_by_blacklist_prompt=0x7f050050;
		public static final int rc_send_format=0x7f050051;
		public static final int rc_setting_clear_msg_fail=0x7f050052;
		public static final int rc_setting_clear_msg_name=0x7f050053;
		public static final int rc_setting_clear_msg_prompt=0x7f050054;
		public static final int rc_setting_clear_msg_success=0x7f050055;
		public static final int rc_setting_conversation_notify=0x7f050056;
		public static final int rc_setting_conversation_notify_fail=0x7f050057;
		public static final int rc_setting_get_conversation_notify_fail=0x7f050058;
		public static final int rc_setting_name=0x7f050059;
		public static final int rc_setting_set_top=0x7f05005a;
		public static final int rc_setting_set_top_fail=0x7f05005b;
		public static final int rc_voice_cancel=0x7f05005c;
		public static final int rc_voice_dialog_cancel_send=0x7f05005d;
		public static final int rc_voice_dialog_swipe=0x7f05005e;
		public static final int rc_voice_dialog_time_short=0x7f05005f;
		public static final int rc_voice_failure=0x7f050060;
		public static final int rc_voice_rec=0x7f050061;
		public static final int rc_voice_short=0x7f050062;
		public static final int rc_voip_cpu_error=0x7f050063;
		public static final int rc_waiting=0x7f050064;
		public static final int rc_yes=0x7f050065;
		public static final int rc_yesterday_format=0x7f050066;

		public static final int sf_progress_dialog_image_loading=0x7f0500b7;

		public static final int ssdk_alipay=0x7f0500b8;
		public static final int ssdk_alipay_client_inavailable=0x7f0500b9;
		public static final int ssdk_baidutieba=0x7f0500ba;
		public static final int ssdk_baidutieba_client_inavailable=0x7f0500bb;
		public static final int ssdk_bluetooth=0x7f0500bc;
		public static final int ssdk_douban=0x7f0500bd;
		public static final int ssdk_dropbox=0x7f0500be;
		public static final int ssdk_email=0x7f0500bf;
		public static final int ssdk_evernote=0x7f0500c0;
		public static final int ssdk_facebook=0x7f0500c1;
		public static final int ssdk_facebookmessenger=0x7f0500c2;
		public static final int ssdk_flickr=0x7f0500c3;
		public static final int ssdk_foursquare=0x7f0500c4;
		public static final int ssdk_google_plus_client_inavailable=0x7f0500c5;
		public static final int ssdk_googleplus=0x7f0500c6;
		public static final int ssdk_instagram=0x7f0500c7;
		public static final int ssdk_instagram_client_inavailable=0x7f0500c8;
		public static final int ssdk_instapager_email_or_password_incorrect=0x7f0500c9;
		public static final int ssdk_instapager_login_html=0x7f0500ca;
		public static final int ssdk_instapaper=0x7f0500cb;
		public static final int ssdk_instapaper_email=0x7f0500cc;
		public static final int ssdk_instapaper_login=0x7f0500cd;
		public static final int ssdk_instapaper_logining=0x7f0500ce;
		public static final int ssdk_instapaper_pwd=0x7f0500cf;
		public static final int ssdk_kaixin=0x7f0500d0;
		public static final int ssdk_kakaostory=0x7f0500d1;
		public static final int ssdk_kakaostory_client_inavailable=0x7f0500d2;
		public static final int ssdk_kakaotalk=0x7f0500d3;
		public static final int ssdk_kakaotalk_client_inavailable=0x7f0500d4;
		public static final int ssdk_laiwang=0x7f0500d5;
		public static final int ssdk_laiwang_client_inavailable=0x7f0500d6;
		public static final int ssdk_laiwangmoments=0x7f0500d7;
		public static final int ssdk_line=0x7f0500d8;
		public static final int ssdk_line_client_inavailable=0x7f0500d9;
		public static final int ssdk_linkedin=0x7f0500da;
		public static final int ssdk_mingdao=0x7f0500db;
		public static final int ssdk_mingdao_share_content=0x7f0500dc;
		public static final int ssdk_neteasemicroblog=0x7f0500dd;
		public static final int ssdk_oks_cancel=0x7f0500de;
		public static final int ssdk_oks_finish=0x7f0500df;
		public static final int ssdk_oks_list_friends=0x7f0500e0;
		public static final int ssdk_oks_multi_share=0x7f0500e1;
		public static final int ssdk_oks_pull_to_refresh=0x7f0500e2;
		public static final int ssdk_oks_refreshing=0x7f0500e3;
		public static final int ssdk_oks_release_to_refresh=0x7f0500e4;
		public static final int ssdk_oks_select_a_friend=0x7f0500e5;
		public static final int ssdk_oks_select_one_plat_at_least=0x7f0500e6;
		public static final int ssdk_oks_shake2share=0x7f0500e7;
		public static final int ssdk_oks_share=0x7f0500e8;
		public static final int ssdk_oks_share_canceled=0x7f0500e9;
		public static final int ssdk_oks_share_completed=0x7f0500ea;
		public static final int ssdk_oks_share_failed=0x7f0500eb;
		public static final int ssdk_oks_share_to=0x7f0500ec;
		public static final int ssdk_oks_sharing=0x7f0500ed;
		public static final int ssdk_pinterest=0x7f0500ee;
		public static final int ssdk_pinterest_client_inavailable=0x7f0500ef;
		public static final int ssdk_pocket=0x7f0500f0;
		public static final int ssdk_qq=0x7f0500f1;
		public static final int ssdk_qq_client_inavailable=0x7f0500f2;
		public static final int ssdk_qzone=0x7f0500f3;
		public static final int ssdk_renren=0x7f0500f4;
		public static final int ssdk_share_to_baidutieba=0x7f0500f5;
		public static final int ssdk_share_to_mingdao=0x7f0500f6;
		public static final int ssdk_share_to_qq=0x7f0500f7;
		public static final int ssdk_share_to_qzone=0x7f0500f8;
		public static final int ssdk_share_to_qzone_default=0x7f0500f9;
		public static final int ssdk_shortmessage=0x7f0500fa;
		public static final int ssdk_sinaweibo=0x7f0500fb;
		public static final int ssdk_sohumicroblog=0x7f0500fc;
		public static final int ssdk_sohusuishenkan=0x7f0500fd;
		public static final int ssdk_tencentweibo=0x7f0500fe;
		public static final int ssdk_tumblr=0x7f0500ff;
		public static final int ssdk_twitter=0x7f050100;
		public static final int ssdk_use_login_button=0x7f050101;
		public static final int ssdk_vkontakte=0x7f050102;
		public static final int ssdk_website=0x7f050103;
		public static final int ssdk_wechat=0x7f050104;
		public static final int ssdk_wechat_client_inavailable=0x7f050105;
		public static final int ssdk_wechatfavorite=0x7f050106;
		public static final int ssdk_wechatmoments=0x7f050107;
		public static final int ssdk_weibo_oauth_regiseter=0x7f050108;
		public static final int ssdk_weibo_upload_content=0x7f050109;
		public static final int ssdk_whatsapp=0x7f05010a;
		public static final int ssdk_whatsapp_client_inavailable=0x7f05010b;
		public static final int ssdk_yixin=0x7f05010c;
		public static final int ssdk_yixin_client_inavailable=0x7f05010d;
		public static final int ssdk_yixinmoments=0x7f05010e;
		public static final int ssdk_youdao=0x7f05010f;

		public static final int tb_munion_tip_download_prefix=0x7f050110;

		public static final int title_activity_around_result=0x7f050115;
		public static final int title_activity_blind_book_detail=0x7f05011d;
		public static final int title_activity_label_select=0x7f05012c;
		public static final int title_activity_order_rating=0x7f050132;
		public static final int title_activity_skill_detail=0x7f05013a;
		public static final int title_activity_welcome=0x7f050152;

		public static final int umeng_appkey=0x7f05015b;
		public static final int umeng_common_action_cancel=0x7f050087;
		public static final int umeng_common_action_continue=0x7f050088;
		public static final int umeng_common_action_info_exist=0x7f050089;
		public static final int umeng_common_action_pause=0x7f05008a;
		public static final int umeng_common_download_failed=0x7f05008b;
		public static final int umeng_common_download_finish=0x7f05008c;
		public static final int umeng_common_download_notification_prefix=0x7f05008d;
		public static final int umeng_common_info_interrupt=0x7f05008e;
		public static final int umeng_common_network_break_alert=0x7f05008f;
		public static final int umeng_common_patch_finish=0x7f050090;
		public static final int umeng_common_pause_notification_prefix=0x7f050091;
		public static final int umeng_common_silent_download_finish=0x7f050092;
		public static final int umeng_common_start_download_notification=0x7f050093;
		public static final int umeng_common_start_patch_notification=0x7f050094;
	}

}
