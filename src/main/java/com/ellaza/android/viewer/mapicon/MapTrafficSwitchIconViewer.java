/*
 * Traffic layer toggle on the map. It keeps two on/off flags. trafficOn is for ordinary use and is
 * persisted through LayerPrefs. walkTrafficOn is for walking navigation, lives only in this object
 * and starts false. updateTraffic picks the flag by whether walking navigation is active, flips it
 * if asked, mirrors it in the button's selected state and posts enableTraffic to GlobalUtil's
 * handler. Clicks send an analytics event and feed a frequency reducer before flipping. The init
 * event and navigation state changes bring trafficOn back in line.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.prefs.LayerPrefs;
import com.umeng.social.UMengAnalysis;

/**
 * 地图首页的路况视图
 */
public class MapTrafficSwitchIconViewer extends BaseMapIconViewer {

	/**
	 * Constructed with 10000. Its lowFrequency callback queues a delayed analytics task whose
	 * label is chosen by walkTrafficOn at the moment lowFrequency runs.
	 */
	private LastFrequencyReducer trafficReducer;

	private boolean walkTrafficOn;
	private boolean trafficOn;

	/**
	 * 初始化{@link #trafficOn}
	 */
	@ClickAnno(value = R.id.event_layertype_traffic_init)
	public void loadTrafficState() {
		// Reloads the persisted state and applies it with isChange false, so the flag is shown and
		// sent to the map without being flipped.
		trafficOn = LayerPrefs.isTmcStateEnabled();
		// 根据{@link #trafficOn}更新状态
		updateTraffic(/* isChange */false);
	}

	public MapTrafficSwitchIconViewer() {
		walkTrafficOn = false;
		trafficReducer = new LastFrequencyReducer(10000) {

			@Override
			protected void lowFrequency() {
				UMengAnalysis.runDelayed("walk_navi", new MapController.UmengEventTask("walk_navi",
						walkTrafficOn ? "\u6b65\u884c\u5bfc\u822a_\u5b9e\u65f6\u8def\u51b5\uff1a\u5f00"
								: "\u6b65\u884c\u5bfc\u822a_\u5b9e\u65f6\u8def\u51b5\uff1a\u5173"));

			}
		};
	}

	@Override
	public void appear() {
		super.appear();
		// After a layout change the content view may be new, so the stored state is applied again
		// to restore its selected state.
		if (isLayoutChange()) {
			loadTrafficState();
		}
	}

	@Override
	protected Drawable getIconDrawable() {
		Drawable drawable;
		if (isNotPortrait()) {
			drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_map_light_land_selector);
		} else {
			drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_map_light_selector);
		}
		return drawable;
	}

	@Override
	protected void updateLayout() {
		if (isNotPortrait()) {
			constraintHelper.layoutAtLeft();
		} else {
			constraintHelper.updateLayout();
		}
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_traffic;
	}

	/**
	 * 根据当前的路况状态({@link #trafficOn})和当前的导航状态 ，更新状态
	 * 
	 * @param isChange
	 *            当前的路况状态是否已变化
	 */
	private void updateTraffic(final boolean isChange) {
		// Walking navigation decides which of the two flags this call reads and may flip.
		final boolean active = NaviStatus.NAVI_WALK.isActive();

		if (active) {
			if (isChange) {
				walkTrafficOn = !walkTrafficOn;
			}
			getContentView().setSelected(walkTrafficOn);
		} else {
			if (isChange) {
				trafficOn = !trafficOn;
			}
			getContentView().setSelected(trafficOn);
			// Only the ordinary flag is written to LayerPrefs; the walking flag is never
			// persisted.
			LayerPrefs.setTmcStateEnabled(trafficOn);
		}
		// The posted task checks NAVI_WALK and reads the flags again when it runs, so it applies
		// the state current at that time, not the state at posting.
		GlobalUtil.getHandler().post(new Runnable() {

			public void run() {
				MapController.SingletonHolder.instance.enableTraffic(NaviStatus.NAVI_WALK.isActive() ? walkTrafficOn : trafficOn);
			}
		});

		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI,
					" -->> updateTMC isChange = " + isChange + ",active = " + active + ",stateTMC = " + trafficOn + ",walkStateTMC = " + walkTrafficOn);
		}
	}

	/**
	 * 步行导航中，延迟上报步行路况开关的统计事件
	 */
	public void requestTrafficRefresh() {

		// The reducer is fed only when walking navigation and navigating are both active.
		if (NaviStatus.NAVI_WALK.isActive() && NaviStatus.NAVIGATING.isActive()) {
			trafficReducer.highFrequency();
		}
	}

	@Override
	public void onClick(View v) {
		// The event label depends on trafficOn before the flip below and on whether navigation is
		// active.
		if (!(trafficOn)) {
			if (NaviStatus.NAVIGATING.isActive()) {
				UMengAnalysis.sendEvent("navi",
						"\u5bfc\u822a_\u5b9e\u65f6\u8def\u51b5\uff1a\u5f00");
			} else {
				UMengAnalysis.sendEvent("map",
						"\u8def\u51b5\uff1a\u5f00");
			}
		} else {
			if (NaviStatus.NAVIGATING.isActive()) {
				UMengAnalysis.sendEvent("navi",
						"\u5bfc\u822a_\u5b9e\u65f6\u8def\u51b5\uff1a\u5173");
			} else {
				UMengAnalysis.sendEvent("map",
						"\u8def\u51b5\uff1a\u5173");
			}

		}
		requestTrafficRefresh();
		// isChange true flips the flag for the current mode and persists it outside walking
		// navigation.
		updateTraffic(/* isChange */true);
		super.onClick(v);

	}

	@ClickAnno(value = R.id.event_navistate_changed)
	public void onNaviStateChanged() {
		final boolean active = NaviStatus.NAVI_WALK.isActive();
		if (!active) {
			// Flips trafficOn only when it differs from the map's current TMC state. For example,
			// trafficOn true with the map showing false flips it to false, persists false and
			// calls enableTraffic(false). Nothing happens during walking navigation.
			updateTraffic(trafficOn != MapManager.getInstance().isTmcEnabled());
		}
	}

}
