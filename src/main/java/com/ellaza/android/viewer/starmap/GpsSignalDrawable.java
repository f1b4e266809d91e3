/*
 * Draws the GPS signal badge that GpsSignalViewer uses as a background. On each draw it reads the
 * connection status from the star map controller and paints one of two things near the top-right
 * corner: a weak-signal label with the weak icon, or the usable satellite count with the normal
 * icon. The viewer sets the landscape flag, which changes the intrinsic height it reports.
 */
package com.ellaza.android.viewer.starmap;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.StarMapController;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;

/**
 * 模块名，GPS信号绘制
 */
public class GpsSignalDrawable extends BackgroundDrawable {
	private Drawable normalIcon;
	private Drawable weakIcon;
	private GpsSignalViewer.ESatelliteStatus status;
	private boolean landscape;
	private int satelliteCount;

	/**
	 * Both icons are loaded once from app resources; each draw only gives them new bounds.
	 */
	public GpsSignalDrawable() {
		Resources res = GlobalUtil.getResources();
		normalIcon = res.getDrawable(R.drawable.electron_gps_normal);
		weakIcon = res.getDrawable(R.drawable.electron_gps_weak);
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setStatus(GpsSignalViewer.ESatelliteStatus status) {
		this.status = status;
	}

	public void setSatelliteCount(int satelliteCount) {
		this.satelliteCount = satelliteCount;
	}

	/**
	 * Reporting stateful lets the host view pass state changes in, and onStateChange answers each
	 * one by invalidating, so the badge redraws with fresh controller data.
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
	
	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Horizontal positions below are measured from the bounds width alone, not from
		// bounds.left, so they count from x 0 of the canvas.
		android.graphics.Rect rect = getBounds();
		Rect iconRect;
		StarMapController.GpsConnectStatus gpsStatus = StarMapController.InstanceHolder.INSTANCE.getGpsStatus();
		// Closed and open-but-not-located both show the weak state; any other status shows the
		// satellite count.
		if (gpsStatus == StarMapController.GpsConnectStatus.GPS_CLOSE
				|| gpsStatus == StarMapController.GpsConnectStatus.GPS_OPEN) {
			TextPaint Dp = new TextPaint();
			Dp.setAntiAlias(true);
			Dp.setTextSize(LayoutUtils.sp2px(12.0f));
			Dp.setColor(LayoutUtils.getColorById(R.color.BC31));
			//如果正在定位则显示弱
				Paint.FontMetrics dispalyFm = Dp.getFontMetrics();
				int length = (int) Dp.measureText("弱");
				int dx,dy;
				dx=rect.width() - LayoutUtils.dp2px(10)- length;
				// Text y is a baseline, so adding |fontMetrics.top| puts the glyph tops at the dp
				// offset below bounds.top. Non-portrait layouts use a larger offset than portrait.
				if(OrientationUtil.isNotPortrait()){
					dy = rect.top + LayoutUtils.dp2px(18.5f)+ (int) Math.abs((dispalyFm.top));
				}else{
					dy = rect.top + LayoutUtils.dp2px(12)+ (int) Math.abs((dispalyFm.top));
				}
				
				canvas.drawText("弱", dx, dy, Dp);
				int posx,posy;
				// The icon sits 25dp plus its own width from the right edge, left of the text,
				// which sits 10dp plus its width from the right.
				posx=rect.width() - LayoutUtils.dp2px(25) - weakIcon.getIntrinsicWidth();
				
				if(OrientationUtil.isNotPortrait()){
					posy=rect.top + LayoutUtils.dp2px(18);
				}else{
					posy=rect.top + LayoutUtils.dp2px(12);
				}
				
				iconRect = new Rect(posx,posy,weakIcon.getIntrinsicWidth() + posx,
						weakIcon.getIntrinsicHeight() + posy);
				weakIcon.setBounds(iconRect);
				weakIcon.draw(canvas);

		} else {
			TextPaint Dp = new TextPaint();
			Dp.setAntiAlias(true);
			Dp.setTextSize(LayoutUtils.sp2px(14.0f));
			Dp.setColor(LayoutUtils.getColorById(R.color.BC36));
			Paint.FontMetrics dispalyFm = Dp.getFontMetrics();
			// Only one digit's width is reserved, so x stays fixed. For example, with width 200px,
			// 10dp = 20px and a digit 14px wide, dx = 166, and a two-digit count simply runs
			// further right.
			int length = (int) Dp.measureText("8");

			int dx = rect.width() - LayoutUtils.dp2px(10) - length;
			int dy = rect.top + LayoutUtils.dp2px(10)+ (int) Math.abs((dispalyFm.top));

			// The count comes from GpsInfoController at draw time.
			canvas.drawText("" + GpsInfoController.InstanceHolder.INSTANCE.getUsableSatelliteCount(), dx, dy, Dp);

			int posx = rect.width() - LayoutUtils.dp2px(25) - normalIcon.getIntrinsicWidth();
			int posy = rect.top + LayoutUtils.dp2px(10);
			iconRect = new Rect(posx, posy,normalIcon.getIntrinsicWidth() + posx,
					normalIcon.getIntrinsicHeight() + posy);
			normalIcon.setBounds(iconRect);
			normalIcon.draw(canvas);
		}

	}

	/**
	 * Width comes from a dimension resource, while height switches on the landscape flag set by
	 * the viewer.
	 */
	@Override
	public int getIntrinsicWidth() {
		return LayoutUtils.getPxByDimens(R.dimen.star_map_gps_icon_width);
	}

	@Override
	public int getIntrinsicHeight() {
		return landscape ? LayoutUtils.getPxByDimens(R.dimen.star_map_gps_icon_height_land)
				: LayoutUtils.getPxByDimens(R.dimen.star_map_gps_icon_height);
	}

}
