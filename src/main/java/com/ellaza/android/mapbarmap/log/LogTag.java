package com.ellaza.android.mapbarmap.log;

/**
 * Each tag's text is its constant name, so renaming a constant changes the logged tag.
 */
public enum LogTag implements LogTagInterface{
	TEMP,			//临时TAG，用完就删除
	GLOBAL,
	VOICE,
	FRAMEWORK,
	UI,
	NAVI,
	MAP,
	LOCATION,
	ACTIVITY_CONFIG,//Activity生命周期管理
	WEIQIAN,	//微侨
	TMC,
	USER_CENTER,
	HTTP_NET,
	SCRIPT,//作图脚本
	ANALYSIS,//指令分析
	POI_DETAIL,
	OBD,
    LAUNCH,
    DATA,
    PUSH,
    INTEGRAL,
    QUERY,
    MOBSTAT,
    SDCARD,
    @Deprecated
    ALL;

	@Override
	public String getTagName() {
		return name();
	}
}
