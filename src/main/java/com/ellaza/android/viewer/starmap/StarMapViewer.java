/*
 * Shows a GPS status page with a title reflecting GPS state, compass and level drawables, and text
 * rows for accuracy, altitude, GPS time and a location code, all read from the StarMapController
 * singleton. appear() works in stages gated by isInitViewer, isInitView and isLayoutChange: the
 * dialog, click listener and drawables are built at first init, the description text is set per
 * view, and backgrounds, listeners and title are rebound whenever the portrait or landscape layout
 * is applied. Later changes arrive as events that StarMapViewerAspect routes to onTitleChange and
 * onGpsInfoOrSensorChange. Annotation lookup and view injection are delegated to objects the
 * aspect builds on first use. When GPS is closed, a location switch dialog is posted at first
 * init, and tapping the title opens the system location settings.
 */
package com.ellaza.android.viewer.starmap;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.manager.TitleColorManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.dialog.LocationSwitchDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;
import com.ellaza.mapdal.NaviCoreUtil;

import java.lang.annotation.Annotation;

/**
 * 类描述: 星图
 *
 */
@ViewerSetting(layoutIds = { R.layout.lay_starmap_info, R.layout.lay_land_starmap_info })
public class StarMapViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	
	@ViewInject(id = R.id.iv_back)
	ImageView backButton;
	@ViewInject(id = R.id.tv_title_gps_status)
	TextView gpsStatusTitle;
	
	/**
	 * 显示罗盘
	 */
	@ViewInject(id = R.id.star_map_compass)
	ImageView compassImage;
	/**
	 * 显示水平仪
	 */
	@ViewInject(id = R.id.star_map_level)
	ImageView levelImage;
	/**
	 * GPS信号,精度
	 */
	@ViewInject(id = R.id.tv_accuracy)
	TextView accuracyText;
	/**
	 * GPS信号,高度
	 */
	@ViewInject(id = R.id.tv_altitude)
	TextView altitudeText;
	/**
	 * GPS信号,时间
	 */
	@ViewInject(id = R.id.tv_gps_time)
	TextView gpsTimeText;
	/**
	 * GPS信号,位置编号
	 */
	@ViewInject(id = R.id.tv_gps_location)
	TextView locationText;
	@ViewInject(id = R.id.id_start_map_description)
	TextView descriptionText;
	
	@InjectView(id = R.id.iv_gps_info)
	GpsSignalViewer gpsSignalViewer;
	
	// Built at first init and attached to the title on every layout change; it acts only while the
	// controller reports GPS_CLOSE, so taps are ignored once GPS is on.
	private View.OnClickListener gpsClickListener;

	// Stays null until appear's first-init stage calls createDialog, which is why showGpsDialog
	// and onBackPressed both check for null.
	private LocationSwitchDialog dialog;
	
	// Starts true and is cleared when GPS is not closed at first init or when back dismisses the
	// dialog; once false, appear no longer posts the dialog.
	private boolean shouldShowGpsDialog = true;
	// Both delegates are created by StarMapViewerAspect on first use and reused afterwards;
	// getInstance throws NoAspectBoundException if the aspect failed to initialise.
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		// Lookup goes to StarMapViewerAspect.findAnnotation, which yields null for any type it
		// does not match.
		if (annotationProvider == null) {
			annotationProvider = StarMapViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// This injector is shared with injectViewToSubViewer, so whichever method runs first
		// creates it.
		if (viewInjector == null) {
			viewInjector = StarMapViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = StarMapViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	public StarMapViewer() {
	}

	@Override
	public void preSubUse() {
		super.preSubUse();

	}
	
	@Override
	public void appear() {
		if (isInitViewer()) {
			StarMapController.InstanceHolder.instance.initGpsStarMapInfo();
			createDialog();
			gpsClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StarMapController.InstanceHolder.instance.getGpsStatus() == StarMapController.GpsConnectStatus.GPS_CLOSE) {
						openLocationSettings();
					}
				}
			};
			// The show is posted rather than called directly, so it runs from the handler's queue
			// after appear has returned.
			if (StarMapController.InstanceHolder.instance.getGpsStatus() == StarMapController.GpsConnectStatus.GPS_CLOSE) {
				if (shouldShowGpsDialog) {
					GlobalUtil.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							showGpsDialog();
						}
					});
				}
			} else {
				shouldShowGpsDialog = false;
			}
			// Created here so the layout-change branch below can set them as backgrounds;
			// onGpsInfoOrSensorChange later invalidates the same instances to redraw them.
			portraitCompassDrawable = new StarMapCompassDrawable(false);
			landCompassDrawable = new StarMapCompassDrawable(true);
			levelDrawable = new StarMapBallDrawable();
		}
		if (isInitView()) {
			if (AppSettings.isMobile()) {
				descriptionText.setText(R.string.start_description_mobile);
			} else {
				descriptionText.setText(R.string.start_description_car);
			}
		}
		// Runs on every layout switch because the newly injected views need their backgrounds,
		// listeners and current title set again; the level drawable is shared by both
		// orientations, while the compass has one drawable per orientation.
		if (isLayoutChange()) {
			if (isNotPortrait()) {// 横屏
				compassImage.setBackgroundDrawable(landCompassDrawable);
				levelImage.setBackgroundDrawable(levelDrawable);
			} else {
				compassImage.setBackgroundDrawable(portraitCompassDrawable);
				levelImage.setBackgroundDrawable(levelDrawable);
			}
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});
			String title = StarMapController.InstanceHolder.instance.getTitle();
			gpsStatusTitle.setText(title);
			gpsStatusTitle.setOnClickListener(gpsClickListener);
		}
		// The title bar colour is reset both when navigating to this page and when returning to
		// it.
		if (isBacking() || isGoing()) {
			TitleColorManager.getInstance().setColor(Color.parseColor("#222426"));
		}
	}
	@ClickAnno(value={R.id.event_star_map_title_change})
	public void onTitleChange(){
		if (Log.isLoggable(LogTag.STAR_MAP, Log.VERBOSE)) {
			Log.d(LogTag.STAR_MAP, " -->> 接收title更新通知，更新title。starmapTitle = "
					+ StarMapController.InstanceHolder.instance.getTitle());
		}
		String title = StarMapController.InstanceHolder.instance.getTitle();
		gpsStatusTitle.setText(title);
	}
	
	/**
	 * 更新海拔,精度,gps时间,定位编号
	 */
	@ClickAnno(value={R.id.event_star_map_gps_info_change,R.id.event_star_map_sensor_change})
	public void onGpsInfoOrSensorChange() {
		// One handler serves both the GPS-info and sensor event ids, so every update refreshes all
		// four text rows and then invalidates only the compass drawable for the current
		// orientation plus the level drawable.
		updateAccuracy();
		updateAltitude();
		updateGpsTime();
		updateLocationCode();
		if (isNotPortrait()) {
			compassImage.invalidateDrawable(landCompassDrawable);
		} else {
			compassImage.invalidateDrawable(portraitCompassDrawable);
		}
		levelImage.invalidateDrawable(levelDrawable);
	}

	private void updateLocationCode() {
		// The location code row is shown only when the status is GPS_CONNECTION_SUCCESS; a null
		// code becomes an empty string, so the label still appears alone.
		if (StarMapController.InstanceHolder.instance.getGpsStatus() != StarMapController.GpsConnectStatus.GPS_CONNECTION_SUCCESS) {
			locationText.setVisibility(View.GONE);
		} else {
			locationText.setVisibility(View.VISIBLE);
			String text = NaviCoreUtil.point2KCode(LocationController.InstanceHolder.instance.getCurrentPoi().getPoint());
			text = text == null ? "" : text;
			locationText.setText(String.format("%s%s", "位置编码：", text));
		}
	}

	/**
	 * 更新GPS时间
	 */
	private void updateGpsTime() {
		// Date and time texts are joined with one space, then prefixed with the label.
		String time = StarMapController.InstanceHolder.instance.getDateText() + " " + StarMapController.InstanceHolder.instance.getTimeText();
		gpsTimeText.setText(String.format("%s%s", "GPS时间：", time));
	}

	/**
	 * 更新高度
	 */
	private void updateAltitude() {
		// Portrait builds "label  value" on one line: the label plus its two spaces take size F3
		// and colour FC4, and the rest takes F26. The label "海拔(米)" has 5 chars, so chars 0–7 are
		// styled as label and the value starts at 7. Landscape builds "value\nlabel  ": the value
		// plus newline take F28, and the remainder takes F9 with FC4. An empty value leaves only
		// the label.
		String altitude = StarMapController.InstanceHolder.instance.getLongitude();
		altitude = TextUtils.isEmpty(altitude) ? "" : altitude;
		String desc = "海拔(米)";
		if (!isNotPortrait()) {
			String suffix = desc + "  " + altitude;
			int suffixLength = suffix.length();
			int descLength = desc.length();
			SpannableStringBuilder preSpannableText = new SpannableStringBuilder(suffix);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0, descLength + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), 0, descLength + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F26)), descLength + 2, suffixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			altitudeText.setText(preSpannableText);
		} else {
			String prefix = altitude + "\n" + desc + "  ";
			int prefixLength = prefix.length();
			int altitudeLength = altitude.length();
			SpannableStringBuilder preSpannableText = new SpannableStringBuilder(prefix);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F28)), 0, altitudeLength + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F9)), altitudeLength + 1, prefixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), altitudeLength + 1, prefixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			altitudeText.setText(preSpannableText);
		}
	}


	/**
	 * 更新精度
	 */
	private void updateAccuracy() {
		// Same layout as updateAltitude, except the value is also coloured white in both
		// orientations. For example, a value of "12" in portrait gives "精度(米)  12", 9 chars long,
		// with chars 0–7 as label and 7–9 as value.
		String accuracy = StarMapController.InstanceHolder.instance.getLatitude();
		accuracy = TextUtils.isEmpty(accuracy) ? "" : accuracy;
		String desc = "精度(米)";
		if (!isNotPortrait()) {
			String prefix = desc + "  " + accuracy;
			int prefixLength = prefix.length();
			int descLength = desc.length();
			SpannableStringBuilder preSpannableText = new SpannableStringBuilder(prefix);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0, descLength + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), 0, descLength + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F26)), descLength + 2, prefixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.white)), descLength + 2, prefixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			accuracyText.setText(preSpannableText);
		} else {
			String suffix = accuracy + "\n" + desc + "  ";
			int suffixLength = suffix.length();
			int altitudeLength = accuracy.length();
			SpannableStringBuilder preSpannableText = new SpannableStringBuilder(suffix);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F28)), 0, altitudeLength + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.white)), 0, altitudeLength + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F9)), altitudeLength + 1, suffixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSpannableText.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC4)), altitudeLength + 1, suffixLength,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			accuracyText.setText(preSpannableText);
		}
	}

	/**
	 * 打开系统定位设置
	 */
	private void openLocationSettings() {
		// The flags make the settings activity be reused from the task if it is already present,
		// rather than stacking a new copy.
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		IntentLauncher starter = new IntentLauncher(getContext(), intent);
		starter.start();
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only while the dialog is showing: it is dismissed, and automatic
		// re-showing is disabled. Otherwise the method returns false so the page handles back
		// normally.
		boolean handled = false;
		if (dialog != null && dialog.isShowing()) {
			shouldShowGpsDialog = false;
			dialog.dismiss();
			handled = true;
		}
		return handled;
	}

	private void showGpsDialog() {
		// Does nothing before the dialog exists or while it is already visible, so a repeated post
		// cannot show it twice.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void createDialog() {
		if (dialog == null) {
			dialog = new LocationSwitchDialog();
		}
	}
	// Created at first init in appear; they stay null until then, and the layout-change and event
	// handlers use them.
	private StarMapCompassDrawable portraitCompassDrawable;
	private StarMapCompassDrawable landCompassDrawable;
	private StarMapBallDrawable levelDrawable;	
}
