/*
 * Shows a cursor marker at the map center and, in landscape while the map is unlocked, a line and
 * a distance label from the cursor point to the map center. MapCursorHelper events reach
 * CursorEventListener, which calls updateCursorUI. That call first runs updateCursor, which picks
 * an icon from orientation, lock mode and the current page and shows it on one of two reusable
 * markers. It then runs updateDistanceLine, which rebuilds the polyline and sets the label text.
 * CursorDrawable paints the label on the view given to setCursorView, with redraws routed through
 * a ContinuousFrequencyReducer and posted to the main handler. Clicks on a marker are passed on to
 * listeners added with addListener.
 */
package com.ellaza.android.manager.overlay.cursor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.ContinuousFrequencyReducer;
import com.ellaza.android.mapbarmap.util.reducer.FrequencyReducerListener;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.map.Annotation;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

public class CursorOverlayManager {
	private static final String CURSOR_DEFAULT_ICON = "res/loc/cursor0.png";
	
	/**
	 * Digits-only icon strings are shown as Annotation icon ids, and any other string, such as
	 * CURSOR_DEFAULT_ICON, is loaded as an IconOverlay image path; updateCursorIcon and
	 * CursorMarkerOverlay.createMark use this split.
	 */
	private static final String HOME_ICON = "4009";
	private static final String COMPANY_ICON = "4010";
	private static final String ORIGIN_ICON = "2016";
	private static final String TERMINAL_ICON = "2017";
	private static final String VIA_ICON = "2006";
	private static final String ELECTRON_EYE_ICON = "2012";
	
	/**
	 * Created eagerly; its constructor subscribes to MapCursorHelper, so loading this class is
	 * enough to start receiving cursor events.
	 */
	private static CursorOverlayManager INSTANCE = new CursorOverlayManager();
	
	
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	/**
	 * iconMarker carries path icons and annotationMarker carries numeric ids; both are created
	 * lazily and reused, and updateCursorIcon hides one whenever it shows the other.
	 */
	private CursorMarkerOverlay iconMarker;
	private CursorMarkerOverlay annotationMarker;
	private CursorLineOverlay lineOverlay;
	private final CursorEventListener cursorEventListener = new CursorEventListener();

	private View cursorView;
	private CursorDrawable cursorDrawable = new CursorDrawable();
	/**
	 * Written by setDistanceText and read on the main thread by invalidateCursorView; null means
	 * CursorDrawable draws nothing.
	 */
	private String distanceText;
	/**
	 * Label changes only report highFrequency to this reducer; the actual repaint runs from
	 * onLowFrequency rather than on every setDistanceText call.
	 */
	private final ContinuousFrequencyReducer refreshReducer = new ContinuousFrequencyReducer(
			250, new FrequencyReducerListener() {
		@Override
		public void onLowFrequency() {
			invalidateCursorView();
		}
	});

	private static boolean isUnlocked() {
		return MapLockManager.getInstance().getLockMode() == LockMapMode.UNLOCK;
	}

	public static CursorOverlayManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Installs the drawable as the view's background, so invalidating it repaints the label over
	 * that view; until this is called, setDistanceText drops all text.
	 */
	public void setCursorView(final View view) {
		this.cursorView = view;
		cursorView.setBackgroundDrawable(cursorDrawable);
	}

   @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
   
	/**
	 * 构造器
	 */
	private CursorOverlayManager() {
		// Registers once for the life of the singleton, so every MapCursorEvent goes to
		// cursorEventListener.
		MapCursorHelper.InstanceHolder.INSTANCE.addListener(cursorEventListener);
	}

	public void addListener(final Listener.SuccinctListener cursorListener) {
		listeners.add(cursorListener);
	}
	
	/**
	 * Reached only from overlayListener on a marker click; it repaints the label and then conveys
	 * the event.
	 */
	private void notifyListeners() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyLocationEvent:");
		}
		invalidateCursorView();
		listeners.conveyEvent();
	}

	/**
	 * For example, "2016" goes to the annotation marker and "res/loc/cursor0.png" goes to the icon
	 * marker. The marker not chosen is hidden first, so only the chosen one stays visible.
	 */
	private void updateCursorIcon() {
		
		String icon = this.askForCursorIcon();
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "要显示的游标 ICON 为:" + icon);
		}
		boolean idDigitalIcon = TextUtils.isDigitsOnly(icon);
		if (idDigitalIcon == true) {
			hideMark(iconMarker);
			showCursorAnnotation(icon);
		} else {
			hideMark(annotationMarker);
			showCursorOverlay(icon);
		}
	}

	private void showCursorAnnotation(@NonNull String icon) {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "showCursorAnnotation 要显示的游标 ICON 为:" + icon);
		}
		// The first call creates the marker and registers it with the map; later calls only swap
		// the icon, anchored at the bottom. In both cases the marker is unhidden and moved to the
		// current map center.
		if (annotationMarker == null) {
			annotationMarker = new CursorMarkerOverlay(icon);
			annotationMarker.setListener(overlayListener);
			MapOverlayManager.getInstance().addOverlay(annotationMarker);
		} else {
			annotationMarker.setIcon(Integer.parseInt(icon),
					BaseMark.ANCHOR_BOTTOM); 
		}
		annotationMarker.setHidden2(false);
		annotationMarker.setPositionNds2(MapCursorHelper.InstanceHolder.INSTANCE.getMapCenterPoint());
	}
	private void showCursorOverlay(@NonNull String icon) {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "showCursorOverlay 要显示的游标 ICON 为:" + icon);
		}
		// Same lifecycle as showCursorAnnotation, except that the icon is replaced by path.
		if (iconMarker == null) {
			iconMarker = new CursorMarkerOverlay(icon);
			iconMarker.setListener(overlayListener);
			MapOverlayManager.getInstance().addOverlay(iconMarker);	
		} else {
			iconMarker.setIconPath(icon);
		}
		iconMarker.setHidden2(false);
		iconMarker.setPositionNds2(MapCursorHelper.InstanceHolder.INSTANCE.getMapCenterPoint());
	}

	private void hideCursorMarkers() {		
		hideMark(annotationMarker);
		hideMark(iconMarker);
	}
	
	private void hideMark(BaseMark mark) {
		if (mark != null) {
			mark.setHidden2(true);
		}
	}

	/**
	 * Returns false when neither marker exists yet; otherwise returns true only if every marker
	 * that exists is hidden.
	 */
	public boolean isCursorHidden() {
		boolean isIconCursorHidden = false;
		if (annotationMarker == null && iconMarker == null) {
			isIconCursorHidden = false;
		} else if (iconMarker != null) {
			if (annotationMarker == null) {
				isIconCursorHidden = iconMarker.isHidden2();	
			} else {
				isIconCursorHidden = iconMarker.isHidden2() && annotationMarker.isHidden2();
			}
		} else {
			isIconCursorHidden = annotationMarker.isHidden2();	
		}
		return isIconCursorHidden;
	}

	/**
	 * The line is never edited in place: the old overlay is removed and a new one is built from
	 * the cursor point to the current map center.
	 */
	private void showDistanceLine() {
		hideDistanceLine();
		DistanceLine distanceLine = new DistanceLine();
		distanceLine.setPoints(new NdsPoint[] { MapCursorHelper.InstanceHolder.INSTANCE.getCursorPoint(),
				MapCursorHelper.InstanceHolder.INSTANCE.getMapCenterPoint() });
		lineOverlay = new CursorLineOverlay(distanceLine);
		MapOverlayManager.getInstance().addOverlay(lineOverlay);		
	}

	private void hideDistanceLine() {
		if (lineOverlay != null) {
			MapOverlayManager.getInstance().removeOverlay(lineOverlay);
			lineOverlay = null;
		}
	}
	
	private class CursorLineOverlay extends BaseMark<DistanceLine> {
		private CursorLineOverlay(DistanceLine origin) {
			super(origin);
		}

		@Override
		public void createMark() {
			PolylineOverlay polylineOverlay = new PolylineOverlay(
					getOrigin().getPoints(), false);
			
			Resources res = GlobalUtil.getResources();
			// Uses stroke style 5 when the line_cursor_style string equals "163" and 2 otherwise;
			// the width resource is multiplied by density.
			polylineOverlay.setStrokeStyle(
					"163".equals(res.getString(R.string.line_cursor_style))
							? 5
							: 2);
			polylineOverlay.setColor(res.getColor(
					R.color.line_cursor_color));
			polylineOverlay.setWidth(res.getInteger(
					R.integer.line_cursor_width)
					* density);
			polylineOverlay.setLayer(3);
			this.bindPolylineOverlay(polylineOverlay);
		}

		@Override
		public int getZLevel2() {
			// Lower than the 27800 returned by CursorMarkerOverlay.
			return 27700;
		}
		
	}
	
	private class CursorMarkerOverlay extends BaseMark<String> {
		IconOverlay iconOverlay;
		Annotation annotation;
		final static int ANNOTATION_TYPE = 0;
		CursorMarkerOverlay(@NonNull String origin) {
			super(origin);
		}

		/**
		 * The native object is cached in this mark and repositioned on later calls. A numeric
		 * origin builds a non-clickable Annotation, and any other origin builds a clickable
		 * IconOverlay at half scale times density.
		 */
		@Override
		public void createMark() {
			NdsPoint point = MapCursorHelper.InstanceHolder.INSTANCE.getMapCenterPoint();
			String origin = getOrigin();
			boolean idDigitalIcon = TextUtils.isDigitsOnly(origin);
			if (idDigitalIcon == true) {
				Integer id = Integer.parseInt(origin);
				if (annotation == null) {
					annotation = new Annotation(ANNOTATION_TYPE, point, id,
							BaseMark.ANCHOR_BOTTOM);
					annotation.setClickable(false);
				} else {
					annotation.setPositionNds(point);
					annotation.setIcon(id, BaseMark.ANCHOR_BOTTOM);
				}
				bindAnnotation(annotation);				
			} else {
				if (iconOverlay == null) {
					iconOverlay = new IconOverlay(origin, true);
					iconOverlay.setScaleFactor((float)0.5 * density);
					iconOverlay.setHidden(false);
					iconOverlay.setLayer(3);
					iconOverlay.setClickable(true);
				}
				iconOverlay.setPositionNds(point);
				bindIconOverlay(iconOverlay);
			}
		}

		@Override
		public int getZLevel2() {
			return 27800;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			this.setPositionNds2(MapCursorHelper.InstanceHolder.INSTANCE.getMapCenterPoint());
		}
	}

	private class DistanceLine {
		private NdsPoint[] points;

		NdsPoint[] getPoints() {
			return points;
		}

		void setPoints(NdsPoint[] points) {
			this.points = points;
		}
	}

	private final class CursorEventListener implements
			Listener.SimpleListener<MapCursorHelper.MapCursorEvent> {

		@Override
		public void onEvent(MapCursorHelper.MapCursorEvent event) {
			onCursorEvent(event);
		}

		/**
		 * UPDATE_ADDRESS is ignored; every other event refreshes both the marker and the distance
		 * line.
		 */
		public void onCursorEvent(MapCursorHelper.MapCursorEvent event) {
			switch (event) {
			case UPDATE_CURSOR_POINT:
			case UPDATE_MY_POINT:
			case UPDATE_OPERATION:
			case UPDATA_FORCE:
				updateCursorUI();
				break;
			case UPDATE_ADDRESS:
				
				break;
			}
		}

	}

	/**
	 * If the map center sits on the cursor point (distance 0), the text becomes null and no label
	 * is drawn.
	 */
	private void updateDistance() {
		int distance = GISUtils.calculateDistance(
				MapCursorHelper.InstanceHolder.INSTANCE.getMapCenterPoint().toPoint(),
				MapCursorHelper.InstanceHolder.INSTANCE.getCursorPoint().toPoint());
		setDistanceText(distance > 0
				? GISUtils.formatDistance(distance, GISUtils.DistanceUnit.EN) 
						: null);
	}

	/**
	 * Text is stored only once a cursor view exists.
	 */
	private void setDistanceText(String text) {
		if (cursorView != null) {
			distanceText = text;
			refreshReducer.highFrequency();
		}
	}

	private void clearDistanceText() {
		setDistanceText(null);
	}

	/**
	 * Posting to the main handler keeps drawing on the UI thread; distanceText is read when the
	 * runnable runs, so the latest value is the one drawn.
	 */
	private void invalidateCursorView() {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				cursorDrawable.setText(distanceText);
				cursorView.invalidateDrawable(cursorDrawable);
			}
		});
	}

	/**
	 * Draws the distance label to the right of the map's on-screen center; it draws nothing while
	 * text is null.
	 */
	private static final class CursorDrawable extends Drawable {

		private final int textSize = LayoutUtils.dp2px(20);
		private final int strokeWidth = LayoutUtils.dp2px(1);
		private final int textOffset = LayoutUtils.dp2px(26);
		private String text = null;
		private TextPaint textPaint = new TextPaint();

		private CursorDrawable() {
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(textSize);
			textPaint.setTextScaleX(1.2f);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void draw(Canvas canvas) {
			if (getText() == null) {
				return;
			}
			Rect drawBound = MapCenterManager.getInstance().getScreenRect();
			
			Vector2DF mapCenter = MapCenterManager.getInstance().getScreenCenter();
			// 屏幕坐标由 [-1, 1] 的中心点换算而来
			int distanceX = drawBound.left + (int) (drawBound.width() * (mapCenter.getX() + 1) / 2);
			// Example: with top 0, height 1920 and center y -1, distanceY is 0; with y 0 it is
			// 960; with y 1 it is 1920.
			int distanceY = drawBound.top	+ (int) (drawBound.height() * (mapCenter.getY() + 1) / 2);
			
			// The label starts textOffset to the right of the center, and its baseline is shifted
			// so the text sits vertically centered on that point.
			int textX = distanceX + textOffset;					
			int textY = distanceY + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
			
			// The text is drawn twice: first white, filled and stroked 2dp wide, then a green fill
			// on top, which leaves a white outline around the green text.
			textPaint.setColor(Color.parseColor("#FFFFFFFF"));
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setStrokeWidth(LayoutUtils.dp2px(2));
			canvas.drawText(getText(), textX, textY, textPaint);

			textPaint.setColor(Color.parseColor("#FF42A596"));
			textPaint.setStyle(Paint.Style.FILL);
			canvas.drawText(getText(), textX, textY, textPaint);
		}

		public String getText() {
			return text;
		}

		public void setText(@Nullable String text) {
			this.text = text;
		}
	}
	
	/**
	 * The marker is shown when in landscape and unlocked, or when the current page is
	 * MapLocationPage or ElectronEyeAddPage; in every other case both markers are hidden.
	 */
	private void updateCursor() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "调用 updateCursor 方法");
		}
		boolean isLandscape = OrientationUtil.isLandscape();
		boolean isUnlocked= isUnlocked();
		if (isLandscape == true && isUnlocked == true) {
			this.updateCursorIcon();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "属于 横屏&&解锁 的情况,故而显示游标");
			}
		} else {
			BasePage currentPage = BackStackManager.getInstance().getCurrent();
			if (currentPage instanceof MapLocationPage) {
				this.updateCursorIcon();
				if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
					Log.i(LogTag.CURSOR, "属于 地图选点 的情况,故而显示游标");
				}
			} else if (currentPage instanceof ElectronEyeAddPage) {
				this.updateCursorIcon();
				if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
					Log.i(LogTag.CURSOR, "属于 电子狗 的情况,故而显示游标");
				}
			} else {		
				if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
					Log.i(LogTag.CURSOR, "不属于显示游标的情况,故而不显示游标");
				}
				this.hideCursorMarkers();
			}
		}
	}
	
	/**
	 * 获取光标图标
	 */
	@NonNull
	private String askForCursorIcon() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "调用 askForCursorIcon 方法");
		}
		// Landscape always uses the default icon, even on the location or electronic-eye pages.
		if (OrientationUtil.isLandscape() == true) {
			return CURSOR_DEFAULT_ICON;
		}else {
			
			BasePage currentPage = BackStackManager.getInstance().getCurrent();
			if (currentPage instanceof ElectronEyeAddPage) {
				if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
					Log.i(LogTag.CURSOR, "是添加电子狗页面,故而返回:" + ELECTRON_EYE_ICON);
				}
				return ELECTRON_EYE_ICON;
			} else if (currentPage instanceof MapLocationPage) {
				// Assumes a MapLocationPage carries MapLocationPageData; any purpose not listed
				// falls through to the default icon.
				SpecifyPoiPurpose purpose = ((MapLocationPage.MapLocationPageData) currentPage.getPageData())
						.getSpecifyPurpose();
				switch (purpose) {
					case ORIGIN:
						return ORIGIN_ICON;
					case TERMINAL:
						return TERMINAL_ICON;
					case VIA1:
					case VIA2:
					case VIA3:
						return VIA_ICON;
					case HOME:
						return HOME_ICON;
					case COMPANY:
						return COMPANY_ICON;
					default:
						break;
				}
			} 
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "返回准星图标:" + CURSOR_DEFAULT_ICON); 
			}
			return CURSOR_DEFAULT_ICON;
		}
	}	
	
	/**
	 * Same condition as the first branch of updateCursor.
	 */
	private boolean shouldShowDistanceLine() {
		boolean landscape = OrientationUtil.isLandscape();
		boolean unlocked = isUnlocked();
		boolean showDistanceLine = landscape == true && unlocked == true;
		return showDistanceLine;
	}
	
	/**
	 * When shown, the text is updated before the line is rebuilt; otherwise the label is cleared
	 * and the line removed.
	 */
	private void updateDistanceLine() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.i(LogTag.CURSOR, "调用 updateDistanceLine 方法");
		}
		boolean showDistanceLine = shouldShowDistanceLine();
		if (showDistanceLine == true) {
			updateDistance();
			showDistanceLine();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "属于 横屏&&解锁 的情况,故而显示距离线");
			}
		} else {
			clearDistanceText();
			hideDistanceLine();
			if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
				Log.i(LogTag.CURSOR, "不属于 横屏&&解锁 的情况,故而不显示距离线 ");
			}
		}
	}

	/**
	 * The marker is updated before the distance line.
	 */
	private void updateCursorUI() {
		if (Log.isLoggable(LogTag.CURSOR, Log.DEBUG)) {
			Log.is(LogTag.CURSOR, "updateCursorUI");
		}
		updateCursor();
		updateDistanceLine();
	}
	
	/**
	 * Attached to both markers; only CLICK is passed on to this manager's listeners.
	 */
	private Listener.GenericListener<PoiOverlayEvent> overlayListener = new Listener.GenericListener<PoiOverlayEvent>() {

		@Override
		public void onEvent(PoiOverlayEvent eventInfo) {
			onPoiOverlayEvent(eventInfo);
		}

		public void onPoiOverlayEvent(final PoiOverlayEvent eventInfo) {
			if (Log.isLoggable(LogTag.CURSOR, Log.VERBOSE)) {
				Log.d(LogTag.CURSOR, " -->> , this = " + this + ", eventInfo = " + eventInfo	+ ", cursorListenter = " + overlayListener);
			}
			
			switch (eventInfo.getEvent()) {
			case CLICK:
				notifyListeners();
				
				break;
			default:
				break;
			}
		}
	};
}
