/*
 * Draws one row of a search suggestion list and turns taps on it into listener callbacks. The
 * content view is a plain View. All of its visuals come from an inner Drawable set as its
 * background, which paints a state selector, an optional left icon, an optional right icon and a
 * title over an optional subtitle. Setters on the panel store text, icons and spacing in fields
 * that the drawable reads on each draw, and most of them ask it to redraw. Touch handling only
 * starts once appear() has run, because that call installs both the background and the gesture
 * detector.
 */
package com.ellaza.android.viewer.search;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = BaseView.class)
public class SuggestPanel extends BaseViewer2 implements AnnotationProvider{

	/**
	 * Builds the delegate lazily as a method reference to the runtime class's getAnnotation, so
	 * callers see annotations declared on the concrete class, such as ViewerSetting.
	 */
	@Override
	public Annotation getAnnotation(@SuppressWarnings("rawtypes") Class clazz) {
		if (annotationDelegate == null) {
			annotationDelegate = getClass()::getAnnotation;
		}
		return annotationDelegate.getAnnotation(clazz);
	}
	/**
	 * Row position passed back to the listener with every click, so the listener can tell which
	 * row was tapped.
	 */
	int index;
	private Drawable leftIcon;
	private Drawable rightIcon;

	private int leftIconRes;
	private int rightIconRes;
	private int leftIconSizeRes;

	private int rightPadding;
	private int leftPadding;
	private int iconTextGap;
	private int firstLineOffset;

	private int leftIconSize;

	private String keyword;
	private String text;
	private String subtitle;

	private AnnotationProvider annotationDelegate;
	private GestureDetectorCompat gestureDetector;

	private Resources resources;

	private SuggestListViewer.SuggestListener listener;

	private int extraSpacingA;

	private int extraSpacingB;
	private int extraSpacingC;

	{
		// Resources are fetched once per instance, in an initializer, so every setter and the
		// drawable share them.
		resources = GlobalUtil.getResources();
	}

	public SuggestPanel() {
	}

	// 左图标
	public void setLeftIconRes(@DrawableRes int res) {
		// The early return means setting the same id twice causes no reload. Because the field
		// starts at 0, a call with 0 is also ignored.
		if (leftIconRes != res) {
			leftIconRes = res;
			leftIcon = resources.getDrawable(res);
			invalidateContent();
		}
	}

	public void setLeftIconSizeRes(@DimenRes int res) {
		if (leftIconSizeRes != res) {
			leftIconSizeRes = res;
			// Converted to pixels once here. The drawing code sizes the left icon from its
			// intrinsic size instead.
			leftIconSize = LayoutUtils.getPxByDimens(res);
		}
	}

	// 右图标
	public void setRightIconRes(@DrawableRes int res) {
		if (res!=rightIconRes) {
			rightIconRes = res;
			rightIcon = resources.getDrawable(res);
			invalidateContent();
		}
	}

	// 字体第一行要偏移多少
	public void setFirstLineOffset(@DimenRes int dimens) {
		// The text drawable uses this as the title's y when a subtitle is present, and as the
		// distance of the subtitle's y above the bottom edge.
		firstLineOffset = LayoutUtils.getPxByDimens(dimens);
	}

	// 图标与字体之间的间隙
	public void setIconTextGap(@DimenRes int dimens) {
		iconTextGap = LayoutUtils.getPxByDimens(dimens);
	}

	// 左边的padding
	public void setLeftPadding(@DimenRes int dimens) {
		// Padding and gap setters only store pixels and do not redraw, so they show at the next
		// draw; set them before text or icons to avoid a stale frame.
		leftPadding = LayoutUtils.getPxByDimens(dimens);
	}

	// 右边的padding
	public void setRightPadding(@DimenRes int dimens) {
		rightPadding = LayoutUtils.getPxByDimens(dimens);
	}

	

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup contain) {
		// A bare View is enough, since SuggestBackground does all the painting and the touch
		// listener handles input.
		View contentView = new View(inflater.getContext());
		return contentView;
	}

	@Override
	public void appear() {
		// Without an initialized layout there is no content view to decorate, so both background
		// and touch setup are skipped. Each later call replaces them with new instances.
		if(isInitLayout()){
			ViewUtils2.setBackground(getContentView(), new SuggestBackground());
			setupTouchListener();
		}
	}

	private void setupTouchListener() {
		gestureDetector = new GestureDetectorCompat(getContext(), new SuggestGestureListener());
		// With long press disabled, a held finger still ends in onSingleTapUp rather than being
		// consumed as a long press, and onLongPress does not fire.
		gestureDetector.setIsLongpressEnabled(false);
		View view = getContentView();
		view.setClickable(true);
		view.setLongClickable(false);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to the detector first. Its result becomes the touch listener's
				// return value, so the onDown result of true keeps the rest of the gesture coming
				// to this view.
				boolean b = gestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
				// A cancelled gesture, for example when a parent list takes the scroll, never
				// reaches onSingleTapUp. The pressed look is therefore cleared here, and false
				// leaves the event unconsumed.
				case MotionEvent.ACTION_CANCEL:
					// 手势取消时恢复默认状态——非点击，非滑动
					v.getBackground().setState(new int[] { android.R.attr.state_empty });
					v.getBackground().invalidateSelf();
					return false;
				default:
					break;
				}
				return b;
			}
		});
	}

	public void setKeyword(String text) {
		this.keyword = text;
		invalidateContent();
	}

	public void setText(String text) {
		this.text = text;
		invalidateContent();
	}

	public void setSubtitle(String text) {
		this.subtitle = text;
		invalidateContent();
	}

	public void setListener(SuggestListViewer.SuggestListener listener) {
		this.listener = listener;
	}

	private void invalidateContent() {
		// The background is absent until appear() runs, so setters called earlier only store
		// values and let the first draw pick them up.
		if (getContentView() != null && getContentView().getBackground() !=null) {
			getContentView().getBackground().invalidateSelf();
		}
	}

	/** 列表项背景，绘制图标和文字 */
	private class SuggestBackground extends Drawable {

		/**
		 * Reused by getFontHeight so each metrics query avoids a new allocation.
		 */
		private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		private final TextPaint titlePaint;
		private final TextPaint contentPaint;
		private Drawable backgroundDrawable;
		
		/**
		 * Text layout builders are created on first draw and then cleared and refilled each draw.
		 * This keeps the width they were created with.
		 */
		private TextLayout.TextLayoutBuilder titleLayout;
		private TextLayout.TextLayoutBuilder subtitleLayout;

		private int titleSizeLandscape;
		private int titleSizePortrait;

		private int subtitleSizeLandscape;
		private int subtitleSizePortrait;

		public SuggestBackground() {
			titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			// Landscape titles are larger than portrait ones, while subtitles are the reverse (13
			// dp landscape, 14 dp portrait).
			titleSizeLandscape = LayoutUtils.dp2px(17.0F);
			titleSizePortrait = LayoutUtils.dp2px(16.0F);

			subtitleSizeLandscape = LayoutUtils.dp2px(13.0F);
			subtitleSizePortrait = LayoutUtils.dp2px(14.0F);
		}

		@Override
		public void setBounds(@NonNull Rect bounds) {
			super.setBounds(bounds);
		}

		@Override
		public void invalidateSelf() {
			super.invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			int[] state= getState();
			// The selector is chosen by orientation on the first draw and kept for the life of
			// this drawable.
			if (backgroundDrawable==null) {
				backgroundDrawable = resources.getDrawable(isNotPortrait()? R.drawable.selector_for_search_list_item
						: R.drawable.selector_for_search_list_item_por);
			}
			// The drawable's own state, set by the gesture listener or the view, is forwarded so
			// the selector shows pressed or normal.
			backgroundDrawable.setState(state);
			backgroundDrawable.setBounds(bounds);
			backgroundDrawable.draw(canvas);
			// 画左边的图标
			drawLeftIcon(bounds, canvas);
			// 画右边的图标
			drawRightIcon(bounds, canvas);
			// 画中间的字体
			drawText(bounds, canvas);
		}

		private void drawLeftIcon(Rect bounds, Canvas canvas) {
			if (leftIcon != null) {
				int left = bounds.left + leftPadding;
				// Centers the icon vertically. For example, a 100 px row and a 40 px icon give top
				// = bounds.top + 30.
				int top = bounds.top + (bounds.height() - leftIcon.getIntrinsicHeight()) / 2;
				Rect iconRect = new Rect(left, top, left + leftIcon.getIntrinsicWidth(), top + leftIcon.getIntrinsicHeight());
				leftIcon.setBounds(iconRect);
				leftIcon.draw(canvas);
			}
		}

		private void drawRightIcon(Rect bounds, Canvas canvas) {
			if (rightIcon != null) {
				Drawable rightIcon = SuggestPanel.this.rightIcon;
				// Aligns the icon's right edge rightPadding pixels from the row's right edge. The
				// bounds set here are later used by onSingleTapUp to hit-test the icon.
				int left = bounds.left + bounds.width() - rightPadding - rightIcon.getIntrinsicWidth();
				int top = bounds.top + (bounds.height() - rightIcon.getIntrinsicHeight()) / 2;
				Rect iconRect = new Rect(left, top, left + rightIcon.getIntrinsicWidth(), top + rightIcon.getIntrinsicHeight());
				rightIcon.setBounds(iconRect);
				rightIcon.draw(canvas);
			}
		}

		private int getTextStartX() {
			int start = leftPadding;
			if (leftIcon != null) {
				// Text starts after the left padding, the icon width and the gap. For example, 20
				// + 48 + 12 gives x = 80.
				start += leftIcon.getMinimumWidth() + iconTextGap;
			}
			return start;
		}

		/**
		 * Title line height computed as descent minus ascent, using the title paint as currently
		 * sized for the orientation.
		 */
		private float getFontHeight() {
			getTitlePaint().getFontMetrics(fontMetrics);
			return fontMetrics.descent - fontMetrics.ascent;
		}

		/** 画中间部分 */
		private void drawText(Rect bounds, Canvas canvas) {

			boolean hasSubtitle = hasSubtitle();
			int x = getTextStartX();
			// Space left for text is the row width minus the text start, the right padding and any
			// right icon. For example, 720 - 80 - 20 - 40 = 580 px.
			int maxWidth = bounds.width() - x - rightPadding;
			Point point = new Point();
			if (SuggestPanel.this.rightIcon != null) {
				maxWidth -= SuggestPanel.this.rightIcon.getIntrinsicWidth();
			}

			if (hasText()) {
				if (titleLayout == null) {
					titleLayout = new TextLayout.TextLayoutBuilder(getTitlePaint());
					titleLayout.setGravity(1);
					titleLayout.setWidth(maxWidth);
				}
				titleLayout.setGravityFlag(hasSubtitle ? 1 : 2);
				highlightKeyword(titleLayout, text, keyword);

				// With a subtitle, the title sits at the fixed firstLineOffset. Without one, it
				// sits at the row's vertical center.
				point.set(x, hasSubtitle ? firstLineOffset : bounds.centerY());
				TextLayout textLayout = new TextLayout(titleLayout);
				textLayout.setPosition(point);
				textLayout.draw(canvas);
			}
			if (hasSubtitle) {
				if (subtitleLayout == null) {
					subtitleLayout = new TextLayout.TextLayoutBuilder(getSubtitlePaint(),
							3, 1, 1.0F, maxWidth);
				}
				// Clearing before setText keeps the previous draw's subtitle from carrying over.
				subtitleLayout.clear();
				subtitleLayout.setText(subtitle);
				point.set(x, bounds.bottom - firstLineOffset);
				TextLayout textLayout = new TextLayout(subtitleLayout);
				textLayout.setPosition(point);
				textLayout.draw(canvas);
			}
		}

		private void highlightKeyword(TextLayout.TextLayoutBuilder builder, String text, String keyword) {
			if (builder == null || TextUtils.isEmpty(text)) {
				return;
			}
			// Clearing drops spans from the previous draw before the text and new highlights are
			// added.
			builder.clear();
			builder.setText(text);
			if (TextUtils.isEmpty(keyword)) {
				return;
			}
			int index = 0;
			while (index != -1) {
				index = text.indexOf(keyword, index);
				if (index < 0) {
					break;
				}
				int end = index + keyword.length();
				builder.addSpan(new TextLayout.SpanStyle(index, end), LayoutUtils.getColorById(R.color.circle_color));
				// Advancing by one instead of the keyword length also marks overlapping hits. For
				// example, keyword "aa" in "aaa" gets spans [0,2) and [1,3).
				index++;
			}
		}

		private boolean hasSubtitle() {
			return !StringUtil.isEmpty(subtitle);
		}

		private boolean hasText() {
			return !StringUtil.isEmpty(text);
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the hosting view push its drawable state here, and
			// onStateChange then repaints.
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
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

		private TextPaint getSubtitlePaint() {
			boolean isLandscape = isNotPortrait();
			// Size and color are reapplied on every call, so text follows the current orientation
			// even though the paint objects are kept.
			contentPaint.setTextSize(isLandscape ? subtitleSizeLandscape : subtitleSizePortrait);
			contentPaint.setColor(LayoutUtils.getColorById(isLandscape ? R.color.FC31 : R.color.FC23));
			return contentPaint;
		}

		private TextPaint getTitlePaint() {
			boolean isLandscape = isNotPortrait();
			titlePaint.setTextSize(isLandscape ? titleSizeLandscape : titleSizePortrait);
			titlePaint.setColor(LayoutUtils.getColorById(isLandscape ? R.color.white : R.color.FC29));
			return titlePaint;
		}

	}

	class SuggestGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " SuggestOnGestureListener-->> onDown");
			}
			// The cast relies on appear() having installed a SuggestBackground as this view's
			// background.
			SuggestBackground background = (SuggestBackground) getContentView().getBackground();

			// The pressed state is only set when the touch falls inside the drawable bounds. The
			// redraw runs either way.
			if (background.getBounds().contains((int) e.getX(), (int) e.getY())) {
				background.setState(new int[] { android.R.attr.state_pressed });
			}
			background.invalidateSelf();
			return true;
		}

		// 在可能是双击的情况下，手指抬起
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();

			// Hit-testing uses the icon bounds from the most recent draw. A tap there reports
			// onHistoryClick, and a tap anywhere else in the row reports onSuggestClick, both with
			// the current text and index.
			if (rightIcon != null && rightIcon.getBounds().contains(x, y)) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->>点击右侧图标： onSingleTapUp：x  " + x + ", y: " + y);
				}
				if (listener != null) {
					listener.onHistoryClick(text, index);
				}
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->>点击非右侧图标： onSingleTapUp：x  " + x + ", y: " + y);
				}
				if (listener != null) {
					listener.onSuggestClick(text, index);
				}
			}
			SuggestBackground background = (SuggestBackground) getContentView().getBackground();
			// Setting an empty state returns the selector to its normal look after the click has
			// been handled.
			background.setState(new int[] {});
			background.invalidateSelf();
			return super.onSingleTapUp(e);
		}

		// 摁住某个位置一段时间，一般长按的时候触发
		@Override
		public void onLongPress(MotionEvent e) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onLongPress");
			}
			super.onLongPress(e);
		}

		// 手指按在屏幕上一小段时间后触发
		@Override
		public void onShowPress(MotionEvent e) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onShowPress");
			}
			super.onShowPress(e);
		}

		// 手指在屏幕上滑动的时候触发
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onScroll");
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onFling");
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " SuggestOnGestureListener-->>onSingleTapConfirmed");
			}
			return super.onSingleTapConfirmed(e);
		}

	}
}
