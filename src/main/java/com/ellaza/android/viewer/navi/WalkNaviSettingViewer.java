/*
 * Pop-up settings panel for walk navigation, with two switches (head-up 3D map lock and walk voice
 * report) and a three-way day/night selector. onShow records the current lock mode, report flag
 * and day/night mode. appear builds the items and listeners on a fresh build, then loads the
 * stored values into the controls on every appearance. The listeners write each change straight to
 * preferences and the live controllers, so nothing is saved on close. onDismiss compares the
 * recorded values with the current ones and sends one analytics event for each setting that
 * changed.
 */
package com.ellaza.android.viewer.navi;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviBroadcastController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.DayNightModeHelper;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

/**
 * <p>
 * Title: WalkNaviSettingViewer.java
 * </p>
 * <p>
 * Description: 步行导航设置页面
 * </p>
 */
@ViewerSetting(layoutIds = R.layout.lay_walk_navi_setting)
public class WalkNaviSettingViewer extends PopupViewer {

	@ViewInject(id = R.id.navi_setting_eye)
	SimpleItemViewer eyeItem;

	@ViewInject(id = R.id.navi_setting_walk_report)
	SimpleItemViewer walkReportItem;

	@ViewInject(id = R.id.navi_setting_daynight)
	SegmentedBarViewer dayNightSelector;

	/**
	 * These values are taken in onShow so that onDismiss can tell which settings changed while the
	 * panel was open.
	 */
	private boolean headUp3DBefore;

	private LockMapMode lockMapModeBefore;

	private int dayNightModeBefore;

	/**
	 * Holds the mode last loaded into the selector or chosen in it. syncDayNightSelection and the
	 * segment listener both overwrite it.
	 */
	private int dayNightMode;
	
	private int getDayNightMode(){
		return DayNightModeHelper.getInstance().getModeSetting();
	}

	@Override
	protected void onShow(BaseViewer lastViewer) {
		NaviStatusController.InstanceHolder.instance.vigilance();
		// Baselines for the change checks in onDismiss. They are read before super.onShow runs.
		lockMapModeBefore = AppSettings.getWalkNaviLockMapMode();
		headUp3DBefore = isWalkReportEnabled();
		dayNightModeBefore = getDayNightMode();
		super.onShow(lastViewer);
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
		// Each report fires only when its before and after values differ. For example, turning
		// head-up 3D on and then off again sends nothing.
		reportEyeSwitch(lockMapModeBefore != AppSettings.getWalkNaviLockMapMode());
		reportWalkReportSwitch(headUp3DBefore != isWalkReportEnabled());
		reportDayNightMode(dayNightModeBefore != dayNightMode);
		NaviStatusController.InstanceHolder.instance.backToTrack(true);
	}

	@Override
	public void appear() {
		super.appear();
		// Titles, icons and listeners are set up only when isInitViewer() reports a fresh build.
		// The state refresh below runs on every appear.
		if (isInitViewer()) {
			setupDayNightSelector();
			setupItem(eyeItem, R.string.walk_navi_setting_eye, SimpleItemViewer.ItemRightType.Switch);
			setupItem(walkReportItem, R.string.walk_navi_setting_report, SimpleItemViewer.ItemRightType.Switch);

			setupDayNightCallback();
			setupListeners();
		}
		// Re-reads the stored settings so the controls show the values currently saved.
		refreshSwitches();
		syncDayNightSelection();
	}
	
	public void refreshSwitches() {
		eyeItem.setChecked(isHeadUp3D());
		walkReportItem.setChecked(isWalkReportEnabled());
	}

	public boolean isHeadUp3D() {
		// The eye switch shows as on only for HEAD_UP_3D. Any other lock mode shows as off.
		return AppSettings.getWalkNaviLockMapMode() == LockMapMode.HEAD_UP_3D;
	}

	public boolean isWalkReportEnabled() {
		return SettingPrefs.walkNaviRoadPlay.get();
	}

	private void setupItem(SimpleItemViewer item, int titleResId, SimpleItemViewer.ItemRightType rightType) {
		item.setTitleMarginLeft(15);
		item.setTitle(titleResId);
		item.setRightType(rightType);
		item.setTitleColor(R.color.FC29);
		item.setTitleSize(R.dimen.F16);
		// A plain white ColorDrawable fills the icon slot of each item.
		item.setIconDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.white)));
	}

	public void setupDayNightSelector() {
		dayNightSelector.setTitleRes(R.string.option_night_mode);
		// There are three segments, in the order day, night, auto. The first two show only an
		// icon; the auto segment has no icon and shows text instead.
		Drawable[] drawables = new Drawable[3];
		drawables[0] = GlobalUtil.getResources().getDrawable(R.drawable.bg_day_mode_v);
		drawables[1] = GlobalUtil.getResources().getDrawable(R.drawable.bg_night_mode_v);
		drawables[2] = null;
		dayNightSelector.setItemIcons(drawables);
		dayNightSelector.setItemTexts(new String[] { "", "", "自动" });
	}

	private void setupListeners() {
		eyeItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				// Switching off always selects LOCK, not whatever mode was set before. The chosen
				// mode is passed to both the map controller and the navigation status controller.
				LockMapMode mode = isChecked ? LockMapMode.HEAD_UP_3D : LockMapMode.LOCK;
				MapController.SingletonHolder.instance.lockMapMode(mode);
				NaviStatusController.InstanceHolder.instance.setNaviLockMapMode(mode);
			}
		});

		walkReportItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			@Override
			public void onSwitchChanged(boolean isChecked) {
				// The preference is always saved. Broadcast and walk voice are toggled immediately
				// only while NAVIGATING is active.
				SettingPrefs.walkNaviRoadPlay.set(isChecked);
				if (NaviStatus.NAVIGATING.isActive()) {
					NaviBroadcastController.getInstance().setBroadcastEnabled(isChecked);
					if (isChecked) {
						NaviController.InstanceHolder.instance.enableNaviWalkVoice();
					} else {
						NaviController.InstanceHolder.instance.disableNaviWalkVoice();
					}
				}
			}
		});
	}

	private void setupDayNightCallback() {
		dayNightSelector.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
			@Override
			public void onSegmentSelected(int segment) {
				// segment index 0/1/2 maps to mode 1 (day) / 2 (night) / 3 (auto)
				switch (segment) {
				case 0:
					dayNightMode = 1;
					break;
				case 1:
					dayNightMode = 2;
					break;
				case 2:
					dayNightMode = 3;
					break;
				default:
					break;
				}
				// The mode is saved and applied at once. An unexpected segment index leaves
				// dayNightMode unchanged, so the previous mode is saved and applied again.
				DayNightModeHelper.getInstance().saveModeSetting(dayNightMode);
				DayNightModeHelper.getInstance().setMode(dayNightMode);
			}
		});
	}

	@OnClick(id = R.id.tv_close_setting)
	public void onCloseClick(View v) {
		// Only the close button reaches this method; the aspect's injectView binds it.
		switch (v.getId()) {
		case R.id.tv_close_setting:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void syncDayNightSelection() {
		dayNightMode = getDayNightMode();
		// A stored mode outside 1 to 3 leaves the index at -1. For example, mode 2 gives index 1
		// and mode 3 gives index 2.
		int selectedIndex = -1;
		switch (dayNightMode) {
		case 1:
			selectedIndex = 0;
			break;
		case 2:
			selectedIndex = 1;
			break;
		case 3:
			selectedIndex = 2;
			break;
		default:
			break;
		}
		dayNightSelector.setSelectedIndex(selectedIndex);
	}

	public void reportEyeSwitch(boolean isModeChanged) {
		if (isModeChanged) {
			// Reads the current lock mode, so the event carries the final on or off state rather
			// than the transition.
			UMengAnalysis.sendEvent("walk_navi", isHeadUp3D() ? "开（即时生效）" : "关（即时生效）");
		}
	}

	public void reportWalkReportSwitch(boolean isModeChanged) {
		if (isModeChanged) {
			UMengAnalysis.sendEvent("walk_navi", isWalkReportEnabled() ? "步行导航_工具_步行播报：开（即时生效）"
					: "步行导航_工具_步行播报：关（即时生效）");
		}
	}

	public void reportDayNightMode(boolean isModeChanged) {
		if (isModeChanged) {
			// The event label comes from the stored mode, while the change test compared the
			// baseline against the dayNightMode field.
			switch (getDayNightMode()) {
			case 1:
				UMengAnalysis.sendEvent("walk_navi", "步行导航_工具_昼夜模式：白天（即时生效）");
				break;

			case 2:
				UMengAnalysis.sendEvent("walk_navi", "步行导航_工具_昼夜模式：夜晚（即时生效）");
				break;

			case 3:
				UMengAnalysis.sendEvent("walk_navi", "步行导航_工具_昼夜模式：自动（即时生效）");
				break;

			default:
				break;
			}
		}
	}

}
