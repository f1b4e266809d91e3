/*
 * Shows a compass button over the map that turns against the map's rotation and can be tapped. The
 * constructor takes the shared CompassController and then passes its join point to
 * MapCompassViewerAspect. That aspect registers onCompassClick for the compass update event, and
 * the event shows or hides the view according to the controller. appear() aligns the view to the
 * map's top-left on first use. On each orientation change it resizes the view, installs a fresh
 * CompassDrawable and rebinds the tap to MapController.compassSwitch().
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.CompassController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.util.ViewUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MapCompassViewer extends PageViewer {
	/**
	 * Built once by the static block; the constructor turns it into a per-instance join point for
	 * the aspect.
	 */
	private static JoinPoint.StaticPart joinPoint;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("MapCompassViewer.java", MapCompassViewer.class);

		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.MapCompassViewer", "", "", ""), 31);
	}

	private CompassController controller;
	@ClickAnno(R.id.event_compass_update)
	public void onCompassClick() {
		// The event carries no value here; visibility is read from the controller each time the
		// event fires.
		setCompassVisible(controller.isVisible());
	}
	public MapCompassViewer() {
		JoinPoint initJoinPoint = Factory.makeJP(joinPoint, this, this);
		// The finally runs registration even if fetching the controller throws; getInstance()
		// throws NoAspectBoundException if the aspect was never created.
		try {
			controller = CompassController.InstanceHolder.INSTANCE;
		} finally {
			// the aspect registers the event monitors once the viewer is constructed
			MapCompassViewerAspect.getInstance().registerCompassEvents(initJoinPoint);
		}
	}

	/**
	 * Read on every draw of CompassDrawable for the current map angle.
	 */
	private static final MapCenterManager mapState = MapCenterManager.getInstance();


	@Override
	public void appear() {
		if (isInitViewer()) {
			layoutCompass();
		}

		// CompassDrawable picks its images and icon size by orientation when it is built, so a new
		// one is needed after every orientation change; the view is kept square in both cases.
		if (isOrientationChange()) {
			int width;
			int height;
			if (isNotPortrait()) {
				width = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
				height = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
			} else {
				width = LayoutUtils.getPxByDimens(R.dimen.CT1);
				height = LayoutUtils.getPxByDimens(R.dimen.CT1);
			}

			getContentView().getLayoutParams().width = width;
			getContentView().getLayoutParams().height = height;
			ViewUtils2.setBackground(getContentView(), new CompassDrawable());

			bindClickListener();
			controller.refresh();
		}
	}

	private void setCompassVisible(boolean visible) {
		if (visible) {
			getContentView().setVisibility(View.VISIBLE);
			// Invalidate makes the drawable redraw with the current map angle; GONE, unlike
			// INVISIBLE, also gives up the view's layout space.
			getContentView().invalidate();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	private void layoutCompass() {
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(getContentView());
		// Keeps the view OM10 pixels from the left and top edges of the rect given by the map rect
		// provider; both aligns go into one Alignment registered with the shifter.
		alignment.setAlign(new ViewAlignmentShifter.Align(MapViewer.MapRectProvider.MapRectProviderHolder.instance, ViewAlignmentShifter.Mode.AlginLeft, LayoutUtils
				.getPxByDimens(R.dimen.OM10)));
		alignment.setAlign(new ViewAlignmentShifter.Align(MapViewer.MapRectProvider.MapRectProviderHolder.instance, ViewAlignmentShifter.Mode.AlginTop, LayoutUtils
				.getPxByDimens(R.dimen.OM10)));
		ViewAlignmentShifter.getInstance().addAlignment(alignment, 1000);
	}

	private void bindClickListener() {
		getContentView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapController.InstanceHolder.INSTANCE.compassSwitch();
			}
		});
	}

	/**
	 * Paints a background that fills the bounds and a centred icon rotated by the map angle; alpha
	 * and colour filters are ignored.
	 */
	private static class CompassDrawable extends Drawable {
		private Drawable background;
		private Drawable icon;
		private int iconSize;
		private int offset;
		Rect drawRect;

		public CompassDrawable() {

			if (OrientationUtil.isLandscape()) {
				background = GlobalUtil.getResources().getDrawable(R.drawable.bg_map_icon_land_normal);
				icon = GlobalUtil.getResources().getDrawable(R.drawable.icon_map_compass_land);
				iconSize = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
			} else {
				background = GlobalUtil.getResources().getDrawable(R.drawable.bg_map_icon_normal);
				icon = GlobalUtil.getResources().getDrawable(R.drawable.icon_map_compass);
				iconSize = LayoutUtils.getPxByDimens(R.dimen.IS2);
			}

		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The icon rect is computed once and cached: for bounds 100 wide and iconSize 60,
			// offset = 20 and drawRect = (20,20,80,80); if the width equals iconSize the offset
			// stays 0 and this runs on every draw.
			if (offset == 0) {
				offset = (bounds.width() - iconSize) / 2;
				drawRect = new Rect(offset, offset, offset + iconSize, offset + iconSize);
			}

			background.setBounds(bounds);
			icon.setBounds(drawRect);

			background.draw(canvas);
			canvas.save();
			// Rotating by the negative map angle around the centre keeps the needle turned against
			// the map; save/restore limits the rotation to the icon, which is drawn after the
			// background.
			canvas.rotate(-mapState.getMapAngle(), bounds.centerX(), bounds.centerY());
			icon.draw(canvas);
			canvas.restore();
		}

		@Override
		public void setBounds(Rect bounds) {
			super.setBounds(bounds);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {

			return 0;
		}

	}
}
