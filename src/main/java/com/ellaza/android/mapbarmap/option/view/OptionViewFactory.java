/*
 * Maps ViewPara.actionType to a layout inflated from the context's LayoutInflater. Several action
 * types share a layout, and an action type with no case returns null. The two other createView
 * overloads always return null.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;

public class OptionViewFactory extends ViewFactoryAbs{
	@Override
	public View createView(Context context, ViewPara viewPara) {
		// The inflater is taken from the given context, so the views are inflated with that
		// context.
		LayoutInflater linflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		switch (viewPara.actionType) {
		case 17:// 版本的欢迎介绍
			// Inflating with a null parent means the root element's layout_* attributes are not
			// applied until the view is added to a container.
			v = linflater.inflate(R.layout.ahd_guide,null);
			break;
		case 8:// 设置首页
		// 8 and 80 both inflate the main options layout.
		case 80:
			v = linflater.inflate(R.layout.option_main,null);
			break;
		case 1:// 图吧资料
			v = linflater.inflate(R.layout.user_data, null);
			break;
		case 2:// 历史目的地或收藏
		// 2 and 3 share one history layout; the screen's own code has to tell them apart by action
		// type.
		case 3:
			v = linflater.inflate(R.layout.option_historyview,null);
			break;
		case 11:// 意见反馈
			v = linflater.inflate(R.layout.option_feedback,null);
			break;
		case 9: //关于版本
			v = linflater.inflate(R.layout.option_version_right,null);
			break;
		case 23:// 详细信息
		case 24:
		case 25:
		case 26:
		// Action types 23 through 26 and this large value all inflate option_detail.
		case 1073741846:
			v = linflater.inflate(R.layout.option_detail, null);
			break;
		case 15:
			v = linflater.inflate(R.layout.option_webview, null);
			break;
		case 81:// 免责声明
			v = linflater.inflate(R.layout.option_disclaimer,null);
			break;
		case 82:// 语音命令
			v = linflater.inflate(R.layout.option_disclaimer_voice_commands,null);
			break;
		case 1024:// sdcard选择
			v = linflater.inflate(R.layout.option_sdcard_layout,null);
			break;
		case 1025://sdcard跳转
			v = linflater.inflate(R.layout.option_sdcard_result_layout,null);
			break;
		case 85:
			v = linflater.inflate(R.layout.user_help_hud,null);
			break;
		case 86:// 位置码设置
			v = linflater.inflate(R.layout.option_layout_position_encode, null);
			break;
		case 99://GPS轨迹
			v = linflater.inflate(R.layout.option_gps_trace, null);
			break;
		case 100://辅助功能设定
			v = linflater.inflate(R.layout.option_function_assist_setting, null);
			break;
		case 101://路况通用设置
			v = linflater.inflate(R.layout.road_switch_setting, null);
			break;
		case 13:
			v = linflater.inflate(R.layout.appsuggest_view, null);
			break;
		case 1901:
			v = linflater.inflate(R.layout.option_edrive_list_layout, null);
			break;
			//行车记录仪设置
		case 98:
			v = linflater.inflate(R.layout.option_drivingrecorder_setting, null);
			break;
		// These two values also reuse option_detail, the same layout as the case-23 group.
		case 1073741844:
		case 1073741845:
			v = linflater.inflate(R.layout.option_detail, null);
			break; 
		}
		// v is still null here when no case matched, so callers must handle a null view.
		return v;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object param) {
		// This overload and the one below ignore their arguments and always return null.
		return null;
	}

	@Override
	public View createView(Context context, ViewGroup parent,
			ViewPara viewPara) {
		return null;
	}
}
