/*
 * Turns commands from external interaction clients into calls on the app's singleton controllers
 * and managers: map style, traffic layer, day/night mode, map lock, route preferences, via points,
 * home and company addresses, and navigation start and end. Many handlers then push an
 * ExternalEvent, either UI_REFRESH or REROUTE, to the registered external listeners through
 * sendExternalEvent. Data also flows the other way: setVolume reports a status code to every
 * registered InteractionController, and updatePoi, reset and addListener forward POI, route and
 * location data to InteractionBroadcaster and TxzNaviBridge. Method names often differ from what
 * the bodies do, so read each body before changing a caller.
 */
package com.ellaza.android.manager;

import android.os.SystemClock;

import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.interaction.InteractionBroadcaster;
import com.ellaza.android.manager.interaction.InteractionController;
import com.ellaza.android.manager.interaction.TxzNaviBridge;
import com.ellaza.android.manager.interaction.WeLinkManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VoiceControlImpl extends MapbarControllable {

	/**
	 * Holds the shared instance, typed as MapbarControllable and built when the holder is first
	 * touched; start() also reports status through it.
	 */
	public static final class InstanceHolder {
		public static final MapbarControllable INSTANCE = new VoiceControlImpl();
	}

	/**
	 * Receivers of every UI_REFRESH and REOUTE event sent through sendExternalEvent.
	 */
	WeakGenericListeners<ExternalEvent> listeners = new WeakGenericListeners<ExternalEvent>();

	/**
	 * Clients that setVolume reports the navigation status to; setCallback adds to this set.
	 */
	Set<InteractionController> interactionAbilities = new HashSet<InteractionController>();

	/**
	 * The two pref flags are read only once, when this object is built, and decide whether each
	 * interaction singleton is obtained here.
	 */
	public VoiceControlImpl() {
		if(SettingPrefs.routeFlagTwo.get()){
			InteractionBroadcaster.getInstance();
		}
		if(SettingPrefs.routeFlagOne.get()){
			TxzNaviBridge.getInstance();
		}
	}

	@Override
	public void setCallback(InteractionController interactionAbility) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, " -->> "
					+ ", this = " + this + ", interactionAbility = "
					+ interactionAbility.getClass().getName());
		}

		// A client that is already in the set, by equals and hashCode, is not added again, so it
		// gets one report per status.
		if (!interactionAbilities.contains(interactionAbility)) {
			interactionAbilities.add(interactionAbility);
		}
	}

	@Override
	public void addExternalListener(
			Listener.GenericListener<MapbarControllable.ExternalEvent> eventlistener) {
		listeners.add(eventlistener);
	}

	@Override
	public boolean isActive() {
		// Reports only whether navigation is running; it is unrelated to setActive, which switches
		// the traffic layer.
		return NaviStatus.NAVIGATING.isActive();
	}

	private void sendExternalEvent(MapbarControllable.ExternalEvent event) {
		listeners.conveyEvent(event);
	}

	@Override
	public void setMode(int index) {
		// Out-of-range values are only logged; the index still reaches setRoamingMapStyle below,
		// and per the log text 0 is 2D, 1 is 3D and 2 is satellite.
		if (index < 0 || index > 2) {
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL, "切换了无效地图模式");
			}
		}

		MapStyleController.InstanceHolder.INSTANCE.setRoamingMapStyle(index);
		sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.UI_REFRESH));
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder(" -->> ").append(", this = ").append(this);
			if (index == 0) {
				sb.append(", 地图模式 2D ");
			} else if (index == 1) {
				sb.append(", 地图模式 3D ");
			} else if (index == 2) {
				sb.append(", 地图模式 卫星 ");
			}
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
	}

	@Override
	public void setActive(boolean active) {
		// Turns the traffic (TMC) layer on or off, tells the app through a cycle event, then lets
		// external listeners refresh.
		MapManager.getInstance().setTmcEnabled(active);
		EventManager.getInstance().sendToCycle(R.id.asr_tmc_status_changed);
		sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.UI_REFRESH));
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder(" -->> ").append(", this = ").append(this);
			sb.append(", ");
			if (active) {
				sb.append("打开路况 ");
			} else {
				sb.append("关闭路况 ");
			}
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
	}

	@Override
	public void setRunning(boolean running) {
		// The flag is passed straight to zoomIn.
		MapController.InstanceHolder.INSTANCE.zoomIn(running);
	}

	@Override
	public void selectIndex(int index) {
		// Values 1, 2 and 3 pick day, night and auto mode: if that mode is already saved, a toast
		// is shown and the method returns before any refresh; otherwise the setting is saved and
		// then applied. Any other value changes nothing but still sends UI_REFRESH below.
		if (index == 1) {
			if (DayNightModeHelper.getInstance().getModeSetting() == 1) {
				// 当前是日间模式
				ToastUtil.showLongRes(R.string.current_is_already_day);
				return;
			} else {
				DayNightModeHelper.getInstance().saveModeSetting(1);
				DayNightModeHelper.getInstance().setMode(1);
			}
		} else if (index == 2) {
			if (DayNightModeHelper.getInstance().getModeSetting() == 2) {
				// 当前是夜间模式
				ToastUtil.showLongRes(R.string.current_is_already_night);
				return;
			} else {
				DayNightModeHelper.getInstance().saveModeSetting(2);
				DayNightModeHelper.getInstance().setMode(2);
			}

		} else if (index == 3) {
			if (DayNightModeHelper.getInstance().getModeSetting() == 3) {
				// 当前是自动模式
				ToastUtil.showLongRes(R.string.current_is_already_auto);
				return;
			} else {
				DayNightModeHelper.getInstance().saveModeSetting(3);
				DayNightModeHelper.getInstance().setMode(3);
			}
		}
		sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.UI_REFRESH));

		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder(" -->> ").append(", this = ").append(this);
			switch (index) {
				case 1:
					sb.append(", 白天模式");
					break;
				case 2:
					sb.append(", 夜间模式");
					break;
				case 3:
					sb.append(", 自动模式");
					break;
			}
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
	}

	@Override
	public void setLockMode(LockMapMode isLock) {
		// Applies the lock mode first and only then asks listeners to refresh, so they read the
		// new mode.
		MapLockManager.getInstance().setLockMode(isLock);
		sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.UI_REFRESH));

		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder(" -->> ").append(", this = ").append(this);
			if (isLock == LockMapMode.LOCK) {
				sb.append(", 正北朝上 ");
			} else if (isLock == LockMapMode.HEAD_UP_2D) {
				sb.append(", 3D车头朝上");
			} else if (isLock == LockMapMode.HEAD_UP_3D) {
				sb.append(", 3D车头朝上");
			}
			Log.i(LogTag.VOICE_CONTROL, sb.toString());
		}
	}

	/**
	 * 以指定POI为终点发起导航.
	 */
	@Override
	public void setPoi(Poi poi) {
		// The start point is replaced only while a location fix exists; otherwise whatever start
		// the shared NaviStats already holds is kept. Both points are written before navigate() is
		// called.
		if (LocationController.getInstance().isLocating()) {
			// 已定位时，设置当前定位点为起点。
			NaviDataManager2.getInstance().getNaviStats()
					.setStartPoi(LocationController.getInstance().getPoi());
		}
		// 设置用户选择的POI为终点。
		NaviDataManager2.getInstance().getNaviStats().setEndPoi(poi);
		// 导航
		NaviRouteManager.getInstance().navigate();
	}

	/**
	 * 导航中添加或删除途经点
	 * 
	 * @param poi
	 *            途经点
	 * @param action
	 *            1：添加；2：删除
	 * @return 是否成功
	 */
	@Override
	public boolean addPoi(Poi poi, int action) {
		// Works only while navigating, otherwise false. POIs match when their generateKey values
		// are equal. toggleViaPoi both adds and removes, so action 1 calls it only when the key is
		// absent and action 2 only when it is present. Example: action 2 for a POI not on the
		// route returns false with no change. Any other action value changes nothing and returns
		// true while navigating.
		boolean ret = false;
		if (NaviStatus.NAVIGATING.isActive()) {
			if (action == 1) {
				ArrayList<Poi> viaPois = NaviDataManager2.getInstance().getNaviStats().getViaPois();
				for (int i = 0; i < viaPois.size(); i++) {
					if (viaPois.get(i).generateKey().equals(poi.generateKey())) {
						// 已经添加过该途经点
						return ret;
					}
				}
				NaviRouteManager.getInstance().toggleViaPoi(poi);

			} else if (action == 2) {
				ArrayList<Poi> viaPois = NaviDataManager2.getInstance().getNaviStats().getViaPois();
				for (int i = 0; i < viaPois.size(); i++) {
					if (viaPois.get(i).generateKey().equals(poi.generateKey())) {
						NaviRouteManager.getInstance().toggleViaPoi(poi);
						// 删除途经点
						return true;
					}
				}
				return ret;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 结束模拟导航或实时导航.
	 */
	@Override
	public void start() {
		// Simulation ends and status 9 is reported to all clients. Real navigation is exited
		// without confirmation; the route is removed and status 9 reported only when the app is in
		// the background. When neither is active, nothing happens.
		if (NaviStatus.SIMULATING.isActive()) {
			NaviSessionManager.getInstance().endSimulation();
			InstanceHolder.INSTANCE.setVolume(9);
		} else if (NaviStatus.REAL_NAVI.isActive()) {
			NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
			if (GlobalUtil.isBackGround()) {
				NaviSessionManager.getInstance().removeRoute();
				InstanceHolder.INSTANCE.setVolume(9);
			}
		}
	}

	/**
	 * 退出软件.
	 */
	@Override
	public void stop() {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, "接收到退出软件的语音指令，现在执行退出软件逻辑");
		}
		// Exit is delegated entirely to NaviStatusController.
		NaviStatusController.InstanceHolder.INSTANCE.exitApp();
	}

	/**
	 * 开启或关闭全部语音.
	 */
	@Override
	public void setMuted(boolean muted) {
		// The flag is inverted: muted true turns all voice prompts off.
		NaviController.InstanceHolder.INSTANCE.enableAllVoice(!muted);
	}

	/**
	 * 应用导航偏好设置，返回条件是否有效.
	 */
	@Override
	public boolean isValidIndex(int index) {
		boolean isValid = false;
		// Applies only when a current navigation exists and the top page of the back stack is
		// transparent; otherwise false and nothing changes. Accepted values are 0, 1, 2, 4, 8 and
		// 16, one at a time: a combined value such as 5 falls to default and returns false. Each
		// accepted value updates ManagerPrefs, most also AvoidChoiceHelper, then sends REROUTE.
		if (NaviDataManager2.getInstance().getCurrentNavi() != null && BackStackManager
				.getInstance().getCurrent().isTransparent()) {
			switch (index) {
				case 0:
					// 导航偏好设置 清空条件
					ManagerPrefs.avoidTmc.set(false);
					ManagerPrefs.avoidToll.set(false);
					ManagerPrefs.avoidHighway.set(false);
					ManagerPrefs.highwayState.set(false);
					sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.REROUTE));
					if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
						Log.i(LogTag.VOICE_CONTROL, " -->> "
								+ ", this = " + this + ", 导航偏好设置 清空条件");
					}
					isValid = true;
					break;
				// 导航偏好设置 躲避拥堵
				case 1:
					// Only avoidTmc changes; toll, highway and highway-first flags keep their
					// values.
					ManagerPrefs.avoidTmc.set(true);
					AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue("AVOIDROADTYPE_TMC",
							true);
					sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.REROUTE));
					if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
						Log.i(LogTag.VOICE_CONTROL, " -->> "
								+ ", this = " + this + ", 导航偏好设置 躲避拥堵");
					}
					isValid = true;
					break;
				case 2:
					// 导航偏好设置 高速优先
					ManagerPrefs.avoidToll.set(false);
					ManagerPrefs.avoidHighway.set(false);
					ManagerPrefs.highwayState.set(true);
					AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue("HIGHWAY_STATE", true);
					sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.REROUTE));
					if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
						Log.i(LogTag.VOICE_CONTROL, " -->> "
								+ ", this = " + this + ", 导航偏好设置 高速优先");
					}
					isValid = true;
					break;
				case 4:
					// 导航偏好设置 避免收费
					ManagerPrefs.highwayState.set(false);
					ManagerPrefs.avoidToll.set(true);
					AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue("AVOIDROADTYPE_TOLL",
							true);
					sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.REROUTE));
					if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
						Log.i(LogTag.VOICE_CONTROL, " -->> "
								+ ", this = " + this + ", 导航偏好设置 避免收费");
					}
					isValid = true;
					break;
				case 8:
					// 导航偏好设置 不走高速
					ManagerPrefs.highwayState.set(false);
					ManagerPrefs.avoidHighway.set(true);
					AvoidChoiceHelper.AvoidChoiceHolder.INSTANCE.setValue("AVOIDROADTYPE_HIGHWAY",
							true);
					sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.REROUTE));
					if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
						Log.i(LogTag.VOICE_CONTROL, " -->> "
								+ ", this = " + this + ", 导航偏好设置 不走高速");
					}
					isValid = true;
					break;
				case 16:
					// 导航偏好设置 最短路线
					ManagerPrefs.highwayState.set(false);
					sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.REROUTE));
					if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
						Log.i(LogTag.VOICE_CONTROL, " -->> "
								+ ", this = " + this + ", 导航偏好设置 最短路线");
					}
					isValid = true;
					break;
				default:
					isValid = false;
					break;
			}

		}
		return isValid;
	}

	/**
	 * 更新家或公司的地址
	 *
	 * @param poi
	 * @param type    1：家；2：公司
	 * @param operate 1：添加；2：删除
	 * @return 是否成功
	 */
	@Override
	public boolean insertPoi(Poi poi, int type, int operate) {
		// Operate 1 adds and operate 2 deletes; type 1 is home and 2 is company. Any other operate
		// value, or an unknown type, returns false with no change.
		boolean ret = false;
		if (operate == 1) {

			// 删除之前家或公司的地址
			Poi addPoi = null;
			int typecode = 0;
			if (type == 1) {
				addPoi = FavoritesController.InstanceHolder.INSTANCE.getHomePoi();
				typecode = 1;//家
			} else if (type == 2) {
				addPoi = FavoritesController.InstanceHolder.INSTANCE.getCompanyPoi();
				typecode = 2;//公司
			} else {
				return ret;
			}
			// The existing home or company entry is erased first, so only one address of that type
			// remains. Success is then reported without checking the result of strategy2.
			if (addPoi != null) {
				// 删除原POI
				FavoriteProviderUtil
						.erasureOftenAddress(GlobalUtil.getContext(), typecode, addPoi);
			}
			OftenAddressSetter
					.strategy2(GlobalUtil.getContext(), poi, typecode, null, null);
			ret = true;
		} else if (operate == 2) {
			if (type == 1
					|| type == 2) {
				// deleteAddress takes 2 for home and 3 for company, not the 1 and 2 used above; a
				// return of 0 counts as success.
				int val =
						FavoritesController.InstanceHolder.INSTANCE.deleteAddress(type != 1 ? 3 : 2, poi);
				ret = (val == 0) ? true : false;
			}
		}
		return ret;
	}

	@Override
	public void updatePoi(Poi poi, int type, int action) {
		// The same POI, type and action go to both channels; neither result is checked.
		InteractionBroadcaster.getInstance().sendPoiInfo(poi, type, action);
		TxzNaviBridge.getInstance().sendPoiResult(poi, type, action);
	}

	/**
	 * 设置电子眼提示模式，仅接受 0~2.
	 */
	@Override
	public void setStyle(int options) {
		// Values outside 0 to 2 are ignored silently. Otherwise the live filter and the saved
		// guidance setting are both updated before the refresh.
		if(options >= 0 && options <= 2){			
			ElectronEyeController.InstanceHolder.INSTANCE.setFilterMode(options);
			// 偏好设置
			NaviState.setGuidance(options);
			sendExternalEvent(new MapbarControllable.ExternalEvent(ExternalType.UI_REFRESH));
		}
	}

	/**
	 * 导航中：options 为 1 时（轨迹导航下）高亮路线，为 2 时继续导航.
	 */
	@Override
	public void setSpeed(int options) {
		// Nothing happens unless navigating with options 1 or 2; option 1 outside track navigation
		// also does nothing.
		if (options >= 1 && options <= 2 
				&& NaviStatus.NAVIGATING.isActive()) {
			if (options == 1) {
				if(NaviStatus.TRACK_NAVI.isActive()){
					MapController.InstanceHolder.INSTANCE.highlightRoute();
				}
			} else {
				NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
			}
		}
	}

	/**
	 * 向所有交互端上报当前导航状态.
	 */
	@Override
	public void setVolume(int navistatus) {

		// With no registered clients this only logs.
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL, " -->> "
					+ ", this = " + this + ", size=" + interactionAbilities.size()
					+ ", report navi status = " + navistatus);
		}
		for (InteractionController interactionAbility : interactionAbilities) {
			interactionAbility.sendState(navistatus);
		}
	}

	@Override
	public void reset() {
		// Pushes route info to both channels on every call.
		InteractionBroadcaster.getInstance().sendRouteInfo();
		TxzNaviBridge.getInstance().sendRouteInfo();
	}

	/**
	 * Time in ms of the last direction push; it starts at 0, so the first push goes through.
	 */
	long lastRefreshTime;

	@Override
	public void addListener(LocationInfo locationInfo) {

		// Pushes run only while navigating and are throttled to one per 990 ms; skipped updates
		// are dropped, not queued. Example: calls at 1000, 1500 and 2000 ms since boot send, skip,
		// then send, since 2000 - 1000 = 1000 > 990. The timestamp changes only when a push is
		// sent.
		if (NaviStatus.NAVIGATING.isActive()) {
			if (SystemClock.elapsedRealtime() - lastRefreshTime > 990) {
				lastRefreshTime = SystemClock.elapsedRealtime();
				InteractionBroadcaster.getInstance().sendDirectionInfo(locationInfo);
				TxzNaviBridge.getInstance().sendDirectionUpdate(locationInfo);
				WeLinkManager.InstanceHolder.INSTANCE.onNaviDataChanged(locationInfo);
			}
		}

	}

}
