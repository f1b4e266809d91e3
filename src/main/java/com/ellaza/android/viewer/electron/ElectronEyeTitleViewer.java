/*
 * Draws a status title bar for the electronic-eye screen, showing whether GPS is off, still
 * locating, or whether a road camera or hazard lies ahead. Each listed event runs refresh, which
 * reads the latest camera, satellite or navigation data and then recomputes the state: the
 * orientation flag, the nav GPS flag, the mode, the icons and the text, in that order. The text
 * and icon steps read the mode, so it must be set first. Those results are read by a TitleDrawable
 * installed as the content view's background, which paints them on each draw. In portrait it
 * paints a rounded bar with the mode icon, text and signal icon; otherwise it paints a centered
 * icon with the text below.
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.navi.CameraData;

import java.lang.annotation.Annotation;

/**
 * Holds the title state as fields shared with the inner drawable. The drawable is created only in
 * appear, so refresh needs appear to have run with an orientation change first; before that,
 * contentView is still null.
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class ElectronEyeTitleViewer extends BaseViewer2 implements AnnotationProvider {

	// Set as the content view's background; a new one is created on each orientation change.
	private TitleDrawable titleDrawable;
	private View contentView;
	// Left or centered icon chosen from the current mode by updateIcons.
	private Drawable modeDrawable;
	private Drawable signalDrawable;
	// Icon of the last camera type listed in updateCameraIcon; it keeps its value when an unlisted
	// type or no camera arrives.
	private Drawable cameraDrawable;
	// Cached each refresh so draw can pick the centered layout or the bar layout without querying
	// the view.
	private boolean notPortrait;

	private String gpsNotOpenText;
	private String satelliteText;
	private String eyeLocationText;
	// Starts as SATELLITE_LOCATION, matching the initial displayText, so the first draw is
	// consistent before any refresh.
	private ElectronTitleMode mode;


	// Text drawn by both layouts; draw skips setting text on its layouts when this is empty.
	private String displayText;
	private int speedLimit;
	// Distance of the first camera, used by updateGpsMode; 0 means no camera and forces
	// EYE_LOCATION.
	private int cameraDistance;
	private float navDistance;
	// Written both by the GPS status event and on every updateState, so the later read in
	// updateState is the value used for the mode.
	private boolean naviGpsActive;
	private int cameraCount;
	
	private Resources resources;
	// Holds the camera description from updateCameraIcon, which updateDisplayText appends to when
	// no speed limit is known.
	private StringBuilder textBuilder;

	// Loads the three fixed status strings once, from the global context, so mode changes need no
	// resource lookups for them.
	public ElectronEyeTitleViewer() {
		gpsNotOpenText = GlobalUtil.getContext().getString(R.string.electron_gps_not_open_str);
		satelliteText = GlobalUtil.getContext().getString(R.string.electron_gps_not_location_str);
		eyeLocationText = GlobalUtil.getContext().getString(R.string.electron_eye_not_location_str);
		mode = ElectronTitleMode.SATELLITE_LOCATION;
		 displayText = this.satelliteText;
		 speedLimit = 0;
		 cameraDistance = 0;
		naviGpsActive = false;
		 cameraCount = 0;
		navDistance = 0;
		textBuilder = new StringBuilder();
		resources = GlobalUtil.getContext().getResources();
	}

	private AnnotationProvider annotationProvider;

	// Creates the provider through the aspect on first use and caches it, so later lookups for any
	// annotation type reuse the same provider.
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		if (annotationProvider == null) {
			annotationProvider = ElectronEyeTitleViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	// The drawable and content view are replaced only when isOrientationChange() is true, and
	// refresh runs right after so the new drawable has current state before it draws.
	@Override
	public void appear() {
		if (this.isInitViewer()) {
			initViewer();
		}
		if (isOrientationChange()) {
			contentView = getContentView();
			titleDrawable = new TitleDrawable();
			contentView.setBackgroundDrawable(titleDrawable);
			refresh();
		}
	}

	private void initViewer() {
	}

	// The annotation ties this method to the four listed event ids. It updates data from the
	// event, then the derived state, then invalidates the drawable so it redraws with the new
	// fields.
	@ClickAnno(value = {
			R.id.event_electron_eye_info_update,
			R.id.event_electron_eye_count_update,
			R.id.event_navi_gps_status_change,
			R.id.event_navi_data_change })
	public void refresh() {
		updateFromEvents();
		updateState();
		contentView.invalidateDrawable(titleDrawable);
	}

	// Only the first matching event in this order is handled per call. Camera info is checked
	// before the satellite count, navigation data and GPS status.
	private void updateFromEvents() {
		// Stays 0 when no camera is returned, so updateCameraIcon only resets the text builder,
		// adding neither prefix nor label.
		int cameraType = 0;
		if (EventManager.getInstance()
				.isContains(R.id.event_electron_eye_info_update)) {
			// When a camera is present, its type, speed limit and distance are copied. When none
			// is, only the distance is cleared and the old speedLimit is kept. The zero distance
			// then keeps the mode out of EYE_NORMAL, so that old limit is not shown.
			CameraData cameraData = ElectronEyeDataManager.getInstance().getFirstCamera();
			if (cameraData != null) {
				cameraType = cameraData.type;
				speedLimit = cameraData.speedLimit;
				cameraDistance = cameraData.distance;
			} else {
				cameraDistance = 0;
			}
			updateCameraIcon(cameraType);
		} else if (EventManager.getInstance().isContains(R.id.event_electron_eye_count_update)) {
			cameraCount = GpsInfoController.InstanceHolder.INSTANCE.getUsableSatelliteCount();
		}else if(EventManager.getInstance().isContains(R.id.event_navi_data_change)){
			navDistance = NaviController.InstanceHolder.INSTANCE.getNaviInfo().getTravelledDistance();
		}else if(EventManager.getInstance().isContains(R.id.event_navi_gps_status_change)){
			naviGpsActive = NaviController.InstanceHolder.INSTANCE.isGpsConnected();
		}
	}

	// Order matters: the GPS flag must be refreshed before updateGpsMode reads it, and the mode
	// must be set before the icons and text, which both branch on it.
	private void updateState() {
		notPortrait = isNotPortrait();
		naviGpsActive = NaviController.InstanceHolder.INSTANCE.isGpsConnected();
		updateGpsMode();
		updateIcons();
		updateDisplayText();
	}

	// The three fixed modes take a preloaded string. EYE_NORMAL builds the text from the speed
	// limit or from the camera description.
	private void updateDisplayText() {
		String text;
		ElectronTitleMode mode = getMode();
		if (mode == ElectronTitleMode.GPS_NOT_OPEN) {
			text = gpsNotOpenText;
		} else if (mode == ElectronTitleMode.SATELLITE_LOCATION) {
			text = satelliteText;
		} else if (mode == ElectronTitleMode.EYE_LOCATION) {
			text = eyeLocationText;
		} else {
			// With a limit of 60 the text becomes the speed-limit phrase with 60 followed by the
			// slow-down suffix. This replaces the builder, so the camera description is dropped.
			if (speedLimit != 0) {
				textBuilder = null;
				textBuilder = new StringBuilder();
				textBuilder.append("限速").append(speedLimit).append("公里");
				textBuilder.append("，请减速慢行");
				text = textBuilder.toString();
			} else {
				text = textBuilder.toString();
				text += "，请小心驾驶";
			}
		}
		displayText = text;
	}

	// Each mode sets both drawables, loaded from resources on every refresh. GPS_NOT_OPEN and
	// SATELLITE_LOCATION both use the weak signal icon.
	private void updateIcons() {
		ElectronTitleMode mode = getMode();
		if (mode == ElectronTitleMode.GPS_NOT_OPEN) {
			modeDrawable = resources
					.getDrawable(R.drawable.navi_big_gps_state_1);
			signalDrawable = resources
					.getDrawable(R.drawable.electron_gps_weak);
		} else if (mode == ElectronTitleMode.SATELLITE_LOCATION) {
			modeDrawable = resources
					.getDrawable(R.drawable.navi_big_gps_state_4);
			signalDrawable = resources
					.getDrawable(R.drawable.electron_gps_weak);
		} else if (mode == ElectronTitleMode.EYE_LOCATION) {
			modeDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_sating);
			signalDrawable = resources
					.getDrawable(R.drawable.electron_gps_normal);
		} else if (mode == ElectronTitleMode.EYE_NORMAL) {
			// cameraDrawable is assigned only by updateCameraIcon for a listed type, so this is
			// the icon of the last listed camera seen, or the locating icon before any.
			modeDrawable = cameraDrawable != null ? cameraDrawable : resources
					.getDrawable(R.drawable.electron_roadcamera_sating);
			signalDrawable = resources
					.getDrawable(R.drawable.electron_gps_normal);
		}

	}

	// Picks the mode in priority order. With the GPS provider off, the mode is GPS_NOT_OPEN. With
	// it on but nav GPS not connected, it is SATELLITE_LOCATION. With a camera distance of 0,
	// below 0 or above 600, it is EYE_LOCATION. Only a distance from 1 to 600 gives EYE_NORMAL;
	// for example 350 gives EYE_NORMAL and 601 gives EYE_LOCATION.
	private void updateGpsMode() {
		LocationManager locationManager = (LocationManager) GlobalUtil
				.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			setMode(ElectronTitleMode.GPS_NOT_OPEN);
		} else if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !naviGpsActive) {
			setMode(ElectronTitleMode.SATELLITE_LOCATION);
		} else if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& naviGpsActive && (cameraDistance <= 0 || cameraDistance > 600)) {
			setMode(ElectronTitleMode.EYE_LOCATION);
		} else {
			setMode(ElectronTitleMode.EYE_NORMAL);
		}
	}

	private void setMode(ElectronTitleMode gpsNotOpen) {
		this.mode = gpsNotOpen;
	}

	private ElectronTitleMode getMode() {
		return this.mode;
	}

	// 更新摄像头图标
	private void updateCameraIcon(int type) {
		// Starts a fresh builder each call, so the text never carries a label from the previous
		// camera. The ahead-prefix is added only for a positive type.
		textBuilder = new StringBuilder();
		if (type > 0) {
			textBuilder.append("前方");
		}
		// Each listed type appends its label and sets cameraDrawable. A type not listed leaves
		// cameraDrawable as it was and the builder holding at most the prefix.
		switch (type) {
		case 1:
			textBuilder.append("限速摄像头");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_speed);
			break;
		case 2:
			textBuilder.append("红绿灯照相");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_redlight);
			break;
		case 8:
			textBuilder.append("公交车道");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_bus);
			break;
		case 6:
			textBuilder.append("非机动车道");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_no_motor);
			break;
		// Shares the speed camera icon with type 1 but has its own label.
		case 12:
			textBuilder.append("电子监控");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_speed);
			break;
		case 51:
			textBuilder.append("服务区");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_food);
			break;
		case 52:
			textBuilder.append("收费站");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_station);
			break;
		case 53:
			textBuilder.append("隧道");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_passtunnel);
			break;
		case 101:
			textBuilder.append("向左急弯路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_sharpleftcurve);
			break;
		case 102:
			textBuilder.append("向右急弯路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_sharprightcurve);
			break;
		case 103:
			textBuilder.append("反向弯路(左)");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_reversecurve);
			break;
		case 104:
			textBuilder.append("连续弯路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_windingroad);
			break;
		case 105:
			textBuilder.append("上陡坡");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_steepascent);
			break;
		case 106:
			textBuilder.append("下陡坡");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_steepdecent);
			break;
		case 107:
			textBuilder.append("两侧变窄");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_roadnarrowsfrombothsides);
			break;
		case 108:
			textBuilder.append("右侧变窄");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_roadnarrowsfromtheright);
			break;
		case 109:
			textBuilder.append("左侧变窄");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_roadnarrowsfromtheleft);
			break;
		case 110:
			textBuilder.append("窄桥");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_narrowbridge);
			break;
		case 111:
			textBuilder.append("双向交通");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_twowaytraffic);
			break;
		case 112:
			textBuilder.append("注意儿童");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_childrencrossing);
			break;
		case 113:
			textBuilder.append("注意牲畜");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_cattlecrossing);
			break;
		case 114:
			textBuilder.append("注意左落石");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_fallingrocksontheleft);
			break;
		case 115:
			textBuilder.append("注意右落石");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_fallingrocksontheright);
			break;
		case 116:
			textBuilder.append("注意横风");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_crosswinds);
			break;
		case 117:
			textBuilder.append("易滑");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_slipperyroad);
			break;
		case 118:
			textBuilder.append("左侧傍山险路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_hillsontheleft);
			break;
		case 119:
			textBuilder.append("右侧傍山险路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_hillsontheright);
			break;
		case 120:
			textBuilder.append("右侧堤坝路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_embankmentontheright);
			break;
		case 121:
			textBuilder.append("左侧堤坝路");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_embankmentontheleft);
			break;
		case 122:
			textBuilder.append("村庄");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_village);
			break;
		case 123:
			textBuilder.append("驼峰桥");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_humpbackbridge);
			break;
		case 124:
			textBuilder.append("路面不平");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_unevenroadsurface);
			break;
		case 125:
			textBuilder.append("过水路面");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_roadfloods);
			break;
		case 126:
			textBuilder.append("有人看守铁路道口");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_guardedrailroadcrossing);
			break;
		case 127:
			textBuilder.append("无人看守铁路道口");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_unguardedrailroadcrossing);
			break;
		case 128:
			textBuilder.append("事故易发路段");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_highaccidentarea);
			break;
		case 129:
			textBuilder.append("左右绕行");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_passleftorrightofobstacle);
			break;
		case 130:
			textBuilder.append("左侧绕行");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_passleftofobstacle);
			break;
		case 131:
			textBuilder.append("右侧绕行");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_passrightofobstacle);
			break;
		case 132:
			textBuilder.append("注意危险");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_dangerahead);
			break;
		case 133:
			textBuilder.append("禁止超车");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_noovertaking);
			break;
		case 134:
			textBuilder.append("解除禁止超车");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_overtakingallowed);
			break;
		case 135:
			textBuilder.append("请鸣喇叭");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_audiblewarning);
			break;
		case 136:
			textBuilder.append("连续下坡");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_continuousdecent);
			break;
		case 138:
			textBuilder.append("注意左侧合流");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_confluencefromleft);
			break;
		case 139:
			textBuilder.append("注意右侧合流");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_confluencefromright);
			break;
		case 140:
			textBuilder.append("停车让行");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_stoptogiveway);
			break;
		case 141:
			textBuilder.append("会车让行");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_jointogiveway);
			break;
		case 142:
			textBuilder.append("减速让行");
			cameraDrawable = resources
					.getDrawable(R.drawable.electron_roadcamera_decelerationtogiveway);
			break;
		case 143:
			textBuilder.append("隧道开灯");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_tunneltolight);
			break;
		case 144:
			textBuilder.append("潮汐车道");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_tideroad);
			break;
		case 145:
			textBuilder.append("路面高凸");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_convexroad);
			break;
		case 146:
			textBuilder.append("路面低洼");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_hollowroad);
			break;
		case 147:
			textBuilder.append("反向转弯(右)");
			cameraDrawable = resources.getDrawable(
					R.drawable.electron_roadcamera_reversecurveright);
			break;

		}
	}

	/**
	 * 标题绘制区域.
	 */
	public class TitleDrawable extends BackgroundDrawable {

		/**
		 * Rebuilt on every draw from displayText. The left layout is used in portrait, and the
		 * right one only gives the text height for centering.
		 */
		private TextLayout leftText;
		private TextLayout rightText;
		/**
		 * Horizontal inset of the rounded bar, also the gap before the icon and between icon and
		 * text.
		 */
		private int  paddingH= LayoutUtils.dp2px(10.0f);
		private int paddingV= LayoutUtils.dp2px(15);
		private RectF contentRect = new RectF();
		private TextPaint textPaint = new TextPaint();
		/**
		 * Keeps the Rect from getBounds at construction, and every draw method positions against
		 * it.
		 */
		private Rect bounds;

		public TitleDrawable() {
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(LayoutUtils.sp2px(20));
			bounds = getBounds();
		}
		

		/**
		 * Reporting stateful makes the view pass state changes here, and each change triggers a
		 * redraw.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		/**
		 * Builds both text layouts on every call, so text changes from refresh appear on the next
		 * draw without extra invalidation of the layouts.
		 */
		@Override
		public void draw(Canvas canvas) {
				TextLayout.TextLayoutBuilder leftTextBuilder=new TextLayout.TextLayoutBuilder(textPaint, 1, 2, 1.2f,bounds.width());
				TextLayout.TextLayoutBuilder rightTextBuilder=new TextLayout.TextLayoutBuilder(textPaint, 4, 2, 1.2f,bounds.width());
			// With empty text the builders keep no text, yet the layouts are still created so the
			// draw methods can read their heights.
			if (!TextUtils.isEmpty(displayText)) {
				leftTextBuilder.setText(displayText)
				.setTextSize(LayoutUtils.sp2px(20))
				.setTextColor(Color.WHITE);
				leftTextBuilder.setMaxWidth(LayoutUtils.dp2px(228));
				
				rightTextBuilder.setText(displayText)
				.setTextSize(LayoutUtils.sp2px(20))
				.setTextColor(Color.WHITE);
				rightTextBuilder.setMaxWidth(LayoutUtils.dp2px(200));
			}
			leftText=new TextLayout(leftTextBuilder);
			rightText=new TextLayout(rightTextBuilder);
			// The non-portrait layout has no bar background and no signal icon.
			if (notPortrait) {
				drawCenteredIcon(canvas);
			} else {
				// The bar spans the full height and is inset by paddingH on both sides, with
				// corners of 6 dp. The shared textPaint is recolored here for the fill only; the
				// left text takes its color from its builder.
				contentRect.set(paddingH, 0, bounds.right - paddingH,
						bounds.bottom);
				textPaint.setColor(LayoutUtils.getColorById(R.color.BC35));
				textPaint.setStyle(Style.FILL);
				canvas.drawRoundRect(contentRect, LayoutUtils.dp2px(6),
						LayoutUtils.dp2px(6), textPaint);
				drawGpsIcon(canvas);
				drawSignal(canvas);
			}
		}


		/**
		 * Both branches draw the signal icon at the same place. Only the two modes without a
		 * position fix also draw the weak-signal label.
		 */
		private void drawSignal(Canvas canvas) {
			ElectronTitleMode mode = getMode();
			if (mode == ElectronTitleMode.GPS_NOT_OPEN
					|| mode == ElectronTitleMode.SATELLITE_LOCATION) {
				TextPaint weakTextPaint = new TextPaint();
				weakTextPaint.setAntiAlias(true);
				weakTextPaint.setTextSize(LayoutUtils.sp2px(12));
				weakTextPaint.setColor(LayoutUtils.getColorById(R.color.BC31));
				FontMetrics fontMetrics = weakTextPaint.getFontMetrics();
				// Right-aligns the label 10 dp from the right edge; the x positions here use the
				// width, so they match the right edge only when bounds.left is 0.
				int weakDrawX = bounds.width() - LayoutUtils.dp2px(10) - (int)weakTextPaint.measureText("弱");
				int weakDrawY = bounds.top + LayoutUtils.dp2px(10);
				// Adding the absolute font top to the y offset puts the tallest glyph's top at 10
				// dp below the bounds top, instead of using y as the baseline.
				canvas.drawText("弱", weakDrawX, (int) Math.abs(fontMetrics.top)+weakDrawY, weakTextPaint);

				// Places the icon so its right edge is 25 dp from the right, at its intrinsic
				// size, 10 dp below the top.
				int left = bounds.width() - LayoutUtils.dp2px(25)
						- signalDrawable.getIntrinsicWidth();
				int top = bounds.top + LayoutUtils.dp2px(10);
				Rect signalRect = new Rect(left, top, left
						+ signalDrawable.getIntrinsicWidth(), top
						+ signalDrawable.getIntrinsicHeight());
				signalDrawable.setBounds(signalRect);
				signalDrawable.draw(canvas);
			} else {
				int left = bounds.width() - LayoutUtils.dp2px(25)
						- signalDrawable.getIntrinsicWidth();
				int top = bounds.top + LayoutUtils.dp2px(10);
				Rect signalRect = new Rect(left, top, left
						+ signalDrawable.getIntrinsicWidth(), top
						+ signalDrawable.getIntrinsicHeight());
				signalDrawable.setBounds(signalRect);
				signalDrawable.draw(canvas);
			}
		}


		/**
		 * Centers the icon and the left text block vertically, each by its own height. With a
		 * height of 100 and an icon 40 high, the icon top is 30.
		 */
		private void drawGpsIcon(Canvas canvas) {
			int iconHeight = modeDrawable.getIntrinsicHeight();
			int iconWidth = modeDrawable.getIntrinsicWidth();
			int textHeight = leftText
					.getHeight();
			// Starts at the same x as the bar's inset, so the icon's left edge meets the bar's
			// left edge.
			int iconLeft = bounds.left+paddingH;
			int iconTop=bounds.top + (bounds.height() - iconHeight)/2;
			Rect iconBounds = new Rect(iconLeft, iconTop, iconLeft + iconWidth,
					iconTop + iconHeight);
			// 图标和文字之间空隙
			int textLeft = iconLeft + iconWidth + paddingH;
			int textTop=bounds.top+ (bounds.height() - textHeight) / 2;
			Point textPoint = new Point(textLeft,textTop);
			modeDrawable.setBounds(iconBounds);
			modeDrawable.draw(canvas);
			leftText.setPosition(textPoint);
			leftText.draw(canvas);
		}
		/**
		 * Centers the icon and text as one vertical stack. The text is drawn from displayText with
		 * a StaticLayout, using rightText only for the stack height.
		 */
		private void drawCenteredIcon(Canvas canvas) {
			int iconHeight = modeDrawable.getIntrinsicHeight();
			int iconWidth = modeDrawable.getIntrinsicWidth();
			int textHeight = rightText.getHeight();
			rightText.getWidth();
			int iconLeft = bounds.left+(bounds.width() - iconWidth)/2;
			// The stack height is icon, gap and text. With a height of 300, an icon of 80, a gap
			// of 45 and text of 55, the icon top is 60 and the text top is 60 + 80 + 45 = 185.
			int iconTop=bounds.top + (bounds.height() - iconHeight - paddingV - textHeight) / 2;
			Rect iconBounds = new Rect(iconLeft, iconTop, iconLeft + iconWidth,
					iconTop + iconHeight);
			// 图标和文字之间间隙
			int textCenterX = bounds.width() / 2;
			int textCenterY = iconTop + iconHeight + paddingV;
			modeDrawable.setBounds(iconBounds);
			modeDrawable.draw(canvas);
			Point textPoint = new Point(textCenterX, textCenterY);

			// A local paint, sized in dp, not sp, so its text may differ in size from the
			// rightText used for centering.
			TextPaint textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Style.FILL);
			textPaint.setTextSize(LayoutUtils.dp2px(20));	
			drawText(displayText, textPaint, canvas, textPoint,
					LayoutUtils.dp2px(200f),Alignment.ALIGN_CENTER , 1.2f, 0f, false);
		}

		/**
		 * Returning 0 keeps this background from forcing a minimum size on the content view.
		 */
		@Override
		public int getMinimumHeight() {
			return 0;
		}

		@Override
		public int getMinimumWidth() {
			return 0;
		}

		/**
		 * Invalidates before passing the state to the superclass, so any state change causes a
		 * redraw.
		 */
		@Override
		public boolean setState(int[] stateSet) {
			invalidateSelf();
			return super.setState(stateSet);
		}

		/**
		 * Alpha and color filter calls are ignored by this drawable.
		 */
		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		/**
		 * Returns 0, the value of PixelFormat.UNKNOWN.
		 */
		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Lays out the string to width w with the given alignment and spacing. It draws the block
		 * with its top at centerPoint.y and its horizontal center at centerPoint.x.
		 */
		private void drawText(String str, TextPaint textPaint, Canvas canvas,
				Point centerPoint, int w, Alignment alignment, float spacingmult,
				float spacingadd, boolean includepad) {
			StaticLayout layout;
			layout = new StaticLayout(str, textPaint, w, alignment, spacingmult,
					spacingadd, includepad);
			canvas.save();
			// Shifts left by half the layout width so that ALIGN_CENTER centers each line on
			// centerPoint.x. The save and restore keep this translation from affecting later
			// drawing.
			canvas.translate(centerPoint.x - layout.getWidth() / 2, centerPoint.y);
			layout.draw(canvas);
			canvas.restore();
		}
	}

	// Set only by updateGpsMode, and read by the icon, text and signal code to pick assets and
	// layout.
	public enum ElectronTitleMode {
		GPS_NOT_OPEN, SATELLITE_LOCATION, EYE_LOCATION, EYE_NORMAL
	}
}
