/*
 * Draws a map scale bar: a line drawable as wide as the view, with the scale label centred above
 * its bottom edge. The width comes from measureWidth(). It reads the zoom level from
 * MapController, passes it through zoomToLevel and pixelsToMeters, and widens the result if the
 * label text is longer. appear() saves the content height and baseline offset before the base
 * class shows the view. onZoomChanged() refreshes the label, rewrites the content view's layout
 * params and invalidates it so drawContent() repaints. updatePaint() picks white or black styling
 * by whether the map is ready, and the text size by orientation.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.ViewGroup;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 描画比例尺icon.
 */
public class MapPlottingScaleViewer extends BaseMapIconViewer {
	/**
	 * 比例尺文字
	 */
	private String scaleText;
	private int contentHeight;
	private Drawable icon;
	private int textSize;
	private int textColor;
	/**
	 * 在比例尺图标 的中间的缩放值
	 */
	private float scaleLength;
	private Paint paint;
	private int baselineOffset;

	/**
	 * 描画比例尺icon.
	 */
	public MapPlottingScaleViewer() {
		scaleText = "100米";
	}

	@Override
	protected void drawContent(Canvas canvas, int[] ss) {
		// Reloads the icon and text colour so each draw follows the current map-ready state and
		// orientation; the icon is read right after.
		updatePaint();
		int iconHeight = icon.getIntrinsicHeight();
		// The icon sits at the bottom of the content area, raised by the space_5 dimension; e.g.
		// contentHeight 60, iconHeight 10 and a 5 px space give top 45 and bottom 55.
		int top = contentHeight - iconHeight - LayoutUtils.getPxByDimens(R.dimen.space_5);
		int bottom = top + iconHeight;
		Rect rect = new Rect(0, top, measureWidth(), bottom);
		icon.setBounds(rect);
		icon.draw(canvas);
		// The baseline sits baselineOffset above the icon's bottom edge, and x is half the width
		// because the paint is centre-aligned.
		int iconHeightCenter = bottom - baselineOffset;
		canvas.drawText(scaleText, measureWidth() / 2, iconHeightCenter, paint);
	}

	@Override
	protected Drawable getIconDrawable() {
		return null;
	}

	@Override
	public int getIconId() {
		return R.id.id_map_icon_plotting_scale;
	}

	@Override
	public void appear() {
		// The height is taken from getContentSize(), which keeps the base height but swaps in the
		// scale-bar width.
		contentHeight = getContentSize()[1];
		baselineOffset = LayoutUtils.dp2px(8.0F);
		// Refreshes scaleText before the base appear() so the first draw shows the current zoom
		// rather than the constructor's default label.
		updateScale();
		updatePaint();
		super.appear();
	}

	@Override
	protected Drawable getBackgroundDrawable() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	@Override
	protected void updateLayout() {
		// In landscape the constraint helper is not asked to update the layout.
		if (isNotPortrait()) {
			// do nothing
		} else {
			constraintHelper.updateLayout();
		}
	}

	@Override
	protected int[] getContentSize() {
		int[] size = super.getContentSize();
		return new int[] { measureWidth(), size[1] };
	}

	/**
	 * 更新比例尺
	 */
	private void updateScale() {

		// The zoom level is truncated to a whole number before the label is looked up, e.g. 14.7
		// becomes 14.0.
		scaleLength = (int) MapController.InstanceHolder.INSTANCE.getZoomLevel();
		scaleText = MapController.InstanceHolder.INSTANCE.getScaleText(scaleLength);
	}

	private void updatePaint() {
		// The paint is created once and reused; later calls only restyle it.
		if (paint == null) {
			paint = new TextPaint();
			paint.setAntiAlias(true);
		}

		// When the map is ready, the white scale drawable is used with white text; otherwise the
		// plain drawable is used with black text.
		if (MapController.InstanceHolder.INSTANCE.isMapReady()) {
			icon = ContextCompat.getDrawable(getContext(), R.drawable.map_line_scale2_white);
			textColor = Color.WHITE;

		} else {
			icon = ContextCompat.getDrawable(getContext(), R.drawable.map_line_scale);
			textColor = Color.BLACK;
		}

		// Landscape uses 15sp text and portrait uses 9sp.
		if (isNotPortrait()) {
			textSize = LayoutUtils.sp2px(15.0F);
		} else {
			textSize = LayoutUtils.sp2px(9.0F);
		}

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(textColor);
	}

	/**
	 * 得到控件的宽度
	 */
	private int measureWidth() {
		// Also overwrites scaleLength and scaleText with the untruncated zoom level, so every
		// width query (drawContent, getContentSize, updateLayout2) refreshes the label too.
		scaleLength = MapController.InstanceHolder.INSTANCE.getZoomLevel();
		scaleText = MapController.InstanceHolder.INSTANCE.getScaleText(scaleLength);

		int pix = MapController.InstanceHolder.INSTANCE.zoomToLevel(scaleLength);
		updatePaint();
		// 从像素变到 比例尺的 的宽度
		int scaleWidth = MapController.InstanceHolder.INSTANCE.pixelsToMeters(pix);
		// 刻度文字的宽度
		int textWidth = (int) paint.measureText(scaleText);
		// Takes the larger of bar length and label width so the label fits; e.g. a bar of 80 px
		// and text of 95 px gives 95.
		scaleWidth = textWidth > scaleWidth ? textWidth : scaleWidth;
		return scaleWidth;

	}

	@ClickAnno(value = { R.id.event_map_zoom_change})
	public void onZoomChanged() {
		updateScale();
		updateLayout2();

	}

	private void updateLayout2() {
		// Writes the new width and the saved height into the content view's params, then
		// invalidates so the view is re-measured and redrawn.
		ViewGroup.LayoutParams layoutParams = getContentView().getLayoutParams();
		layoutParams.width = measureWidth();
		layoutParams.height = contentHeight;
		getContentView().setLayoutParams(layoutParams);
		getContentView().invalidate();
	}

}
