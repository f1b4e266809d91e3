/*
 * Popup screen for toggling electronic eye alerts. It stores each choice in ElectronicEyePrefs and
 * pushes it to the ElectronEyeController instance. It implements AnnotationProvider and
 * InjectViewListener by lazily delegating to objects made by ElectronEyeSettingViewerAspect, and
 * its constructor calls that aspect's initViewers directly. When appear sees an orientation
 * change, it rebuilds the four item drawables, configures the two switches and then syncs
 * everything from the prefs, in that order because the sync and the switch listeners use the
 * drawables. The voice switch gates the four items: an item shows as checked only when both its
 * own pref and electronRoadPlay are true.
 */
package com.ellaza.android.viewer.electron;

import static com.ellaza.android.prefs.ElectronicEyePrefs.electronAutoSwitch;
import static com.ellaza.android.prefs.ElectronicEyePrefs.electronLightPhoto;
import static com.ellaza.android.prefs.ElectronicEyePrefs.electronMonitor;
import static com.ellaza.android.prefs.ElectronicEyePrefs.electronOtherBroad;
import static com.ellaza.android.prefs.ElectronicEyePrefs.electronRoadPlay;
import static com.ellaza.android.prefs.ElectronicEyePrefs.electronSpeedLimit;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.ElectronEyeController.InstanceHolder;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.viewer.component.SelectableDrawable;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

@ViewerSetting(layoutIds = { R.layout.lay_electron_setting,
		R.layout.lay_land_electron_setting })
public class ElectronEyeSettingViewer extends PopupViewer implements
		AnnotationProvider, InjectViewListener {

	// Background drawables for the four alert items. They are created in setupItems and are used
	// by the voice switch listener, syncSwitchStates and onViewClick, so those paths need
	// setupItems to have run first.
	private SelectableDrawable limitSpeedItem;
	private SelectableDrawable lightPhotoItem;
	private SelectableDrawable monitorItem;
	private SelectableDrawable otherBroadItem;

	// Also filled with new SimpleItemViewer instances by the aspect's initViewers when still null,
	// so injectViewToSubViewer finds them set.
	@ViewInject(id = R.id.auto_open_electron)
	SimpleItemViewer	autoOpenSwitch;
	@ViewInject(id = R.id.electron_play)
	SimpleItemViewer	electronPlaySwitch;

	// Static description of this class's constructor initialization. The constructor wraps it into
	// the JoinPoint that it passes to initViewers.
	private static org.aspectj.lang.JoinPoint.StaticPart	joinPoint;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("ElectronEyeSettingViewer.java",
				ElectronEyeSettingViewer.class);
		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.electron.ElectronEyeSettingViewer", "", "", ""), 25);
	}

	// The provider is created from the aspect on the first call and reused afterwards.
	@Override
	public java.lang.annotation.Annotation getAnnotation(Class clazz) {
		if (annotationProvider == null) {
			annotationProvider = ElectronEyeSettingViewerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	private AnnotationProvider	annotationProvider;

	// injectView and injectViewToSubViewer share one listener, and whichever is called first
	// creates it.
	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = ElectronEyeSettingViewerAspect.aspectOf()
					.createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = ElectronEyeSettingViewerAspect.aspectOf()
					.createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	private InjectViewListener	injectViewListener;

	/** 限速电子眼 */
	@InjectView(id = R.id.electron_limit_speed)
	View	limitSpeedView;
	/** 红绿灯照相 */
	@InjectView(id = R.id.traffic_light_camera)
	View	trafficLightView;
	/** 电子监控 */
	@InjectView(id = R.id.electronic_monitor)
	View	monitorView;
	/** 其他播报 */
	@InjectView(id = R.id.other_setting)
	View	otherSettingView;

	// Calls initViewers explicitly, so both switch fields are non-null before views are injected.
	public ElectronEyeSettingViewer() {
		org.aspectj.lang.JoinPoint initJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this);
		ElectronEyeSettingViewerAspect.aspectOf().initViewers(initJoinPoint);

	}

	@Override
	public void appear() {
		super.appear();
		// The items are rebuilt only when isOrientationChange reports true; otherwise the existing
		// drawables and listeners stay in place.
		if (isOrientationChange()) {
			setupItems();
			setupSwitches();
			syncSwitchStates();
		}
	}

	/**
	 * 初始化自动启动和电子眼播报两个switch.
	 */
	private void setupSwitches() {
		autoOpenSwitch.setTitle(R.string.electron_setting_auto_switch);
		// Title color and size depend on isNotPortrait: BC1 with F4 when it is true,
		// simple_title_color with F3 otherwise.
		if (isNotPortrait()) {
			autoOpenSwitch.setTitleColor(R.color.BC1);
			autoOpenSwitch.setTitleSize(R.dimen.F4);		
		} else {
			autoOpenSwitch.setTitleColor(R.color.simple_title_color);		
			autoOpenSwitch.setTitleSize(R.dimen.F3);	
		}
		autoOpenSwitch.setRightType(SimpleItemViewer.ItemRightType.Switch);
		autoOpenSwitch.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {

			@Override
			public void onSwitchChanged(boolean isChecked) {
				// Records the event, updates the switch and stores the pref; this switch makes no
				// controller call.
				UMengAnalysis.sendEvent("camera",
						isChecked ? "电子眼_设置：自动启动电子眼_ON"
								: "电子眼_设置：自动启动电子眼_OFF");
				autoOpenSwitch.setChecked(isChecked);
				electronAutoSwitch.set(isChecked);
			}
		});

		electronPlaySwitch.setTitle(R.string.electron_setting_road_play);
		if (isNotPortrait()) {
			electronPlaySwitch.setTitleColor(R.color.BC1);
			electronPlaySwitch.setTitleSize(R.dimen.F4);		
		} else {
			electronPlaySwitch.setTitleColor(R.color.simple_title_color);
			electronPlaySwitch.setTitleSize(R.dimen.F3);
		}
		electronPlaySwitch.setRightType(SimpleItemViewer.ItemRightType.Switch);
		electronPlaySwitch.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {

			@Override
			public void onSwitchChanged(boolean isChecked) {
				// Besides storing the pref and enabling controller voice, this recomputes each
				// item from the new state and its own pref, leaving the item prefs untouched. For
				// example, with electronSpeedLimit true, turning voice off shows the item
				// unchecked, and turning it back on shows it checked again.
				UMengAnalysis.sendEvent("camera",
						isChecked ? "电子眼_设置：电子眼播报_开"
								: "电子眼_设置：电子眼播报_关");
				electronPlaySwitch.setChecked(isChecked);
				InstanceHolder.instance.enableVoice(isChecked);
				electronRoadPlay.set(isChecked);
				limitSpeedItem.setChecked(isChecked
						&& electronSpeedLimit.get());
				lightPhotoItem.setChecked(isChecked
						&& electronLightPhoto.get());
				monitorItem.setChecked(isChecked && electronMonitor.get());
				otherBroadItem.setChecked(isChecked
						&& electronOtherBroad.get());
			}
		});

	}

	/**
	 * 初始化同步switch.
	 */
	private void syncSwitchStates() {
		// The drawables show each pref ANDed with electronRoadPlay, while the controller filters
		// receive the item pref alone. Voice is controlled separately through enableVoice.
		autoOpenSwitch.setChecked(electronAutoSwitch.get());
		electronPlaySwitch.setChecked(electronRoadPlay.get());
		InstanceHolder.instance.enableVoice(electronRoadPlay.get());
		limitSpeedItem.setChecked(electronSpeedLimit.get()
				&& electronRoadPlay.get());
		InstanceHolder.instance.setFilter(new int[] { 1 },
				electronSpeedLimit.get());
		lightPhotoItem.setChecked(electronLightPhoto.get()
				&& electronRoadPlay.get());
		InstanceHolder.instance.setFilter(new int[] { 2 },
				electronLightPhoto.get());
		monitorItem.setChecked(electronMonitor.get() && electronRoadPlay.get());
		InstanceHolder.instance.setFilter(new int[] { 12 },
				electronMonitor.get());
		otherBroadItem.setChecked(electronOtherBroad.get()
				&& electronRoadPlay.get());
		InstanceHolder.instance.setOtherFilter(electronOtherBroad.get());
	}

	// Creates fresh drawables on every call, replacing the previous backgrounds. The selected flag
	// follows isNotPortrait, and the text size is F2 when it is true and F3 otherwise.
	private void setupItems() {
		limitSpeedItem = new SelectableDrawable();
		lightPhotoItem = new SelectableDrawable();
		monitorItem = new SelectableDrawable();
		otherBroadItem = new SelectableDrawable();

		limitSpeedItem.setSelected(isNotPortrait());
		lightPhotoItem.setSelected(isNotPortrait());
		monitorItem.setSelected(isNotPortrait());
		otherBroadItem.setSelected(isNotPortrait());

		limitSpeedItem.setTextRes(R.string.electron_setting_speed_limit);
		lightPhotoItem.setTextRes(R.string.electron_setting_light_photo);
		monitorItem.setTextRes(R.string.electron_setting_electron_monitor);
		otherBroadItem.setTextRes(R.string.electron_setting_other_broad);

		limitSpeedItem.setTextSizeRes(isNotPortrait() ? R.dimen.F2
				: R.dimen.F3);
		lightPhotoItem.setTextSizeRes(isNotPortrait() ? R.dimen.F2
				: R.dimen.F3);
		monitorItem.setTextSizeRes(isNotPortrait() ? R.dimen.F2
				: R.dimen.F3);
		otherBroadItem.setTextSizeRes(isNotPortrait() ? R.dimen.F2
				: R.dimen.F3);
		
		// Requires the four item views to have been injected, or these calls dereference null.
		limitSpeedView.setBackgroundDrawable(limitSpeedItem);
		trafficLightView.setBackgroundDrawable(lightPhotoItem);
		monitorView.setBackgroundDrawable(monitorItem);
		otherSettingView.setBackgroundDrawable(otherBroadItem);
	}

	@OnClick(value = { R.id.electron_limit_speed, R.id.electronic_monitor,
			R.id.traffic_light_camera, R.id.other_setting,
			R.id.electron_setting_exit })
	public void onViewClick(View v) {
		// The analytics label for each item is chosen from the pref before the toggle, so an "开"
		// event means the item was on before the click.
		switch (v.getId()) {
		case R.id.electron_setting_exit:
			this.dismiss();
			break;
		case R.id.electron_limit_speed:
			UMengAnalysis.sendEvent("camera",
					electronSpeedLimit.get() ? "电子眼_设置：限速电子眼_开"
							: "电子眼_设置：限速电子眼_关");
			// The click only toggles while voice is on; otherwise it just logs. The drawable is
			// set first, then the pref is flipped, then the controller receives the new value. For
			// example, if electronSpeedLimit is true, the item is shown unchecked, the pref
			// becomes false and setFilter gets false.
			if (electronRoadPlay.get()) {
				limitSpeedItem.setChecked(!electronSpeedLimit.get());
				electronSpeedLimit.set(!electronSpeedLimit.get());
				InstanceHolder.instance.setFilter(new int[] { 1 },
						electronSpeedLimit.get());
			}
			break;
		case R.id.traffic_light_camera:
			UMengAnalysis.sendEvent("camera",
					electronLightPhoto.get() ? "电子眼_设置：红绿灯照相_开"
							: "电子眼_设置：红绿灯照相_关");

			if (electronRoadPlay.get()) {
				lightPhotoItem.setChecked(!electronLightPhoto.get());
				electronLightPhoto.set(!electronLightPhoto.get());
				InstanceHolder.instance.setFilter(new int[] { 2 },
						electronLightPhoto.get());
			}
			break;
		case R.id.other_setting:
			UMengAnalysis.sendEvent("camera",
					electronOtherBroad.get() ? "电子眼_设置：其他警示播报_开"
							: "电子眼_设置：其他警示播报_关");

			if (electronRoadPlay.get()) {
				otherBroadItem.setChecked(!electronOtherBroad.get());
				// The same inversion as the other items, written as a ternary.
				electronOtherBroad.set(electronOtherBroad.get() ? false : true);
				InstanceHolder.instance.setOtherFilter(electronOtherBroad
						.get());
			}
			break;
		case R.id.electronic_monitor:
			UMengAnalysis.sendEvent("camera",
					electronMonitor.get() ? "电子眼_设置：电子监控_开" : "电子眼_设置：电子监控_关");
			if (electronRoadPlay.get()) {
				monitorItem.setChecked(!electronMonitor.get());
				electronMonitor.set(!electronMonitor.get());
				InstanceHolder.instance.setFilter(new int[] { 12 },
						electronMonitor.get());
			}
			break;
		default:
			break;
		}
	}
}
