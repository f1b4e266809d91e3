/*
 * Base viewer for electronic-eye icons whose data comes from ElectronEyeController2. drawContent()
 * draws a centred background, then the chosen entry's drawable, its speed as centred text, or
 * both. hasData() reloads the list on every call and guards both drawing and visibility.
 * updateVisibility() shows the view only when the eye display is on, real-3D can be shown, the
 * panel is visible and the index has data. refresh() runs that check on appear() after a view
 * change and on the listed events at page START.
 */
package com.ellaza.android.viewer.mapicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.controller.ElectronEyeController2;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.camera.ElectronicEyeManager3.ElectronicEye;

import java.util.List;

/**
 * This base class draws one electronic-eye entry centred on a background. Subclasses choose which
 * entry by returning its index from getItemIndex().
 */
public abstract class MapReal3dBaseElectronicIconViewer extends BaseMapIconViewer {
	private ElectronEyeController2 electronicController;

	/**上次电子眼标识*/
	protected List<ElectronicEye> electronicItems;

	/**
	 * 要显示的电子眼在列表中的位置
	 */
	protected abstract int getItemIndex();

	private int canvasWidth;

	private int canvasHeight;

	private Drawable background;

	private TextPaint textPaint;

	private TextPaint boldTextPaint;

	/**
	 * The background is loaded once from the application context; the text paints are created
	 * lazily on the first draw.
	 */
	public MapReal3dBaseElectronicIconViewer() {
		electronicController = ElectronEyeController2.getInstance();
		background = ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.icon_mjo_ele_bg);
	}

	@Override
	protected boolean isCompass() {
		return true;
	}

	@Override
	protected Drawable getIconDrawable() {
		return null;
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	@Override
	protected void drawContent(Canvas canvas, int[] ss) {
		super.drawContent(canvas, ss);
		// hasData() refreshes electronicItems and checks the index against its size, so the get()
		// below is in range for this draw.
		if (hasData()) {
			ElectronicEye electronicEye = electronicItems.get(getItemIndex());
			// A null entry leaves only what the base class drew.
			if (electronicEye != null) {
				initPaints();
				canvasWidth = canvas.getWidth();
				canvasHeight = canvas.getHeight();
				int bkWidth = background.getIntrinsicWidth();
				int bkHeight = background.getIntrinsicHeight();
				// Centres the background; e.g. a 100x100 canvas and a 60x40 background give left
				// 20, top 30, right 80, bottom 70.
				int left = (canvasWidth - bkWidth) / 2;
				int top = (canvasHeight - bkHeight) / 2;
				int right = left + bkWidth;
				int bottom = top + bkHeight;
				// 画背景
				background.setBounds(left, top, right, bottom);
				background.draw(canvas);

				int speed = electronicEye.getSpeed();
				int type = electronicEye.getType();
				int drawableID = electronicEye.getDrawableId();
				Drawable drawable = null;
				// Only a positive drawable id loads a drawable, and its bounds replace the
				// background's, centred the same way; otherwise drawable stays null.
				if (drawableID > 0) {
					Context context = GlobalUtil.getContext();
					drawable = ContextCompat.getDrawable(context, drawableID);

					int width = drawable.getIntrinsicWidth();
					int height = drawable.getIntrinsicHeight();
					left = (canvasWidth - width) / 2;
					top = (canvasHeight - height) / 2;
					right = left + width;
					bottom = top + height;
				}
				// With a positive speed, types 13 and 14 draw the drawable plus the speed in bold;
				// any other type draws only the speed in the normal paint. With no speed, only the
				// drawable is drawn.
				if (speed > 0) {
					switch (type) {
						case 13:
							// 画图
							if (drawable != null) {
								drawable.setBounds(left, top, right, bottom);
								drawable.draw(canvas);
							}
							// 画字
							canvas.drawText(String.valueOf(speed), canvasWidth / 2, canvasHeight / 2
									+ LayoutUtils.distanceOfBaselineAndCenterY(boldTextPaint),
									boldTextPaint);
							break;
						case 14:
							// 画图
							if (drawable != null) {
								drawable.setBounds(left, top, right, bottom);
								drawable.draw(canvas);
							}
							// 画字
							canvas.drawText(String.valueOf(speed), canvasWidth / 2, canvasHeight / 2
									+ LayoutUtils.distanceOfBaselineAndCenterY(boldTextPaint),
									boldTextPaint);
							break;
						default:
							// 画字
							canvas.drawText(String.valueOf(speed), canvasWidth / 2, canvasHeight / 2
									+ LayoutUtils.distanceOfBaselineAndCenterY(textPaint),
									textPaint);
							break;
					}
				} else if (drawable != null) {
					drawable.setBounds(left, top, right, bottom);
					drawable.draw(canvas);
				}
			}
		}
	}

	@Override
	public void appear() {
		super.appear();
		// Visibility is recomputed on appear only when isViewChange() reports true.
		if (isViewChange()) {
			refresh();
		}
	}

	/**
	 * Both event ids trigger a refresh only under the START page-process condition.
	 */
	@ClickAnno(value = { 2131558538, R.id.event_navi_real3d_update },
			conditions = @EventCondition(process = PageProcess.START))
	public void refresh() {
		updateVisibility();
	}

	protected boolean hasData() {
		electronicItems = electronicController.getData();
		// An empty list or an index past the end gives false; e.g. a size of 2 with index 2
		// returns false.
		return !electronicItems.isEmpty() && getItemIndex() < electronicItems.size();
	}

	@Override
	protected void updateVisibility() {
		// && short-circuits, so hasData() and its list reload run only when the first three checks
		// pass.
		boolean needShow = ElectronEyeController2.getInstance().isShow()
				&& Real3dController.getInstance().canShowReal3d()
				&& constraintHelper.isPanelVisible() && hasData();
		// The log line is built only when verbose logging is enabled for this tag.
		if (Log.isLoggable(LogTag.REAL_3D, Log.VERBOSE)) {
			Log.d(LogTag.REAL_3D, " -->> " + ", this = " + this + ", needShow = " + needShow);
		}
		if (needShow) {
			getContentView().setVisibility(View.VISIBLE);
			// Invalidates so drawContent() repaints with the entry just loaded.
			getContentView().invalidate();
		} else {
			getContentView().setVisibility(View.GONE);
		}
	}

	private void initPaints() {
		// Both paints use the F46 size and FC16 colour and are centre-aligned, so drawText's x is
		// the text midpoint; the bold one adds fake bold.
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F46));
			textPaint.setColor(GlobalUtil.getResources().getColor(R.color.FC16));
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
		if (boldTextPaint == null) {
			boldTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			boldTextPaint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F46));
			boldTextPaint.setColor(GlobalUtil.getResources().getColor(R.color.FC16));
			boldTextPaint.setAntiAlias(true);
			boldTextPaint.setFakeBoldText(true);
			boldTextPaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
