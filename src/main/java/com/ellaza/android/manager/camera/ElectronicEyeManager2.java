/*
 * Shows road cameras and warning signs from the navigation data as markers on the map, and keeps
 * them from overlapping. A single instance listens for map moves and zoom changes. On a refresh it
 * fetches cameras through the helper, sorts them by distance and reuses any existing marker at the
 * same position. It builds new markers for the rest, drops the unused ones and then hides markers
 * whose screen rectangles collide. Each marker draws its own bitmap from a left- or right-pointing
 * base image, overlaid with a sign icon or a speed-limit number.
 */
package com.ellaza.android.manager.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ElectronicEyeManager2 extends ElectronicEyeHelper {

	private OnChangedListener listener;

	public void setFilter(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Field initializers run before this body, so mapController and both listeners already exist
	 * when they are registered. The `iconOffset = 0` initializer also runs first, so the resource
	 * value set here is the one that stays.
	 */
	private ElectronicEyeManager2() {
		super(InstanceHolder.cameraTypeFilter);
		mapController.addMapMoveListener(mapChangedListener);
		mapController.addZoomListener(zoomListener);
		iconOffset = GlobalUtil.getResources().getDimensionPixelOffset(R.dimen.space_3);
	}

	/**
	 * Holder idiom: the manager is built the first time getInstance touches this class. The filter
	 * is created and handed to the constructor before the static block below fills in its types.
	 * Both hold the same object, so the later configuration still reaches the manager.
	 */
	private static class InstanceHolder {
		private static final CameraFilter cameraTypeFilter = new CameraFilter();
		private static final ElectronicEyeManager2 instance = new ElectronicEyeManager2();
		static {
			// camera types shown on the map
			cameraTypeFilter.setTypes(1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103, 147, 104, 105, 106, 107, 108, 109,
					110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128,
					129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 13, 14);
			cameraTypeFilter.setMaxDistance(600);
		}
	}

	public static ElectronicEyeManager2 getInstance() {

		return InstanceHolder.instance;
	}

	/**
	 * Shared by every overlay: each checkIconOverlay call replaces it with a freshly drawn copy,
	 * so it holds only the most recently drawn marker.
	 */
	private Bitmap annotationBitmap;
	/**
	 * Base images, decoded once and never drawn on directly; checkIconOverlay paints on mutable
	 * copies of them.
	 */
	private Bitmap leftBitmap = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(),
			R.drawable.electroniceyeleft);
	private Bitmap rightBitmap = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(),
			R.drawable.electroniceyeright);

	private final MapCenterManager mapController = MapCenterManager.getInstance();
	
	/**
	 * Works only at zoom 11 or above and expects overlays sorted nearest first. The first marker
	 * is always shown. A visible marker hides any later marker it overlaps and re-shows it when
	 * they no longer overlap. Hidden markers do not hide others.
	 */
	private void updateVisibility() {
		float level = MapController.SingletonHolder.instance.getZoomLevel();
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " level-->> " + level);
		}
		if (!(level < 11)) {
			int size = overlays.size();
			if (size > 0) {
				overlays.get(0).setHidden2(false);
			}
			// First pass: each marker against its immediate successor, which points to the
			// opposite side.
			for (int i = 0; i < size - 1; i++) {
				if (!overlays.get(i).isHidden2()) {
					if (!doesNotCollide(overlays.get(i), overlays.get(i + 1))) {
						overlays.get(i + 1).setHidden2(true);
					} else if (overlays.get(i + 1).isHidden2()) {
						overlays.get(i + 1).setHidden2(false);
					}
				}
			}
			// Second pass: each marker against those an even number of places later, which point
			// to the same side. With 5 markers, i=0 checks 2 and 4, i=1 checks 3, and i=2 checks
			// 4. Pairs at an odd distance greater than one are never compared.
			for (int i = 0; i < size - 2; i++) {
				for (int j = 1; j < (size - i + 1) / 2; j++) {
					if (!overlays.get(i).isHidden2()) {
						if (!doesNotCollide(overlays.get(i), overlays.get(i + j * 2))) {
							overlays.get(i + j * 2).setHidden2(true);
						} else if (overlays.get(i + j * 2).isHidden2()) {
							overlays.get(i + j * 2).setHidden2(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Map moves only re-run collision hiding, since screen positions change but the camera set
	 * does not.
	 */
	private Listener.GenericListener<MapChangeEvent> mapChangedListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onMapChanged((MapChangeEvent) eventInfo);
		}

		public void onMapChanged(MapChangeEvent object) {
			updateVisibility();
		};

	};

	private Listener.GenericListener<MapChangeEvent> zoomListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onZoomChanged((MapChangeEvent) eventInfo);
		}

		// Below zoom 11 every marker is hidden without removing it from the map. At zoom 11 or
		// above the whole set is rebuilt, which also re-runs collision hiding.
		public void onZoomChanged(MapChangeEvent object) {
			float level = MapController.SingletonHolder.instance.getZoomLevel();
			if (level < 11) {
				for (ElectronicEyeOverlay o : overlays) {
					o.setHidden2(true);
				}
			} else {
				refreshOverlays();
			}
		}

	};

	/**
	 * Pixel offset that raises the speed text on the area-speed begin and end markers (types 13
	 * and 14).
	 */
	private int iconOffset = 0;

	@Override
	protected void refreshOverlays() {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.ds(LogTag.ELECTRONIC, " onAfterUpdate-->> ");
		}
		if (ElectronEyeController.InstanceHolder.instance.isEyeIconShow()
				&& !NaviStatus.NAVI_WALK.isActive()) {
			float level = MapController.SingletonHolder.instance.getZoomLevel();
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " level-->> " + level);
			}
			if (!(level < 11)) {
				ArrayList<CameraData> list = getCameras();
				if (list != null) {
					// The previous markers become reuse candidates. Any that addCamera does not
					// claim are removed afterwards.
					pendingOverlays = (ArrayList<ElectronicEyeOverlay>) overlays.clone();
					overlays.clear();
					for (int i = 0; i < list.size(); i++) {
						if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
							Log.d(LogTag.ELECTRONIC, " listbefore-->> " + list.get(i));
						}
					}
					// Ascending by distance, so overlays.get(0) ends up as the nearest camera;
					// updateVisibility and getFirstBitmap rely on this.
					Collections.sort(list, new Comparator<CameraData>() {
						@Override
						public int compare(CameraData arg0, CameraData arg1) {
							// 排序
							return compareDistance(arg0, arg1);
						}

						public int compareDistance(CameraData lhs, CameraData rhs) {
							return lhs.distance - rhs.distance;
						}
					});

					if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
						Log.d(LogTag.ELECTRONIC, " listafter-->> " + list);
					}
					for (CameraData e : list) {
						if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
							Log.d(LogTag.ELECTRONIC, " e-->> " + e);
						}
						addCamera(e);
					}
					// Runs only after every camera has had a chance to claim a pending marker.
					// Otherwise a marker still in use could be removed from the map.
					removePending();
					updateVisibility();
				}
			}
		} else {
			clear();
		}
	}

	/**
	 * Takes the leftover markers off the map but leaves them in pendingOverlays. The next refresh
	 * replaces that list with a new clone.
	 */
	public void removePending() {
		// 清除上次没有用上的overlay
		for (ElectronicEyeOverlay o : pendingOverlays) {
			overlayManager.removeOverlay(o);
		}
	}

	@Override
	public void clear() {
		super.clear();
		for (ElectronicEyeOverlay o : overlays) {
			overlayManager.removeOverlay(o);
		}
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " clearAll-->> ");
		}
		overlays.clear();
	}

	/**
	 * Markers currently on the map, in the sorted camera order after each refresh.
	 */
	public ArrayList<ElectronicEyeOverlay> overlays = new ArrayList<ElectronicEyeOverlay>();
	public ArrayList<ElectronicEyeOverlay> pendingOverlays = new ArrayList<ElectronicEyeOverlay>();
	private MapOverlayManager overlayManager = MapOverlayManager.getInstance();

	/**
	 * Maps the camera type to an icon and/or a speed limit. Type 1 gets only a speed, types 13 and
	 * 14 get both, and types 51, 137 and any unlisted type get neither.
	 */
	private void addCamera(CameraData e) {
		int icon = 0;
		short speed = 0;

		switch (e.type) {
		case 1:
			speed = e.speedLimit;
			break;
		case 2:
			icon = R.drawable.ele_light;
			break;
		case 6:
			icon = R.drawable.ele_bicycle;
			break;
		case 8:
			icon = R.drawable.ele_bus;
			break;
		case 12:
			icon = R.drawable.ele_monitor;
			break;
		case 13:
			icon = R.drawable.ele_round_begin;
			speed = e.speedLimit;
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " -->> " + "areaSpeedBegin");
			}
			break;
		case 14:
			icon = R.drawable.ele_round_end;
			speed = e.speedLimit;
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " -->> " + "areaSpeedEnd");
			}
			break;
		case 51:
			// no icon
			break;
		case 52:
			icon = R.drawable.ele_toll;
			break;
		case 53:
			icon = R.drawable.ele_tunnel;
			break;
		case 101:
			icon = R.drawable.ele_sharpleftcurve;
			break;
		case 102:
			icon = R.drawable.ele_sharprightcurve;
			break;
		case 103:
			icon = R.drawable.ele_reversecurve;

			break;
		case 104:
			icon = R.drawable.ele_windingroad;

			break;
		case 105:
			icon = R.drawable.ele_steepascent;

			break;
		case 106:
			icon = R.drawable.ele_steepdecent;

			break;
		case 107:
			icon = R.drawable.ele_roadnarrowsfrombothsides;

			break;
		case 108:
			icon = R.drawable.ele_roadnarrowsfromtheright;

			break;
		case 109:
			icon = R.drawable.ele_roadnarrowsfromtheleft;

			break;
		case 110:
			icon = R.drawable.ele_narrowbridge;

			break;
		case 111:
			icon = R.drawable.ele_twowaytraffic;

			break;
		case 112:
			icon = R.drawable.ele_childrencrossing;

			break;
		case 113:
			icon = R.drawable.ele_cattlecrossing;

			break;
		case 114:
			icon = R.drawable.ele_fallingrocksontheleft;

			break;
		case 115:
			icon = R.drawable.ele_fallingrocksontheright;

			break;
		case 116:
			icon = R.drawable.ele_crosswinds;

			break;
		case 117:
			icon = R.drawable.ele_slipperyroad;

			break;
		case 118:
			icon = R.drawable.ele_hillsontheleft;

			break;
		case 119:
			icon = R.drawable.ele_hillsontheright;

			break;
		case 120:
			icon = R.drawable.ele_embankmentontheright;

			break;
		case 121:
			icon = R.drawable.ele_embankmentontheleft;

			break;
		case 122:
			icon = R.drawable.ele_village;

			break;
		case 123:
			icon = R.drawable.ele_humpbackbridge;

			break;
		case 124:
			icon = R.drawable.ele_unevenroadsurface;

			break;
		case 125:
			icon = R.drawable.ele_roadfloods;

			break;
		case 126:
			icon = R.drawable.ele_guardedrailroadcrossing;

			break;
		case 127:
			icon = R.drawable.ele_unguardedrailroadcrossing;

			break;
		case 128:
			icon = R.drawable.ele_highaccidentarea;

			break;
		case 129:
			icon = R.drawable.ele_passleftorrightofobstacle;

			break;
		case 130:
			icon = R.drawable.ele_passleftofobstacle;

			break;
		case 131:
			icon = R.drawable.ele_passrightofobstacle;

			break;
		case 132:
			icon = R.drawable.ele_dangerahead;

			break;
		case 133:
			icon = R.drawable.ele_noovertaking;

			break;
		case 134:
			icon = R.drawable.ele_overtakingallowed;

			break;
		case 135:
			icon = R.drawable.ele_audiblewarning;

			break;
		case 136:
			icon = R.drawable.ele_continuousdecent;

			break;
		case 137:
			// no icon
			break;
		case 138:
			icon = R.drawable.ele_confluencefromleft;

			break;
		case 139:
			icon = R.drawable.ele_confluencefromright;

			break;
		case 140:
			icon = R.drawable.ele_stoptogiveway;

			break;
		case 141:
			icon = R.drawable.ele_jointogiveway;

			break;
		case 142:
			icon = R.drawable.ele_decelerationtogiveway;

			break;
		case 143:
			icon = R.drawable.ele_tunneltolight;

			break;
		case 144:
			icon = R.drawable.ele_tideroad;

			break;
		case 145:
			icon = R.drawable.ele_convexroad;

			break;
		case 146:
			icon = R.drawable.ele_hollowroad;

			break;
		case 147:
			icon = R.drawable.ele_reversecurveright;

			break;
		default:
			break;
		}
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " type-->> " + e.type);
		}
		// Cameras with no icon and no speed get no marker, including user cameras of such types.
		if (icon != 0 || speed != 0) {
			boolean newOverlay = true;
			// A marker at exactly the same position is moved from pending back into overlays and
			// keeps its old side and type. At most one is reused per camera.
			for (int i = 0; i < pendingOverlays.size(); i++) {
				if (pendingOverlays.get(i).isAtPosition(e.position)) {
					overlays.add(pendingOverlays.get(i));
					if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
						Log.d(LogTag.ELECTRONIC, " clone-->> " + pendingOverlays.get(i));
					}
					pendingOverlays.remove(i);
					newOverlay = false;
					break;
				}
			}
			if (newOverlay) {
				CameraInfo cameraInfo = null;
				boolean forward;
				// Each new marker points opposite to the last marker in overlays. The first one
				// gets !false, i.e. forward. Sorted markers thus alternate sides, e.g. forward,
				// back, forward.
				if (overlays.size() == 0) {
					forward = false;
				} else {
					ElectronicEyeOverlay temp = overlays.get(overlays.size() - 1);
					forward = temp.getOrigin().isForward();
				}
				if (e.isUserCamera) {
					cameraInfo = new CameraInfo(e.position, R.drawable.ele_custom, !forward);
				} else {
					cameraInfo = new CameraInfo(e.position, icon, !forward);
					// Only the area-speed types record their type, which checkIconOverlay uses to
					// draw icon and speed together.
					if (e.type == 13 || e.type == 14) {
						cameraInfo.setType(e.type);
					}
					if (speed != 0) {
						cameraInfo.setSpeed(speed);
					}
				}
				ElectronicEyeOverlay eo = new ElectronicEyeOverlay(cameraInfo);
				overlayManager.addOverlay(eo);
				overlays.add(eo);
				annotationBitmap.recycle();
			}

		}

	}

	/**
	 * Redraws the nearest marker's bitmap and returns it, or returns null when there are no
	 * markers; this also replaces annotationBitmap.
	 */
	public Bitmap getFirstBitmap() {
		if (overlays.size() > 0) {
			return overlays.get(0).checkIconOverlay();
		}
		return null;

	}

	public interface OnChangedListener {

		void onChanged();

	}

	/**
	 * Per-marker data. forward selects the left base image and a bottom-right anchor; otherwise
	 * the right image and a bottom-left anchor are used. speed 0 means no speed is drawn.
	 */
	public class CameraInfo {

		public Point getPosition() {
			return position;
		}

		public int getIcon() {
			return icon;
		}

		private Point position;
		private int icon;
		private boolean forward;
		private int speed;
		private int type;

		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(int type) {
			this.type = type;
		}

		public int getSpeed() {
			return speed;
		}

		public void setSpeed(int speed) {
			this.speed = speed;
		}

		public CameraInfo(Point position, int icon, boolean forward) {
			this.position = position;
			this.icon = icon;
			this.forward = forward;
		}

		public boolean isForward() {
			return forward;
		}

	}

	// 查看两个overlay是否重叠, true 不重叠 false 重叠
	private boolean doesNotCollide(ElectronicEyeOverlay eyeOverlay, ElectronicEyeOverlay eyeOverlay2) {
		// Projects both markers to screen coordinates and tests their label rectangles for
		// overlap. Touching edges do not count as overlap under RectF.intersects.
		MapRenderer renderer = MapManager.getInstance().getMapRenderer();
		PointF frontPoint = renderer.world2screen(eyeOverlay.getOrigin().getPosition());
		PointF behindPoint = renderer.world2screen(eyeOverlay2.getOrigin().getPosition());

		RectF firstRect = getLabelRect(eyeOverlay, frontPoint);
		RectF secondRect = getLabelRect(eyeOverlay2, behindPoint);
		boolean intersects = RectF.intersects(firstRect, secondRect);
		if (intersects) {
			return false;
		}
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " frontPoint-->> " + frontPoint);
		}
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " behindPoint-->> " + behindPoint);
		}
		return true;

	}

	/**
	 * Uses a tenth of the bitmap width as the unit, for both axes. For width 80, i=8: a forward
	 * marker at (x, y) spans x-72..x-8 and y-72..y-8. Other markers span x+8..x+72 horizontally.
	 * While width is still 0 the rectangle collapses to the point itself.
	 */
	private RectF getLabelRect(ElectronicEyeOverlay labelOverlay, PointF pointF) {
		int size = labelOverlay.updateAnnotation();
		// 图片的宽度
		int i = size / 10;
		if (labelOverlay.getOrigin().isForward()) {
			// RectF(left, top, right, bottom)
			return new RectF(pointF.x - i * 9, pointF.y - i * 9, pointF.x - i, pointF.y - i);
		}

		return new RectF(pointF.x + i, pointF.y - i * 9, pointF.x + i * 9, pointF.y - i);
	}


	/**
	 * Map marker for one CameraInfo; the bitmap is rebuilt on every checkIconOverlay call.
	 */
	public class ElectronicEyeOverlay extends BaseMark<CameraInfo> {
		public ElectronicEyeOverlay(CameraInfo origin) {
			super(origin);
		}

		@Override
		public void createMark() {
			// The anchor keeps the image beside the camera point, on the side matching the base
			// image chosen in checkIconOverlay. The annotation ignores taps.
			CustomAnnotation annotation = new CustomAnnotation(0, getOrigin().getPosition(), 0,
					getOrigin().isForward() ? ANCHOR_BOTTOM_RIGHT : ANCHOR_BOTTOM_LEFT, checkIconOverlay());
			annotation.setClickable(false);
			bindAnnotation(annotation);
		}

		@Override
		public int getZLevel2() {
			return 27600;
		}

		/**
		 * Returns the width recorded by the last checkIconOverlay call, or 0 before the first
		 * call.
		 */
		public int updateAnnotation() {
			return width;
		}

		/**
		 * Exact coordinate match, so a camera moved by one unit gets a new marker.
		 */
		public boolean isAtPosition(Point point) {
			Point position = getOrigin().getPosition();
			if (point.x == position.x && point.y == position.y) {
				return true;
			}
			return false;
		}

		public void updateIconImage() {
			annotationBitmap.recycle();
		}

		private int width;

		/**
		 * Paints on a mutable ARGB_8888 copy, which leaves the shared base images unchanged, and
		 * records its width for getLabelRect.
		 */
		public Bitmap checkIconOverlay() {
			if (getOrigin().isForward()) {
				// 靠左
				annotationBitmap = leftBitmap.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				// 靠右
				annotationBitmap = rightBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}
			width = annotationBitmap.getWidth();
			Canvas canvas = new Canvas(annotationBitmap);
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " annotationspeed-->> " + getOrigin().getSpeed());
			}
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC, " cameraType-->> " + getOrigin().getType() + " speed" + getOrigin().getSpeed());
			}
			// A non-zero speed puts the number in the middle of the bitmap. The text is centred
			// horizontally, and its baseline sits at mid-height plus LayoutUtils'
			// baseline-to-centre distance for the paint.
			if (getOrigin().getSpeed() != 0) {

				TextPaint textPaint = new TextPaint();
				TextPaint areaTextPaint = new TextPaint();
				textPaint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F46));
				textPaint.setColor(GlobalUtil.getResources().getColor(R.color.FC16));
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Paint.Align.CENTER);

				areaTextPaint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F46));
				areaTextPaint.setColor(GlobalUtil.getResources().getColor(R.color.FC16));
				areaTextPaint.setAntiAlias(true);
				areaTextPaint.setTextAlign(Paint.Align.CENTER);
				if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
					Log.d(LogTag.ELECTRONIC, " -->> " + getOrigin());
				}
				// Area-speed begin: the icon fills the bitmap first, then the speed is drawn over
				// it, raised by iconOffset.
				if (getOrigin().getType() == 13) {
					if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
						Log.d(LogTag.ELECTRONIC, " -->> " + "areaSpeedBegin");
					}
					Drawable d = GlobalUtil.getResources().getDrawable(getOrigin().getIcon());
					d.setBounds(0, 0, annotationBitmap.getWidth(), annotationBitmap.getHeight());
					d.draw(canvas);
					canvas.drawText("" + getOrigin().getSpeed(), canvas.getClipBounds().width() / 2,
							canvas.getClipBounds().height() / 2
									+ LayoutUtils.distanceOfBaselineAndCenterY(areaTextPaint) - iconOffset,
							areaTextPaint);
				} else if (getOrigin().getType() == 14) {
					if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
						Log.d(LogTag.ELECTRONIC, " -->> " + "areaSpeedEnd");
					}
					Drawable d = GlobalUtil.getResources().getDrawable(getOrigin().getIcon());
					d.setBounds(0, 0, annotationBitmap.getWidth(), annotationBitmap.getHeight());
					d.draw(canvas);
					canvas.drawText("" + getOrigin().getSpeed(), canvas.getClipBounds().width() / 2,
							canvas.getClipBounds().height() / 2
									+ LayoutUtils.distanceOfBaselineAndCenterY(areaTextPaint) - iconOffset,
							areaTextPaint);
				} else {
					// Plain speed cameras (type 1) draw only the number on the base image, without
					// an icon.
					canvas.drawText("" + getOrigin().getSpeed(), canvas.getClipBounds().width() / 2,
							canvas.getClipBounds().height() / 2 + LayoutUtils.distanceOfBaselineAndCenterY(textPaint),
							textPaint);
				}
			} else {
				// No speed: the type's icon is stretched over the whole bitmap.
				Drawable d = GlobalUtil.getResources().getDrawable(getOrigin().getIcon());
				d.setBounds(0, 0, annotationBitmap.getWidth(), annotationBitmap.getHeight());
				d.draw(canvas);
			}
			return annotationBitmap;
		}

	}
}
