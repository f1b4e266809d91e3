package com.ellaza.android.mapbarmap.option.view;

/**
 * 选项模块中各界面的类型
 */
public enum OPTION_VIEW_TYPE {
	/** 收藏夹 */
	option_user_favorite,
	/** 收藏夹（删除） */
	option_user_favorite_delete,
	/** 目的地历史 */
	option_destination_history,
	/** 目的地历史（删除） */
	option_destination_his_delet,
	/** 常用地址 */
	option_ofen_address,
	/** 详情 */
	option_detail_info,
	/** 详情：站点 */
	option_station_info,
	/** 详情：品牌 */
	option_brand,
	/** 详情：图片、星级、价格 */
	option_pic_star_price,
	/** 详情：停车场 */
	option_park,
	/** 详情：加油站 */
	option_gas,
	/** 意见反馈 */
	option_advice_feedback,
	/** 免责声明 */
	option_disclaimer,
	/** 帮助 */
	option_help_info,
	/** 图标说明 */
	option_icon_explain,
	/** 版本信息 */
	option_version_info,
	/** 语音指令 */
	option_voice_command,
	/** 电子眼（普通） */
	user_roadcamera_normal,
	/** 电子眼（删除） */
	user_roadcamera_delete,
	/** 系统设置 */
	option_system_setting,
	/** 目的地详细 */
	option_destination_info,
	/** 轨迹详情 */
	option_track_details,
	/** 路线反馈 */
	option_route_error,
	/** 车辆位置反馈 */
	option_location_error
}
