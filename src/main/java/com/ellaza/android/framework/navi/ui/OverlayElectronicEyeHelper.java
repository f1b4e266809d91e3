/*
 * Draws camera icons on the map. The shared filter limits eyes to 600 m. Each update from
 * ElectronicEyeHelper triggers onAfterUpdate, which removes the previous icons and adds one per
 * current eye. The icons are tracked in overlays so that clear removes exactly those.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.ellaza.android.framework.navi.ElectronicEyeFilter;
import com.ellaza.android.framework.navi.ElectronicEyeHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上标出前方 600 米内的电子眼：每次电子眼更新时重画，clear 时全部移除。
 */
public class OverlayElectronicEyeHelper extends ElectronicEyeHelper {

	private final List<IconOverlay> overlays = new ArrayList<IconOverlay>();

	private OverlayElectronicEyeHelper() {
		super(Holder.FILTER);
	}

	public static OverlayElectronicEyeHelper getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	protected void onAfterUpdate() {
		// Old icons go first so repeated updates never stack duplicates. On an early return, the
		// map is left without icons.
		clear();
		MapRenderer renderer = FrameHelper.getMapController();
		ArrayList<CameraData> eyes = getElectronicEyes();
		if (renderer == null || eyes == null || eyes.isEmpty() || FrameHelper.getMapView() == null) {
			return;
		}
		// Decoded once per update and shared by all icons of that update.
		Bitmap bitmap = BitmapFactory.decodeResource(FrameHelper.getMapView().getResources(), R.drawable.tip_roadcamera);
		for (CameraData eye : eyes) {
			IconOverlay icon = new IconOverlay(bitmap, false);
			icon.setPosition(new Point(eye.position));
			renderer.addOverlay(icon);
			overlays.add(icon);
		}
	}

	/**
	 * 移除地图上的电子眼图标
	 */
	public void clear() {
		MapRenderer renderer = FrameHelper.getMapController();
		if (renderer != null) {
			for (IconOverlay icon : overlays) {
				renderer.removeOverlay(icon);
			}
		}
		// The list is emptied even when no renderer exists.
		overlays.clear();
	}

	/**
	 * FILTER 须在 INSTANCE 之前创建
	 */
	private static class Holder {
		private static final ElectronicEyeFilter FILTER = new ElectronicEyeFilter();
		/**
		 * Static fields initialize in textual order, so FILTER exists when the constructor passes
		 * it to super. The distance set afterwards in the static block still applies, because it
		 * is the same object.
		 */
		private static final OverlayElectronicEyeHelper INSTANCE = new OverlayElectronicEyeHelper();
		static {
			FILTER.setMaxDistance(600);
		}
	}
}
