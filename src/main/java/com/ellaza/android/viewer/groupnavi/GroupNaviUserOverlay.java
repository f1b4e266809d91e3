/*
 * Map marker for one group-navigation user. It draws a status frame chosen by the user's TMC
 * state, the user's picture or a default icon inset inside it, and, while selected, a cycling
 * voice frame. Every redraw paints into the icon canvas and bitmap from UserOverlayManager and
 * then pushes that bitmap to the bound CustomAnnotation. createMark must therefore run before
 * updateUser, updateSelectMark or the animation touch the mark. updateUser moves the marker or
 * redraws only when position or displayed fields change.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.UserOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.Vector2DF;

public class GroupNaviUserOverlay extends BaseMark<GroupNaviUserItem> {

	private boolean visible = true;

	private UserOverlayManager overlayResources;

	private Paint paint;

	private Rect canvasBounds;

	private Rect iconDrawRect;

	private RectF iconRectF;

	/**
	 * Pixel inset between the canvas edge and the user picture, on each side.
	 */
	private int iconOffset;

	private int backgroundColor;

	/**
	 * -1 means no voice frame; 0 or more selects getVoiceIcon(frameIndex % 3), so the frames cycle
	 * through three images.
	 */
	private int frameIndex;

	private Vector2DF iconAnchor;

	/**
	 * Each run advances the frame, redraws, and reposts itself 600 ms later. It repeats until
	 * updateSelectMark removes it.
	 */
	private Runnable animationTask = new Runnable() {
		public void run() {
			frameIndex++;
			checkIconOverlay();
			GlobalUtil.getHandler().postDelayed(this, 600);
		}
	};

	public GroupNaviUserOverlay(GroupNaviUserItem t) {
		super(t);
	}

	@Override
	public void createMark() {
		// Must precede updateIconImage and drawFrame, which read the bitmap and canvas from
		// overlayResources.
		overlayResources = UserOverlayManager.getInstance();
		updateIconImage();
		// Starting at -1 makes the first drawing show no voice icon.
		frameIndex = -1;
		drawFrame(overlayResources.getIconCanvas());
		iconAnchor = ANCHOR_NEAR_BOTTOM;
		// The annotation id is the hash of the user id. The marker shows the current icon bitmap
		// anchored near its bottom and does not react to clicks.
		CustomAnnotation marker = new CustomAnnotation(getZLevel2(), getOrigin().getPoint(), getOrigin().getId().hashCode(), iconAnchor, overlayResources.getIconBitmap());
		marker.setClickable(false);
		bindAnnotation(marker);
	}

	private void updateIconImage() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvasBounds = new Rect();
		canvasBounds.bottom = overlayResources.getIconBitmap().getHeight();
		canvasBounds.right = overlayResources.getIconBitmap().getWidth();

		int iconSize = GlobalUtil.getResources().getDimensionPixelSize(R.dimen.map_user_icon_size);
		// Centres the picture: with a 100 px wide bitmap and a 60 px icon size, the offset is 20
		// px on each side.
		iconOffset = (canvasBounds.width() - iconSize) / 2;

		iconDrawRect = new Rect();
		iconRectF = new RectF();
		backgroundColor = GlobalUtil.getResources().getColor(R.color.map_voice_play_bg_color);
	}

	@Override
	public int getZLevel2() {
		return 27100;
	}

	private void checkIconOverlay() {
		drawFrame(overlayResources.getIconCanvas());
		((CustomAnnotation) getMark()).setCustomIcon(iconAnchor, overlayResources.getIconBitmap());
	}

	public void updateUser(GroupNaviUser user) {
		if (user == null) {
			// A null user only repaints the current state, and only when an origin exists.
			if (getOrigin() != null) {
				drawFrame(overlayResources.getIconCanvas());
				((CustomAnnotation) getMark()).setCustomIcon(iconAnchor, overlayResources.getIconBitmap());
			}
		} else {
			// Coordinates are compared exactly; only a difference updates the origin point and
			// moves the marker through setPosition2.
			if (user.getLat() == getOrigin().getPoint().y && user.getLon() == getOrigin().getPoint().x) {
			} else {
				getOrigin().getPoint().x = user.getLon();
				getOrigin().getPoint().y = user.getLat();
				setPosition2(getOrigin().getPoint());
			}

			// Redraws only when the picture, speed or TMC state differs. The new values are stored
			// first because drawUserIcon reads them from getOrigin.
			if (equalsNullSafe(user.getUserimg(), getOrigin().getUserImg()) && user.getSpeed() == getOrigin().getSpeed() && user.getTmcState() == getOrigin().getTmcState()) {
			} else {
				getOrigin().setUserImg(user.getUserimg());
				getOrigin().setSpeed(user.getSpeed());
				getOrigin().setTmcState(user.getTmcState());
				drawFrame(overlayResources.getIconCanvas());
				((CustomAnnotation) getMark()).setCustomIcon(iconAnchor, overlayResources.getIconBitmap());
			}
		}
	}

	private boolean equalsNullSafe(String value1, String value2) {
		return value1 == null ? (value2 == null) : value1.equals(value2);
	}

	public void updateSelectMark(boolean select) {
		// Removing pending runs first keeps a second select from starting a parallel loop.
		GlobalUtil.getHandler().removeCallbacks(animationTask);
		if (select) {
			// The task increments frameIndex before drawing, so starting from -1 the first frame
			// shown is voice icon 0.
			GlobalUtil.getHandler().post(animationTask);
		} else {
			frameIndex = -1;
			checkIconOverlay();
		}
	}

	private void drawFrame(Canvas canvas) {
		// Clears the canvas to transparent so nothing from the previous frame shows through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawUserIcon(canvas);
	}

	private void drawUserIcon(Canvas canvas) {
		Drawable status = overlayResources.getFrameIcon(getOrigin().getTmcState());
		iconDrawRect.set(canvasBounds);
		status.setBounds(iconDrawRect);
		status.draw(canvas);

		iconDrawRect.top = iconDrawRect.top + iconOffset;
		iconDrawRect.left = iconDrawRect.left + iconOffset;
		iconDrawRect.right = iconDrawRect.right - iconOffset;
		// Bottom is derived from the width so the picture area stays square: width 100 and offset
		// 20 give a 60 by 60 rect starting at (20, 20).
		iconDrawRect.bottom = iconDrawRect.top + canvasBounds.width() - 2 * iconOffset;

		// A null source rect scales the whole bitmap into the square, and a null paint uses
		// default drawing.
		canvas.drawBitmap(resolveIconBitmap(), null, iconDrawRect, null);

		if (frameIndex >= 0) {
			Drawable frame = overlayResources.getVoiceIcon(frameIndex % 3);
			frame.setBounds(iconDrawRect);
			frame.draw(canvas);
		}
	}

	private Bitmap resolveIconBitmap() {
		// Falls back to the default icon while the user has no bitmap.
		return getOrigin().getUserBitmap() == null ? overlayResources.getDefaultIcon() : getOrigin().getUserBitmap();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
