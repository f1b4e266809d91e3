/*
 * Turns one recognised voice command into an app action through the single entry point
 * dealVoiceInstruction. When viewPara.arg1 is 1, a route is started from the current position to
 * the POI in viewPara.obj. Otherwise viewPara.obj holds an Integer command code, and a switch
 * sends it to one of three paths: events posted through NaviManager, direct map or application
 * settings, or screens pushed through the MapViewEvent. The string tables are phrase templates;
 * "+" separates the fixed words from a placeholder.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.widget.Toast;

import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.map.ConfirmExit;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;

/**
 * Lazily created singleton whose only state is the context last passed to myPosition.
 */
public class VoiceInstruction {

	/**
	 * Templates for searching a place; the place-name placeholder may come before or after the
	 * fixed words.
	 */
	public static final String[] SEARCH_KEY = { "去+地名", "搜索+地名", "导航到+地名",
			"我要去+地名", "我想去+地名", "我要找+地名", "我想到+地名", "请带我去+地名", "请带我到+地名",
			"地名+怎么走", "地名+怎么去", "地名+在哪", "带我到+地名", "带我去+地名", "地名+在什么地方" };
	/**
	 * Templates for a nearby query, with a placeholder for the type of place.
	 */
	public static final String[] NEARBY_KEY = { "附近的+类型名", "周边的+类型名",
			"旁边的+类型名", "我附近的+类型名", "我周边的+类型名", "周围的+类型名", "我周围的+类型名",
			"身边的+类型名", "我身边的+类型名" };
	/**
	 * Templates for switching the map to a city, each form given with and without the trailing map
	 * word.
	 */
	public static final String[] CHANGECITY_KEY = { "显示+城市名+地图",
			"打开+城市名+地图", "切换到+城市名+地图", "切换+城市名+地图", "显示+城市名", "打开+城市名",
			"切换到+城市名", "切换+城市名" };
	/**
	 * Single interjection or particle characters, plus three punctuation marks, that may end a
	 * spoken phrase.
	 */
	public static final String[] END_WITH = { "啊", "哎", "唉", "\u5440", "哟", "哈",
			"咳", "嗨", "呵", "\u55ec", "嘿", "嗨", "哼", "\u56af", "呃", "嗯", "喂", "噢",
			"哦", "\u5684", "咦", "焉", "矣", "乎", "尔", "耶", "了", "，", "。", "？" };
	/**
	 * Polite openings; the longer ones come before the single-character 请 that each of them starts
	 * with.
	 */
	public static final String[] START_WITH = { "请问", "请教", "请说", "请" };
	public static final String[] KEYWORD_EXCEPTION_CITYINDEXOF = { "火车站", "政府",
			"市政府" };
	/**
	 * Common business and street words, such as restaurant, hotel, bank, street and road.
	 */
	public static final String[] KEYWORD_EXCEPTION_INDEXOF = { "酒楼", "大酒楼",
			"饭店", "大饭店", "大厦", "宾馆", "火锅", "美食", "拉面", "小吃", "美味", "水煮鱼",
			"麻辣烫", "烤鱼", "建筑", "证券", "华联", "中心", "\u9984\u9968", "联络处", "驻京", "驻沪",
			"银行", "街", "道", "路", "食府" };
	/**
	 * Mixes fixed commands such as go home, locate, zoom in and zoom out with templates from the
	 * other tables.
	 */
	public static final String[] ANIMATION_KEY = { "回家", "去公司", "我的位置", "定位",
			"我在哪", "放大", "缩小", "去+地名", "我要去+地名", "导航到+地名", "地名",
			"地名+怎么走", "地名+怎么去", "地名+在哪", "显示+城市名", "打开+城市名", "带我到+地名",
			"搜索+地名", "我想去+地名", "我要找+地名", "我附近的+类型名", "我周边的+类型名",
			"显示+城市名+地图", "打开+城市名+地图", "周围的+类型 ", "我周围的+类型", "我想到+地名",
			"请带我去+地名 ", "请带我到+地名", "附近的+类型名", "周边的+类型名", "旁边的+类型名" };
	/**
	 * Chinese numerals one to ten, paired by index with ARABIC_NUM.
	 */
	public static final String[] CHINESE_NUM = { "一", "二", "三", "四", "五", "六",
			"七", "八", "九", "十" };
	public static final String[] ARABIC_NUM = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "1" };
	/**
	 * Affirmative replies.
	 */
	public static final String[] SELECT_FIRST_KEY = { "ok", "对的", "好的", "是的" };

	private static VoiceInstruction instance = null;
	/**
	 * Set only by myPosition, and overwritten on each call.
	 */
	private Context mContext = null;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static final synchronized VoiceInstruction getInstance() {
		if (null == instance) {
			instance = new VoiceInstruction();
		}
		return instance;
	}

	private VoiceInstruction() {
	}

	public enum VoiceType {
		search, nearby, route, sercie, user, zoomin, zoomout;
	}

	/**
	 * The three starters ignore their MapViewEvent and context; each only posts event 25 with its
	 * VoiceType.
	 */
	private void startSearch(MapViewEvent ve) {
		NaviManager.getNaviManager().sendNaviViewEvents(25, VoiceType.search);
	}

	private void startNearby(Context context, MapViewEvent ve) {
		NaviManager.getNaviManager().sendNaviViewEvents(25, VoiceType.nearby);
	}

	private void startRoute(MapViewEvent ve) {
		NaviManager.getNaviManager().sendNaviViewEvents(25, VoiceType.route);
	}

	/**
	 * Only reached when arg1 is 1, so viewPara.obj must be a POIObject here; the route goes from
	 * the current position (index 0) to that POI (index 1).
	 */
	private void simulateNavi(Context context, ViewPara viewPara) {
		POIObject myPoi = ((NaviApplication) context
				.getApplicationContext()).getMyPosPoi();
		POIObject[] pois = new POIObject[] { myPoi,
				(POIObject) viewPara.obj };
		ViewPara vp = new ViewPara();
		vp.obj = pois;
		NaviManager.getNaviManager().startRoute(vp);
	}

	/**
	 * Trench 1 is read as the home entry and trench 2 as the company entry, both from the
	 * favourites provider, before either is chosen.
	 */
	private void favoriteAddressNavi(Context context, int menuId) {
		POIObject homePoi = FavoriteProviderUtil
				.queryOftenAddressByTrench(context, 1, true);
		POIObject companyPoi = FavoriteProviderUtil
				.queryOftenAddressByTrench(context, 2, true);
		boolean isNoAddr = false;
		// The prompt to set an address appears when the chosen favourite is missing or there is
		// no current position.
		if (homePoi == null && companyPoi == null) {
			isNoAddr = true;
		} else {
			POIObject mPoi = null;
			// Codes 8, 36, 37 and 38 are all 8 or above and route to the company entry; only code
			// 7 routes to home.
			if (8 <= menuId) {
				mPoi = companyPoi;
			} else {
				mPoi = homePoi;
			}

			POIObject myPoi = ((NaviApplication) context
					.getApplicationContext()).getMyPosPoi();
			if (myPoi == null || mPoi == null) {
				isNoAddr = true;
			}
			if (!isNoAddr) {
				POIObject[] pois = new POIObject[] { myPoi, mPoi };
				ViewPara vp = new ViewPara();
				vp.obj = pois;
				NaviManager.getNaviManager().startRoute(vp);
			}
		}
		if (isNoAddr) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.toast_text_setaddress),
					2000).show();
		}
	}

	private void setSoundEnable(boolean bEnable) {
	}

	/**
	 * Sets map operation type 1 before the position check. A latitude of 0 or below counts as no
	 * fix, and the map is locked instead of moved.
	 */
	private void myPosition(Context aContext) {
		NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
		this.mContext = aContext;
		NaviApplication app = (NaviApplication) this.mContext
				.getApplicationContext();
		if (app.getMyPosPoi() == null || app.getMyPosPoi().getLat() <= 0) {
			NaviManager.getNaviManager().getNaviController().doLockMap(true);
		} else {
			// Copies the current position into the centre POI so that it matches the animation
			// target; Point takes longitude as x and latitude as y.
			app.cloneMyPos2CenterPoi();
			Point ctrPt = new Point(app.getMyPosPoi().getLon(),
					app.getMyPosPoi().getLat());
			NaviManager.getNaviManager().getNaviMapView().getController()
					.animateTo(ctrPt);
		}
	}

	private void favoriteAddress(MapViewEvent ve) {
	}

	/**
	 * Opens OptionAction with action type 3 and pushes it onto the view history, so that back
	 * returns here.
	 */
	private void myFavorite(MapViewEvent ve) {
		ViewPara optionPara = new ViewPara();
		optionPara
				.setActionType(3);
		ve.sendActionAndPushHistory(optionPara, OptionAction.class);
	}

	private void help(MapViewEvent ve) {
		ViewPara vp = new ViewPara();
		vp.actionType = 8;
		ve.sendActionAndPushHistory(vp, OptionAction.class);
	}

	/**
	 * Unlike its siblings, this targets UserAction with action type 0x6000.
	 */
	private void set(MapViewEvent ve) {
		ViewPara vp = new ViewPara();
		vp.actionType = 0x6000;
		ve.sendActionAndPushHistory(vp, UserAction.class);
	}

	private void historyDestination(MapViewEvent ve) {
		ViewPara optionPara = new ViewPara();
		optionPara.setActionType(2);
		ve.sendActionAndPushHistory(optionPara, OptionAction.class);
	}

	/**
	 * When arg1 is not 1, a null obj does nothing; any other obj must be an Integer. Codes that
	 * the switch does not list fall to the empty default.
	 */
	public final void dealVoiceInstruction(Context context, MapViewEvent ve,
			ViewPara viewPara) {
		if (viewPara.arg1 == 1) {
			simulateNavi(context, viewPara);
		} else if (null != viewPara.obj) {
			int result =(Integer) viewPara.obj;
			// these commands are refused while a simulated navigation is running
			if ((result != 1 && result != 2 && result != 3 && result != 4
					&& result != 7 && result != 8)
					|| !NaviManager.getNaviManager().getNaviController().isSimulating()) {
				switch (result) {
				case 1:
					startSearch(ve);
					break;
				case 2:
					startNearby(context, ve);
					break;
				case 3:
					startRoute(ve);
					break;
				// All of these codes only centre the map on the current position.
				case 5:
				case 6:
				case 35:
				case 39:
				case 40:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47: {
					myPosition(context);
				}
					break;
				case 7:
				case 8:
				case 36:
				case 37:
				case 38: {
					favoriteAddressNavi(context, result);
				}
					break;
				case 9: {
					setSoundEnable(true);
				}
					break;
				case 10: {
					setSoundEnable(false);
				}
					break;
				case 11: {
					ConfirmExit confirmExit = new ConfirmExit();
					confirmExit.exit(context, ve);
				}
					break;
				case 12: {
					NaviManager.getNaviManager().sendNaviViewEvents(25,
							VoiceType.zoomin);
				}
					break;
				case 13: {
					NaviManager.getNaviManager().sendNaviViewEvents(25,
							VoiceType.zoomout);
				}
					break;
				// Day mode (1) is applied to both the application setting and the map.
				case 14:
					String modeDay = context.getString(R.string.option_night_mode_day);
					MapNaviAnalysis.onEvent(context, modeDay);
					((NaviApplication) context.getApplicationContext()).setNightMode(
							context, 1);
					((NaviApplication) context.getApplicationContext()).setMapNightMode(
							context, 1);
					break;
				// Night mode (2), applied the same way as day mode.
				case 15:
					String modeNight = context.getString(R.string.option_night_mode_night);
					MapNaviAnalysis.onEvent(context, modeNight);
					((NaviApplication) context.getApplicationContext()).setNightMode(
							context, 2);
					((NaviApplication) context.getApplicationContext()).setMapNightMode(
							context, 2);
					break;
				// Codes 16, 17 and 18 map to display modes 1, 2 and 4; each is posted as event 29
				// and then saved in the application.
				case 16:
					String modePositive = context.getString(R.string.option_map_display_mode_1);
					MapNaviAnalysis
							.onEvent(context, "option_event", modePositive);
					NaviManager.getNaviManager().sendNaviViewEvents(29, 1);
					((NaviApplication) context.getApplicationContext()).setDisplayMode(
							context, 1);
					break;
				case 17:
					String modefixed = context.getString(R.string.option_map_display_mode_2);
					MapNaviAnalysis
							.onEvent(context, "option_event", modefixed);
					NaviManager.getNaviManager().sendNaviViewEvents(29, 2);
					((NaviApplication) context.getApplicationContext()).setDisplayMode(
							context, 2);
					break;
				case 18:
					String m3d = context.getString(R.string.option_map_display_mode_3);
					MapNaviAnalysis.onEvent(context, "option_event", m3d);
					NaviManager.getNaviManager().sendNaviViewEvents(29, 4);
					((NaviApplication) context.getApplicationContext()).setDisplayMode(
							context, 4);
					break;
				// Turns traffic on in the map controller and posts event 24 with the same flag;
				// code 41 does the same.
				case 21:
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
					NaviManager.getNaviManager().sendNaviViewEvents(24, true);
					break;
				case 24:
					NaviManager.getNaviManager().sendNaviViewEvents(25, VoiceType.user);
					break;
				case 25:
					favoriteAddress(ve);
					break;
				case 26:
					historyDestination(ve);
					break;
				case 27:
					myFavorite(ve);
					break;
				case 30:
				case 31:
					help(ve);
					break;
				case 32:
				case 33:
					set(ve);
					break;
				case 34:
					MapNaviAnalysis.onEvent(context, "option_event", "进入城市列表");
					// Casts context to Activity, so this code needs an Activity context.
					Intent intent = new Intent(context, CityActivity.class);
					((Activity) context).startActivity(intent);
					break;
				case 41:
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
					NaviManager.getNaviManager().sendNaviViewEvents(24, true);
					break;
				case 42:
					NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(false);
					NaviManager.getNaviManager().sendNaviViewEvents(24, false);
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.toast_text_issimulation),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
