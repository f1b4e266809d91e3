/*
 * Shows a set of map style items, each drawn as an icon above a centred label, with one item
 * marked selected. setItems supplies labels and normal icon ids, setSelectedIcons the selected
 * icon ids, and setColors the two text colours. createItemDrawable builds an IconTextDrawable for
 * each index from these lists. Changing the selection swaps the old and new items' icons and
 * colours in place, then invalidates the content view's background. Annotation lookups are served
 * lazily through RoamingMapStyleViewerAspect.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.search.GradViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class RoamingMapStyleViewer extends GradViewer {

	/**
	 * Created on the first getAnnotation call and reused after that.
	 */
	private AnnotationProvider annotationSource;

	private int selectedColor;

	private int normalColor;

	/**
	 * Parallel to the labels: entry i of each list belongs to item i. Both lists need an entry for
	 * every index that is drawn or selected, or get throws IndexOutOfBoundsException.
	 */
	private List<Integer> normalIconIds = new ArrayList<Integer>();
	private List<Integer> selectedIconIds = new ArrayList<Integer>();

	/**
	 * Starts at 0, so item 0 is drawn as selected until setSelectedIndex picks another.
	 */
	private int selectedIndex = 0;

	/**
	 * Pixel sizes are read from dimension resources when the viewer is constructed; the setters
	 * below can replace them later.
	 */
	private int iconWidth = LayoutUtils
			.getPxByDimens(R.dimen.roaming_style_drawable_icon_width);

	private int iconHeight = LayoutUtils
			.getPxByDimens(R.dimen.roaming_style_drawable_icon_height);

	private int textTopMargin = LayoutUtils
			.getPxByDimens(R.dimen.roaming_style_text_topmargin);

	private int textOffset = LayoutUtils.getPxByDimens(R.dimen.F1);

	private int checkboxOffset = LayoutUtils
			.getPxByDimens(R.dimen.roaming_style_icon_checkbox_offset);

	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationSource == null) {
			annotationSource = RoamingMapStyleViewerAspect.aspectOf()
					.createAnnotationSource(this);
		}
		return annotationSource.getAnnotation(clazz);
	}

	public void setItems(List<String> labels, List<Integer> resIds) {
		// The caller's list is kept by reference, so later changes to it show up in drawing.
		this.normalIconIds = resIds;
		super.setLabels(labels);
	}

	public void setSelectedIcons(List<Integer> resIds) {
		this.selectedIconIds = resIds;
	}

	/**
	 * Delegates to updateSelection, which does nothing when index is already selected.
	 */
	public void setSelectedIndex(int index) {
		updateSelection(index);
	}

	/**
	 * Takes effect on the next draw, since draw reads iconWidth and iconHeight each time; nothing
	 * is invalidated here.
	 */
	public void setIconSize(int width, int height) {
		this.iconWidth = width;
		this.iconHeight = height;
	}

	@Override
	protected Drawable createItemDrawable(int index) {
		IconTextDrawable drawable = new IconTextDrawable();
		if (selectedIndex == index) {
			drawable.setContent(getContext().getResources().getDrawable(
					selectedIconIds.get(index)), getLabel(index));
			drawable.setColor2(selectedColor);
		} else {
			drawable.setContent(getContext().getResources().getDrawable(
					normalIconIds.get(index)), getLabel(index));
			drawable.setColor2(normalColor);
		}
		return drawable;
	}

	/**
	 * Restyles the new item before storing index, because the old selectedIndex is still needed to
	 * find the item to reset. The casts assume getItemDrawable returns the drawables made by
	 * createItemDrawable.
	 */
	private void updateSelection(int index) {
		if (index != selectedIndex) {
			IconTextDrawable drawable = (IconTextDrawable) getItemDrawable(index);
			drawable.setContent(getContext().getResources().getDrawable(
					selectedIconIds.get(index)), getLabel(index));
			drawable.setColor2(selectedColor);

			drawable = (IconTextDrawable) getItemDrawable(selectedIndex);
			drawable.setContent(getContext().getResources().getDrawable(
					normalIconIds.get(selectedIndex)),
					getLabel(selectedIndex));
			drawable.setColor2(normalColor);
		} else {
			return;
		}
		selectedIndex = index;
		getContentView().getBackground().invalidateSelf();
	}

	/**
	 * 设置普通和选中状态的文字颜色
	 * 
	 * @param normalColor
	 * @param selectedColor
	 */
	public void setColors(int normalColor, int selectedColor) {
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	public class IconTextDrawable extends Drawable {

		public void setContent(Drawable iconDrawable, String text) {
			icon = iconDrawable;
			this.text = text;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// 绘制icon
			Rect iconBounds = new Rect(bounds.left, bounds.top, bounds.left
					+ iconWidth, bounds.top + iconHeight);
			int iconOffsetX = (bounds.width() - iconWidth) / 2;
			int iconOffsetY = (bounds.height() - iconHeight - textTopMargin - textOffset) / 2;
			iconBounds.offset(iconOffsetX, iconOffsetY);
			icon.setBounds(iconBounds);
			icon.draw(canvas);
			// 绘制文字
			Rect textBounds = new Rect();
			getTextPaint().getTextBounds(text, 0, text.length(), textBounds);
			Rect textRect = textBounds;
			// Text starts textTopMargin below the icon, and h is half the space left down to
			// bounds.bottom. With the numbers above, textTopOffset is 0+20+40+6=66, h is
			// (100-66)/2=17, and the baseline base is 66+8=74 before the paint's baseline
			// adjustment.
			int textTopOffset = bounds.top + iconOffsetY + iconHeight
					+ textTopMargin;
			int h = (bounds.bottom - textTopOffset) / 2;
			getTextPaint().setColor(color);
			// The label is centred in the bounds, then shifted left by checkboxOffset when
			// isNotPortrait() returns false.
			canvas.drawText(
					text,
					bounds.left + (bounds.width() - textRect.width()) / 2
							- (isNotPortrait()?0:checkboxOffset),
					textTopOffset + h / 2
							+ LayoutUtils.distanceOfBaselineAndCenterY(
									getTextPaint()), getTextPaint());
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

		private Drawable icon;
		private int color;

		private String text;

		/**
		 * Applied to getTextPaint() at the start of each text draw, so the colour set last is used
		 * on the next redraw.
		 */
		public void setColor2(int color) {
			this.color = color;
		}

	}

	/** 图标与文字之间的距离 */
	public void setTextTopMargin(int textTopMargin) {
		this.textTopMargin = textTopMargin;
	}

	/** 文字所占的高度（图标与文字一起垂直居中） */
	public void setTextOffset(int textOffset) {
		this.textOffset = textOffset;
	}
}
