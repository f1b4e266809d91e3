/*
 * A grid viewer whose cells draw an icon above a text label instead of the parent's default item
 * drawable, whenever a non-empty icon list is set. Each cell's IconDrawable paints a short
 * highlight when pressed, then schedules a repaint that restores the normal background. The icon
 * size, the extra gap below the icon and the icon list are set through the setters and read when a
 * cell draws.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class IconGradViewer extends GradViewer {

	/**
	 * Drawable resource ids matched to labels by position; a null or empty list makes
	 * createItemDrawable fall back to the parent's drawable.
	 */
	private List<Integer> icons = new ArrayList<Integer>();

	private int textGap = 0;

	/**
	 * Side length in pixels of the square icon box; defaults to the IS3 dimension.
	 */
	private int iconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);

	private AnnotationProvider annotationProvider;

	/**
	 * Builds the provider once from a method reference to the runtime class's getAnnotation and
	 * caches it, so lookups read annotations declared on the actual subclass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Annotation getAnnotation(Class cla) {
		if (annotationProvider == null) {
			annotationProvider = getClass()::getAnnotation;
		}
		return annotationProvider.getAnnotation(cla);
	}

	public void setTextGap(int textGap) {
		this.textGap = textGap;
	}

	/**
	 * Icons and titles are paired by index, so icons needs an entry for every position that gets
	 * drawn.
	 */
	public void setTitlesAndIcons(List<String> titles,List<Integer> icons) {
		this.icons = icons;
		super.setLabels(titles);
	}

	@Override
	protected Drawable createItemDrawable(int position) {
		Drawable drawable = null;
		// With icons present, position indexes both lists; a shorter icons list makes icons.get
		// throw IndexOutOfBoundsException.
		if (icons != null && icons.size() != 0) {
			IconDrawable iconDrawable = new IconDrawable();
			iconDrawable.setContent(getContext().getResources().getDrawable(icons.get(position)),
					getLabel(position));
			drawable = iconDrawable;
		} else {
			drawable = super.createItemDrawable(position);
		}
		return drawable;
	}


	public void setIconSize(int size) {
		this.iconSize = size;
	}


	public class IconDrawable extends Drawable {

		private Drawable icon;

		private String text;

		/**
		 * Set by onStateChange when a press arrives and cleared by the next draw.
		 */
		private boolean pressed = false;

		/**
		 * Marks that the last frame painted the press colour, so the following draw paints the
		 * normal background over it.
		 */
		private boolean backgroundDrawn = false;

		public void setContent(Drawable icon, String text) {
			this.icon = icon;
			this.text = text;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// Runs on the frame after a pressed frame, reached through the 100 ms delayed
			// invalidate below; the normal fill (white when isNotPortrait is false, BC27
			// otherwise) covers the highlight.
			if (backgroundDrawn) {
				backgroundDrawn = false;
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				if (isNotPortrait()) {
					paint.setColor(LayoutUtils.getColorById(R.color.BC27));
				} else {
					paint.setColor(0xFFFFFFFF);
				}
				canvas.drawRect(getBounds(), paint);
			}
			if (pressed) {
				pressed = false;
				backgroundDrawn = true;
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				if (isNotPortrait()) {
					paint.setColor(LayoutUtils.getColorById(R.color.bg_h_press));
				} else {
					paint.setColor(LayoutUtils.getColorById(R.color.white));
				}
				canvas.drawRect(getBounds(), paint);
				// Triggers the follow-up draw that clears the highlight; without it the press
				// colour would stay until something else invalidates the view.
				getContentView().postInvalidateDelayed(100);
			}
			Rect icon = new Rect(bounds.left, bounds.top, bounds.left + iconSize, bounds.top
					+ iconSize);
			LayoutUtils.getCenter(bounds, icon, 1);
			Rect text = new Rect();
			getTextPaint().getTextBounds(this.text, 0, this.text.length(), text);
			LayoutUtils.getCenter(bounds, text, 1);
			// Shifts the icon down by half the space left after OM1, the icon and the text; for
			// example height 200, OM1 10, icon 60 and text 20 give (200 - 10 - 60 - 20) / 2 = 55.
			icon.offset(
					0,
					(bounds.height() - LayoutUtils.getPxByDimens(R.dimen.OM1) - icon.height() - text
							.height()) / 2);
			// Text moves down by the icon's bottom plus the IS3 dimension plus textGap, so it sits
			// below the icon; drawText then uses text.bottom as the baseline.
			text.offset(0, icon.bottom + LayoutUtils.getPxByDimens(R.dimen.IS3) + textGap);
			this.icon.setBounds(icon);
			this.icon.draw(canvas);
			canvas.drawText(this.text, text.left, text.bottom, getTextPaint());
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

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] stateSet) {
			// Only a pressed entry changes the flags; a release leaves them as they are, because
			// draw clears pressed itself. It invalidates and reports a change every time.
			for (int state : stateSet) {
				if (state == android.R.attr.state_pressed) {
					pressed = true;
					backgroundDrawn = false;
					break;
				}
			}
			invalidateSelf();
			return true;
		}
	}
}
