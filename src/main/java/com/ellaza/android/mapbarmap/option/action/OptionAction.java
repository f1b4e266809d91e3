/*
 * Routes option-screen actions by their actionType code. Address, history and favorite codes first
 * run a synchronous module function and hand its result to the view switch. Display-only codes
 * switch views directly, and one code cancels a module task. Code 3002 may be rewritten into a
 * detail-refresh code before it reaches the base class. Every code not matched here, including
 * that rewritten one, goes to ActionControlAbs.action, so the integer values must stay distinct
 * wherever they share a switch.
 */
package com.ellaza.android.mapbarmap.option.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.option.view.OptionDetailViewEvent;

public class OptionAction extends ActionControlAbs {
	/**
	 * Codes compared against ActPara.actionType; those not listed in action() fall through to the
	 * base class, and EDriveTask and EDriveDetailTask send REFRESH_E_DRIVER_LIST and
	 * REFRESH_E_DRIVER_DETAIL as the action types of their replies.
	 */
	public static final int OPTION_OFTEN_ADDRESS = 1;
	public static final int OPTION_HISTORICAL_DESTINATIONS = 2;
	public static final int OPTION_USER_FAVORITE = 3;
	public static final int OPTION_HELP_INFO = 8;
	public static final int OPTION_VERSION_INFO = 9;
	public static final int OPTION_ADVICE_FEEDBACK = 11;
	public static final int OPTION_SYSTEM_APPSUGGEST = 13;
	public static final int OPTION_INTRODUCE_MAPBAR = 14;
	public static final int OPTION_WEBVIEW = 15;
	public static final int REFRESH_CITY_TYPE = 16;
	public static final int OPTION_NEW_FEATURE = 17;
	public static final int OPTION_E_DRIVER_FUN = 18;
	public static final int REFRESH_E_DRIVER_LIST = 19;
	public static final int OPTION_GAS = 26;
	public static final int OPTION_BROAD = 23;
	public static final int OPTION_PARK = 25;
	public static final int OPTION_ELEEYE = 203;
	public static final int OPTION_PIC_STAR_PRICE = 24;
	public static final int OPTION_GESTURE = 84;
	public static final int OPTION_HUD_HELP = 85;
	public static final int OPTION_POSITION_ENCODE = 86;

	public static final int OPTION_ICON_EXPLAIN = 80;
	public static final int OPTION_DISCLAIMER = 81;
	public static final int OPTION_VOICE_COMMAND = 82;
	
	public static final int OPTION_SETTING_DRIVINGRECORDER  = 98;//行车记录仪
	public static final int OPTION_SETTING_TRACE   = 99;//足迹
	public static final int OPTION_SETTING_FUNTION_ASSIST = 100; //辅助功能设置
	public static final int ROAD_SWITCH_FUNTION_ASSIST = 101; // 辅助功能路线切换
	public static final int OPTION_VIEW_SDCARD_HOME = 1024;// sdcard详情
	public static final int OPTION_VIEW_SDCARD_RESULT = 1025;// sdcardResult

	public static final int OPTION_DESTINATION_INFO = 0x40000014; // 目的地信息
	public static final int OPTION_STATION_DETAILS = 0x40000015; // 车站详情
	public static final int OPTION_DETAIL_INFO = 0x40000016; // 详情信息

	public static final int REQUEST_STATION_FUNC = 10001;
	/**
	 * Not a literal: it is fixed at class load to the serial id ViewEventAbs.getSerial_id gives
	 * for OptionDetailViewEvent's class name, and the 3002 branch uses it to route to that event.
	 */
	public static final int REFRESH_OPTION_DETAIL_ACTION = ViewEventAbs
			.getSerial_id(OptionDetailViewEvent.class.getName());
	public static final int REFRESH_STATION_ACTION = 12345467;

	/** 请求司机端推荐任务 */
	public static final int E_DRIVER_LIST = 1901;
	/** 请求司机端详情任务 */
	public static final int E_DRIVER_DETAIL = 1902;
	/** 刷新司机端搜索详情 */
	public static final int REFRESH_E_DRIVER_DETAIL = 1903;

	public OptionAction(IViewHandle vh, IModuleHandle fh) {
		super(vh, fh);
	}

	@Override
	public void action(ActPara actPara) {
		switch (actPara.actionType) {
		case OPTION_OFTEN_ADDRESS:
		case OPTION_HISTORICAL_DESTINATIONS:
		case OPTION_USER_FAVORITE:
		{
			// The module result is computed synchronously within this call, before the view
			// switch, and travels to the view in vp.obj.
			FuncPara fp = FuncPara.copyFromActPara(actPara);
			Object obj = funcHandle.synchFunc(fp);
			ViewPara vp = ViewPara.copyFromActPara(actPara);
			vp.obj = obj;
			viewHandle.staticSwitch(vp);
		}
			break;
			
		case OPTION_SETTING_DRIVINGRECORDER:
		case OPTION_SETTING_TRACE:	
		case OPTION_HELP_INFO:
		case OPTION_VERSION_INFO:
		case OPTION_ICON_EXPLAIN:
		case OPTION_DISCLAIMER:
		case OPTION_VOICE_COMMAND:
			//目的地信息
		case OPTION_DESTINATION_INFO:
			//车站详情
		case OPTION_STATION_DETAILS:
		{
			ViewPara vp = ViewPara.copyFromActPara(actPara);
			viewHandle.staticSwitch(vp);
		}
			break;
		case 5005:
			// For this code the caller must pass a FuncPara instance, since the cast throws
			// ClassCastException otherwise; the module then cancels the task that para identifies.
			FuncPara fp = (FuncPara) actPara;
			funcHandle.cancelTask(fp);
			break;
		case 3002:
			// Unless arg1 is OPTION_SETTING_FUNTION_ASSIST (100), the type is rewritten on the
			// caller's own ActPara; with no break, either way control falls into default and the
			// base class handles the possibly rewritten para.
			if (actPara.arg1 != OptionAction.OPTION_SETTING_FUNTION_ASSIST) {
				actPara.actionType = OptionAction.REFRESH_OPTION_DETAIL_ACTION;
			}
		default:
			super.action(actPara);
			break;
		}
	}

}
