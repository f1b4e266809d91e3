/*
 * Drives the HUD navigation screen. It reads the current guidance record from the navi controller
 * and formats the turn distance, road name, speed, heading or camera speed limit, and remaining
 * distance and time into its text views. When mirrored, it flips the guidance area vertically.
 * onNaviDataChange and onSpeedLimitChange are the entry points, and appear() also calls both after
 * an orientation change. updateCurrentNavi must run before the guidance text is built, because
 * updateGuidanceText reads currentNaviData and roadText, which only updateCurrentNavi assigns.
 * Without a record, the no-data view is shown and the other views keep their last content.
 */
package com.ellaza.android.viewer;

import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.camera.CameraWarningManager;
import com.ellaza.android.manager.camera.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.TurnIconUtils;
import com.ellaza.android.viewer.title.NaviType;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.navi.CameraData;
import com.umeng.social.UMengAnalysis;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于显示HUD模式视图.
 */
@ViewerSetting(cacheData = 1, layoutIds = {R.layout.lay_hud, R.layout.lay_land_hud1})
public class HUDCenterViewer extends BaseViewer2 {

	// Each tap on the title's right area flips mirrored and logs an analytics event whose label
	// depends on the new state. It then calls refreshTitle to re-apply the flip and the label.
	private TitleViewer.BackAction mirrorToggleListener = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			mirrored = !mirrored;
			if (mirrored) {
				UMengAnalysis.sendEvent("navi", "导航_工具_HUD_正向");
			} else {
				UMengAnalysis.sendEvent("navi", "导航_工具_HUD_镜像");
			}
			refreshTitle();
		}
	};

	@ViewInject(id = R.id.hud_title)
	TitleViewer titleViewer;

	@InjectView(id = R.id.hud_anim_parent)
	View animParent;
	@InjectView(id = R.id.hud_turn_icon)
	ImageView turnIcon;
	@InjectView(id = R.id.hud_roadname)
	TextView roadNameView;
	@InjectView(id = R.id.hud_distance)
	TextView distanceView;
	@InjectView(id = R.id.hud_speed)
	TextView speedView;
	@InjectView(id = R.id.hud_direction)
	TextView directionView;
	@InjectView(id = R.id.tv_remaining_time)
	TextView remainingTimeView;
	@InjectView(id = R.id.tv_no_nivadata)
	TextView noDataView;
	
	// Current flip state, where false means upright. Each new instance starts unflipped.
	private boolean mirrored = false;

	// Compared with the turn distance in updateCurrentNavi. Above this value the current road name
	// is shown; at or below it, the next road name.
	private static final int farDistanceThreshold = 100000;

	// Put before roadText in the NEXT_EQUALS_CURRENT layout, where this single character gets the
	// smaller F14 size.
	private static final String roadPrefix = "沿";
	private LocationInfo currentNaviData;
	// Road name chosen by updateCurrentNavi, with "方向" appended for the direction and exit navi
	// types. It keeps its previous value while walking navigation is active or no record exists.
	private String roadText;
	private NaviType naviType;
	// Finds the first integer or decimal in a formatted distance, so that the number and its unit
	// can be given different text sizes.
	private final Pattern numberPattern = Pattern.compile("\\d+(\\.\\d+)?");

	// Setting scaleY of the animated parent to -1 flips its children top to bottom. The right
	// title area reads "正向" while mirrored and "镜像" otherwise, and the middle area is cleared.
	private void refreshTitle() {
		animParent.setScaleY(mirrored ? -1 : 1);
		titleViewer.setAreaText("", TitleViewer.TitleArea.MID);
		titleViewer.setAreaText(mirrored ? "正向" : "镜像", TitleViewer.TitleArea.RIGHT);
	}

	@ClickAnno(R.id.event_navi_data_change)
	public void onNaviDataChange() {
		// Returns early unless the event manager currently holds this event id. This guard also
		// applies when appear() calls the method directly.
		if (!EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
			return;
		}
		updateCurrentNavi();
		refreshNaviInfo(currentNaviData);
	}

	// With a record, it refreshes the guidance text, turn icon, speed and remaining text. With
	// null, it only makes the no-data view visible.
	private void refreshNaviInfo(LocationInfo data) {
		if (data != null) {
			noDataView.setVisibility(View.GONE);
			refreshGuidanceViews();

			setTurnIcon(TurnIconUtils.getTurnIcon(data.getTurnType()));

			// Speed is rounded to a whole number before formatting, so 59.6 is shown as "60km/h".
			showSpeed((long) Math.round(data.getSpeed()));

			updateRemainingText(data);
		} else {
			noDataView.setVisibility(View.VISIBLE);
		}
	}

	// Runs on camera-info changes and on every navi-data change. A camera with a nonzero limit
	// shows "限速" plus its grade. Otherwise, with no navi record, it shows the heading of the
	// route's first segment; with a record, it shows the current speed and a heading from the
	// record's angle.
	@ClickAnno({R.id.event_electronic_eye_info_change, R.id.event_navi_data_change})
	public void onSpeedLimitChange() {
		final CameraData cameraData = CameraWarningManager.getInstance().getFirstCamera();
		// A speed limit of 0 counts as no limit and falls through to the heading display.
		if (cameraData != null && cameraData.speedLimit != 0) {
			final String limitText = ElectronicEyeHelper.getGrade(cameraData.speedLimit) + "";
			directionView.setText(String.format("限速%s", limitText));

		} else {
			if (NaviController.InstanceHolder.instance.getNaviInfo() == null) {
				showDirectionAngle();
			} else {
				final LocationInfo locationInfo = NaviController.InstanceHolder.instance.getNaviInfo();
				if (locationInfo != null) {
					final long speed = Math.round(NaviController.InstanceHolder.instance.getNaviInfo()
							.getSpeed());
					showSpeed(speed);
					final float agl = locationInfo.getAngle();
					final String direction = GISUtils.agl2Str(agl, true);
					directionView.setText(direction);
				}
			}
		}
	}

	// Derives a heading from the angle between the first two points of the route's first shape.
	// The route must have at least one shape. A shape that is null or has fewer than two points
	// leaves the direction text unchanged.
	private void showDirectionAngle() {
		// 取当前角度
		final List shapes = NaviDataManager2.getInstance().getRoute().getShapes();
		final Point[] shape = (Point[]) shapes.get(0);
		if (null != shape && shape.length > 1) {
			final Point p1 = shape[0];
			final Point p2 = shape[1];
			final float angle = GISUtils.calculateAngel(p1, p2);
			final String direction = GISUtils.agl2Str(angle, true);
			directionView.setText(direction);
		}
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		titleViewer.setCloseEnabled(false);
	}

	// Every appearance re-checks the title's right area. The mirror listener is attached only
	// during the initial orientation setup. The title, data and limit are refilled only when
	// isOrientationChange reports a change.
	@Override
	public void appear() {

		refreshTitleArea();

		if (isInitOrientation()) {
			// 标题栏初始化
			titleViewer.setAreaListener(mirrorToggleListener, TitleViewer.TitleArea.RIGHT);
		}
		if (isOrientationChange()) {
			titleViewer.getContentView().setBackgroundColor(Color.BLACK);
			refreshTitle();
			// Called directly because onNaviDataChange may return early when its event id is not
			// held. This call keeps currentNaviData and roadText current even in that case.
			updateCurrentNavi();
			onNaviDataChange();
			onSpeedLimitChange();
		}
	}

	// A missing right area is created with the text "正向". An existing but hidden right area is
	// made visible again without changing its text.
	private void refreshTitleArea() {
		titleViewer.setAreaText("", TitleViewer.TitleArea.MID);
		if (titleViewer.getRightArea() == null) {
			titleViewer.setAreaText("正向", TitleViewer.TitleArea.RIGHT);
		} else {
			if (titleViewer.getRightArea().getVisibility() !=  View.VISIBLE) {
				titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.RIGHT);
			}
		}
	}

	public void setTurnIcon(int resId) {
		turnIcon.setImageDrawable(getContext().getResources().getDrawable(resId));
	}

	// Builds the speed text in two sizes. For a speed of 60 the text is "60km/h", endIndex is 6
	// and startIndex is 2. "60" gets F27 in landscape or F14 in portrait, and "km/h" always gets
	// F26.
	private void showSpeed(long speed) {
		int size = isNotPortrait() ? R.dimen.F27 : R.dimen.F14;
		String unit = "km/h";
		String text = speed + unit;
		int endIndex = text.length();
		int startIndex = endIndex - unit.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(
				new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(size)),
				0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(
				new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F26)),
				startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		speedView.setText(builder);
	}

	// Uses the record's remaining distance and time, falling back to the current route info when
	// the record is null. Landscape puts the time on a second line; portrait joins the two with ",
	// ".
	private void updateRemainingText(final LocationInfo data) {
		int leftLength = 0;
		int leftTime = 0;
		if (data != null) {
			leftLength = data.getRemainingDistance();
			leftTime = data.getRemainingTime();
		} else {
			leftLength = NaviController.InstanceHolder.instance.getCurrentRouteInfo().getDistance();
			leftTime = NaviController.InstanceHolder.instance.getCurrentRouteInfo().getRemainingTime();
		}
		StringBuilder builder = new StringBuilder("剩余");
		builder.append(GISUtils.formatDistance(leftLength, GISUtils.DistanceUnit.CN));
		if (isNotPortrait()) {
			builder.append("\n");
		} else {
			builder.append(", ");
		}
		builder.append(TimeUtils.formatDuration(leftTime));
		remainingTimeView.setText(builder.toString());
	}

	// Posts a delayed simulate_navi_data_change cycle event, but only when debug logging is
	// enabled for the TMCRSS tag.
	private void postSimulateEvent(long delayMillis) {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			GlobalUtil.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventManager.getInstance().sendToCycle(R.id.simulate_navi_data_change);
				}
			}, delayMillis);
		}
	}

	@Override
	public boolean onBackPressed() {
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			// Schedules ten simulated events at the squared delays 1, 4, 9 … 100 ms. The back
			// handling and its result are unchanged.
			for (int i = 1; i <= 10; i++) {
				postSimulateEvent(i * i);
			}
		}
		return super.onBackPressed();
	}

	// Always overwrites currentNaviData, even with null. roadText and naviType change only when a
	// record exists and walking navigation is inactive.
	private void updateCurrentNavi() {
		currentNaviData = NaviController.InstanceHolder.instance.getNaviInfo();
		if (currentNaviData != null && !NaviStatus.NAVI_WALK.isActive()) {
			// For example, a turn distance of 150000 exceeds the threshold, so the current road
			// name is shown; a distance of 500 shows the next road name.
			roadText = currentNaviData.getTurnDistance() > farDistanceThreshold ? currentNaviData.getCurrentRoadName() : currentNaviData.getNextRoadName();
			NaviType type = NaviController.InstanceHolder.instance.getNaviType();
			updateNaviType(type);
		}
	}

	// The "方向" suffix is added once per updateCurrentNavi call, because roadText is reassigned
	// just before this method runs. Types not listed here leave naviType as it was.
	private void updateNaviType(NaviType type) {
		switch (type) {
			case NO_NEXT_ROAD:
				naviType = NaviType.NO_NEXT_ROAD;
				break;
			case NEXT_EQUALS_END:
				naviType = NaviType.NEXT_EQUALS_END;
				break;
			case NEXT_EQUALS_CURRENT:
				naviType = NaviType.NEXT_EQUALS_CURRENT;
				break;
			case NEXT_HAS_DIRECTION:
				naviType = NaviType.NEXT_HAS_DIRECTION;
				roadText += "方向";
				break;
			case FORMAL_NEXT:
				naviType = NaviType.FORMAL_NEXT;
				break;
			case NEXT_HAS_EXIT:
				naviType = NaviType.NEXT_HAS_EXIT;
				roadText += "方向";
				break;
		}
	}

	// Reads the type from the controller again instead of using naviType. NEXT_EQUALS_CURRENT puts
	// the prefixed road name in distanceView and the type key plus distance in roadNameView. The
	// default case puts the distance, "后" and the key in distanceView. Every case except
	// NO_NEXT_ROAD needs currentNaviData to be non-null.
	private void updateGuidanceText() {
		NaviType type = NaviController.InstanceHolder.instance.getNaviType();
		String typeText = type.getKey();
		SpannableStringBuilder builder;
		switch (type) {

			case NO_NEXT_ROAD:
				distanceView.setText(typeText);
				break;
			case NEXT_EQUALS_CURRENT: {
				String textNumber = GISUtils.formatDistance(currentNaviData.getTurnDistance(),
						GISUtils.DistanceUnit.CN);
				// If no number is found, start and end stay 0, so numberText is empty and the
				// whole formatted string becomes unitText.
				int start = 0, end = 0;
				Matcher matcher = numberPattern.matcher(textNumber);
				if (matcher.find()) {
					start = matcher.start();
					end = matcher.end();
				}
				String numberText = textNumber.substring(start, end);
				String unitText = textNumber.substring(end, textNumber.length());

				String roadNameText = roadPrefix + roadText;
				builder = new SpannableStringBuilder(roadNameText);
				builder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14)),
						0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);
				builder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F22)),
						1, roadNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
						);

				// For example, if the formatted distance is "350米", "350" gets F24 while the type
				// key and "米" get F14.
				String text = typeText + numberText + unitText;

				SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
				textBuilder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14)),
						0, typeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				textBuilder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F24)),
						typeText.length(), typeText.length() + numberText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				textBuilder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14)),
						typeText.length() + numberText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				distanceView.setText(builder);
				roadNameView.setText(textBuilder);
			}
			break;
			default: {
				String textNumber = GISUtils.formatDistance(currentNaviData.getTurnDistance(),
						GISUtils.DistanceUnit.CN);
				// Overwrites naviType with the controller's current type, so it can differ from
				// what updateNaviType last stored.
				naviType = type;
				int start = 0, end = 0;
				Matcher matcher = numberPattern.matcher(textNumber);
				if (matcher.find()) {
					start = matcher.start();
					end = matcher.end();
				}
				String numberText = textNumber.substring(start, end);
				// For "350米", numberText is "350" and unitText is "米后" followed by the type key.
				// The number is drawn at F22 and the rest at F14.
				String unitText = textNumber.substring(end, textNumber.length()) + "后" + naviType.getKey();
				String text = numberText + unitText;

				builder = new SpannableStringBuilder(text);
				builder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F22)),
						0, numberText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				builder.setSpan(
						new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F14)),
						numberText.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				);
				distanceView.setText(builder);
				roadNameView.setText(roadText);
			}
			break;
		}
	}

	private void refreshGuidanceViews() {
		updateGuidanceText();
	}
}
