/*
 * Draws a row of filter labels, each as text followed by an up or down arrow, and keeps at most
 * one of them selected. createItemDrawable builds one TextArrowDrawable per label from the
 * selected flags that setLabels sizes. select copies a new choice into both the flags and the
 * drawables, then invalidates the shared grid drawer. A click toggles an item: a chosen item is
 * cleared, any other becomes the only choice, and the listener hears the item's new state. Clicks
 * are handled only once a listener is set.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * 搜索页结果列表顶部的过滤功能。支持多条件过滤。目前仅为单选。
 */
@ViewerSetting(layoutClasses = { BaseView.class })
public class SearchFilterViewer extends GradViewer {
	public static final int iconUp = R.drawable.icon_search_filter_up;
	public static final int iconDown = R.drawable.icon_search_filter_down;
	// Arrow icons are loaded on first draw and cached here, so all items share one up and one down
	// instance.
	private Drawable upDrawable;
	private Drawable downDrawable;
	// Pixel sizes read by every item on each draw; the setters redraw through the grid drawer so
	// changes show at once.
	private int textGap;
	private int arrowWidth;
	private int arrowHeight;

	// One flag per label, index-aligned with the item drawables; setLabels must size it before any
	// item is created or selected.
	private boolean[] selected;

	private FilterListener listener;
	
	public interface FilterListener {
		public void onItemChecked(int index, boolean checked);
	}

	private class TextArrowDrawable extends Drawable {
		private String text;
		private boolean checked;

		private Rect textBounds = new Rect();

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = this.getBounds();
			
			getTextPaint().setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			getTextPaint().getTextBounds(text, 0, text.length(), textBounds);
			// Widen the measured text box to hold the gap and the arrow, e.g. text 40 wide with
			// gap 5 and arrow 15 gives a box 60 wide.
			textBounds.right = textBounds.right + textGap + arrowWidth;
			LayoutUtils.getCenter(bounds, textBounds, 0);
			
			Drawable arrow = getArrowDrawable(checked);
			// The arrow takes the rightmost arrowWidth pixels of the widened box and is
			// arrowHeight tall; getCenter then places it within that box.
			Rect arrowRect = new Rect(textBounds.right - arrowWidth, 0, textBounds.right, arrowHeight);
			LayoutUtils.getCenter(textBounds, arrowRect, 2);
			arrow.setBounds(arrowRect);
			arrow.draw(canvas);
			
			getTextPaint().setColor(
					GlobalUtil.getResources().getColor(checked ? R.color.FC17 : R.color.FC29));
			canvas.drawText(text, textBounds.left, textBounds.centerY() + LayoutUtils
					.distanceOfBaselineAndCenterY(getTextPaint()), getTextPaint());
			// The text paint belongs to the outer viewer and is shared, so its colour is set back
			// to FC29 after a checked item is drawn.
			getTextPaint().setColor(GlobalUtil.getResources().getColor(R.color.FC29));
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setText(String text) {
			this.text = text;
		}
		
		public boolean isChecked() {
			return checked;
		}

		/**
		 * Checked items get the up icon, unchecked ones the down icon.
		 */
		private Drawable getArrowDrawable(boolean up) {
			Drawable drawable = null;
			if (up) {
				if (upDrawable == null) {
					upDrawable = getContext().getResources().getDrawable(iconUp);
				}
				drawable = upDrawable;
			} else {
				if (downDrawable == null) {
					downDrawable = getContext().getResources().getDrawable(iconDown);
				}
				drawable = downDrawable;
			}

			return drawable;
		}
	}

	@Override
	public Drawable createItemDrawable(int index) {
		TextArrowDrawable drawable = new TextArrowDrawable();
		drawable.setText(getLabel(index));
		drawable.setChecked(selected[index]);
		return drawable;
	}

	// Sets default pixel sizes and an empty selection; setLabels later replaces the array with one
	// sized to the labels.
	private void rebuildItemDrawables() {
		textGap = 5;
		arrowWidth = 15;
		arrowHeight = 8;
		this.selected = new boolean[0];
	}
	
	@Override
	public void appear() {
		super.appear();
		
		if (isInitViewer()) {
			rebuildItemDrawables();
		}
	}
	
	@Override
	public void setLabels(List<String> labels) {
		selected = new boolean[labels.size()];
		
		super.setLabels(labels);
	}
	
	public void select(int index) {
		// An index outside 0..count-1, such as -1, clears every item, which is how a selected item
		// gets deselected.
		for (int k = 0; k < getItemCount(); ++k) {
			if (index == k) {
				selected[k] = true;
				((TextArrowDrawable) this.getItemDrawable(k)).setChecked(true);
			} else {
				selected[k] = false;
				((TextArrowDrawable) this.getItemDrawable(k)).setChecked(false);
			}
		}
		
		GridDrawable drawer = getDrawer();
		drawer.invalidateSelf();
	}
	
	private boolean isSelected(int index) {
		return selected[index];
	}
	
	public void setListener(FilterListener listener) {
		this.listener = listener;
		bindListeners();
	}
	
	@Override
	protected boolean dispatchItemClick(int index) {
		if (listener != null) {
			// Example: with item 2 selected, clicking 2 calls select(-1) and reports (2, false);
			// clicking 3 calls select(3) and reports (3, true).
			int selItem = isSelected(index) ? -1 : index;
			this.select(selItem);
			listener.onItemChecked(index, selected[index]);
			
			return true;
		}
		
		// Returning false when no listener is set leaves the selection unchanged.
		return false;
	}
	
	public void setArrowSize(int width, int height) {
		this.arrowWidth = width;
		this.arrowHeight = height;
		
		GridDrawable drawer = getDrawer();
		drawer.invalidateSelf();
	}
	
	public void setTextGap(int gap) {
		this.textGap = gap;
		
		GridDrawable drawer = getDrawer();
		drawer.invalidateSelf();
	}

	private AnnotationProvider annotationProvider;
	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationProvider == null) {
			// The class's own annotations, such as its ViewerSetting, are looked up through a
			// method reference built once and reused.
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(annoClass);
	}
	
}
