/*
 * A segmented selector bar drawn entirely by a custom Drawable that is set as the content view's
 * background: a title on the left, then a bordered row of equal-width segments showing text or
 * icons, with the selected one filled. Taps go from the content view's touch listener to a
 * GestureDetectorCompat, whose single-tap handler hit-tests the drawable's segment rectangles,
 * marks the hit segment selected and notifies the listener. Separate drawables are kept for
 * portrait and landscape and chosen lazily by the current orientation, so each setter only affects
 * the drawable of the orientation active when it is called. Segment rectangles are recomputed when
 * the bounds or the title text change, because the segment area starts after the measured title
 * width.
 */
package com.ellaza.android.viewer.navi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class})
public class SegmentedBarViewer extends BaseViewer2 implements
		AnnotationProvider {
	// Created on the first annotation lookup as a method reference to the runtime class's
	// getAnnotation, then reused.
	private AnnotationProvider annotationProxy;
	private GestureDetectorCompat gestureDetector;
	private GestureListener gestureListener;
	private SegmentDrawable portraitDrawable;
	private SegmentDrawable landscapeDrawable;
	private OnSegmentSelectedListener listener;
	private boolean enabled;

	@Override
	public Annotation getAnnotation(Class annoType) {
		if (annotationProxy == null) {
			annotationProxy = getClass()::getAnnotation;
		}
		return annotationProxy.getAnnotation(annoType);
	}

	// The gesture detector is built once per viewer init, but the background and touch listener
	// are rebound on every orientation init, so the drawable for the new orientation is shown and
	// receives taps. setupTouch must run after the detector exists because the listener
	// dereferences it.
	@Override
	public void appear() {

		if (isInitViewer()) {
			gestureListener = new GestureListener();
			gestureDetector = new GestureDetectorCompat(getContext(),
					gestureListener);
			// With long press disabled, a finger held before release still ends in onSingleTapUp,
			// so slow taps select too.
			gestureDetector.setIsLongpressEnabled(false);
		}

		if (isInitOrientation()) {
			getContentView().setBackgroundDrawable(getSegmentDrawable());

			setupTouch();
		}

	}

	/**
	 * 监听段选项选择.
	 *
	 * @param l
	 */
	public void setOnSegmentSelectedListener(OnSegmentSelectedListener l) {
		this.listener = l;
	}

	/**
	 * 设置选中的段
	 *
	 * @param index
	 *            从0开始
	 */
	public void setSelectedIndex(int index) {
		if (getSegmentDrawable() != null)
			getSegmentDrawable().setSelectedIndex(index);
	}

	private void setupTouch() {
		View view = getContentView();
		view.setLongClickable(false);
		view.setClickable(true);
		// Returning true consumes every event, so the detector receives the whole down-to-up
		// sequence it needs to recognise a tap.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				event.getAction();
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	// Only a single tap changes state; the other callbacks just log at verbose level and defer to
	// the default behaviour.
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {

			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onSingleTapUp ");
			}
			// Hit test against the current drawable's segment rectangles. Taps on the title or
			// margins match none and select nothing. Example: contentRect left 100, width 300,
			// three items give [100,200), [200,300), [300,400); a tap at x=250 selects index 1.
			List<RectF> rects = getSegmentDrawable().getItemRects();
			int x = (int) event.getX();
			int y = (int) event.getY();
			for (int i = 0; i < rects.size(); i++) {
				RectF rect = rects.get(i);
				if (rect.contains(x, y)) {

					// The drawable is updated before the listener runs, so the listener already
					// sees the new selection drawn.
					getSegmentDrawable().setSelectedIndex(i);
					if (listener != null) {
						listener.onSegmentSelected(i);
					}
					break;

				}
			}

			return super.onSingleTapUp(event);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {

			return super.onSingleTapConfirmed(event);
		}

		@Override
		public void onShowPress(MotionEvent event) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onShowPress ");
			}
			super.onShowPress(event);
		}

		@Override
		public void onLongPress(MotionEvent event) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onLongPress ");
			}
			super.onLongPress(event);
		}

		@Override
		public boolean onFling(MotionEvent event1, MotionEvent event2,
				float velocityX, float velocityY) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onFling ");
			}
			return super.onFling(event1, event2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onScroll ");
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	public void setTitleRes(int id) {
		// Resource id 0 clears the title instead of looking up a string.
		if (id == 0) {
			setTitle("");
		} else {
			setTitle(GlobalUtil.getResources().getString(id));
		}
	}

	public void setTitle(String text) {
		getSegmentDrawable().setText(text);
	}

	// The argument is a dimension resource id; the drawable resolves it to pixels and redraws only
	// if the size changed.
	public void setTextSize(int dimension) {
		getSegmentDrawable().setTextSize(dimension);
	}

	// The argument is a color resource id, resolved by the drawable; the same holds for the
	// selected and unselected color setters below.
	public void setTextColor(int color) {
		getSegmentDrawable().setTextColor(color);
	}

	// Sets the title's left offset in pixels; it also shifts the segment area, but only when the
	// rectangles are next recomputed.
	public void setTextPadding(int padding) {
		getSegmentDrawable().setTextOffset(padding);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// Texts are indexed by segment; an empty or null entry makes that segment draw its icon
	// instead.
	public void setItemTexts(String... texts) {
		getSegmentDrawable().setItemTexts(texts);
	}

	public void setSelectedColor(int color) {
		getSegmentDrawable().setSelectedColor(color);
	}

	public void setUnselectedColor(int color) {
		getSegmentDrawable().setUnselectedColor(color);
	}

	public void setItemIcons(Drawable[] iconDrawables) {
		getSegmentDrawable().setItemIcons(iconDrawables);
	}

	public void setItemTextSize(int itemTextSize) {
		getSegmentDrawable().setItemTextSize(itemTextSize);
	}

	public void setMargins(Margins margins) {
		getSegmentDrawable().setMargins(margins);
	}

	// Only stores the count; rectangles follow on the next bounds or title change. The text and
	// icon arrays are indexed up to this count when drawing, so they need at least that many
	// entries.
	public void setItemCount(int i) {
		getSegmentDrawable().setItemCount(i);
	}

	private void redraw() {
		if (getSegmentDrawable() != null)
			getSegmentDrawable().invalidateSelf();
	}

	private void relayout() {
		if (getSegmentDrawable() != null)
			getSegmentDrawable().updateTextBounds();
	}

	// Each orientation gets its own drawable, created on first use, so configuration made in one
	// orientation does not carry over to the other.
	private SegmentDrawable getSegmentDrawable() {
		SegmentDrawable drawable;
		if (isNotPortrait()) {
			if (landscapeDrawable == null) {
				landscapeDrawable = new SegmentDrawable();
			}
			drawable = landscapeDrawable;
		} else {
			if (portraitDrawable == null) {
				portraitDrawable = new SegmentDrawable();
			}
			drawable = portraitDrawable;
		}
		return drawable;
	}

	// Draws title, background, border, dividers, selected fill and segment contents, and owns the
	// segment rectangles that the tap handler hit-tests.
	private static class SegmentDrawable extends Drawable {
		// 边框
		private int strokeWidth = LayoutUtils.dp2px(1f);
		/**
		 * The border stroke is centred on the content rectangle's edge, so insetting by half its
		 * width keeps it inside the margins; integer division drops the remainder, e.g. 3px gives
		 * 1.
		 */
		private final int halfStrokeWidth = strokeWidth / 2;
		private RectF contentRect;

		private float itemWidth;

		private TextPaint titlePaint;

		private String text;
		private int textColor;

		private Paint selectedPaint;
		private Paint strokePaint;

		private Paint dividerPaint;

		private int cornerRadius;

		private int selectedIndex;

		private int titleSize;

		private List<RectF> itemRects = new ArrayList<RectF>();

		private Margins margins;

		private String[] itemTexts;
		private Drawable[] itemIcons;

		private TextPaint itemTextPaint;

		private int itemTextSize;

		private Paint.FontMetrics fontMetrics;

		private int unselectedTextColor;
		private int selectedTextColor;
		private Drawable background;
		private Rect textBounds;

		private int iconSize;

		/**
		 * Default segment count; the text and icon arrays are sized from it in the constructor.
		 */
		private int itemCount = 3;

		private int textOffset;

		/**
		 * Sizes and colors are initialised before the paints that use them, and margins and the
		 * title paint before updateTextBounds, which measures with that paint. The text is still
		 * null here, so that call only allocates textBounds. The item text paint is set up last,
		 * so fontMetrics ends up taken from it.
		 */
		public SegmentDrawable() {
			itemTexts = new String[itemCount];
			itemIcons = new Drawable[itemCount];
			cornerRadius = LayoutUtils.dp2px(3f);
			iconSize = LayoutUtils.dp2px(16f);

			if (LayoutUtils.isNotPortrait()) {
				background = new ColorDrawable(GlobalUtil.getResources()
						.getColor(R.color.bg_item_h));
			} else {
				background = new ColorDrawable(GlobalUtil.getResources()
						.getColor(R.color.white));
			}

			initDimens();
			initColors();
			initMargins();
			initTitlePaint();
			updateTextBounds();
			initStrokePaint();
			initSelectedPaint();
			initDividerPaint();
			initItemTextPaint();
		}

		public void initDimens() {
			titleSize = LayoutUtils.getPxByDimens(R.dimen.F16);
			textOffset = LayoutUtils.getPxByDimens(R.dimen.OM6);
		}

		public void initColors() {
			// The segment text size is resolved here alongside the colors.
			itemTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
			selectedTextColor = GlobalUtil.getResources().getColor(R.color.white);
			if(LayoutUtils.isNotPortrait()){
				unselectedTextColor = GlobalUtil.getResources().getColor(
						R.color.white);
			}else{
				unselectedTextColor = GlobalUtil.getResources().getColor(
						R.color.FC29);
			}
			
		}

		/**
		 * Landscape uses fixed dp insets; portrait uses a 26dp left inset and dimension-resource
		 * insets elsewhere.
		 */
		private void initMargins() {
			if (margins == null) {
				margins = new Margins();
			}
			if (LayoutUtils.isNotPortrait()) {
				margins.left = LayoutUtils.dp2px(15f);
				margins.right = LayoutUtils.dp2px(15f);
				margins.top = LayoutUtils.dp2px(10f);
				margins.bottom = LayoutUtils.dp2px(10f);
			} else {
				margins.left = LayoutUtils.dp2px(26f);
				margins.top = LayoutUtils
						.getPxByDimens(R.dimen.OM6);
				margins.right = LayoutUtils
						.getPxByDimens(R.dimen.OM6);
				margins.bottom = LayoutUtils
						.getPxByDimens(R.dimen.OM6);
			}
		}

		/**
		 * Null or empty text is normalised to "" and always re-measured; other text is re-measured
		 * only when it differs. Re-measuring recomputes the rectangles because the segment area
		 * begins after the title width.
		 */
		public void setText(String text) {
			if (StringUtil.isEmpty(text)) {
				this.text = "";
				updateTextBounds();
				invalidateSelf();
			} else if (!text.equals(this.text)) {
				this.text = text;
				updateTextBounds();
				invalidateSelf();
			}
		}

		public void setTextColor(int color_id) {
			int color = GlobalUtil.getResources().getColor(color_id);
			if (color != this.textColor) {
				this.textColor = color;
				invalidateSelf();
			}
		}

		public void setTextSize(int size_id) {
			int size = LayoutUtils.getPxByDimens(size_id);
			if (titleSize != size) {
				this.titleSize = size;
				invalidateSelf();
			}
		}

		public void setTextOffset(int offset) {
			this.textOffset = offset;
			invalidateSelf();
		}

		/**
		 * The array is kept by reference, and null is rejected with a NullPointerException.
		 */
		public void setItemIcons(Drawable[] iconDrawables) {
			if (iconDrawables != null) {
				this.itemIcons = iconDrawables;
				invalidateSelf();
			} else {
				throw new NullPointerException(
						"drawable array can not be null");
			}
		}

		public void setItemCount(int i) {
			this.itemCount = i;
		}

		public void setItemTexts(String[] texts) {
			this.itemTexts = texts;
			invalidateSelf();
		}

		public void setMargins(Margins margins) {
			this.margins = margins;
			invalidateSelf();
		}

		public void setSelectedColor(int color_id) {
			int color = GlobalUtil.getResources().getColor(color_id);
			if (color != this.selectedTextColor) {
				this.selectedTextColor = color;
				invalidateSelf();
			}

		}

		public void setUnselectedColor(int color_id) {

			int color = GlobalUtil.getResources().getColor(color_id);
			if (color != this.unselectedTextColor) {
				this.unselectedTextColor = color;
				invalidateSelf();
			}
		}

		public void setItemTextSize(int dimension) {
			int size = LayoutUtils.getPxByDimens(dimension);
			if (itemTextSize != size) {
				itemTextSize = size;
				invalidateSelf();
			}

		}

		@Override
		public void setBounds(@NonNull Rect bounds) {
			super.setBounds(bounds);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
			invalidateSelf();
		}

		/**
		 * contentRect must be computed before the item rectangles, which are derived from it.
		 */
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			computeRects();
			computeItemRects();
		}

		private void computeRects() {
			Rect bounds = getBounds();

			// Example: bounds (0,0,600,100), textOffset 12, title width 80, margins left 78 and 18
			// elsewhere, half stroke 1 give left 171, top 19, right 581, bottom 81, so the width
			// is 410.
			contentRect = new RectF(bounds.left + textOffset
					+ textBounds.width() + margins.left + halfStrokeWidth,
					bounds.top + margins.top + halfStrokeWidth, bounds.right
							- margins.right - halfStrokeWidth, bounds.bottom
							- margins.bottom - halfStrokeWidth);

			itemWidth = contentRect.width() / itemCount;

		}

		private void computeItemRects() {
			itemRects.clear();
			for (int i = 0; i < itemCount; i++) {
				// Each edge is computed from the whole width rather than by adding itemWidth
				// repeatedly, so neighbouring segments share edges exactly and the last one ends
				// at contentRect.right.
				float leftEnd = contentRect.left
						+ contentRect.width() * i / itemCount;
				float rightEnd = contentRect.left
						+ contentRect.width() * (i + 1) / itemCount;
				RectF segment = new RectF(leftEnd, contentRect.top, rightEnd,
						contentRect.bottom);
				itemRects.add(segment);
			}
		}

		/**
		 * Later layers paint over earlier ones: the selected fill covers the border and divider
		 * inside its segment, and the texts and icons come last so they sit on top of the fill.
		 */
		@Override
		public void draw(Canvas canvas) {

			drawBackground(canvas, getBounds());
			drawTitle(canvas);
			drawDividers(canvas);
			drawBorder(canvas);
			float[] cornerRadii = getCornerRadii(selectedIndex);
			drawSelectedItem(canvas, cornerRadii, selectedIndex);
			drawItems(canvas, selectedIndex);

		}

		private void initDividerPaint() {
			dividerPaint = new Paint();
			dividerPaint.setAntiAlias(true);
			if (LayoutUtils.isNotPortrait()) {
				dividerPaint.setColor(LayoutUtils.getColorById(R.color.divided_line_h));
			} else {
				dividerPaint.setColor(LayoutUtils.getColorById(R.color.divided_line_v));
			}
			
			dividerPaint.setStyle(Paint.Style.FILL);
		}

		private void initStrokePaint() {
			strokePaint = new Paint();
			strokePaint.setColor(Color.parseColor("#3C78FF"));
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setAntiAlias(true);
		}

		private void initSelectedPaint() {
			selectedPaint = new Paint();
			selectedPaint.setAntiAlias(true);
			selectedPaint.setColor(Color.parseColor("#3C78FF"));
			selectedPaint.setStyle(Paint.Style.FILL);
		}

		public void initTitlePaint() {
			titlePaint = new TextPaint();
			titlePaint.setAntiAlias(true);
			titlePaint.setTextSize(titleSize);
			if (LayoutUtils.isNotPortrait()) {
				textColor = GlobalUtil.getResources().getColor(R.color.white);
			} else {
				textColor = GlobalUtil.getResources().getColor(R.color.FC29);
			}
			titlePaint.setColor(textColor);
			titlePaint.setTextAlign(Paint.Align.LEFT);
			fontMetrics = titlePaint.getFontMetrics();
		}

		private void updateTextBounds() {
			if (textBounds == null) {
				textBounds = new Rect();
			}
			if (text != null) {
				titlePaint.getTextBounds(text, 0, text.length(), textBounds);
				computeRects();
				computeItemRects();
			}
		}

		public void setBackground(Drawable background) {
			this.background = background;
			invalidateSelf();
		}

		public void setBackgroundColor(int colorId) {
			this.background = new ColorDrawable(GlobalUtil.getResources()
					.getColor(colorId));
			invalidateSelf();
		}

		// 画边框
		public void drawBorder(Canvas canvas) {
			int cornerRadius = this.cornerRadius;
			canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius,
					strokePaint);
		}

		public void drawBackground(Canvas canvas, Rect bounds) {
			if (background != null) {
				this.background.setBounds(bounds);
				background.draw(canvas);
			}
		}

		/**
		 * Path.addRoundRect takes x/y radius pairs for the top-left, top-right, bottom-right and
		 * bottom-left corners. The first segment rounds its left corners, the last segment its
		 * right corners, and middle segments stay square. With a single segment, index 0 matches
		 * only the first branch.
		 */
		public float[] getCornerRadii(int selectedIndex) {
			float[] cornerRadii = new float[8];

			// 第一个
			if (selectedIndex == 0) {
				cornerRadii[0] = cornerRadius;
				cornerRadii[1] = cornerRadius;
				cornerRadii[6] = cornerRadius;
				cornerRadii[7] = cornerRadius;
			}
			// 最后一个
			else if (selectedIndex == itemCount - 1) {
				cornerRadii[2] = cornerRadius;
				cornerRadii[3] = cornerRadius;
				cornerRadii[4] = cornerRadius;
				cornerRadii[5] = cornerRadius;
			}
			return cornerRadii;
		}

		/**
		 * 画各段的文字，没有文字时画图标
		 *
		 * @param canvas
		 */
		public void drawItems(Canvas canvas, int selectedIndex) {
			for (int i = 0; i < itemCount; i++) {
				// Example: contentRect left 171 and itemWidth 100 put segment 1's centre at 171 +
				// 150 = 321.
				float centerXOfItem = contentRect.left + itemWidth
						* (float) (i + 0.5);

				if (!TextUtils.isEmpty(itemTexts[i])) {
					itemTextPaint
							.setColor(selectedIndex == i ? selectedTextColor
									: unselectedTextColor);
					float centerYOfContent = contentRect.top
							+ contentRect.height() / 2;
					// Places the glyph box's vertical centre on the content centre. Example:
					// centre 50, ascent -30, descent 8 gives 50 + 30 - 19 = 61.
					float baseline = centerYOfContent - fontMetrics.ascent
							- (fontMetrics.descent - fontMetrics.ascent) / 2.0f;
					canvas.drawText(itemTexts[i], centerXOfItem, baseline,
							itemTextPaint);
				} else {
					Drawable icon = itemIcons[i];
					if (icon != null) {
						// Centres a square of iconSize pixels on the segment centre, both
						// horizontally and vertically.
						int left = (int) (centerXOfItem * 1f - iconSize * 0.5f);
						int top = (int) (contentRect.top + (contentRect
								.height() - iconSize) * 0.5);
						int right = left + iconSize;
						int bottom = top + iconSize;
						icon.setBounds(new Rect(left, top, right, bottom));
						// The selected segment's icon gets state_selected, so a state-list icon
						// can show its selected variant; the others get an empty state.
						if (selectedIndex == i) {
							icon.setState(new int[] { android.R.attr.state_selected });
						} else {
							icon.setState(new int[] {});
						}
						icon.draw(canvas);
					}
				}
			}
		}

		/**
		 * Reporting itself as stateful lets the host view pass state changes on, and onStateChange
		 * redraws for each of them.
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

		private void initItemTextPaint() {
			itemTextPaint = new TextPaint();
			itemTextPaint.setAntiAlias(true);
			itemTextPaint.setTextSize(itemTextSize);
			fontMetrics = itemTextPaint.getFontMetrics();
			itemTextPaint.setTextAlign(Paint.Align.CENTER);
		}

		public void drawSelectedItem(Canvas canvas, float[] cornerRadii,
				int selectedIndex) {
			// Skips the fill while the rectangle list is shorter than the index, e.g. before the
			// first bounds change, when it is empty.
			if (itemRects.size() > selectedIndex) {
				RectF selectedRect = itemRects.get(selectedIndex);
				Path path = new Path();
				path.addRoundRect(selectedRect, cornerRadii, Path.Direction.CW);
				canvas.drawPath(path, selectedPaint);
			}
		}

		public void drawDividers(Canvas canvas) {
			// A divider sits at the right edge of every segment but the last, drawn inside that
			// segment and strokeWidth wide.
			for (int i = 0; i < (itemCount - 1); i++) {
				RectF rect = itemRects.get(i);
				canvas.drawRect(new RectF(rect.right - strokeWidth, rect.top,
						rect.right, rect.bottom), dividerPaint);
			}
		}

		private void drawTitle(Canvas canvas) {
			titlePaint.setTextSize(titleSize);
			titlePaint.setColor(textColor);
			// The title is left-aligned at textOffset from the bounds and vertically centred in
			// the bounds' height using the shared fontMetrics.
			float startX = getBounds().left + textOffset;
			float baseline = getBounds().height() / 2 - fontMetrics.ascent
					- (fontMetrics.descent - fontMetrics.ascent) / 2.0f;
			canvas.drawText(text, startX, baseline, titlePaint);

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Returns the live list, which is cleared and refilled on each recomputation; the tap
		 * handler reads it directly.
		 */
		public List<RectF> getItemRects() {
			return itemRects;
		}
	}

	// Pixel insets around the segment area; the left inset is added after the title width and
	// offset.
	public static class Margins {
		public Margins() {

		}

		public Margins(int left, int top, int right, int bottom) {
			super();
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public int left;
		public int top;
		public int right;
		public int bottom;
	}

	// Receives the zero-based index of a tapped segment after the drawable has already been
	// updated to show it.
	public static interface OnSegmentSelectedListener {
		public void onSegmentSelected(final int index);
	}

}
