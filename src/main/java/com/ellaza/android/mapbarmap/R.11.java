package com.ellaza.android.mapbarmap;

public final class R {
    public static final class drawable {
        public static final int ui8_nearby_leftlist_gas_select=0x7f020551;
        public static final int ui8_nearby_leftlist_hospital_normal=0x7f020552;
        public static final int ui8_nearby_leftlist_hospital_select=0x7f020553;
        public static final int ui8_nearby_leftlist_hot_normal=0x7f020554;
        public static final int ui8_nearby_leftlist_hot_select=0x7f020555;
        public static final int ui8_nearby_leftlist_hotel_normal=0x7f020556;
        public static final int ui8_nearby_leftlist_hotel_select=0x7f020557;
        public static final int ui8_nearby_leftlist_item_clickbk=0x7f020558;
        public static final int ui8_nearby_leftlist_item_clickstate=0x7f020559;
        public static final int ui8_nearby_leftlist_line_normal=0x7f02055a;
        public static final int ui8_nearby_leftlist_line_select=0x7f02055b;
        public static final int ui8_nearby_leftlist_other_normal=0x7f02055c;
        public static final int ui8_nearby_leftlist_other_select=0x7f02055d;
        public static final int ui8_nearby_leftlist_picture_normal=0x7f02055e;
        public static final int ui8_nearby_leftlist_picture_select=0x7f02055f;
        public static final int ui8_nearby_leftlist_place_normal=0x7f020560;
        public static final int ui8_nearby_leftlist_place_select=0x7f020561;
        public static final int ui8_nearby_leftlist_school_normal=0x7f020562;
        public static final int ui8_nearby_leftlist_school_select=0x7f020563;
        public static final int ui8_nearby_leftlist_shopping_normal=0x7f020564;
        public static final int ui8_nearby_leftlist_shopping_select=0x7f020565;
        /** 左侧list控件对应每项中的文字颜色  
 */
        public static final int ui8_nearby_leftlist_textcolor=0x7f020566;
        public static final int ui8_nearby_rightlist_hot=0x7f020567;
        public static final int ui8_option_oftenaddress_add=0x7f020568;
        public static final int ui8_option_oftenaddress_btn_bg=0x7f020569;
        public static final int ui8_option_oftenaddress_btn_edit=0x7f02056a;
        public static final int ui8_option_oftenaddress_btn_navi=0x7f02056b;
        public static final int ui8_option_tomap=0x7f02056c;
        public static final int ui8_optiondata_dialog_addicon=0x7f02056d;
        public static final int ui8_optiondata_dialog_delicon=0x7f02056e;
        public static final int ui8_optiondata_dialog_renameicon=0x7f02056f;
        public static final int ui8_optiondetail_favoritel=0x7f020570;
        public static final int ui8_optiondetail_midbg=0x7f020571;
        /** 附近搜索
 */
        public static final int ui8_optiondetail_nearbysearch_icon=0x7f020572;
        public static final int ui8_optiondetail_nearbysearch_textcolor=0x7f020573;
        public static final int ui8_optiondetail_nearbysearch_top_bg=0x7f020574;
        public static final int ui8_optiondetail_nearbysearch_top_left=0x7f020575;
        public static final int ui8_optiondetail_nearbysearch_top_left_press=0x7f020576;
        public static final int ui8_optiondetail_nearbysearch_top_mid=0x7f020577;
        public static final int ui8_optiondetail_nearbysearch_top_mid_press=0x7f020578;
        public static final int ui8_optiondetail_nearbysearch_top_right=0x7f020579;
        public static final int ui8_optiondetail_nearbysearch_top_right_press=0x7f02057a;
        public static final int ui8_optiondetail_offtenadd_text_bg=0x7f02057b;
        public static final int ui8_optiondetail_search=0x7f02057c;
        public static final int ui8_optiondetail_share_icon=0x7f02057d;
        public static final int ui8_optiondetail_share_more_icon=0x7f02057e;
        public static final int ui8_optiondetail_share_qq_icon=0x7f02057f;
        public static final int ui8_optiondetail_share_sina_icon=0x7f020580;
        public static final int ui8_optiondetail_share_sms_icon=0x7f020581;
        public static final int ui8_optiondetail_top_left=0x7f020582;
        public static final int ui8_optiondetail_top_left_press=0x7f020583;
        public static final int ui8_optiondetail_top_mid=0x7f020584;
        public static final int ui8_optiondetail_top_mid_press=0x7f020585;
        public static final int ui8_optiondetail_top_right=0x7f020586;
        public static final int ui8_optiondetail_top_right_press=0x7f020587;
        public static final int ui8_optiondetail_topbg=0x7f020588;
        public static final int ui8_optiondetail_unfavoritel=0x7f020589;
        public static final int ui8_plaid_bg=0x7f02058a;
        public static final int ui8_plaid_bg_=0x7f02058b;
        /** 搜索到的POI详情收藏
 */
        public static final int ui8_poi_detail_collect=0x7f02058c;
        public static final int ui8_poi_detail_collect_choosed=0x7f02058d;
        /** 终点
 */
        public static final int ui8_poi_detail_endpoint=0x7f02058e;
        /** 中点
 */
        public static final int ui8_poi_detail_halfpoint=0x7f02058f;
        /** 搜索到的POI详情订酒店
 */
        public static final int ui8_poi_detail_hotal=0x7f020590;
        /** 搜索到的POI详情评论喜欢
 */
        public static final int ui8_poi_detail_like=0x7f020591;
        public static final int ui8_poi_detail_share=0x7f020592;
        public static final int ui8_poi_detail_startpoint=0x7f020593;
        public static final int ui8_poi_detail_update=0x7f020594;
        public static final int ui8_poi_result_currentcity_close=0x7f020595;
        public static final int ui8_poi_start_all=0x7f020596;
        public static final int ui8_poi_start_half=0x7f020597;
        public static final int ui8_poilist_hide=0x7f020598;
        public static final int ui8_poilist_open=0x7f020599;
        public static final int ui8_poiresult_bottom_next_img=0x7f02059a;
        public static final int ui8_poiresult_bottom_next_img_disable=0x7f02059b;
        public static final int ui8_poiresult_bottom_next_img_normal=0x7f02059c;
        public static final int ui8_poiresult_bottom_next_img_pressed=0x7f02059d;
        public static final int ui8_poiresult_bottom_page_textcolor=0x7f02059e;
        public static final int ui8_poiresult_bottom_pagebk=0x7f02059f;
        public static final int ui8_poiresult_bottom_previous_img=0x7f0205a0;
        public static final int ui8_poiresult_bottom_previous_img_disable=0x7f0205a1;
        public static final int ui8_poiresult_bottom_previous_img_normal=0x7f0205a2;
        public static final int ui8_poiresult_bottom_previous_img_pressed=0x7f0205a3;
        public static final int ui8_poiresult_btn_tomap=0x7f0205a4;
        public static final int ui8_poiresult_btn_tonavi=0x7f0205a5;
        public static final int ui8_poiresult_btn_tonavi_bg=0x7f0205a6;
        public static final int ui8_poiresult_btn_tonavi_bk_normal=0x7f0205a7;
        public static final int ui8_poiresult_btn_tonavi_bk_pressed=0x7f0205a8;
        public static final int ui8_poiresult_distancebk=0x7f0205a9;
        public static final int ui8_poiresult_good=0x7f0205aa;
        public static final int ui8_poiresult_map=0x7f0205ab;
        public static final int ui8_poiresult_numberbk=0x7f0205ac;
        public static final int ui8_poiresult_poi=0x7f0205ad;
        public static final int ui8_poiresult_tomap=0x7f0205ae;
        public static final int ui8_poiresult_tonavi=0x7f0205af;
        public static final int ui8_result_cater_img=0x7f0205b0;
        public static final int ui8_result_city_list_next=0x7f0205b1;
        /** 添加按钮图片icon
 */
        public static final int ui8_roadcamera_add=0x7f0205b2;
        public static final int ui8_roadcamera_add_normal=0x7f0205b3;
        public static final int ui8_roadcamera_add_pressed=0x7f0205b4;
        public static final int ui8_roadcamera_audiblewarning=0x7f0205b5;
        public static final int ui8_roadcamera_camera=0x7f0205b6;
        public static final int ui8_roadcamera_carspeedbg=0x7f0205b7;
        public static final int ui8_roadcamera_cattlecrossing=0x7f0205b8;
        public static final int ui8_roadcamera_center_pointer=0x7f0205b9;
        public static final int ui8_roadcamera_charge_station=0x7f0205ba;
        public static final int ui8_roadcamera_childrencrossing=0x7f0205bb;
        public static final int ui8_roadcamera_compass=0x7f0205bc;
        public static final int ui8_roadcamera_compass_plat=0x7f0205bd;
        public static final int ui8_roadcamera_confluencefromleft=0x7f0205be;
        public static final int ui8_roadcamera_confluencefromright=0x7f0205bf;
        public static final int ui8_roadcamera_continuousdecent=0x7f0205c0;
        public static final int ui8_roadcamera_convexroad=0x7f0205c1;
        public static final int ui8_roadcamera_crosswinds=0x7f0205c2;
        public static final int ui8_roadcamera_dangerahead=0x7f0205c3;
        public static final int ui8_roadcamera_decelerationtogiveway=0x7f0205c4;
        public static final int ui8_roadcamera_dialog_add=0x7f0205c5;
        public static final int ui8_roadcamera_dialog_add_disable=0x7f0205c6;
        public static final int ui8_roadcamera_dialog_add_normal=0x7f0205c7;
        public static final int ui8_roadcamera_dialog_add_pressed=0x7f0205c8;
        /** 减少按钮图片
 */
        public static final int ui8_roadcamera_dialog_reduce=0x7f0205c9;
        public static final int ui8_roadcamera_dialog_reduce_disable=0x7f0205ca;
        public static final int ui8_roadcamera_dialog_reduce_normal=0x7f0205cb;
        public static final int ui8_roadcamera_dialog_reduce_pressed=0x7f0205cc;
        public static final int ui8_roadcamera_dialog_speedbg=0x7f0205cd;
        public static final int ui8_roadcamera_embankmentontheleft=0x7f0205ce;
        public static final int ui8_roadcamera_embankmentontheright=0x7f0205cf;
        public static final int ui8_roadcamera_eyeprogressbarbg=0x7f0205d0;
        public static final int ui8_roadcamera_fallingrocksontheleft=0x7f0205d1;
        public static final int ui8_roadcamera_fallingrocksontheright=0x7f0205d2;
        public static final int ui8_roadcamera_guardedrailroadcrossing=0x7f0205d3;
        public static final int ui8_roadcamera_highaccidentarea=0x7f0205d4;
        public static final int ui8_roadcamera_hillsontheleft=0x7f0205d5;
        public static final int ui8_roadcamera_hillsontheright=0x7f0205d6;
        public static final int ui8_roadcamera_hollowroad=0x7f0205d7;
        public static final int ui8_roadcamera_humpbackbridge=0x7f0205d8;
        public static final int ui8_roadcamera_jointogiveway=0x7f0205d9;
        public static final int ui8_roadcamera_list=0x7f0205da;
        /** 正常状态
 */
        public static final int ui8_roadcamera_list_normal=0x7f0205db;
        public static final int ui8_roadcamera_list_pressed=0x7f0205dc;
        public static final int ui8_roadcamera_meng_close=0x7f0205dd;
        /** 正常状态
 */
        public static final int ui8_roadcamera_meng_close_normal=0x7f0205de;
        /** pressed状态
 */
        public static final int ui8_roadcamera_meng_close_pressed=0x7f0205df;
        public static final int ui8_roadcamera_meng_img=0x7f0205e0;
        public static final int ui8_roadcamera_narrowbridge=0x7f0205e1;
        public static final int ui8_roadcamera_noovertaking=0x7f0205e2;
        public static final int ui8_roadcamera_overtakingallowed=0x7f0205e3;
        public static final int ui8_roadcamera_passleftofobstacle=0x7f0205e4;
        public static final int ui8_roadcamera_passleftorrightofobstacle=0x7f0205e5;
        public static final int ui8_roadcamera_passrightofobstacle=0x7f0205e6;
        public static final int ui8_roadcamera_passtunnel=0x7f0205e7;
        public static final int ui8_roadcamera_pointer=0x7f0205e8;
        public static final int ui8_roadcamera_redlight=0x7f0205e9;
        /** 反向弯路
 */
        public static final int ui8_roadcamera_reversecurve=0x7f0205ea;
        public static final int ui8_roadcamera_reversecurveright=0x7f0205eb;
        public static final int ui8_roadcamera_roadfloods=0x7f0205ec;
        public static final int ui8_roadcamera_roadnarrowsfrombothsides=0x7f0205ed;
        public static final int ui8_roadcamera_roadnarrowsfromtheleft=0x7f0205ee;
        public static final int ui8_roadcamera_roadnarrowsfromtheright=0x7f0205ef;
        public static final int ui8_roadcamera_servicearea=0x7f0205f0;
        public static final int ui8_roadcamera_sharpleftcurve=0x7f0205f1;
        public static final int ui8_roadcamera_sharprightcurve=0x7f0205f2;
        public static final int ui8_roadcamera_slipperyroad=0x7f0205f3;
        public static final int ui8_roadcamera_speed_kuang=0x7f0205f4;
        public static final int ui8_roadcamera_speedbg=0x7f0205f5;
        public static final int ui8_roadcamera_steepascent=0x7f0205f6;
        public static final int ui8_roadcamera_steepdecent=0x7f0205f7;
        public static final int ui8_roadcamera_stoptogiveway=0x7f0205f8;
        public static final int ui8_roadcamera_tideroad=0x7f0205f9;
        /** 通过隧道灯
 */
        public static final int ui8_roadcamera_tunneltolight=0x7f0205fa;
        public static final int ui8_roadcamera_twowaytraffic=0x7f0205fb;
        public static final int ui8_roadcamera_unevenroadsurface=0x7f0205fc;
        public static final int ui8_roadcamera_unguardedrailroadcrossing=0x7f0205fd;
        public static final int ui8_roadcamera_village=0x7f0205fe;
        public static final int ui8_roadcamera_wait1=0x7f0205ff;
        /** 等待动画
 */
        public static final int ui8_roadcamera_wait2=0x7f020600;
        public static final int ui8_roadcamera_windingroad=0x7f020601;
        public static final int ui8_route_radio_btn=0x7f020602;
        public static final int ui8_route_radio_btn2=0x7f020603;
        public static final int ui8_route_radio_btn3=0x7f020604;
        /** 出错图标
 */
        public static final int ui8_routeinfo_error_icon=0x7f020605;
        public static final int ui8_routeinfo_share_icon=0x7f020606;
        public static final int ui8_routeinfo_turn_icons10=0x7f020607;
        public static final int ui8_routeinfo_turn_icons11=0x7f020608;
        public static final int ui8_routeinfo_turn_icons12=0x7f020609;
        public static final int ui8_routeinfo_turn_icons13=0x7f02060a;
        public static final int ui8_routeinfo_turn_icons14=0x7f02060b;
        public static final int ui8_routeinfo_turn_icons15=0x7f02060c;
        public static final int ui8_routeinfo_turn_icons16=0x7f02060d;
        public static final int ui8_routeinfo_turn_icons17=0x7f02060e;
        public static final int ui8_routeinfo_turn_icons18=0x7f02060f;
        public static final int ui8_routeinfo_turn_icons19=0x7f020610;
        public static final int ui8_routeinfo_turn_icons2=0x7f020611;
        public static final int ui8_routeinfo_turn_icons20=0x7f020612;
        public static final int ui8_routeinfo_turn_icons21=0x7f020613;
        public static final int ui8_routeinfo_turn_icons22=0x7f020614;
        public static final int ui8_routeinfo_turn_icons23=0x7f020615;
        public static final int ui8_routeinfo_turn_icons24=0x7f020616;
        public static final int ui8_routeinfo_turn_icons25=0x7f020617;
        public static final int ui8_routeinfo_turn_icons26=0x7f020618;
        public static final int ui8_routeinfo_turn_icons27=0x7f020619;
        public static final int ui8_routeinfo_turn_icons28=0x7f02061a;
        public static final int ui8_routeinfo_turn_icons29=0x7f02061b;
        public static final int ui8_routeinfo_turn_icons3=0x7f02061c;
        public static final int ui8_routeinfo_turn_icons30=0x7f02061d;
        public static final int ui8_routeinfo_turn_icons31=0x7f02061e;
        public static final int ui8_routeinfo_turn_icons32=0x7f02061f;
        public static final int ui8_routeinfo_turn_icons33=0x7f020620;
        public static final int ui8_routeinfo_turn_icons34=0x7f020621;
        public static final int ui8_routeinfo_turn_icons35=0x7f020622;
        public static final int ui8_routeinfo_turn_icons36=0x7f020623;
        public static final int ui8_routeinfo_turn_icons37=0x7f020624;
        public static final int ui8_routeinfo_turn_icons39=0x7f020625;
        public static final int ui8_routeinfo_turn_icons4=0x7f020626;
        public static final int ui8_routeinfo_turn_icons40=0x7f020627;
        public static final int ui8_routeinfo_turn_icons5=0x7f020628;
        public static final int ui8_routeinfo_turn_icons6=0x7f020629;
        public static final int ui8_routeinfo_turn_icons7=0x7f02062a;
        public static final int ui8_routeinfo_turn_icons8=0x7f02062b;
        public static final int ui8_routeinfo_turn_icons9=0x7f02062c;
        /** 历史记录清空按钮
 */
        public static final int ui8_search_history_clear_btn=0x7f02062d;
        public static final int ui8_search_hottype_gridview_back=0x7f02062e;
        public static final int ui8_setting_ic_mypoint=0x7f02062f;
        public static final int ui8_setting_ic_navi=0x7f020630;
        public static final int ui8_setting_ic_other=0x7f020631;
        public static final int ui8_setting_ic_sound=0x7f020632;
        public static final int ui8_setting_redio_bg=0x7f020633;
        public static final int ui8_setting_switch_off=0x7f020634;
        /** 开关切换按钮
 */
        public static final int ui8_setting_switch_on=0x7f020635;
        public static final int ui8_share_sharebg_normal=0x7f020636;
        public static final int ui8_share_sharebg_pressed=0x7f020637;
        public static final int ui8_share_shareicon=0x7f020638;
        /** 添加
 */
        public static final int ui8_shortcut_add_icon=0x7f020639;
        public static final int ui8_shortcut_add_icon_n=0x7f02063a;
        public static final int ui8_shortcut_add_icon_p=0x7f02063b;
        /** 添加背景
 */
        public static final int ui8_shortcut_address_add_bg=0x7f02063c;
        /** 地址icon
 */
        public static final int ui8_shortcut_address_icon=0x7f02063d;
        public static final int ui8_shortcut_chest_company=0x7f02063e;
        public static final int ui8_shortcut_chest_company_a=0x7f02063f;
        public static final int ui8_shortcut_chest_company_n=0x7f020640;
        public static final int ui8_shortcut_chest_home=0x7f020641;
        public static final int ui8_shortcut_chest_home_a=0x7f020642;
        public static final int ui8_shortcut_chest_home_n=0x7f020643;
        public static final int ui8_shortcut_chest_left_bg=0x7f020644;
        public static final int ui8_shortcut_chest_left_bg_n=0x7f020645;
        public static final int ui8_shortcut_chest_left_bg_p=0x7f020646;
        public static final int ui8_shortcut_chest_right_bg=0x7f020647;
        public static final int ui8_shortcut_chest_right_bg_n=0x7f020648;
        public static final int ui8_shortcut_chest_right_bg_p=0x7f020649;
        /** 收藏图标
 */
        public static final int ui8_shortcut_favorites_icon=0x7f02064a;
        public static final int ui8_shortcut_favorites_icon_a=0x7f02064b;
        public static final int ui8_shortcut_favorites_icon_n=0x7f02064c;
        /** 历史图标
 */
        public static final int ui8_shortcut_histories_icon=0x7f02064d;
        public static final int ui8_shortcut_histories_icon_a=0x7f02064e;
        public static final int ui8_shortcut_histories_icon_n=0x7f02064f;
        public static final int ui8_small_map_border=0x7f020650;
        /** 搜索输入框联想列表项背景
 */
        public static final int ui8_suggextlist_item_searchbk=0x7f020651;
        /** 绕开
 */
        public static final int ui8_toolsbar_button_keepaway=0x7f020652;
        /** 分割线
 */
        public static final int ui8_toolsbar_dividingline=0x7f020653;
        public static final int ui8_toolsbar_dividingline_landscape=0x7f020654;
        /** 绕开拥堵
 */
        public static final int ui8_toolsbar_ic_keepaway_normal=0x7f020655;
        public static final int ui8_toolsbar_ic_keepaway_press=0x7f020656;
        /** 阴影
 */
        public static final int ui8_top_shadow=0x7f020657;
        public static final int ui8_user_index_add=0x7f020658;
        public static final int ui8_user_index_icon_car=0x7f020659;
        public static final int ui8_user_index_icon_data=0x7f02065a;
        public static final int ui8_user_index_icon_drive=0x7f02065b;
        public static final int ui8_user_index_icon_more=0x7f02065c;
        public static final int ui8_user_index_icon_recorder=0x7f02065d;
        public static final int ui8_user_index_icon_roadcamera=0x7f02065e;
        public static final int ui8_user_index_illegal_num=0x7f02065f;
        public static final int ui8_user_index_today_restrictions=0x7f020660;
        public static final int ui8_user_radio_btn=0x7f020661;
        public static final int ui8_user_radio_btn_c=0x7f020662;
        public static final int ui8_user_radio_btn_n=0x7f020663;
        /** 共用，箭头
 */
        public static final int ui8_user_right_arrowhead=0x7f020664;
        /** 常用软件
 */
        public static final int ui8_user_software_ic_1=0x7f020665;
        public static final int ui8_user_software_ic_2=0x7f020666;
        public static final int ui8_user_software_ic_3=0x7f020667;
        public static final int ui8_user_software_ic_4=0x7f020668;
        /** 默认头像
 */
        public static final int ui8_useraccount_account_icon=0x7f020669;
        public static final int ui8_useraccount_btn_exit_normal=0x7f02066a;
        public static final int ui8_useraccount_btn_exit_pressed=0x7f02066b;
        /** 退出登录图片
 */
        public static final int ui8_useraccount_exit=0x7f02066c;
        /** 默认头像
 */
        public static final int ui8_userlogin_account_icon=0x7f02066d;
        /** 确认密码
 */
        public static final int ui8_userlogin_confirmpwd_icon=0x7f02066e;
        public static final int ui8_userlogin_newpwd_icon=0x7f02066f;
        public static final int ui8_userlogin_pwd_icon=0x7f020670;
        public static final int ui8_userlogin_register=0x7f020671;
        /** 错误提示图标
 */
        public static final int ui8_web_error=0x7f020672;
        public static final int ui8_wechat_hongbao_icon=0x7f020673;
        public static final int ui8_wechat_poi_icon=0x7f020674;
        public static final int ui8_wechat_route_icon=0x7f020675;
        public static final int ui8_wg_bg_bottom=0x7f020676;
        public static final int ui8_wg_bg_bottom_btn1_l_n=0x7f020677;
        public static final int ui8_wg_bg_bottom_btn1_n=0x7f020678;
        public static final int ui8_wg_bg_bottom_btn2_l_n=0x7f020679;
        public static final int ui8_wg_bg_bottom_btn2_l_p=0x7f02067a;
        public static final int ui8_wg_bg_bottom_btn2_n=0x7f02067b;
        public static final int ui8_wg_bg_bottom_btn2_p=0x7f02067c;
        public static final int ui8_wg_bg_bottom_btn3_l_n=0x7f02067d;
        public static final int ui8_wg_bg_bottom_btn3_l_p=0x7f02067e;
        public static final int ui8_wg_bg_bottom_btn3_m=0x7f02067f;
        public static final int ui8_wg_bg_bottom_btn3_n=0x7f020680;
        public static final int ui8_wg_bg_bottom_btn3_p=0x7f020681;
        public static final int ui8_wg_bg_bottom_btn4_l_n=0x7f020682;
        public static final int ui8_wg_bg_bottom_btn4_l_p=0x7f020683;
        public static final int ui8_wg_bg_bottom_btn4_n=0x7f020684;
        public static final int ui8_wg_bg_bottom_btn4_p=0x7f020685;
        public static final int ui8_wg_bg_bottom_btn5_l_n=0x7f020686;
        public static final int ui8_wg_bg_bottom_btn5_n=0x7f020687;
        public static final int ui8_wg_bg_bottom_btn_52_1_n=0x7f020688;
        public static final int ui8_wg_bg_bottom_btn_52_2_n=0x7f020689;
        public static final int ui8_wg_bg_bottom_btn_52_3_n=0x7f02068a;
    }
}
