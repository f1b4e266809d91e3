package com.ellaza.android.mapbarmap;

public final class R {
	
    public static final class styleable {
    	public static final int[] ActionBar = { 2130771988 };
		public static final int ActionBar_title = 0;
		
		public static final int[] TitleBar = {2130771975, 2130771976, 2130771977, 2130771978,
				2130771979, 2130771980, 2130771981, 2130771982};
		public static final int TitleBar_LeftImage = 0;
		public static final int TitleBar_TitleText = 1;
		public static final int TitleBar_RightText = 2;
		public static final int TitleBar_RightImage = 3;
		public static final int TitleBar_RightImageText = 4;
		public static final int TitleBar_RightBottomText = 5;
		public static final int TitleBar_RightImageHeight = 6;
		public static final int TitleBar_RightImageWidth = 7;
	
		public static final int[] MapBottomBar = {2130771974};
		public static final int MapBottomBar_barType = 0;
		
		public static final int[] CircleProgressBar = { 2130771983, 2130771984, 2130771985, 2130771986,
				2130771987 };
		public static final int CircleProgressBar_max = 0;
		public static final int CircleProgressBar_fill = 1;
		public static final int CircleProgressBar_Paint_Width = 2;
		public static final int CircleProgressBar_Paint_Color = 3;
		public static final int CircleProgressBar_Inside_Interval = 4;
		
		public static final int[] tgfonts = { 2130772007 };
		public static final int tgfonts_length = 0;
		
		
		public static final int[] DragSortListView = { 2130771989, 2130771990,
				2130771991, 2130771992, 2130771993,
				2130771994, 2130771995, 2130771996,
				2130771997, 2130771998, 2130771999,
				2130772000, 2130772001, 2130772002, 2130772003,
				2130772004, 2130772005, 2130772006 };
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_use_default_controller = 17;
		
		public static final int[] imgBrowser = { 2130771968, 2130771969, 2130771970,
				2130771971, 2130771972, 2130771973 };
		public static final int imgBrowser_isAllowZoom = 0;
		public static final int imgBrowser_isSplitWidth = 1;
		public static final int imgBrowser_isDrawPressCir = 2;
		public static final int imgBrowser_isDrawPressLine = 3;
		public static final int imgBrowser_pressHeight = 4;
		public static final int imgBrowser_cirWidth = 5;
		
		public static final int[] bottombar = { 2130772008 };
		public static final int bottombar_ui8_wg_bottonnum = 0;
				
		public static final int[] digitalfonts = { 2130772009 };
		public static final int digitalfonts_ui8_wg_length = 0;
		
		public static final int[] ElectronicEyeProgressBar = { 2130772010, 2130772011,
				2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
				2130772017, 2130772018, 2130772019 };
		public static final int ElectronicEyeProgressBar_roundColor = 0;
		public static final int ElectronicEyeProgressBar_roundProgressColor = 1;
		public static final int ElectronicEyeProgressBar_roundWidth = 2;
		public static final int ElectronicEyeProgressBar_roundStart = 3;
		public static final int ElectronicEyeProgressBar_roundEnd = 4;
		public static final int ElectronicEyeProgressBar_textColor = 5;
		public static final int ElectronicEyeProgressBar_textSize = 6;
		public static final int ElectronicEyeProgressBar_midpicstart = 7;
		public static final int ElectronicEyeProgressBar_midpicend = 8;
		public static final int ElectronicEyeProgressBar_type = 9;
		
		public static final int[] InstrumentFrame = { 2130772020, 2130772021 };
		public static final int InstrumentFrame_foreground = 0;
		public static final int InstrumentFrame_clipMargin = 1;
		
		public static final int[] DialogLayout = { 2130772022 };
		public static final int DialogLayout_minDialogWidth = 0;
		
		public static final int[] WaterViewGroup = { 2130772023, 2130772024, 2130772025, 2130772026,
				2130772027, 2130772028, 2130772029, 2130772030,
				2130772031, 2130772032 };
		public static final int WaterViewGroup_src = 0;
		public static final int WaterViewGroup_type_draw = 1;
		public static final int WaterViewGroup_cover_src = 2;
		public static final int WaterViewGroup_time_frame = 3;
		public static final int WaterViewGroup_span_percent = 4;
		public static final int WaterViewGroup_angle_start = 5;
		public static final int WaterViewGroup_background_color = 6;
		public static final int WaterViewGroup_child_off_x = 7;
		public static final int WaterViewGroup_child_off_y = 8;
		public static final int WaterViewGroup_stroke_width = 9;
	}
	
	
    public static final class style{
		public static final int Theme_UPPay = 2131427380;
		/**
		 * 
		 * 这个应用程序的主要样式 修改控件的样式只影响该控件 模块的全局显示效果
		 */
		public static final int poi_star = 2131427328;
		/**
		 * 控件通用格式
		 */
		public static final int StyleTitleRightBtn = 2131427331;
		public static final int StyleTitleLeftBtn = 2131427330;
		/**
		 * AutoHide模块--样式
		 */
		public static final int AhdTextStyle = 2131427332;
		public static final int Theme_mapbar_activity = 2131427329;
		public static final int CopyRight_LinearLayout = 2131427333;
		public static final int CopyRight_Name = 2131427334;
		public static final int CopyRight_Value = 2131427335;
		public static final int Hot_style_itme = 2131427336;
		public static final int Hot_style_itme1 = 2131427337;
		public static final int SystemSet_RelativeLayout = 2131427338;
		public static final int SystemSet_LinearLayout = 2131427339;
		public static final int SystemSet_Name = 2131427340;
		public static final int TextAppearance = 2131427341;
		public static final int TextAppearance_textAppearanceMXLarge = 2131427342;
		public static final int TextAppearance_dynamicLarge = 2131427343;
		public static final int TextAppearance_dynamicXLarge = 2131427344;
		public static final int TextAppearance_textAppearanceMedium = 2131427345;
		public static final int TextAppearance_textAppearanceLarge = 2131427346;
		public static final int RouteCheckbox = 2131427347;
		public static final int RouteTitleStyle = 2131427348;
		public static final int TitleVersionStyle = 2131427349;
		public static final int SearchTypeStyle = 2131427350;
		/**
		 * 对话框 样式
		 */
		public static final int dialog = 2131427351;
		public static final int ui8Dialog = 2131427352;
		public static final int TextAppearance_textAppearanceXLarge = 2131427353;
		public static final int OptionVoiceText = 2131427354;
		public static final int translucent = 2131427355;
		public static final int AHD_Translucent_NoTitle = 2131427356;
		/**
		 * 中心工具条控件样式
		 */
		public static final int toolbar_btn_style = 2131427357;
		public static final int check_box = 2131427358;
		public static final int my_dialog = 2131427359;
		public static final int hud_progress = 2131427360;
		public static final int textAppearanceLarge = 2131427361;
		public static final int textAppearanceSMedium = 2131427362;
		public static final int textPadding = 2131427363;
		/**
		 * 评分五颗星
		 */
		public static final int MRatingBar = 2131427364;
		public static final int DashboardButton = 2131427365;
		/***
		 * 标题样式
		 */
		public static final int ActionBar = 2131427366;
		public static final int ActionBarItem = 2131427367;
		public static final int ActionBarHomeItem = 2131427368;
		public static final int ActionBarHomeLogo = 2131427369;
		public static final int ActionBarProgressBar = 2131427370;
		public static final int CheckBoxStyle2 = 2131427371;
		public static final int CheckBoxStyle3 = 2131427372;
		public static final int biz_ad_copyright_style = 2131427373;
    	/**
    	 * UI8
    	 */
		public static final int ui8_wg_bottom_text = 2131427374;
		public static final int ui8_wg_popupAnimation = 2131427375;
		public static final int ProgressBar_Mini = 2131427376;
		public static final int RatingBar = 2131427377;
    	/**
    	 * 应用程序的基础
    	 */
		public static final int AppTheme = 2131427379;
		public static final int AppBaseTheme = 2131427378;
		/**
		 * umeng
		 */
		public static final int umeng_socialize_action_bar_itemlayout = 2131427381;
		public static final int umeng_socialize_action_bar_item_im = 2131427382;
		public static final int umeng_socialize_action_bar_item_tv = 2131427383;
		public static final int umeng_socialize_popup_dialog_anim = 2131427384;
		public static final int umeng_socialize_popup_dialog = 2131427385;
		public static final int umeng_socialize_dialog_animations = 2131427386;

		public static final int umeng_socialize_dialog_anim_fade = 2131427387;
		public static final int umeng_socialize_shareboard_animation = 2131427388;
		public static final int Theme_UMDialog = 2131427389;
		public static final int Theme_UMDefault = 2131427390;
		public static final int umeng_socialize_divider = 2131427391;
		public static final int umeng_socialize_list_item = 2131427392;
		public static final int umeng_socialize_edit_padding = 2131427393;
	}
	
    public static final class string{
		public static final int Ensure = 2131296581;
		public static final int Cancel = 2131296582;
		public static final int confirm_install_hint = 2131296577;
		public static final int confirm_reinstall_hint = 2131296578;

		public static final int confirm_install = 2131296579;

		public static final int confirm_reinstall = 2131296580;

		public static final int mapbar_order_confirm_quit = 2131296267;
		public static final int mapbar_confirm_quit = 2131296266;

		public static final int mapbar_confirm_quit_navi = 2131296268;

		public static final int mapbar_confirm_quit_ar = 2131296269;

		public static final int mapbar_confirm_obd = 2131296738;

		public static final int mapbar_prompt = 2131296270;
		public static final int app_resetup_message = 2131296264;
		public static final int data_register_prompt = 2131296263;
		public static final int button_text_ok = 2131296271;
		public static final int button_text_end_navi = 2131296272;
		public static final int button_text_exit = 2131296273;
		public static final int button_text_cancel = 2131296274;
		public static final int button_text_feedback_send = 2131296420;
		public static final int button_background_download = 2131296351;
		public static final int dialog_title1 = 2131296352;
		public static final int dialog_check_update = 2131296354;

		public static final int alert_net_exception_waitfor_retry = 2131296345;
		public static final int alert_download_fail_waitfor_retry = 2131296346;
		public static final int alert_is_latest_version = 2131296347;
		public static final int alert_failed_parse_updateflie = 2131296348;
		public static final int alert_downloading_software = 2131296349;
		public static final int connect_service_fail = 2131296342;
		public static final int get_data_fail = 2131296343;
		public static final int app_update_running = 2131296344;
		public static final int app_update_conntimeout = 2131296353;
		
		/** 定位或中心点 显示框 文字 */
		public static final int loading = 2131296275;
		public static final int mapview_get_point = 2131296450;
		public static final int error = 2131296284;

		public static final int center_poi_start = 2131296312;
		public static final int center_poi_end = 2131296313;
		public static final int icon = 2131296256;
		public static final int app_name = 2131296265;
		public static final int app_name_go_navi = 2131296287;
		public static final int close = 2131296475;
		public static final int more = 2131296502;
		public static final int dialog_delete_route = 2131296447;

		public static final int btn_sys_short = 2131296430;
		public static final int btn_sys_fast = 2131296431;
		public static final int btn_sys_cheap = 2131296432;
		public static final int cancel = 2131296503;
		public static final int checkbox_avoid_fee = 2131296507;
		public static final int checkbox_default_type = 2131296508;
		public static final int confirm = 2131296509;
	
		public static final int from_map_point = 2131296631;

		public static final int endpoi = 2131296500;

		public static final int add_way_title = 2131296462;

		public static final int error_pio_start = 2131296513;
		public static final int error_pio_end = 2131296514;
		public static final int error_pio_all = 2131296515;
		public static final int error_pio_start_and_end = 2131296516;
		public static final int error_pio_midway = 2131296517;
		public static final int error_pio_end_midway = 2131296518;
		public static final int error_pio_start_midway = 2131296519;
		public static final int error_pio_unknows = 2131296520;

		public static final int mapview_precision = 2131296576;
		public static final int confirm_label = 2131296562;
		public static final int already_is_myposition_label = 2131296563;
		public static final int imp_label = 2131296561;
		public static final int check_hotels = 2131296467;
		public static final int accept = 2131296468;
		public static final int devices_no_gps = 2131296424;
		public static final int midway_p = 2131296524;
		public static final int add_oil = 2131296565;
		public static final int add_air = 2131296566;
		public static final int later = 2131296567;
		public static final int navi_route_compute = 2131296569;
		public static final int busline = 2131296522;
		public static final int alldata = 2131296545;
		public static final int mapbar_service_detail = 2131296476;
		public static final int mapbar_service_go_detail = 2131296477;
		public static final int cut_image_error = 2131296525;
		public static final int introduce_title_label = 2131296550;
		public static final int more_image_title_label = 2131296549;
		public static final int location_on_the_map = 2131296723;
		public static final int click_to_get_the_center_of_the_map = 2131296722;

		public static final int my_navi_history = 2131296628;
		public static final int avoid_ferry = 2131296635;
		public static final int avoid_high_speed = 2131296634;
		public static final int navi_speeker = 2131296547;
		public static final int map_center_point = 2131296548;

		/** 金贝查询 */
		public static final int coupon_detial_detail = 2131296537;
		public static final int coupon_detial_validInterval = 2131296538;
		public static final int coupon_detial_couponStart = 2131296539;
		public static final int coupon_detial_couponEnd = 2131296540;

		/** 地图Toast */
		public static final int mapview_toast_positioning = 2131296296;
		public static final int mapview_toast_position_unable = 2131296687;

		/** 提示信息内容 */
		public static final int map_bubble_loading = 2131296277;
		public static final int dialog_msg_navi_continue = 2131296278;
		public static final int dialog_msg_navi_tmc = 2131296279;
		public static final int map_alert_shortuct_add = 2131296280;
		public static final int inverse_search_failed = 2131296741;
		public static final int loc_message_exinfo = 2131296536;

		public static final int net_alert_open = 2131296301;
		public static final int map_layout_startup_cb_next_not_prompt = 2131296300;

		/** friends_loading **/
		public static final int friends_loading_address = 2131296583;
		public static final int friends_loading_send_sms = 2131296584;
		public static final int friends_loading_myfriends = 2131296585;
		public static final int integral_obtaining = 2131296288;
		public static final int integral_obtain_failed = 2131296289;

		public static final int integral_has_obtained = 2131296290;
		public static final int mapbar_alert_location_title = 2131296291;
		public static final int mapbar_alert_location_content = 2131296292;
		public static final int mapbar_alert_location_gps = 2131296293;
		public static final int mapbar_alert_location_wifi = 2131296294;
		public static final int mapbar_alert_location_nonet = 2131296295;
		public static final int nearby_center_context_change_title = 2131296309;
		public static final int nearby_center_context_change_2 = 2131296310;
		public static final int nearby_center_context_change_3 = 2131296311;
		public static final int nearby_header_center_label = 2131296307;
		public static final int nearby_header_input_hint_label = 2131296308;
		public static final int nearby_header_title_label = 2131296306;
		public static final int nearby_search_imp_label = 2131296559;
		public static final int disclaimer_title = 2131296470;
		public static final int disclaimer_message = 2131296471;

		/** auto_voice_label **/
		public static final int auto_voice_title_label = 2131296479;
		public static final int default_city = 2131296480;

		public static final int add_favorites_title = 2131296461;
		public static final int add_favorites_text = 2131296624;
		public static final int my_favorite_address = 2131296630;
		public static final int my_userful_address = 2131296629;
		public static final int my_location = 2131296493;
		public static final int copyright = 2131296681;
		public static final int change_password_dialog_message = 2131296676;
		public static final int go_login = 2131296679;
		public static final int i_see = 2131296678;

		public static final int artificial_navigation = 2131296689;
		public static final int activity = 2131296690;

		public static final int mapbar_alert_share = 2131296490;

		public static final int city_head_title = 2131296483;
		public static final int city_search_key_hind_text = 2131296484;
		public static final int city_history = 2131296485;
		public static final int city_all_list = 2131296486;
		public static final int city_province_list = 2131296487;
		public static final int favorite_collection_successful = 2131296488;

		public static final int gps_view_text_speed = 2131296534;
		public static final int gps_view_text_time = 2131296535;

		/**
		 * 社交通用字符
		 */
		// Kakaotalk
		public static final int kakao_content = 2131296832;
		public static final int kakao_no_client = 2131296831;
		public static final int kakao_no_content = 2131296833;
		public static final int kakao_showword = 2131296830;

		// Line
		public static final int line_content = 2131296839;
		public static final int line_cursor_style = 2131296801;
		public static final int line_navi_point_to_style = 2131296800;
		public static final int line_no_client = 2131296838;
		public static final int line_no_content = 2131296840;
		public static final int line_showword = 2131296837;

		// Linkedin
		public static final int linkedin_content = 2131296843;
		public static final int linkedin_no_client = 2131296842;
		public static final int linkedin_showword = 2131296841;

		// Flickr
		public static final int flickr_content = 2131296828;
		public static final int flickr_no_client = 2131296827;
		public static final int flickr_no_content = 2131296829;
		public static final int flickr_showword = 2131296826;

		// umeng feedback
		public static final int UMAppUpdate = 2131296794;
		public static final int UMBreak_Network = 2131296786;
		public static final int UMContentTooLong = 2131296759;
		public static final int UMDeleteFeedback = 2131296780;
		public static final int UMDeleteMsg = 2131296782;
		public static final int UMDeleteThread = 2131296778;
		public static final int UMDialog_InstallAPK = 2131296798;
		public static final int UMEmptyFbNotAllowed = 2131296758;
		public static final int UMFbList_ListItem_State_Fail = 2131296763;
		public static final int UMFbList_ListItem_State_ReSend = 2131296760;
		public static final int UMFbList_ListItem_State_Resending = 2131296762;
		public static final int UMFbList_ListItem_State_Sending = 2131296761;
		public static final int UMFb_Atom_State_Fail = 2131296764;
		public static final int UMFb_Atom_State_Resending = 2131296766;
		public static final int UMFb_Atom_State_Sending = 2131296765;
		public static final int UMFeedbackTitle = 2131296770;
		public static final int UMFeedbackContent = 2131296771;
		public static final int UMFeedbackConversationTitle = 2131296769;
		public static final int UMFeedbackGoBack = 2131296773;
		public static final int UMFeedbackGotIt = 2131296774;
		public static final int UMFeedbackListTitle = 2131296768;
		public static final int UMFeedbackSeeDetail = 2131296775;
		public static final int UMFeedbackSummit = 2131296772;
		public static final int UMFeedbackUmengTitle = 2131296767;
		public static final int UMGprsCondition = 2131296792;
		public static final int UMIgnore = 2131296796;
		public static final int UMNewReplyAlertTitle = 2131296777;
		public static final int UMNewReplyFlick = 2131296783;
		public static final int UMNewReplyHint = 2131296785;
		public static final int UMNewReplyTitle = 2131296784;
		public static final int UMNewVersion = 2131296788;
		public static final int UMNotNow = 2131296795;
		public static final int UMResendFeedback = 2131296781;
		public static final int UMTargetSize = 2131296791;

		public static final int UMToast_IsUpdating = 2131296797;
		public static final int UMUpdateCheck = 2131296799;
		public static final int UMUpdateContent = 2131296789;
		public static final int UMUpdateNow = 2131296793;
		public static final int UMUpdateSize = 2131296790;
		public static final int UMUpdateTitle = 2131296787;
		public static final int UMViewFeedback = 2131296779;
		public static final int UMViewThread = 2131296776;

		// facebook

		public static final int com_facebook_choose_friends = 2131296817;
		public static final int com_facebook_dialogloginactivity_ok_button = 2131296802;
		public static final int com_facebook_internet_permission_error_message = 2131296820;
		public static final int com_facebook_internet_permission_error_title = 2131296819;
		public static final int com_facebook_loading = 2131296905;
		public static final int com_facebook_loginview_cancel_action = 2131296808;
		public static final int com_facebook_loginview_log_in_button = 2131296804;
		public static final int com_facebook_loginview_log_out_action = 2131296807;
		public static final int com_facebook_loginview_log_out_button = 2131296803;
		public static final int com_facebook_loginview_logged_in_as = 2131296805;
		public static final int com_facebook_loginview_logged_in_using_facebook = 2131296806;
		public static final int com_facebook_logo_content_description = 2131296809;
		public static final int com_facebook_nearby = 2131296818;
		public static final int com_facebook_picker_done_button_text = 2131296816;
		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296814;
		public static final int com_facebook_placepicker_subtitle_format = 2131296813;
		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296815;
		public static final int com_facebook_requesterror_password_changed = 2131296823;
		public static final int com_facebook_requesterror_permissions = 2131296825;
		public static final int com_facebook_requesterror_reconnect = 2131296824;
		public static final int com_facebook_requesterror_relogin = 2131296822;
		public static final int com_facebook_requesterror_web_login = 2131296821;
		public static final int com_facebook_usersettingsfragment_log_in_button = 2131296810;
		public static final int com_facebook_usersettingsfragment_logged_in = 2131296811;
		public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296812;
		public static final int actionbar_activity_not_found = 2131296608;
		public static final int intro = 2131296610;
		public static final int bus_install_notice1 = 2131296611;
		public static final int bus_install_notice2 = 2131296612;
		public static final int bus_install_notice3 = 2131296613;
		public static final int bus_install_notice4 = 2131296614;
		public static final int bus_install_notice5 = 2131296615;
		public static final int bus_install_btn = 2131296616;
		public static final int bus_install_notice_title1 = 2131296617;
		public static final int bus_install_notice_title2 = 2131296618;

		public static final int data_pay_name = 2131296544;
		public static final int data_eleeye_notice_1 = 2131296625;
		public static final int data_eleeye_notice_2 = 2131296626;
		public static final int dragon_boat_data_meal = 2131296638;
		public static final int dragon_boat_eleeye_meal = 2131296639;
		public static final int insurance_car_text1 = 2131296664;
		public static final int movelucky_url = 2131296665;
		public static final int datastore_loading = 2131296686;
		public static final int navi_shortcut_name = 2131296641;
		public static final int navi_shortcut_fail = 2131296642;
		public static final int navi_shortcut_locing = 2131296643;
	}

}
