/*
 * Singleton that draws speed camera icons on the map from the helper's filtered list. It removes
 * them when zoom drops below 11, when the icon switch is off or when walking navigation is active.
 * Zoom events from MapCenterManager and filtered camera events both lead to refreshOverlays. That
 * method removes the drawn items and adds one annotation per camera whose type it knows. The
 * shared filter gets its allowed types and a 600 distance limit in the holder's static block.
 */
package com.ellaza.android.manager.camera;

import android.graphics.Point;

import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Annotation;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ElectronicEyeManager extends ElectronicEyeHelper {

	private final MapCenterManager mapController = MapCenterManager.getInstance();

	private ElectronicEyeManager() {
		super(InstanceHolder.filter);
		// This runs after super() and the field initializers, so cameraListener is already
		// assigned here.
		mapController.addZoomListener(cameraListener);
	}

	private Listener.GenericListener<MapChangeEvent> cameraListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent eventInfo) {
			handleZoomChange(eventInfo);
		}
		public void handleZoomChange(MapChangeEvent info) {
			float level = MapController.InstanceHolder.instance.getZoomLevel();
			// Below zoom 11 only the drawn icons are removed; the overridden clear keeps the
			// stored list, so zooming back in redraws from it.
			if (level < 11) {
				clear();				
			} else {
				refreshOverlays();
			}
		}
	};

	public static ElectronicEyeManager getInstance() {
		return InstanceHolder.instance;
	}
	private static class InstanceHolder {
		private final static CameraFilter filter = new CameraFilter();
		/**
		 * filter is declared first, so it is non-null when the constructor passes it to super; the
		 * static block then sets its types and distance after the instance is built.
		 */
		private final static ElectronicEyeManager instance = new ElectronicEyeManager();

		static {
			// This is the same set as the switch in addOverlay; a type added here but not there
			// passes the filter yet gets no icon.
			filter.setTypes(
					1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103, 147,
					104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
					115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134,
					135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146,
					13,
					14);
			
			filter.setMaxDistance(600);
		}
	}

	private class CameraPoint {
		private int type;

		public CameraPoint(Point point, int type) {
			this.position = point;
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public Point getPosition() {
			return position;
		}

		private Point position;
	}

	public ArrayList<EyeOverlayItem> overlays =new ArrayList<EyeOverlayItem>(); 
	private MapOverlayManager overlayManager = MapOverlayManager.getInstance();
	private class EyeOverlayItem extends BaseMark<CameraPoint> {
		public EyeOverlayItem(CameraPoint origin) {
			super(origin);
		}

		@Override
		public void createMark() {
			// The third argument is the icon id taken from addOverlay (5001), not the camera's own
			// type.
			Annotation annotation = new Annotation(0, getOrigin().getPosition(), getOrigin().getType(), ANCHOR_CENTER);
			annotation.setClickable(false);
			bindAnnotation(annotation);
		}

		@Override
		public int getZLevel2() {
			return 27600;
		}
	}

	private void addOverlay(CameraData eyeData){
		if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
			Log.i(LogTag.OVERLAY," -->> , electronicEye = "+eyeData);
		}
		int iCon = 0;
		switch (eyeData.type) {
		case 1:
		case 2:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
		case 51:
		case 52:
		case 53:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
		case 144:
		case 145:
		case 146:
		case 147:
			// Every accepted type maps to the same icon, 5001; any other type leaves iCon at 0 and
			// nothing is drawn.
			iCon = 5001;
			break;
		default:
			break;
		} 
		
		if(iCon != 0){
			CameraPoint cameraPoint = new CameraPoint(eyeData.position, iCon);
			EyeOverlayItem item = new EyeOverlayItem(cameraPoint);
			overlayManager.addOverlay(item);
			// Kept in overlays so that clear removes exactly the items this manager added.
			overlays.add(item);
		}
	}
	@Override
	protected void refreshOverlays() {
		// When the icons are hidden or walking navigation is active, the drawn icons are removed,
		// nothing is drawn, and the stored list is kept.
		if (!ElectronEyeController.InstanceHolder.instance.isEyeIconShow()
				||NaviStatus.NAVI_WALK.isActive()) {
			clear();
			return;
		}
		float level = MapController.InstanceHolder.instance.getZoomLevel();
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC,
					" level-->> " + level);
		}
		// Below zoom 11 this returns without clearing; removal at that level is done by the zoom
		// listener.
		if (level < 11) {
			return;
		}
		ArrayList<CameraData> cameraList = getCameras();

		// The previous icons are removed first, so repeated refreshes do not stack duplicate
		// annotations.
		clear();
		if (cameraList != null) {
		// Sorts the shared list in place by ascending distance: 300, 100, 500 becomes 100, 300,
		// 500, and the loop below then adds 500 first.
		Collections.sort(cameraList, new Comparator<CameraData>() {
			public int compare(CameraData arg0, CameraData arg1) {
				return compareDistance(arg0, arg1);
			}

			public int compareDistance(CameraData obj1, CameraData obj2) {
				int _middle;
				_middle = obj1.distance - obj2.distance;
				return _middle;
			}
		});
		// add from the farthest camera to the nearest
		for (int i = cameraList.size() - 1; i >= 0; i--) {
			CameraData eyeData = cameraList.get(i);
			addOverlay(eyeData);
		}
		}
	}
	@Override
	public void clear() {
		// This does not call the helper's clear, so the stored camera list survives and only the
		// map items are removed.
		for(EyeOverlayItem item: overlays){
			overlayManager.removeOverlay(item);
		}
		overlays.clear();
	}
}
