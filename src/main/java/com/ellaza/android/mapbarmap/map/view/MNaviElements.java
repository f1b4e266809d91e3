/*
 * Maps turn-icon numbers to drawable ids by building a resource name and looking it up by
 * reflection on R.drawable; a name with no drawable gives 0. The top-bar and HUD lookups try a
 * second prefix when the first gives 0.
 */
package com.ellaza.android.mapbarmap.map.view;

import com.ellaza.android.mapbarmap.R;

import java.util.HashMap;

/**
 * 引擎的转向图标编号到图片资源的对应：各组图片按“前缀 + 引擎图标编号”命名。没有对应图片时为 0。
 */
public class MNaviElements {

	/**
	 * AR 界面的转向箭头，按转向图标编号（字符串）取图片资源；没有收录的编号由调用方显示直行箭头。
	 * 引擎的图标编号没有给出左转、右转的对应，这里尚无收录。
	 */
	public static final HashMap<String, Integer> arActions = new HashMap<String, Integer>();

	/**
	 * 路线详情列表中的转向图标
	 */
	public static int engineIconId2imgActionsDriving(int iconId) {
		return drawable("ui8_routeinfo_turn_icons" + iconId);
	}

	/**
	 * 导航界面顶部的转向图标
	 */
	public static int engineIconId2ActionIconResourceId(int iconId) {
		int res = drawable("navi_turn_icons" + iconId);
		// For icon 5, navi_turn_icons5 is tried first, and turn_icons5 only if that gives 0.
		return res != 0 ? res : drawable("turn_icons" + iconId);
	}

	/**
	 * HUD 界面的转向图标
	 */
	public static int engineIconId2ActionHudIconResourceId(int iconId) {
		int res = drawable("hud_turn_icons" + iconId);
		return res != 0 ? res : drawable("hudturn_icons" + iconId);
	}

	private static int drawable(String name) {
		try {
			// Any failure, such as no field with that name, returns 0.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
