package com.lannonor.app;

/**
 * Generated resource identifiers for drawables, dimensions, colors, booleans,
 * attributes, arrays and animations.
 */
public final class R {

	/** drawable class */
	public static final class drawable
	{
		public static final int tooltip_triangle = 0x7f0202f7;
		public static final int u1f004 = 0x7f0202f8;
		public static final int u1f30f = 0x7f0202f9;
		public static final int u1f319 = 0x7f0202fa;
		public static final int u1f332 = 0x7f0202fb;
		public static final int u1f339 = 0x7f0202fc;
		public static final int u1f33b = 0x7f0202fd;
		public static final int u1f349 = 0x7f0202fe;
		public static final int u1f356 = 0x7f0202ff;
		public static final int u1f35a = 0x7f020300;
		public static final int u1f366 = 0x7f020301;
		public static final int u1f36b = 0x7f020302;
		public static final int u1f377 = 0x7f020303;
		public static final int u1f37b = 0x7f020304;
		public static final int u1f381 = 0x7f020305;
		public static final int u1f382 = 0x7f020306;
		public static final int u1f384 = 0x7f020307;
		public static final int u1f389 = 0x7f020308;
		public static final int u1f393 = 0x7f020309;
		public static final int u1f3a4 = 0x7f02030a;
		public static final int u1f3b2 = 0x7f02030b;
		public static final int u1f3b5 = 0x7f02030c;
		public static final int u1f3c0 = 0x7f02030d;
		public static final int u1f3c2 = 0x7f02030e;
		public static final int u1f3e1 = 0x7f02030f;
		public static final int u1f434 = 0x7f020310;
		public static final int u1f436 = 0x7f020311;
		public static final int u1f437 = 0x7f020312;
		public static final int u1f44a = 0x7f020313;
		public static final int u1f44c = 0x7f020314;
		public static final int u1f44d = 0x7f020315;
		public static final int u1f44e = 0x7f020316;
		public static final int u1f44f = 0x7f020317;
		public static final int u1f451 = 0x7f020318;
		public static final int u1f46a = 0x7f020319;
		public static final int u1f46b = 0x7f02031a;
		public static final int u1f47b = 0x7f02031b;
		public static final int u1f47c = 0x7f02031c;
		public static final int u1f47d = 0x7f02031d;
		public static final int u1f47f = 0x7f02031e;
		public static final int u1f484 = 0x7f02031f;
		public static final int u1f48a = 0x7f020320;
		public static final int u1f48b = 0x7f020321;
		public static final int u1f48d = 0x7f020322;
		public static final int u1f494 = 0x7f020323;
		public static final int u1f4a1 = 0x7f020324;
		public static final int u1f4a2 = 0x7f020325;
		public static final int u1f4a3 = 0x7f020326;
		public static final int u1f4a4 = 0x7f020327;
		public static final int u1f4a9 = 0x7f020328;
		public static final int u1f4aa = 0x7f020329;
		public static final int u1f4b0 = 0x7f02032a;
		public static final int u1f4da = 0x7f02032b;
		public static final int u1f4de = 0x7f02032c;
		public static final int u1f4e2 = 0x7f02032d;
		public static final int u1f525 = 0x7f02032e;
		public static final int u1f52b = 0x7f02032f;
		public static final int u1f556 = 0x7f020330;
		public static final int u1f600 = 0x7f020331;
		public static final int u1f601 = 0x7f020332;
		public static final int u1f602 = 0x7f020333;
		public static final int u1f603 = 0x7f020334;
		public static final int u1f605 = 0x7f020335;
		public static final int u1f606 = 0x7f020336;
		public static final int u1f607 = 0x7f020337;
		public static final int u1f608 = 0x7f020338;
		public static final int u1f609 = 0x7f020339;
		public static final int u1f60a = 0x7f02033a;
		public static final int u1f60b = 0x7f02033b;
		public static final int u1f60c = 0x7f02033c;
		public static final int u1f60d = 0x7f02033d;
		public static final int u1f60e = 0x7f02033e;
		public static final int u1f60f = 0x7f02033f;
		public static final int u1f611 = 0x7f020340;
		public static final int u1f612 = 0x7f020341;
		public static final int u1f613 = 0x7f020342;
		public static final int u1f614 = 0x7f020343;
		public static final int u1f615 = 0x7f020344;
		public static final int u1f616 = 0x7f020345;
		public static final int u1f618 = 0x7f020346;
		public static final int u1f61a = 0x7f020347;
		public static final int u1f61c = 0x7f020348;
		public static final int u1f61d = 0x7f020349;
		public static final int u1f61e = 0x7f02034a;
		public static final int u1f61f = 0x7f02034b;
		public static final int u1f621 = 0x7f02034c;
		public static final int u1f622 = 0x7f02034d;
		public static final int u1f623 = 0x7f02034e;
		public static final int u1f624 = 0x7f02034f;
		public static final int u1f628 = 0x7f020350;
		public static final int u1f629 = 0x7f020351;
		public static final int u1f62a = 0x7f020352;
		public static final int u1f62b = 0x7f020353;
		public static final int u1f62c = 0x7f020354;
		public static final int u1f62d = 0x7f020355;
		public static final int u1f62e = 0x7f020356;
		public static final int u1f62f = 0x7f020357;
		public static final int u1f630 = 0x7f020358;
		public static final int u1f631 = 0x7f020359;
		public static final int u1f632 = 0x7f02035a;
		public static final int u1f633 = 0x7f02035b;
		public static final int u1f634 = 0x7f02035c;
		public static final int u1f635 = 0x7f02035d;
		public static final int u1f636 = 0x7f02035e;
		public static final int u1f637 = 0x7f02035f;
		public static final int u1f648 = 0x7f020360;
		public static final int u1f649 = 0x7f020361;
		public static final int u1f64a = 0x7f020362;
		public static final int u1f64f = 0x7f020363;
		public static final int u1f680 = 0x7f020364;
		public static final int u1f6ab = 0x7f020365;
		public static final int u1f6b2 = 0x7f020366;
		public static final int u1f6bf = 0x7f020367;
		public static final int u23f0 = 0x7f020368;
		public static final int u23f3 = 0x7f020369;
		public static final int u2600 = 0x7f02036a;
		public static final int u2601 = 0x7f02036b;
		public static final int u2614 = 0x7f02036c;
		public static final int u2615 = 0x7f02036d;
		public static final int u261d = 0x7f02036e;
		public static final int u263a = 0x7f02036f;
		public static final int u26a1 = 0x7f020370;
		public static final int u26bd = 0x7f020371;
		public static final int u26c4 = 0x7f020372;
		public static final int u26c5 = 0x7f020373;
		public static final int u270a = 0x7f020374;
		public static final int u270b = 0x7f020375;
		public static final int u270c = 0x7f020376;
		public static final int u270f = 0x7f020377;
		public static final int u2744 = 0x7f020378;
		public static final int u2b50 = 0x7f020379;
		public static final int umeng_common_gradient_green = 0x7f02037a;
		public static final int umeng_common_gradient_orange = 0x7f02037b;
		public static final int umeng_common_gradient_red = 0x7f02037c;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f02037d;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f02037e;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f02037f;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020380;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f020381;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020382;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f020383;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f020384;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f020385;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f020386;
		public static final int umeng_update_button_check_selector = 0x7f020387;
		public static final int umeng_update_button_close_bg_selector = 0x7f020388;
		public static final int umeng_update_button_ok_bg_focused = 0x7f020389;
		public static final int umeng_update_button_ok_bg_normal = 0x7f02038a;
		public static final int umeng_update_button_ok_bg_selector = 0x7f02038b;
		public static final int umeng_update_button_ok_bg_tap = 0x7f02038c;
		public static final int umeng_update_close_bg_normal = 0x7f02038d;
		public static final int umeng_update_close_bg_tap = 0x7f02038e;
		public static final int umeng_update_dialog_bg = 0x7f02038f;
		public static final int umeng_update_title_bg = 0x7f020390;
		public static final int umeng_update_wifi_disable = 0x7f020391;
		public static final int unread_goto_chat_list_bottom_bg = 0x7f020392;
		public static final int video_format_switcher_bg = 0x7f020393;
		public static final int wheel_bg = 0x7f020394;
		public static final int wheel_bg_2 = 0x7f020395;
		public static final int wheel_val = 0x7f020396;
		public static final int wheel_val_2 = 0x7f020397;
		public static final int yw_1222 = 0x7f020398;
	}

	/** dimen class */
	public static final class dimen
	{
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int corners = 0x7f060002;
        public static final int corners_label = 0x7f060003;
        public static final int corners_round = 0x7f060004;
        public static final int cube_mints_content_view_padding = 0x7f060005;
        public static final int cube_mints_header_height = 0x7f060006;
        public static final int line_width = 0x7f060007;
        public static final int media_controller_bottom_margin = 0x7f060008;
        public static final int media_controller_button_height = 0x7f060009;
        public static final int media_controller_button_width = 0x7f06000a;
        public static final int media_controller_seekbar_height = 0x7f06000b;
        public static final int media_controller_seekbar_width = 0x7f06000c;
        public static final int media_controller_text_size = 0x7f06000d;
        public static final int media_controller_top_margin = 0x7f06000e;
        public static final int media_controller_view_height = 0x7f06000f;
        public static final int progress_width = 0x7f060010;
        public static final int rc_conversation_item_data_size = 0x7f060011;
        public static final int rc_conversation_item_name_size = 0x7f060012;
        public static final int rc_message_send_status_image_size = 0x7f060013;
        public static final int title_height = 0x7f060014;
        public static final int title_height_half = 0x7f060015;
	}

	/** color class */
	public static final class color
	{
		public static final int bg_gray = 0x7f090000;
        public static final int bg_main = 0x7f090001;
        public static final int biz_audio_progress_bg = 0x7f090002;
        public static final int biz_audio_progress_first = 0x7f090003;
        public static final int biz_audio_progress_second = 0x7f090004;
        public static final int black = 0x7f090005;
        public static final int black_a10_color = 0x7f090006;
        public static final int card_background = 0x7f090007;
        public static final int card_shadow = 0x7f090008;
        public static final int cube_holo_blue_bright = 0x7f090009;
        public static final int cube_holo_blue_dark = 0x7f09000a;
        public static final int cube_holo_blue_light = 0x7f09000b;
        public static final int cube_holo_green_dark = 0x7f09000c;
        public static final int cube_holo_green_light = 0x7f09000d;
        public static final int cube_holo_orange_dark = 0x7f09000e;
        public static final int cube_holo_orange_light = 0x7f09000f;
        public static final int cube_holo_purple = 0x7f090010;
        public static final int cube_holo_red_dark = 0x7f090011;
        public static final int cube_holo_red_light = 0x7f090012;
        public static final int cube_mints_333333 = 0x7f090013;
        public static final int cube_mints_4d90fe = 0x7f090014;
        public static final int cube_mints_666666 = 0x7f090015;
        public static final int cube_mints_999999 = 0x7f090016;
        public static final int cube_mints_app_base_background = 0x7f090017;
        public static final int cube_mints_base_font_color = 0x7f090018;
        public static final int cube_mints_black = 0x7f090019;
        public static final int cube_mints_cccccc = 0x7f09001a;
        public static final int cube_mints_f1f1f1 = 0x7f09001b;
        public static final int cube_mints_main_color = 0x7f09001c;
        public static final int cube_mints_white = 0x7f09001d;
        public static final int default_bg = 0x7f09001e;
        public static final int divider_color = 0x7f09001f;
        public static final int gray = 0x7f090020;
        public static final int green_wallet = 0x7f090021;
        public static final int line = 0x7f090022;
        public static final int line_brown = 0x7f090023;
        public static final int lite_blue = 0x7f090024;
        public static final int main = 0x7f090025;
        public static final int main_bg = 0x7f090026;
        public static final int main_blue = 0x7f090027;
        public static final int main_blue_bg = 0x7f090028;
        public static final int main_green = 0x7f090029;
        public static final int main_green_bg = 0x7f09002a;
        public static final int main_pink = 0x7f09002b;
        public static final int main_pink_bg = 0x7f09002c;
        public static final int main_red = 0x7f09002d;
        public static final int main_red_bg = 0x7f09002e;
        public static final int main_yellow = 0x7f09002f;
        public static final int main_yellow_bg = 0x7f090030;
        public static final int normal_color = 0x7f090031;
        public static final int rc_conversation_top_bg = 0x7f090032;
        public static final int rc_draft_color = 0x7f090033;
        public static final int rc_input_bg = 0x7f090034;
        public static final int rc_message_user_name = 0x7f090035;
        public static final int rc_normal_bg = 0x7f090036;
        public static final int rc_notice_normal = 0x7f090037;
        public static final int rc_notice_text = 0x7f090038;
        public static final int rc_notice_warning = 0x7f090039;
        public static final int rc_notification_bg = 0x7f09003a;
        public static final int rc_plugins_bg = 0x7f09003b;
        public static final int rc_text_color_primary = 0x7f09003c;
        public static final int rc_text_color_primary_inverse = 0x7f09003d;
        public static final int rc_text_color_secondary = 0x7f09003e;
        public static final int rc_text_color_tertiary = 0x7f09003f;
        public static final int rc_text_voice = 0x7f090040;
        public static final int rc_voice_color = 0x7f090041;
        public static final int red_wallet = 0x7f090042;
        public static final int select_color = 0x7f090043;
        public static final int tb_munion_item_force = 0x7f090044;
        public static final int transparent = 0x7f090045;
        public static final int transparent_black_50 = 0x7f090046;
        public static final int transparent_black_60 = 0x7f090047;
        public static final int transparent_white_50 = 0x7f090048;
        public static final int white = 0x7f090049;
        public static final int window_background = 0x7f09004a;
        public static final int words_gray_0 = 0x7f09004b;
        public static final int words_gray_1 = 0x7f09004c;
        public static final int words_gray_2 = 0x7f09004d;
        public static final int words_main = 0x7f09004e;
        public static final int switcher_item_text_selector = 0x7f09004f;
	}

	/** bool class */
	public static final class bool
	{
		public static final int rc_is_show_warning_notification = 0x7f080000;
        public static final int rc_play_audio_continuous = 0x7f080001;
        public static final int rc_read_receipt = 0x7f080002;
        public static final int rc_typing_status = 0x7f080003;
	}

	/** attr class */
	public static final class attr
	{
        public static final int RCActiveColor = 0x7f010041;
        public static final int RCActiveType = 0x7f010048;
        public static final int RCCentered = 0x7f010045;
        public static final int RCCornerRadius = 0x7f010007;
        public static final int RCDefDrawable = 0x7f010009;
        public static final int RCFadeOut = 0x7f010046;
        public static final int RCInactiveColor = 0x7f010042;
        public static final int RCInactiveType = 0x7f010047;
        public static final int RCMinShortSideSize = 0x7f010006;
        public static final int RCRadius = 0x7f010043;
        public static final int RCShape = 0x7f010008;
        public static final int RCSideBuffer = 0x7f01004a;
        public static final int RCSnap = 0x7f010049;
        public static final int RCSpacing = 0x7f010044;
        public static final int RCStyle = 0x7f010026;
        public static final int animAlphaStart = 0x7f01001b;
        public static final int animDuration = 0x7f01001a;
        public static final int animate = 0x7f010064;
        public static final int borderWidth = 0x7f01005f;
        public static final int collapseDrawable = 0x7f01001d;
        public static final int contentView = 0x7f01003e;
        public static final int dot_radius = 0x7f01000c;
        public static final int dot_selected_color = 0x7f01000f;
        public static final int dot_span = 0x7f01000d;
        public static final int dot_unselected_color = 0x7f01000e;
        public static final int expandDrawable = 0x7f01001c;
        public static final int headerView = 0x7f01003d;
        public static final int hlv_absHListViewStyle = 0x7f010000;
        public static final int hlv_childDivider = 0x7f010012;
        public static final int hlv_childIndicator = 0x7f010014;
        public static final int hlv_childIndicatorGravity = 0x7f010011;
        public static final int hlv_childIndicatorPaddingLeft = 0x7f010017;
        public static final int hlv_childIndicatorPaddingTop = 0x7f010018;
        public static final int hlv_dividerWidth = 0x7f010020;
        public static final int hlv_expandableListViewStyle = 0x7f010001;
        public static final int hlv_footerDividersEnabled = 0x7f010022;
        public static final int hlv_groupIndicator = 0x7f010013;
        public static final int hlv_headerDividersEnabled = 0x7f010021;
        public static final int hlv_indicatorGravity = 0x7f010010;
        public static final int hlv_indicatorPaddingLeft = 0x7f010015;
        public static final int hlv_indicatorPaddingTop = 0x7f010016;
        public static final int hlv_listPreferredItemWidth = 0x7f010002;
        public static final int hlv_listViewStyle = 0x7f010003;
        public static final int hlv_measureWithChild = 0x7f010025;
        public static final int hlv_overScrollFooter = 0x7f010024;
        public static final int hlv_overScrollHeader = 0x7f010023;
        public static final int hlv_stackFromRight = 0x7f010004;
        public static final int hlv_transcriptMode = 0x7f010005;
        public static final int horizontal_spacing = 0x7f01001e;
        public static final int isHeaderParallax = 0x7f010040;
        public static final int layout_auto_baseheight = 0x7f01000b;
        public static final int layout_auto_basewidth = 0x7f01000a;
        public static final int maxCollapsedLines = 0x7f010019;
        public static final int more_action_dot_color = 0x7f010029;
        public static final int more_action_dot_radius = 0x7f010027;
        public static final int more_action_dot_span = 0x7f010028;
        public static final int progress_current = 0x7f01002a;
        public static final int progress_max = 0x7f01002b;
        public static final int progress_reached_bar_height = 0x7f01002e;
        public static final int progress_reached_color = 0x7f01002d;
        public static final int progress_text_color = 0x7f010031;
        public static final int progress_text_offset = 0x7f010032;
        public static final int progress_text_size = 0x7f010030;
        public static final int progress_text_visibility = 0x7f010033;
        public static final int progress_unreached_bar_height = 0x7f01002f;
        public static final int progress_unreached_color = 0x7f01002c;
        public static final int ptr_content = 0x7f010036;
        public static final int ptr_duration_to_close = 0x7f010039;
        public static final int ptr_duration_to_close_header = 0x7f01003a;
        public static final int ptr_header = 0x7f010035;
        public static final int ptr_keep_header_when_refresh = 0x7f01003c;
        public static final int ptr_pull_to_fresh = 0x7f01003b;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x7f010038;
        public static final int ptr_resistance = 0x7f010037;
        public static final int ptr_rotate_ani_time = 0x7f010034;
        public static final int riv_border_color = 0x7f010051;
        public static final int riv_border_width = 0x7f010050;
        public static final int riv_corner_radius = 0x7f01004b;
        public static final int riv_corner_radius_bottom_left = 0x7f01004e;
        public static final int riv_corner_radius_bottom_right = 0x7f01004f;
        public static final int riv_corner_radius_top_left = 0x7f01004c;
        public static final int riv_corner_radius_top_right = 0x7f01004d;
        public static final int riv_mutate_background = 0x7f010052;
        public static final int riv_oval = 0x7f010053;
        public static final int riv_tile_mode = 0x7f010054;
        public static final int riv_tile_mode_x = 0x7f010055;
        public static final int riv_tile_mode_y = 0x7f010056;
        public static final int scrollheaderframe_conent_container = 0x7f010058;
        public static final int scrollheaderframe_header = 0x7f010057;
        public static final int scrollheaderframe_footer = 0x7f010059;
        public static final int scrollheaderframe_disable = 0x7f01005a;
        public static final int slider_banner_indicator = 0x7f01005b;
        public static final int slider_banner_pager = 0x7f01005c;
        public static final int slider_banner_time_interval = 0x7f01005d;
        public static final int numberProgressBarStyle = 0x7f01005e;
        public static final int offBorderColor = 0x7f010060;
        public static final int offColor = 0x7f010061;
        public static final int onColor = 0x7f010062;
        public static final int spotColor = 0x7f010063;
        public static final int vertical_spacing = 0x7f01001f;
        public static final int zoomView = 0x7f01003f;
	}

	/** array class */
	public static final class array
	{
		public static final int Horoscope = 0x7f070001;
        public static final int Horoscope_2 = 0x7f070002;
        public static final int cube_photo_pick_options = 0x7f070000;
        public static final int rc_emoji_code = 0x7f070003;
        public static final int rc_emoji_res = 0x7f070004;
	}

	/** anim class */
	public static final class anim
	{
		public static final int anim_alpha_disappear = 0x7f040000;
        public static final int anim_alpha_display = 0x7f040001;
        public static final int anim_around_topic_heart_in = 0x7f040002;
        public static final int anim_bottom_in = 0x7f040003;
        public static final int anim_bottom_out = 0x7f040004;
        public static final int anim_enter_from_bottom = 0x7f040005;
        public static final int anim_exit_from_bottom = 0x7f040006;
        public static final int anim_left_out = 0x7f040007;
        public static final int anim_null = 0x7f040008;
        public static final int anim_right_in = 0x7f040009;
        public static final int anim_right_out = 0x7f04000a;
        public static final int biz_news_detailpage_loading_large_anim = 0x7f04000b;
        public static final int sf_progress_dialog_anim = 0x7f04000c;
        public static final int slide_in_from_bottom = 0x7f04000d;
        public static final int slide_in_from_top = 0x7f04000e;
        public static final int slide_out_to_bottom = 0x7f04000f;
        public static final int slide_out_to_top = 0x7f040010;
	}
	
}
