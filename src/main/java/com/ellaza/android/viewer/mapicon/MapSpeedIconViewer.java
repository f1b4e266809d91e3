/*
 * Draws a car speed badge on the map. Each frame, drawContent reads the current speed from
 * CarSpeedController and paints a drawable sized to the whole canvas. It then draws the speed
 * number and a "km/h" label, both centred horizontally. An over-limit check against the first
 * camera from CameraWarningManager chooses both the drawable and the text colour. Visibility
 * requires CarSpeedController.isVisible() and a visible panel. It is re-checked on the
 * car-speed-update event and when appear() reports a view change.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.controller.CarSpeedController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.camera.CameraWarningManager;
import com.ellaza.navi.CameraData;

/**
 * 显示车速图标。
 * 
 */
public class MapSpeedIconViewer extends BaseMapIconViewer {

	/**
	 * Created lazily on the first initPaints call and reused afterwards; only their colours are
	 * set again on every frame.
	 */
	private Paint speedPaint;
	private Paint unitPaint;

	private final static String speedUnit = "km/h";

	private int viewHeight;
	private int viewWidth;

	/**
	 * Last speed read in drawContent; drawIcon, drawSpeedText and initPaints all use this value
	 * through isOverLimit during the same frame.
	 */
	private int speed;

	private int normalColor;
	private int overLimitColor;

	/**
	 * speedBaseline is set once, with the speed paint, to dp2px(5) + dp2px(20). unitBaseline is
	 * recomputed from viewHeight on every unit draw.
	 */
	private int speedBaseline;
	private int unitBaseline;

	private int speedTextSize;
	private int unitTextSize;
	
	private Drawable overLimitDrawable;
	private Drawable normalDrawable;
	
	public MapSpeedIconViewer() {
		super();
		// Colours and drawables are resolved once here, so each frame only picks between them.
		normalColor = GlobalUtil.getResources().getColor(R.color.FC30);
		
		overLimitColor = GlobalUtil.getResources().getColor(R.color.BC31);
		
		overLimitDrawable = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_map_speed_over);
		normalDrawable = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_map_speed_normal);
	}

	@Override
	protected boolean isCompass() {
		return true;
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_speed;
	}

	@Override
	protected Drawable getIconDrawable() {
		// Returns no icon drawable and a transparent background; the badge this class shows is
		// painted by drawContent.
		return null;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	@ClickAnno(
		value = {
			R.id.event_car_speed_update
		},
		conditions = @EventCondition(process = PageProcess.START)
	)
	public void updateIconVisibility() {
		updateVisibility();
	}

	@Override
	protected void updateLayout() {

		// Only non-portrait orientations move the icon, placing it at the left; portrait makes no
		// layout call here.
		if (isNotPortrait()) {
			constraintHelper.layoutAtLeft();
		}
	}

	private void setContentVisible(boolean visible) {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC, " -->> " + visible);
		}
		if (visible) {
			getContentView().setVisibility(View.VISIBLE);
			getContentView().getBackground().invalidateSelf();

		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public void appear() {
		super.appear();
		if (isViewChange()) {
			updateVisibility();
		}
	}

	/**
	 * 每帧绘制方法
	 * 
	 * @param canvas Canvas
	 * @param contentCenter 当前绘制内容的中心点XY坐标
	 */
	@Override
	protected void drawContent(Canvas canvas, int[] contentCenter) {

		// Canvas size is taken again on every frame, so the drawable bounds and the centre x
		// follow any size change.
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();

		speed = CarSpeedController.getInstance().getSpeed();

		// Paints must exist and carry the colour for the current speed before any text is drawn.
		prepare();
		drawIcon(canvas,contentCenter);
		drawSpeedText(canvas);
		drawUnitText(canvas);
	}

	@Override
	protected void updateVisibility() {
		// Both conditions must hold. Otherwise the view becomes GONE and takes no layout space.
		// invalidate() makes the now visible view draw again with the latest speed.
		if (CarSpeedController.getInstance().isVisible() && constraintHelper.isPanelVisible()) {
			getContentView().setVisibility(View.VISIBLE);
			getContentView().invalidate();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	/**
	 * 准备数据
	 */
	private void prepare() {

		initPaints();
	}

	private void drawIcon(Canvas canvas,int[] contentCenter) {
		Drawable drawable = normalDrawable;
		if (isOverLimit(speed)) {
			drawable = overLimitDrawable;
		}
		// The same Drawable objects are reused on every frame, so bounds are set each time and
		// stretch the image over the full canvas.
		drawable.setBounds(0, 0, viewWidth, viewHeight);
		drawable.draw(canvas);
	}

	private void drawSpeedText(Canvas canvas) {// 绘制速度值
		int centerX = viewWidth / 2;
		Paint.FontMetrics fm = speedPaint.getFontMetrics();
		
		// Moves the baseline so the text's vertical centre falls on speedBaseline. Example: top
		// -20 and bottom 5 give y = baseline + 25/2 - 5 = baseline + 7.5, and the glyphs then span
		// baseline - 12.5 to baseline + 12.5.
		int y = (int) (speedBaseline + (fm.bottom - fm.top) / 2 - fm.bottom);

		canvas.drawText(String.valueOf(speed), centerX, y, speedPaint);
	}

	private void drawUnitText(Canvas canvas) {// 绘制速度值单位
		// Centre line of the unit text sits dp2px(8) + dp2px(8.5f) above the bottom edge; the same
		// centring step as for the speed text follows.
		unitBaseline = viewHeight - LayoutUtils.dp2px(8) - LayoutUtils.dp2px(8.5f);
		int centerX = viewWidth / 2;
		Paint.FontMetrics fm = unitPaint.getFontMetrics();
		int y = (int) (unitBaseline + (fm.bottom - fm.top) / 2 - fm.bottom);
		canvas.drawText(speedUnit, centerX, y, unitPaint);
	}

	private void initPaints() {

		if (speedPaint == null) {
			speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			speedPaint.setFakeBoldText(true); // 加粗
			speedTextSize = LayoutUtils.dp2px(20);
			speedBaseline = LayoutUtils.dp2px(5) + LayoutUtils.dp2px(20);
			speedPaint.setTextSize(speedTextSize);
			speedPaint.setTextAlign(Paint.Align.CENTER);
		}
		// Resetting to the normal colour on every frame keeps an earlier over-limit colour from
		// staying on once the speed drops.
		speedPaint.setColor(normalColor);

		if (unitPaint == null) {
			unitTextSize = LayoutUtils.dp2px(9);
			unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			unitPaint.setTextSize(unitTextSize);
			unitPaint.setTextAlign(Paint.Align.CENTER);
		}
		unitPaint.setColor(normalColor);
		if (isOverLimit(speed)) {
			unitPaint.setColor(overLimitColor);
			speedPaint.setColor(overLimitColor);
		}
	}

	/**
	 * 是否超限速。
	 * 
	 * @param speed
	 * @return true: 超速；false：不超速
	 */
	private boolean isOverLimit(int speed) {
		
		CameraData data = CameraWarningManager.getInstance().getFirstCamera();
		// A null camera or a speedLimit of 0 counts as no limit, and the comparison is strict.
		// With a limit of 60, speed 60 gives false and 61 gives true.
		if (data != null && data.speedLimit != 0 && speed > data.speedLimit) {
			return true;
		}

		return false;
	}

}
