/*
 * Draws zoom-in and zoom-out as the top and bottom halves of one double-height view and turns
 * touches on those halves into MapController zoom calls. drawContent reloads the drawables for the
 * current orientation, splits the canvas into two bounds and gives each half a pressed, unpressed
 * or disabled state. The touch listener tests the same bounds, so touches map to a zone only after
 * a draw has happened. The disabled flags come from the map's max and min zoom and are refreshed
 * on layout change and on the zoom-change event. The constructor registers event receivers through
 * MapZoomIconViewerAspect.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地图上的放大和缩小按钮。
 * <p>
 * +、-两部分绘制在同一个视图中，点击状态和不可用状态需要自己处理，所以把BaseMapIconViewer的部分绘制功能再次处理
 */
public class MapZoomIconViewer extends BaseMapIconViewer {
	/**
	 * 点击放大比例尺按钮事件
	 */
	private static final int PLUS_CLICK = 100;
	/**
	 * 点击缩小比例尺按钮事件
	 */
	private static final int MINUS_CLICK = PLUS_CLICK + 1;
	/**
	 * Static join point for this constructor. It is built once in the static block and used to
	 * create a JoinPoint for each instance, which is passed to registerEventReceivers.
	 */
	private static JoinPoint.StaticPart initializationPart = null;
	/** 不可点击时的绘制状态 */
	private final int[] disabledStates;
	/** 可点击时，被按下的绘制状态 */
	private final int[] enabledPressedStates;
	/** 可点击时，没被按下的绘制状态 */
	private final int[] enabledUnpressedStates;

	/**
	 * Replaced on every draw by updateIcons, and null until the first drawContent.
	 */
	private Drawable zoomInDrawable;
	private Drawable zoomOutDrawable;
	/**
	 * Both rectangles are empty until the first draw, so zoneAt returns 0 for any touch that comes
	 * earlier.
	 */
	private Rect zoomInBounds = new Rect();
	private Rect zoomOutBounds = new Rect();

	/**
	 * The in flag is true at the map's max zoom and the out flag at its min zoom. Both stay false
	 * until loadDisabledStates first runs.
	 */
	private boolean zoomInDisabled = false;
	private boolean zoomOutDisabled = false;
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Holds PLUS_CLICK, MINUS_CLICK or 0 for no zone. Every touch event writes it and drawContent
	 * reads it.
	 */
	private int pressedZone;
	private AnnotationProvider annotationProvider;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("MapZoomIconViewer.java", MapZoomIconViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.mapicon.MapZoomIconViewer", "", "", ""), 66);
	}

	@Override
	public Annotation getAnnotation(Class c) {
		if (annotationProvider == null) {
			// The provider comes from the aspect's mixin, so annotations resolve through
			// MapZoomIconViewerAspect.findAnnotation rather than from this class's own
			// declarations.
			annotationProvider = MapZoomIconViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(c);
	}

	public MapZoomIconViewer() {
		// Registration sits in the finally block, so it runs after the state arrays are assigned
		// and also runs if that assignment throws.
		JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
		try {
			enabledPressedStates = new int[] { android.R.attr.state_enabled,
					android.R.attr.state_pressed };
			enabledUnpressedStates = new int[] { android.R.attr.state_enabled,
					-android.R.attr.state_pressed };
			disabledStates = new int[] { -android.R.attr.state_enabled };
		} finally {
			MapZoomIconViewerAspect.getInstance().registerEventReceivers(joinPoint);
		}
	}

	/**
	 * 在地图页中，未处于导航或电子眼跟随状态、或者标注面板打开时显示
	 */
	@ClickAnno(value = { R.id.event_map_annotation_panel_operation, R.id.event_navi_track_change,
			R.id.event_electron_track_change }, conditions = @EventCondition(process = PageProcess.START))
	public void updateIconVisibility() {
		// The control can show only when the current page's viewer is a MapPageViewer. Any other
		// page hides it.
		if (BackStackManager.getInstance().getCurrent().getViewer() instanceof MapPageViewer) {
			boolean notTrack;
			if (!NaviStatus.TRACK_NAVI.isActive() && !NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				notTrack = true;
			} else {
				notTrack = false;
			}
			boolean isAnnotation = AnnotationPanelController.InstanceHolder.INSTANCE.isBubbleShowing();
			if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
				Log.i(LogTag.UI, " -->> isNaviOrEyeTrack\uff1a " + notTrack + "\n isAnnotation\uff1a" + isAnnotation);
			}
			// Hidden only while a track mode is active and no annotation bubble is showing. For
			// example, TRACK_NAVI active with the bubble showing gives notTrack false and
			// isAnnotation true, so the icon is shown.
			if (!notTrack && !isAnnotation) {
				showIcon(false);
			} else {
				showIcon(true);
			}
		} else {
			showIcon(false);
		}
	}

	private void showIcon(boolean show) {
		View contentView = getContentView();
		if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
			boolean shown = contentView.isShown();
			String viewDesc = String.valueOf(contentView);
			Log.is(LogTag.UI, " -->> , show = " + show + ", isShown = " + shown + ", contentView = " + viewDesc);
		}
		if (show) {
			contentView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int[] getIconSize() {
		// 放大和缩小上下排列，高度加倍
		int[] h = super.getIconSize();
		int[] states = new int[2];
		states[0] = h[0];
		states[1] = h[1] * 2;
		return states;
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_zoom;
	}

	@Override
	protected void drawContent(Canvas canvas, int[] states) {
		super.drawContent(canvas, states);

		// 控制不同状态下的绘制状态
		updateIcons();
		// The bounds are recomputed from the canvas on each draw. A 40×80 canvas gives zoom-in y
		// 0–40 and zoom-out y 40–80. Integer division puts an odd extra pixel in the bottom half:
		// height 81 gives 0–40 and 40–81.
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		zoomInBounds.set(0, 0, canvasWidth, canvasHeight / 2);
		zoomOutBounds.set(0, canvasHeight / 2, canvasWidth, canvasHeight);
		// The pressed state applies only to an enabled half, and the other half is reset to
		// unpressed.
		if (pressedZone == PLUS_CLICK && !zoomInDisabled) {
			zoomInDrawable.setState(enabledPressedStates);
			zoomOutDrawable.setState(enabledUnpressedStates);
		} else if (pressedZone == MINUS_CLICK && !zoomOutDisabled) {
			zoomOutDrawable.setState(enabledPressedStates);
			zoomInDrawable.setState(enabledUnpressedStates);
		} else {
			zoomInDrawable.setState(enabledUnpressedStates);
			zoomOutDrawable.setState(enabledUnpressedStates);
		}
		// These checks come after the press logic, so a disabled flag replaces whatever pressed or
		// unpressed state was just set.
		if (zoomInDisabled) {
			zoomInDrawable.setState(disabledStates);
		}
		if (zoomOutDisabled) {
			zoomOutDrawable.setState(disabledStates);
		}

		zoomOutDrawable.setBounds(zoomOutBounds);
		zoomInDrawable.setBounds(zoomInBounds);

		zoomInDrawable.draw(canvas);
		zoomOutDrawable.draw(canvas);
	}

	@Override
	protected Drawable getIconDrawable() {
		// There is no single icon. Both halves are drawn in drawContent.
		return null;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		// A transparent background leaves all the visible states to the two half drawables.
		return new ColorDrawable(Color.TRANSPARENT);
	}

	private void updateIcons() {
		// Runs on every draw, so an orientation change takes effect on the next draw.
		if (isNotPortrait()) {
			zoomInDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomin_land_bg);
			zoomOutDrawable = ContextCompat.getDrawable(getContext(),R.drawable.map_top_zoomout_land_bg);
		} else {
			zoomInDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomin_bg);
			zoomOutDrawable = ContextCompat.getDrawable(getContext(), R.drawable.map_top_zoomout_bg);
		}
	}

	private void loadDisabledStates() {
		zoomInDisabled = MapController.InstanceHolder.INSTANCE.isAtMaxZoom();
		zoomOutDisabled = MapController.InstanceHolder.INSTANCE.isAtMinZoom();
	}

	@Override
	protected void updateLayout() {
		// The checks run in order. A layout matching none of the three names leaves the
		// constraints unchanged.
		if (isTargetLayout("layout_portrait")) {
			constraintHelper.updateLayout();
		} else if (isTargetLayout("layout_landscape")) {
			constraintHelper.layoutAtLeft();
		} else if (isTargetLayout("layout_square")) {
			constraintHelper.layoutAtBottom();
		}
	}

	@Override
	public void appear() {
		super.appear();
		if (isLayoutChange()) {
			// 布局改变时重新读取放大、缩小按钮的禁用状态
			loadDisabledStates();
		}
		// Runs on every appear. setOnTouchListener replaces any listener set before.
		bindTouchListener();
	}

	private void bindTouchListener() {
		getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				float x = event.getX();
				float y = event.getY();
				// The zone is recomputed from the current point on every event. Moving off both
				// halves sets it to 0, and an ACTION_UP there zooms nothing.
				pressedZone = zoneAt(x, y);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A down event on a disabled half is consumed right away, skipping the redraw
					// at the end of the method.
					if (zoomInDisabled && pressedZone == PLUS_CLICK) {
						return true;
					}
					if (zoomOutDisabled && pressedZone == MINUS_CLICK) {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// zoomIn(true) zooms in and zoomIn(false) zooms out. pressedZone is then
					// cleared, so the redraw shows both halves unpressed.
					if (pressedZone == PLUS_CLICK) {
						MapController.InstanceHolder.INSTANCE.zoomIn(true);
					} else if (pressedZone == MINUS_CLICK) {
						MapController.InstanceHolder.INSTANCE.zoomIn(false);
					}
					pressedZone = 0;
					break;
				default:
					break;
				}
				invalidateBackground();
				// A down event inside a half returns true, which keeps the later move and up
				// events coming. A down event outside both halves returns false.
				consumed = pressedZone == MINUS_CLICK
						|| pressedZone == PLUS_CLICK;
				return consumed;
			}
		});
	}

	private int zoneAt(float x, float y) {
		int zone = 0;
		// The top half is tested first. A point on the middle line falls in zoomOut, because
		// Rect.contains excludes zoomIn's bottom edge.
		if (zoomInBounds.contains((int) x, (int) y)) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, "CLICK_PLUS -->> ");
			}
			zone = PLUS_CLICK;
		} else if (zoomOutBounds.contains((int) x, (int) y)) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, "CLICK_MINUS -->> ");
			}
			zone = MINUS_CLICK;
		}
		return zone;
	}

	public void invalidateBackground() {
		// Invalidates the content view's background drawable so the control is redrawn with the
		// current pressedZone and disabled flags.
		Drawable background = getContentView().getBackground();
		background.invalidateSelf();
	}

	/**
	 * 比例尺改变时刷新放大、缩小按钮的禁用状态
	 */
	@ClickAnno(value = R.id.event_map_zoom_change)
	public void onTrackChange() {
		// The flags are read before the redraw so the new draw uses them.
		loadDisabledStates();
		invalidateBackground();
	}
	
}
