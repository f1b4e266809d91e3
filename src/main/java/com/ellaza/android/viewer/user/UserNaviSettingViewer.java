/*
 * Shows the navigation settings screen and keeps its switches, a three-segment voice-mode control
 * and a car-icon picker in step with stored preferences and the navigation controllers. appear
 * builds the two segmented drawables whenever the layout orientation changes. refreshSettings then
 * reads prefs into fields, pushes them to the items, binds the items with their listeners and
 * restores the selected segment, icon and plate; the same refresh runs on returning to the page.
 * User actions flow back through the listeners, which write prefs, call the controllers and send
 * analytics events. The car-icon dialog is built once and reused, with its styling switched
 * between portrait and landscape.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.NaviBroadcastController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.util.CarInfoHelper;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车设置页
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_center_navi_setting, R.layout.lay_land_user_center_navi_setting })
public class UserNaviSettingViewer extends UserItemViewer {
	

	// Taken from getContext on first initialisation; the segmented drawables, the dialog and the
	// divider colours all use it, so appear must have run before they are built.
	private Context context;
	@ViewInject(value = R.id.title_user_navi_setting)
	TitleViewer titleViewer;
	
	@ViewInject(value = R.id.v_user_navi_play_mode)
	SimpleItemViewer playModeItem;
	@ViewInject(value = R.id.v_user_traffic_restriction)
	SimpleItemViewer trafficRestrictionItem;
	@ViewInject(value = R.id.v_user_set_change_car_icon)
	SimpleItemViewer changeCarIconItem;
	@ViewInject(value = R.id.v_user_set_small_navi_map)
	SimpleItemViewer smallNaviMapItem;
	@ViewInject(value = R.id.v_user_set_real3d)
	SimpleItemViewer real3dItem;
	@ViewInject(value = R.id.v_user_set_auto_navi_map)
	SimpleItemViewer autoNaviMapItem;
	@ViewInject(value = R.id.v_user_online_prior)
	SimpleItemViewer onlinePriorItem;
	@ViewInject(value = R.id.v_route_and_incident_broadcast)
	SimpleItemViewer routeIncidentBroadcastItem;
	@InjectView(value = R.id.traffic_restriction_divider)
	View trafficRestrictionDivider;
	@InjectView(value = R.id.restriction_rule)
	TextView restrictionRuleText;
	@InjectView(value = R.id.tv_car_num)
	TextView carNumText;
	@InjectView(value = R.id.tv_change)
	TextView changeText;
	// Segmented drawables for the voice-mode row and the car-icon row. They are recreated on each
	// orientation change, so the handlers made in setItemListeners hold the instances from the
	// latest refresh.
	private SegmentedSettingDrawable playModeState;
	private SegmentedSettingDrawable carIconState;

	// Local copies of stored settings, overwritten by refreshSettings before the switches are set;
	// these initial values only hold until the first refresh.
	private boolean smallMapEnabled = true;
	private boolean autoZoomEnabled = true;
	private boolean onlineFirstEnabled = false;
	private boolean real3dEnabled = false;
	private boolean trafficRestrictionEnabled = false;
	// Cars loaded by refreshCarNumber; the traffic-restriction switch reads it to choose between
	// the car list page and the add-car page.
	private List<UserCarBean> carList;
	
	// Created once by initCarIconDialog and reused; its content view is whichever view had been
	// inflated when it was first created.
	private CustomDialog changeCarIconDialog;
	private View changeCarIconView;
	
	// Tags passed to each ItemActionHandler so onSettingChanged can tell which row a segment tap
	// came from.
	private static final String playModeTag = "play_mode";
	private static final String carIconTag = "car_icon";
	
	// Upper-cased plate of the first car flagged as commonly used, or null when none is found;
	// setCarNumberVisible writes it into carNumText.
	private String commonCarPlate;
	private Resources resources = GlobalUtil.getContext().getResources();
	// Text views and dividers of the car-icon dialog, collected so updateTextColors can restyle
	// each of them for the current orientation.
	private ArrayList<TextView> stateTextViews = new ArrayList<TextView>();
	private ArrayList<View> dividerViews = new ArrayList<View>();
	
	@Override
	public void appear() {
		if (isInitViewer()) {
			context = getContext();
		}
		// The drawables are rebuilt here because the layout is swapped between the portrait and
		// landscape ids; refreshSettings must follow, since it binds the items to these new
		// drawables.
		if (isOrientationChange()) {
			// 行车播报模式初始化
			playModeState = new SegmentedSettingDrawable(context);
			playModeState.setLeftText(R.string.user_navi_play_mode_left_text);
			playModeState.setMiddleText(R.string.user_navi_play_mode_middle_text);
			playModeState.setRightText(R.string.user_navi_play_mode_right_text);

			playModeState.setSegmentWidths(R.dimen.setting_state_middle_width);
			playModeState.setSegmentHeight(R.dimen.setting_state_heigh);

			// 行车部分初始化
			carIconState = new SegmentedSettingDrawable(context);
			carIconState.setMiddleIconRes(R.drawable.user_index_ic_car_arrow);
			carIconState.setRightIconRes(R.drawable.ic_simpleitem_right);
			carIconState.setLeftSegmentWidth(R.dimen.setting_car_icon_left_width);
			carIconState.setRightSegmentWidth(R.dimen.setting_car_arrow_right_width);
			carIconState.setSegmentHeight(R.dimen.setting_car_icon_left_width);
			carIconState.setMiddleIconSize(R.dimen.setting_car_icon_left_width, R.dimen.setting_car_icon_left_height);
			carIconState.setIconMargins(R.dimen.OM1, R.dimen.IS1);
			// The car-icon row shows only icons: the current car icon in the middle and an arrow
			// on the right.
			carIconState.setTextVisible(false);

			refreshSettings();
			setClickListeners();

		}
		// Returning to this page re-reads prefs and the car list, so edits made on other pages are
		// shown.
		if (isBacking()) {
			refreshSettings();
			setClickListeners();
		} 

	}

	private void setClickListeners() {

		// In non-portrait layouts the separate change text opens the car list; in portrait the
		// plate text itself does.
		if(isNotPortrait()){
			changeText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PageManager.go(new UserCarPage());
				}
			});
		}else{
			carNumText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PageManager.go(new UserCarPage());
				}
			});
		}
		
		restrictionRuleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageManager.go(new CityLimitListPage());
			}
		});
	}

	

	/**
	 * 刷新状态
	 */
	private void refreshSettings() {
		titleViewer.setAreaTextRes(R.string.set_navi_page, TitleViewer.TitleArea.MID);

		// Prefs are read first because refreshSwitches and refreshCarNumber work from these
		// fields.
		smallMapEnabled = SmallMapController.InstanceHolder.instance.isNaviSmallMapEnabled();
		autoZoomEnabled = ManagerPrefs.autoMagnify.get();
		onlineFirstEnabled = SettingPrefs.onlineRoutePrior.get();
		// The routeAndIncidentBroadcast pref is read into real3dEnabled, and that field drives
		// routeIncidentBroadcastItem; real3dItem takes its state straight from Real3dController
		// instead.
		real3dEnabled = SettingPrefs.routeAndIncidentBroadcast.get();
		trafficRestrictionEnabled = SettingPrefs.routeFlagThree.get();

		// Switch states are set before bindItems attaches the switch listeners.
		refreshSwitches();
		bindItems();// 初始化item
		// Passing -1 only restores the highlighted segment from the stored guidance; no voice-mode
		// change or analytics event is sent.
		applyPlayMode(-1);
		setCarIconDrawable(ManagerPrefs.carLogo.get());
		refreshCarNumber();
	}

	/**
	 * 刷新车牌
	 */
	private void refreshCarNumber() {
		// 刷新车牌
		carList = UserCarProviderUtil.getAll(getContext());
		// With no cars the restriction row is shown unchecked and the plate hidden; the stored
		// pref itself is not changed here.
		if(carList == null || carList.size() == 0){
			trafficRestrictionItem.setChecked(false);
			setCarNumberVisible(false);
			return;
		}
		
		commonCarPlate = null;
		// Only the first car flagged as commonly used is taken; any later flagged car is ignored.
		for (UserCarBean bean : carList) {
			if(bean.isCommonlyCar()){
				commonCarPlate = bean.getCarPlateNum().toUpperCase();
				break;
			}
		}
		// The plate shows only when the restriction setting is on and a common car with a
		// non-empty plate exists; otherwise the switch is shown off.
		if(!trafficRestrictionEnabled || TextUtils.isEmpty(commonCarPlate)){
			trafficRestrictionItem.setChecked(false);
			setCarNumberVisible(false);
			return;
		}
		carNumText.setText(commonCarPlate);
		setCarNumberVisible(true);
	}

	private void refreshSwitches() {
		smallNaviMapItem.setChecked(smallMapEnabled);
		real3dItem.setChecked(Real3dController.getInstance().isEnabled());
		autoNaviMapItem.setChecked(autoZoomEnabled);
		onlinePriorItem.setChecked(onlineFirstEnabled);
		routeIncidentBroadcastItem.setChecked(real3dEnabled);
		trafficRestrictionItem.setChecked(trafficRestrictionEnabled);
	}

	// All rows are configured before setItemListeners, which replaces any listeners set by an
	// earlier refresh.
	private void bindItems() {
		configureItem(onlinePriorItem, R.string.set_online_prior, SimpleItemViewer.ItemRightType.Switch);
		configureItem(trafficRestrictionItem, R.string.set_traffic_restriction, SimpleItemViewer.ItemRightType.Switch);
		configureItem(playModeItem, R.string.set_navi_play_mode, SimpleItemViewer.ItemRightType.Empty);
		configureItem(changeCarIconItem, R.string.set_change_car_icon, SimpleItemViewer.ItemRightType.Empty);
		configureItem(smallNaviMapItem, R.string.set_small_navi_map, SimpleItemViewer.ItemRightType.Switch);
		configureItem(real3dItem, R.string.set_real3d_navi_map, SimpleItemViewer.ItemRightType.Switch);
		configureItem(autoNaviMapItem, R.string.set_auto_navi_map, SimpleItemViewer.ItemRightType.Switch);
		configureItem(routeIncidentBroadcastItem, R.string.set_route_and_incident_broadcast, SimpleItemViewer.ItemRightType.Switch);

		setItemListeners();
	}

	// Highlights voice-mode segment i, or with -1 the segment derived from the stored guidance,
	// then saves the guidance and sets the electronic-eye filter mode from it. Segment index and
	// guidance run in opposite directions: with three segments, guidance = 2 - i.
	private void applyPlayMode(int i) {
		ArrayList<Drawable> list = playModeState.getDrawables();
		boolean chosen = i != -1;
		if (i == -1) {
			// Example with three segments: stored guidance 0 gives i = 2 (the mute segment), and
			// guidance 2 gives i = 0 (concise). A guidance outside 0..2 gives an index that no j
			// matches, so no segment is selected.
			i = list.size() - 1 - NaviState.getGuidance();
		}
		// Only the drawable at index i gets state_selected; all others are reset to state_empty.
		for (int j = 0; j < list.size(); j++) {
			if (j == i) {
				list.get(j).setState(new int[] { android.R.attr.state_selected });
			} else {
				list.get(j).setState(new int[] { android.R.attr.state_empty });
			}
		}
		NaviSessionManager manager = NaviSessionManager.getInstance();
		// The switch runs only for a segment the user chose; a refresh with -1 skips it, so the voice
		// mode, the realRoadPlay pref and the analytics event are left as they are. Concise maps
		// to voice mode 2 with real-road play off; standard maps to 1 and mute to 0, both with
		// real-road play on.
		switch (chosen ? i : -1) {
		// 简洁
		case 0: 
				manager.setNaviStartVoiceMode(2);
				NaviBroadcastController.getInstance().setRealRoadPlay(false);
				SettingPrefs.realRoadPlay.set(false);
				UMengAnalysis.sendEvent("setting", "设置_导航播报模式：简单");
			break;
		// 标准
		case 1: 
				manager.setNaviStartVoiceMode(1);
				NaviBroadcastController.getInstance().setRealRoadPlay(true);
				SettingPrefs.realRoadPlay.set(true);
				UMengAnalysis.sendEvent("setting", "设置_导航播报模式：标准");
		break;
		// 静音
		case 2:
				manager.setNaviStartVoiceMode(0);
				NaviBroadcastController.getInstance().setRealRoadPlay(true);
				SettingPrefs.realRoadPlay.set(true);
				UMengAnalysis.sendEvent("setting", "设置_导航播报模式：静音");
			break;
		default:
			break;
		}
		// Redraws the row so the new segment states appear.
		playModeItem.getItemDrawable().invalidateSelf();
		// Converting back with size - 1 - i means a refresh rewrites the same guidance it read.
		savePlayMode(list.size() - 1 - i);

		// The filter mode receives the same value as the saved guidance.
		ElectronEyeController.InstanceHolder.instance.setFilterMode(list.size() - 1 - i);
	}

	/**
	 * 保存行车播报模式
	 */
	private void savePlayMode(int i) {
		NaviState.setGuidance(i);
	}

	// The two model paths map to bundled icons. Any other value, such as "holiday_logo", loads the
	// image file whose path CarInfoHelper provides.
	private void setCarIconDrawable(String logPath) {
		Drawable drawable = null;
		if(logPath.equals("models/car_model.obj")){
			drawable = resources.getDrawable(R.drawable.user_index_ic_car_3d);
		}else if(logPath.equals("models/car.obj")){
			drawable = resources.getDrawable(R.drawable.user_index_ic_car_arrow);
		}else{
			drawable = Drawable.createFromPath(CarInfoHelper.getInstance().getCarFilePath());
		}
		carIconState.setMiddleIcon(drawable);
	}

	private void setItemListeners() {

		// Segment taps on both rows go to onSettingChanged, which acts only on playModeTag. Taps
		// on the car-icon segments therefore change nothing there; the icon is changed through the
		// dialog opened by the row click.
		ItemActionHandler playModeHandler = new ItemActionHandler(playModeState, playModeTag);
		playModeHandler.setCallback(new ItemActionHandler.ItemClickCallback() {

			@Override
			public void onItemClick(int state, String tag) {
				onSettingChanged(state, tag);
			}
		});
		playModeItem.setRightProvider(playModeHandler);
		playModeItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
			}
		});

		ItemActionHandler carIconHandler = new ItemActionHandler(carIconState, carIconTag);
		carIconHandler.setCallback(new ItemActionHandler.ItemClickCallback() {
			
			@Override
			public void onItemClick(int state, String tag) {
				onSettingChanged(state, tag);
			}
		});
		changeCarIconItem.setRightProvider(carIconHandler);
		changeCarIconItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
			
			@Override
			public void onItemClick() {
				// showChangeCarIconDialog must run first: it inflates changeCarIconView, which
				// initCarIconDialog uses as the dialog content when it creates the dialog.
				showChangeCarIconDialog();
				initCarIconDialog();
				showCarIconDialog();
			}
		});
		autoNaviMapItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
				UMengAnalysis.sendEvent("setting", isOn ? "设置_导航地图自动缩放：开" : "设置_导航地图自动缩放：关");
				ManagerPrefs.autoMagnify.set(isOn);
			}
		});
		smallNaviMapItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
				UMengAnalysis.sendEvent("setting", isOn ? "设置_导航显示小地图：开" : "设置_导航显示小地图：关");
				if (isOn) {
					SmallMapController.InstanceHolder.instance.setNaviSmallMapEnable(true);
				} else {
					SmallMapController.InstanceHolder.instance.setNaviSmallMapEnable(false);
				}
			}
		});
		real3dItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
				UMengAnalysis.sendEvent("setting", isOn ? "设置_导航显示三维实景：开" : "设置_导航显示三维实景：关");
				if (isOn) {
					Real3dController.getInstance().updateEnable(true);
				} else {
					Real3dController.getInstance().updateEnable(false);
				}
			}
		});
		onlinePriorItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
				UMengAnalysis.sendEvent("setting", isOn ? "设置_在线算路优先：开" : "设置_在线算路优先：关");
				SettingPrefs.onlineRoutePrior.set(isOn);
				NaviSessionManager.getInstance().updateDataPreference();

			}
		});
		routeIncidentBroadcastItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
				SettingPrefs.routeAndIncidentBroadcast.set(isOn);
			}
		});
		trafficRestrictionItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
			
			@Override
			public void onSwitchChanged(boolean isOn) {
				// The pref is saved before the branch, so it stays on even when the user is sent
				// to another page to pick or add a car.
				SettingPrefs.routeFlagThree.set(isOn);
				// With a common car set, the plate is shown or hidden with the switch. With cars
				// but none marked common, the car list opens; with no cars, the add-car page
				// opens.
				if(UserCarProviderUtil.isCommonCarSet()){
					setCarNumberVisible(isOn);
				}else if (!UserCarProviderUtil.isCommonCarSet() && carList != null && carList.size() > 0) {
					PageManager.go(new UserCarPage());
				} else {
					PageManager.go(new UserAddCarPage());
				}
				
			}
		});
	}

	private void showChangeCarIconDialog() {
		// A new view is inflated on each call, and its text views and dividers are appended to the
		// lists that updateTextColors walks.
		changeCarIconView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_car_icon, null);
		stateTextViews.add((TextView) changeCarIconView.findViewById(R.id.setting_change_arrow_text));
		stateTextViews.add((TextView) changeCarIconView.findViewById(R.id.setting_change_3d_text));
		stateTextViews.add((TextView) changeCarIconView.findViewById(R.id.setting_change_holiday_text));
		dividerViews.add(changeCarIconView.findViewById(R.id.setting_line_1));
		dividerViews.add(changeCarIconView.findViewById(R.id.setting_line_2));

		CarInfoHelper carInfo = CarInfoHelper.getInstance();
		// The holiday row and its divider are made visible here only while CarInfoHelper reports a
		// valid period and an existing file; this code never hides them.
		if (carInfo.isInValidPeriod() && carInfo.hasCarFile()) {
			
			changeCarIconView.findViewById(R.id.setting_change_holiday).setVisibility(View.VISIBLE);
			changeCarIconView.findViewById(R.id.setting_line_1).setVisibility(View.VISIBLE);
			((TextView) changeCarIconView.findViewById(R.id.setting_change_holiday_text)).setText(carInfo.getCarName());
			((ImageView)changeCarIconView.findViewById(R.id.user_index_ic_car_holiday)).setImageDrawable(Drawable.createFromPath(CarInfoHelper.getInstance().getCarFilePath()));
		}

		changeCarIconView.findViewById(R.id.setting_change_holiday).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengAnalysis.sendEvent("setting", "设置_更换车标：节日图标");
				applyHolidayIcon();
				changeCarIconItem.getItemDrawable().invalidateSelf();
				changeCarIconDialog.dismiss();
			}
		});
		changeCarIconView.findViewById(R.id.setting_change_arrow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengAnalysis.sendEvent("setting", "设置_更换车标：箭头");
				applyArrowIcon();
				changeCarIconItem.getItemDrawable().invalidateSelf();
				changeCarIconDialog.dismiss();
			}
		});
		changeCarIconView.findViewById(R.id.setting_change_3d).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UMengAnalysis.sendEvent("setting", "设置_更换车标：3d");
				apply3dIcon();
				changeCarIconItem.getItemDrawable().invalidateSelf();
				changeCarIconDialog.dismiss();
			}
		});
		// Styles the newly inflated views for the current orientation.
		updateTextColors(isNotPortrait());
	}
	// Sets the navigation logo with changeCarLogoTemporary and the file path, then applies the
	// holiday scale factor and records changeCarInPeriod as false.
	private void applyHolidayIcon() {
		if (carIconState != null) {
			setCarIconDrawable("holiday_logo");
		}
		NaviController.InstanceHolder.instance.changeCarLogoTemporary(CarInfoHelper.getInstance().getCarFilePath());
		applyHolidayScale(false);
	}
	// Acts only while the holiday icon is in its valid period and its file exists. Passing true
	// (arrow or 3D chosen) stores changeCarInPeriod true and sets scale 0.1; passing false
	// (holiday icon chosen) stores false and uses the scale factor from CarInfoHelper.
	private void applyHolidayScale(boolean isNotInHoliday){
		if (CarInfoHelper.getInstance().isInValidPeriod() && CarInfoHelper.getInstance().hasCarFile()) {
			ManagerPrefs.changeCarInPeriod.set(isNotInHoliday);
			NaviController.InstanceHolder.instance.changeCarScaleFactor(isNotInHoliday?0.1F:CarInfoHelper.getInstance().getScaleFactor());
		}
	}
	// carIconState is null until appear has built it; the navigation logo is changed either way.
	private void applyArrowIcon() {
		if (carIconState != null) {
			setCarIconDrawable("models/car.obj");
		}
		NaviController.InstanceHolder.instance.changeCarLogo("models/car.obj");
		applyHolidayScale(true);
	}

	private void apply3dIcon() {
		if (carIconState != null)
			setCarIconDrawable("models/car_model.obj");
		NaviController.InstanceHolder.instance.changeCarLogo("models/car_model.obj");
		applyHolidayScale(true);
	}

	private void initCarIconDialog() {
		// Built only on the first request; later calls keep the first dialog and its content view.
		if (changeCarIconDialog == null) {
			changeCarIconDialog = new CustomDialog(context);
			changeCarIconDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
			changeCarIconDialog.setButtonMode(CustomDialog.ButtonMode.single);
			changeCarIconDialog.setCustomView(changeCarIconView);
			changeCarIconDialog.setTitle("");
			changeCarIconDialog.setMessage("");
			changeCarIconDialog.setDividerMargins(0, 0, 0, 0);
			// The dialog reports orientation changes itself, so its text can be restyled while it
			// is open.
			changeCarIconDialog.setOrientationListener(new CustomDialog.OrientationListener() {
				
				@Override
				public void onOrientationChanged(boolean isLand) {
					updateTextColors(isLand);
				}
			});
		}
	}

	private void showCarIconDialog() {
		// Styling is applied before show, so a newly shown dialog matches the current orientation;
		// a dialog that is already showing is left untouched.
		if (changeCarIconDialog != null && !changeCarIconDialog.isShowing()) {
			updateTextColors(isNotPortrait());
			changeCarIconDialog.show();
		}
	}
	
	// true selects the landscape font size and colours (F12, FC9, dividers LC6); false selects the
	// portrait ones (F3, setting_text_color, LC1).
	private void updateTextColors(boolean land){
		for (TextView view : stateTextViews) {
			if(land){
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F12));
				view.setTextColor(getContext().getResources().getColor(R.color.FC9));
			}else{
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
				view.setTextColor(getContext().getResources().getColor(R.color.setting_text_color));
			}
		}
		for (View view : dividerViews) {
			if(land){
				view.setBackgroundColor(context.getResources().getColor(R.color.LC6));
			}else{
				view.setBackgroundColor(context.getResources().getColor(R.color.LC1));
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		boolean flag = false;
		// Back is consumed only to close an open car-icon dialog; otherwise returning false lets
		// the page handle it.
		if (changeCarIconDialog != null && changeCarIconDialog.isShowing()) {
			changeCarIconDialog.dismiss();
			flag = true;
		}
		return flag;
	}

	private void onSettingChanged(int state, String tag) {
		// Car-icon segment taps arrive with carIconTag and fall through with no effect.
		if (playModeTag.equals(tag)) {
			applyPlayMode(state);
		}
	}
	
	private void setCarNumberVisible(boolean visible){
		if(visible){
			carNumText.setVisibility(View.VISIBLE);
			// changeText is a separate link only in the non-portrait layout, so it is toggled only
			// there.
			if(isNotPortrait()){
				changeText.setVisibility(View.VISIBLE);
			}
			// Writing the plate again keeps the text current when this is called from the switch
			// listener rather than from refreshCarNumber.
			carNumText.setText(commonCarPlate);
		}else{
			carNumText.setVisibility(View.GONE);
			if(isNotPortrait()){
				changeText.setVisibility(View.GONE);
			}
		}
	}
}
