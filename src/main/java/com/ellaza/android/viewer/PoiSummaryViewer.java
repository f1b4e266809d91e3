/*
 * Draws a place summary as a background drawable on the viewer's content view and reports taps on
 * one icon area. In landscape an InfoDrawable lays out an optional leading icon with a numbered
 * title, then subtitle, detail/tag and address lines. In portrait a TitleDrawable draws an icon
 * with the prefix on it, a title line, a detail line and an optional right arrow. Each setter
 * stores a field and calls refreshDrawables, which clears the active drawable's cached text
 * layouts so the next draw rebuilds them. appear() must run first: it builds the gesture detector,
 * installs the drawable for the current orientation and routes touches to the detector.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.search.MenuMode;

import java.lang.annotation.Annotation;

/**
 * POI摘要信息...<br>
 * <br>
 * 用途:<li>
 * 横屏: [Drawable] + [序号.标题] + [副标题] + [详情 ｜ 标签] + [地址]<br>
 * <li>
 * 竖屏: [Drawable] + [标题(+副标题)] + [详情 • 标签] ... [箭头]<br>
 * <br>
 * 如果想要在点到某一块区域来处理, 需要自行通过
 * {@link com.ellaza.android.viewer.PoiSummaryViewer#isArrowEnabled()}
 *  和
 * {@link com.ellaza.android.viewer.PoiSummaryViewer#getRole()} 来判断处理.<br>
 * <br>
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class PoiSummaryViewer extends BaseViewer2 implements AnnotationProvider {

	/** 
	 * viewer角色, 为{@link #SINGLE}时横屏显示前置图标...<br>
	 */
	public static enum Role {
		/** 多个时角色... */
		MULTIPLE, /** 单个时角色... */
		SINGLE;
	}
	
	/** 点击横屏前置图标区域时的回调... */
	public interface OnSummaryClickListener {
		/**
		 * Called from the single-tap handler, only when the tap falls inside touchBounds.
		 */
		void onSummaryClick();
	}

	// Defaults to SINGLE; only SINGLE lets the landscape leading icon be drawn.
	private Role role = Role.SINGLE;
	// Drawn only in landscape, only when role is SINGLE and a title exists; its drawn area also
	// becomes the tap target.
	private Drawable leadingIcon = null;
	// Portrait icon drawn left of the title with the prefix text centred on it; in landscape it
	// only raises the title row's minimum height.
	private Drawable icon;
	private String prefix;
	private String title, subtitle;
	private String address;
	private String detail;
	private String tag;
	private GestureDetectorCompat gestureDetector;
	// Stays empty until InfoDrawable draws a leading icon, so taps report nothing before then;
	// afterwards it keeps the last icon area, grown by the hit inset.
	private Rect touchBounds = new Rect();
	private OnSummaryClickListener listener;
	private Drawable arrow;
	// Combined with shouldShowArrow; both must allow the arrow before it takes width or is drawn.
	private boolean arrowEnabled = true;
	private InfoDrawable infoDrawable;
	private TitleDrawable titleDrawable;
	// Subtracted from the portrait title width when the title layout is rebuilt; zero means the
	// drawable keeps its previous gap.
	private int gap;
	// A color resource id, not a color value; 0 selects the default content color.
	private int textColor;

	private AnnotationProvider annotationDelegate;

	@Override
	public Annotation getAnnotation(Class clazz) {
		// The delegate is created on the first request from the aspect's single instance and
		// reused for every later lookup.
		if (annotationDelegate == null) {
			PoiSummaryViewerAspect aspectOf = PoiSummaryViewerAspect.aspectOf();
			annotationDelegate = aspectOf.createAnnotationSource(this);
		}
		return annotationDelegate.getAnnotation(clazz);
	}

	/**
	 * 获取横屏文字颜色的资源id...<br>
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置横屏文字颜色的资源id, 0为默认颜色...<br>
	 */
	public void setTextColor(int color) {
		// Only read by InfoDrawable.getTextPaint in landscape, and only when nonzero.
		this.textColor = color;
	}

	/**
	 * 设置竖屏标题可用宽度需扣除的gap值<br>
	 */
	public void setGap(int gap) {
		this.gap = gap;
	}
	/**
	 * 获取竖屏标题可用宽度需扣除的gap值<br>
	 */
	public int getGap() {
		return gap;
	}

	/** 获取箭头展示状态, true为允许展示, 否则不允许展示, 默认值为true... */
	public boolean isArrowEnabled() {
		return arrowEnabled;
	}

	/**
	 * 设置箭头展示状态...<br>
	 * <br>
	 * 
	 * @param arrowEnabled true为允许展示, 否则不允许展示, 默认值为true
	 */
	public void setArrowEnabled(boolean arrowEnabled) {
		this.arrowEnabled = arrowEnabled;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
		this.refreshDrawables();
	}
	
	public Drawable getLeadingIcon() {
		return leadingIcon;
	}

	public void setLeadingIcon(Drawable leadingIcon) {
		this.leadingIcon = leadingIcon;
		this.refreshDrawables();
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
		this.refreshDrawables();
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
		this.refreshDrawables();
	}

	public String getTitle() {
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> " + title);
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
			Log.d(LogTag.DRAW, " -->> " + title);
		}
		this.refreshDrawables();
	}
	
	public void setTitleFromResource(int stringId) {
		// Resolves the string now, so later resource changes are not picked up until this is
		// called again.
		this.setTitle(GlobalUtil.getResources().getString(stringId));
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
		this.refreshDrawables();
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
		this.refreshDrawables();
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		this.refreshDrawables();
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
		this.refreshDrawables();
	}

	public void setListener(OnSummaryClickListener listener) {
		this.listener = listener;
	}

	// Does nothing before the viewer is attached; otherwise it invalidates only the drawable for
	// the current orientation. That drops its cached layouts and requests a redraw, so new text is
	// measured again.
	private void refreshDrawables() {
		if (this.isAttached()) {
			if (this.isNotPortrait()) {
				if (this.infoDrawable != null) {
					this.infoDrawable.invalidateSelf();
				}
			} else {
				if (this.titleDrawable != null) {
					this.titleDrawable.invalidateSelf();
				}
			}
		}
	}

	@Override
	public void appear() {
		// The detector is created only on viewer initialisation and is reused across orientation
		// changes.
		if (isInitViewer()) {
			gestureDetector = new GestureDetectorCompat(getContext(),
					new GestureDetector.OnGestureListener() {
						@Override
						public boolean onDown(MotionEvent e) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {
						}

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							// Touch coordinates are truncated to ints before the hit test, so a
							// tap at (10.9, 5.2) is tested as (10, 5).
							boolean contains = 
								touchBounds.contains((int) e.getX(), (int) e.getY());
							if (contains && listener != null) {
								listener.onSummaryClick();
							}
							return contains;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							return false;
						}
					});
			// Long presses are off, so a held touch still ends as a single tap.
			gestureDetector.setIsLongpressEnabled(false);
		}
		// A new drawable is made for each orientation initialisation; it wraps whatever background
		// the content view has at that moment.
		if (isInitOrientation()) {
			if (this.isNotPortrait()) {
				infoDrawable = new InfoDrawable();
				// The existing background is painted first by InfoDrawable, under the text.
				infoDrawable.setBackground(getContentView().getBackground());
				getContentView().setBackgroundDrawable(infoDrawable);
			} else {
				titleDrawable = new TitleDrawable();
				// In portrait the old background is stored in TitleDrawable's own icon field and
				// painted over the full bounds; it is not the viewer's icon.
				titleDrawable.setIcon(getContentView().getBackground());
				getContentView().setBackgroundDrawable(titleDrawable);
			}
			installTouchListener();
		}
	}

	private void installTouchListener() {
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards every event to the detector built in appear; the return value is the
				// detector's result, so only events it handles count as consumed.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	private Drawable getArrow() {
		// Loaded once on first use and kept for measuring and drawing.
		if (arrow == null) {
			arrow = getContext().getResources().getDrawable(
					R.drawable.poi_summary_arrow);
		}
		return arrow;
	}
	
	// Portrait layout: icon and prefix at left, title line above detail line, arrow at right, all
	// inside the horizontal and vertical padding.
	private class TitleDrawable extends Drawable {
		/**
		 * Background taken from the content view; getIcon() calls inside this class still reach
		 * the viewer's icon, not this field.
		 */
		private Drawable icon;
		private TextPaint paint;
		private int paddingVertical = LayoutUtils.getPxByDimens(R.dimen.OM6);
		private int paddingHorizontal = LayoutUtils
				.getPxByDimens(R.dimen.title_unit_margin_left_right);
		/**
		 * Starts at 0 and takes the viewer's gap only when that gap is nonzero at rebuild time.
		 */
		private int textGap = 0;
		private int iconGap = LayoutUtils
				.getPxByDimens(R.dimen.annotation_title_icon_margin_right);
		private int textX;

		/**
		 * The measure layouts serve only getMinimumHeight; the others are built in draw with the
		 * real available width; invalidateSelf clears all four.
		 */
		private TextLayout titleMeasureLayout;
		private TextLayout titleLayout;
		private TextLayout detailLayout;
		private TextLayout detailMeasureLayout;
		private Rect arrowBounds;
		private int titleBottomMargin = LayoutUtils
				.getPxByDimens(R.dimen.annotation_title_margin_bottom);

		public void setIcon(Drawable background) {
			this.icon = background;
		}

		/**
		 * One paint is shared and reconfigured by each getter below, so a returned paint is valid
		 * only until another getter is called.
		 */
		private TextPaint getPaint() {
			if (paint == null) {
				paint = new TextPaint();
				paint.setAntiAlias(true);
			}
			return paint;
		}

		/**
		 * Sets center alignment; getPrecisePaint resets it to left, so text layouts must be built
		 * with that getter after this one.
		 */
		private TextPaint getIconTextPaint() {
			TextPaint paint = getPaint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(LayoutUtils
					.getPxByDimens(R.dimen.annotation_number_size));
			paint.setTextAlign(Paint.Align.CENTER);
			return paint;
		}

		private TextPaint getPrecisePaint() {
			TextPaint paint = getPaint();
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(getContext().getResources().getColor(
					R.color.annotation_precise_color));
			paint.setTextSize(LayoutUtils
					.getPxByDimens(R.dimen.annotation_precise_size));
			return paint;
		}

		@Override
		public int getMinimumHeight() {
			// Height is twice the vertical padding plus the tallest of the text block, the viewer
			// icon and the arrow; the arrow counts even when hidden.
			Drawable icon = getIcon();
			Drawable arrow = getArrow();
			int iconHeight = hasIcon() ? icon.getMinimumHeight() : 0;
			int arrowHeight = arrow.getMinimumHeight();
			int titleHeight = 0;
			int detailHeight = 0;
			if (hasTitleLine()) {
				if (titleMeasureLayout == null) {
					titleMeasureLayout = createTitleLayout();
				}
				titleHeight = titleMeasureLayout.getHeight();
			} 
			if (hasDetailLine()) {
				if (detailMeasureLayout == null) {
					detailMeasureLayout = createDetailLayout();
				}
				detailHeight = detailMeasureLayout.getHeight();
			}
			// titleBottomMargin is added even with no title, e.g. title 30, margin 6, detail 24
			// gives 60; against icon 40 and arrow 32 with padding 12 the result is 84.
			int textHeight = titleHeight + titleBottomMargin + detailHeight;
			return paddingVertical
					+ paddingVertical
					+ Math.max(Math.max(textHeight, iconHeight), arrowHeight);
		}

		@Override
		public int getMinimumWidth() {
			Drawable icon = getIcon();
			// Width covers only fixed parts: both paddings, the icon plus its gap, and the arrow
			// when shown; draw subtracts this from its bounds to get text width.
			int iconWidth = !hasIcon() ? 0 : icon.getMinimumWidth() + iconGap;
			int arrowWidth = !shouldShowArrow() || !isArrowEnabled() ? 0 : getArrow()
					.getMinimumWidth();
			return paddingHorizontal + paddingHorizontal + arrowWidth
					+ iconWidth;
		}

		private boolean hasIcon() {
			// Checks the viewer's icon, not the background held in this drawable's icon field.
			return getIcon() != null;
		}

		private boolean hasTitle() {
			boolean hasTitle = !StringUtil.isEmpty(getTitle());
			if (Log.isLoggable(LogTag.DRAW, Log.DEBUG)) {
				Log.i(LogTag.DRAW, " -->> " + getTitle());
			}
			return hasTitle;
		}

		private boolean hasSubtitle() {
			return !StringUtil.isEmpty(getSubtitle());
		}

		private boolean hasDetail() {
			return !StringUtil.isEmpty(getDetail());
		}

		private boolean hasTag() {
			return !StringUtil.isEmpty(getTag());
		}

		private boolean hasTitleLine() {
			return hasTitle() || hasSubtitle();
		}

		private boolean hasDetailLine() {
			return hasDetail() || hasTag();
		}

		private TextLayout createTitleLayout() {
			return this.buildTitleLayout(1, 0);
		}

		/**
		 * A title line exists if either title or subtitle is set; the title piece gets its own
		 * color and size while the subtitle keeps the precise paint's style; null when both are
		 * empty.
		 */
		private TextLayout buildTitleLayout(int maxLineCount, int maxWidth) {
			if (hasTitleLine()) {
				TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(
						getPrecisePaint(), maxLineCount, 1,
						1f, maxWidth);
				if (hasTitle()) {
					int titleColor = getContext().getResources().getColor(R.color.annotation_title_color);
					int titleSize = LayoutUtils
							.getPxByDimens(R.dimen.annotation_title_size);
					builder.append(getTitle())
							.setColor(titleColor)
							.setTextSize(titleSize);
				}
				if (hasSubtitle()) {
					builder.append(getSubtitle());
				}
				return new TextLayout(builder);
			} else {
				return null;
			}
		}

		private TextLayout createDetailLayout() {
			return this.buildDetailLayout(1, 0);
		}

		/**
		 * Detail and tag share one line, joined by " • " only when both are present; null when
		 * both are empty.
		 */
		private TextLayout buildDetailLayout(int maxLineCount, int maxWidth) {
			if (hasDetailLine()) {
				TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(
						getPrecisePaint(), maxLineCount, 1,
						1f, maxWidth);
				if (hasDetail()) {
					builder.append(getDetail());
				}
				if (hasTag()) {
					if (hasDetail()) {
						builder.append(" • ");
					}
					builder.append(getTag());
				}
				return new TextLayout(builder);
			} else {
				return null;
			}
		}

		@Override
		public void invalidateSelf() {
			// Clearing the layouts before the base call means the redraw it triggers rebuilds them
			// from the current fields.
			titleMeasureLayout = null;
			titleLayout = null;
			detailLayout = null;
			detailMeasureLayout = null;
			super.invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			// The background is stretched over the full bounds before anything else, so text and
			// icons draw on top.
			if (icon != null) {
				icon.setBounds(bounds);
				icon.setState(getState());
				icon.draw(canvas);
			}
			int cursorX = bounds.left + paddingHorizontal;
			int cursorY = bounds.top + paddingVertical;
			
			// Text width is what remains after the fixed parts, e.g. bounds 720 minus padding
			// 24+24, icon 40+gap 8 and arrow 32 leaves 592, minus textGap for the title.
			int width = bounds.width() - this.getMinimumWidth();
			if (titleLayout == null) {
				// The title layout is cached, so a gap change reaches it only after
				// invalidateSelf.
				if (PoiSummaryViewer.this.getGap() != 0) {
					textGap = PoiSummaryViewer.this.getGap();
				}
				titleLayout = this.buildTitleLayout(1, width - textGap);
			}
			if (this.hasIcon()) {
				Drawable icon = getIcon();
				// Centres the icon on the title line, e.g. cursorY 12, title height 40, icon 30:
				// 12 + 20 - 15 = 17.
				int offsetY = (titleLayout != null ? titleLayout.getHeight() : 0) / 2 + cursorY
						- icon.getIntrinsicHeight() / 2;
				Rect iconBounds = new Rect(cursorX, offsetY,
						cursorX + icon.getIntrinsicWidth(), offsetY + icon.getIntrinsicHeight());
				textX = iconBounds.right + iconGap;
				icon.setBounds(iconBounds);
				icon.draw(canvas);
				TextPaint iconPaint = this.getIconTextPaint();
				// The prefix, such as a list number, is drawn in white centred on the icon,
				// shifted from centre to baseline by the paint's metrics.
				canvas.drawText(getPrefix(), iconBounds.centerX(), iconBounds.centerY()
						+ LayoutUtils.distanceOfBaselineAndCenterY(iconPaint), iconPaint);
			}
			boolean shouldShowArrow = shouldShowArrow();
			// The arrow is a square of IS3 size, right-aligned inside the padding and centred
			// vertically on the whole bounds.
			if (isArrowEnabled() && shouldShowArrow) {
				int iconWH = LayoutUtils.getPxByDimens(R.dimen.IS3);
				int right = bounds.right - paddingHorizontal ;
				int left = right - iconWH;
				int top = bounds.centerY() - iconWH / 2;
				int bottom = top + iconWH;
				if (arrowBounds == null) {
					arrowBounds = new Rect(left, top, right, bottom);
				} else {
					arrowBounds.set(left, top, right, bottom);
				}
				// Bounds are still updated during navigation, but the arrow itself is not drawn.
				if (!NaviStatus.NAVI_RELATED.isActive()) {
					Drawable arrow = getArrow();
					arrow.setBounds(arrowBounds);
					arrow.draw(canvas);
				}
			}
			// Text starts after the icon and its gap when an icon exists, otherwise at the left
			// padding.
			int titleOffset = this.hasIcon() ? textX : cursorX;
			Point p = new Point(titleOffset, cursorY);
			if (titleLayout != null) {
				titleLayout.setAlignReferencePoint(p);
				titleLayout.draw(canvas);
			}
			if (detailLayout == null) {
				detailLayout = this.buildDetailLayout(1, width);
			}
			if (detailLayout != null) {
				// Detail sits below the title by the title's height plus titleBottomMargin, or
				// just the margin when no title line exists.
				detailLayout.setAlignReferencePoint(new Point(titleOffset, p.y
						+ (titleLayout != null ? titleLayout.getHeight() : 0) + titleBottomMargin));
				detailLayout.draw(canvas);
			}
		}

		private boolean shouldShowArrow() {
			// Hidden on search pages whose menu mode is RETURN and on the two electron-eye pages;
			// shown on any other current page.
			BasePage currentPage = BackStackManager.getInstance().getCurrent();
			if (currentPage instanceof AbsSearchPage) {
				SearchPageData pageData = (SearchPageData) currentPage.getPageData();
				if (pageData.getMenuMode() == MenuMode.RETURN) {
					return false;
				}
			} else {
				if (currentPage instanceof ElectronEyeAddPage
						|| currentPage instanceof ElectronEyeLookPage) {
					return false;
				}
			}
			return true;
		}
		
		@Override
		public void setAlpha(int alpha) {}

		@Override
		public void setColorFilter(ColorFilter cf) {}

		@Override
		public int getOpacity() {
			// Unknown opacity makes no claim that the drawable is opaque or transparent.
			return PixelFormat.UNKNOWN;
		}

	}
	
	// Landscape layout: optional leading icon with a numbered title, then subtitle, detail/tag and
	// address lines stacked below with padding between them.
	private class InfoDrawable extends Drawable {
		private Drawable background;

		private TextPaint paint;

		private int padding = LayoutUtils.getPxByDimens(R.dimen.OM6);
		private int iconLeftOffset = LayoutUtils.getPxByDimens(R.dimen.space_10);
		private int iconTopOffset = LayoutUtils.getPxByDimens(R.dimen.space_11);
		private int arrowGap = LayoutUtils.getPxByDimens(R.dimen.space_10);
		/**
		 * Zero, so the title's fallback position starts right at the leading icon's right edge.
		 */
		private int iconTextGap = 0;
		private int titleGap = LayoutUtils.getPxByDimens(R.dimen.space_8);
		private int lineGap = LayoutUtils.getPxByDimens(R.dimen.space_2);
		private int horizontalPadding = LayoutUtils.getPxByDimens(R.dimen.OM6);

		private TextLayout titleLayout;
		private TextLayout subtitleLayout;
		private TextLayout detailLayout;
		private TextLayout addressLayout;

		/** 这个参数仅仅作为MINIMUM计算的参考值, 请勿用于布局计算... */
		private TextLayout titleMeasureLayout;
		/** 这个参数仅仅作为MINIMUM计算的参考值, 请勿用于布局计算... */
		private TextLayout detailMeasureLayout;
		/** 这个参数仅仅作为MINIMUM计算的参考值, 请勿用于布局计算... */
		private TextLayout addressMeasureLayout;
		/** 这个参数仅仅作为MINIMUM计算的参考值, 请勿用于布局计算... */
		private TextLayout subtitleMeasureLayout;

		/**
		 * Shares this drawable's callback so the wrapped background's invalidations reach the same
		 * host view.
		 */
		public void setBackground(Drawable background) {
			this.background = background;
			if (background != null) {
				background.setCallback(getCallback());
			}
		}

		/**
		 * Shared paint, reset by each getter below; callers use it before asking for another
		 * style.
		 */
		private TextPaint getPaint() {
			if (paint == null) {
				paint = new TextPaint();
				paint.setAntiAlias(true);
			}
			return paint;
		}

		private TextPaint getTitlePaint() {
			TextPaint paint = getPaint();
			paint.setColor(getContext().getResources().getColor(R.color.white));
			paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F8));
			return paint;
		}

		/**
		 * get Paint of text...<br>
		 * <br>
		 * 
		 * @param isForTitle whether is for title(or name)
		 * @return appropriate paint for draw text.
		 */
		private TextPaint getTextPaint(boolean isForTitle) {
			TextPaint paint = getPaint();
			// The custom color applies only in landscape and only when an id was set; otherwise
			// the default content color is used. Titles use size F1, other lines F3.
			if (getTextColor() == 0 || !PoiSummaryViewer.this.isNotPortrait()) {
				paint.setColor(getContext().getResources().getColor(
						R.color.section_browse_content_color));
			} else {
				paint.setColor(getContext().getResources().getColor(
						getTextColor()));
			}
			if(isForTitle) {
				paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
			} else {
				paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
			}
			return paint;
		}

		private boolean hasIcon() {
			return getIcon() != null;
		}

		private boolean hasPrefix() {
			return !StringUtil.isEmpty(getPrefix());
		}

		private boolean hasLeadingIcon() {
			// Requires the SINGLE role and a set leading icon; both the minimum size and draw
			// follow this check.
			return getRole() == Role.SINGLE && leadingIcon != null;
		}

		private boolean hasSubtitle() {
			return !StringUtil.isEmpty(getSubtitle());
		}

		private boolean hasDetail() {
			return !StringUtil.isEmpty(getDetail());
		}

		private boolean hasTag() {
			return !StringUtil.isEmpty(getTag());
		}

		private boolean hasAddress() {
			return !StringUtil.isEmpty(getAddress());
		}
		
		private boolean hasTitle() {
			return !StringUtil.isEmpty(getTitle());
		}

		private boolean hasSubtitleOrDetail() {
			return hasSubtitle() || hasDetail();
		}

		private boolean hasTagLine() {
			return hasTag();
		}

		private boolean hasAddressLine() {
			return hasAddress();
		}

		@Override
		public int getMinimumWidth() {
			// Adds the leading icon and its left offset only when one will be drawn, e.g. padding
			// 12, offset 10, icon 48 gives 82.
			int iconWidth = getRole() == Role.SINGLE && hasLeadingIcon()
					? iconLeftOffset + getLeadingIcon().getMinimumWidth()
					: 0;
			return padding + iconWidth + padding;
		}

		@Override
		public int getMinimumHeight() {
			int height = 0;
			// Depends on the content view's measured width, so it returns 0 until that view has
			// been measured.
			int width = getContentView().getMeasuredWidth();
			if (width > 0) {
				width -= padding * 2;
				if(titleMeasureLayout == null) {
					titleMeasureLayout = this.createTitleLayout(1, width, null);
				}
				int titleHeight = hasTitle() ? Math.max(hasIcon() ? getIcon()
						.getMinimumHeight() : 0, titleMeasureLayout.getHeight()) : 0;
				if (subtitleMeasureLayout == null) {
					subtitleMeasureLayout = this.createSubtitleLayout(1, width, null);
				}
				int subtitleHeight = hasSubtitleOrDetail()
						? lineGap + subtitleMeasureLayout.getHeight() : 0;
				if (detailMeasureLayout == null) {
					detailMeasureLayout = this.createDetailLayout(1, width, null);
				}
				int tagHeight = hasTagLine()
						? lineGap + detailMeasureLayout.getHeight() : 0;
				if (addressMeasureLayout == null) {
					addressMeasureLayout = this.createAddressLayout(1, width, null);
				}
				int addressHeight = hasAddressLine()
						? addressMeasureLayout.getHeight() : 0;

				// Sums the rows, e.g. title 40, padding 12, titleGap 8, subtitle 2+28, tag 2+24,
				// address 24 gives 140, plus padding 12 makes 152.
				height += titleHeight + padding + titleGap + subtitleHeight + tagHeight
						+ addressHeight;
				height += padding;
			}
			return height;
		}

		@Override
		public void invalidateSelf() {
			// Both draw and measure caches are dropped so text changes affect both the next draw
			// and getMinimumHeight.
			addressLayout = null;
			detailLayout = null;
			subtitleLayout = null;
			titleLayout = null;
			
			titleMeasureLayout = null;
			subtitleMeasureLayout = null;
			detailMeasureLayout = null;
			addressMeasureLayout = null;
			super.invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			if (background != null) {
				background.setBounds(bounds);
				background.setState(getState());
				background.draw(canvas);
			}

			// Centres the measured block inside the bounds to place the leading icon's row.
			int minimumHeight = getMinimumHeight();
			int left = bounds.left + horizontalPadding;
			int top = bounds.top + (bounds.height() - minimumHeight) / 2;
			int offsetY = top + padding;
			Rect iconRect = new Rect();
			int offsetX = left;
			boolean hasTitle = hasTitle();
			// The leading icon is drawn at its minimum size, offset from the left padding and
			// block top.
			if(hasTitle && hasLeadingIcon()) {
				iconRect.left = left + iconLeftOffset;
				iconRect.top = offsetY + iconTopOffset;
				iconRect.right = iconRect.left
						+ PoiSummaryViewer.this.leadingIcon.getMinimumWidth();
				iconRect.bottom = iconRect.top
						+ PoiSummaryViewer.this.leadingIcon.getMinimumHeight();
				leadingIcon.setBounds(iconRect);
				leadingIcon.draw(canvas);
				
				// A negative inset grows the rect, so taps slightly outside the icon still count.
				touchBounds.set(iconRect);
				int hit_inset = -LayoutUtils
						.getPxByDimens(R.dimen.annotation_close_icon_hit_inset);
				touchBounds.inset(hit_inset, hit_inset);
				offsetX = iconRect.right + iconTextGap;
			}
			
			// Without a leading icon the row start resets to the padding alone.
			if (!hasLeadingIcon()) {
				offsetY = padding;
			}
			// bottom estimates the text block's height from glyph bounds; it is used only to
			// centre the block vertically.
			int bottom = 0;
			if (hasTitle && !StringUtil.isEmpty(getTitle())) {
				Rect textBound = new Rect();
				TextPaint titlePaint = getTitlePaint();
				titlePaint.getTextBounds(getTitle(), 0, getTitle().length(),
						textBound);
				bottom += textBound.height();
			}
			
			if (hasSubtitle()) {
				bottom += padding / 3;
				Rect textBound = new Rect();
				TextPaint subtitlePaint = getTextPaint(true);
				subtitlePaint.getTextBounds(getSubtitle(), 0, getSubtitle()
						.length(), textBound);
				bottom += textBound.height();
			}
			if (hasTagLine()) {
				bottom += padding;
				Point p = new Point(left, offsetY);
				// A throwaway layout only for measuring; the cached detailLayout field is not
				// touched here.
				TextLayout detailLayout = createDetailLayout(1, bounds.width()
						- left * 2, p);
				bottom += padding + detailLayout.getHeight();
			}
			if (hasAddressLine()) {
				bottom += padding / 3;
				if (!StringUtil.isEmpty(getAddress())) {
					Rect textBound = new Rect();
					getTextPaint(false).getTextBounds(getAddress(), 0, getAddress()
							.length(), textBound);
					bottom += padding + textBound.height();
				}
			}
			
			// Recomputed relative to 0 rather than bounds.top, centring the estimated block in the
			// bounds' height.
			top = (bounds.height() - bottom) / 2;
			if (hasTitle) {
				Point p = null;
				int contentWidth = bounds.right - offsetX - padding;
				int maxLineCount = 1;
				// Next to a leading icon the title may wrap to two lines, anchored right of the
				// icon at its vertical centre.
				if (hasLeadingIcon()) {
					maxLineCount = 2;
					p = new Point(iconRect.right + arrowGap, iconRect.centerY());
				} else {
					p = new Point(offsetX, top);
				}
				if (titleLayout == null) {
					titleLayout = createTitleLayout(maxLineCount, contentWidth, p);
				} else {
					titleLayout.setAlignReferencePoint(p);
				}
				titleLayout.draw(canvas);

				// With a leading icon the following lines start below the icon, not below the
				// title text.
				if (hasLeadingIcon()) {
					top = iconRect.bottom + titleGap;
				} else {
					top += titleLayout.getHeight() + (hasSubtitle() ? padding / 3 : padding);
				}
			}
			
			// Lower lines use the bounds width minus the left margin on both sides.
			int width = bounds.width() - left * 2;
			if (hasSubtitle()) {
				Point p = new Point(left, top);
				if (subtitleLayout == null) {
					subtitleLayout = createSubtitleLayout(1, width, p);
				} else {
					subtitleLayout.setAlignReferencePoint(p);
				}
				subtitleLayout.draw(canvas);
				top += subtitleLayout.getHeight() + padding;
			}
			// This line is drawn only when a tag exists; a detail alone does not trigger it.
			if (hasTagLine()) {
				Point p = new Point(left, top);
				if (detailLayout == null) {
					detailLayout = createDetailLayout(1, width, p);
				} else {
					detailLayout.setAlignReferencePoint(p);
				}
				detailLayout.draw(canvas);
				top += detailLayout.getHeight() + lineGap + padding / 3;
			}
			if (hasAddressLine()) {
				Point p = new Point(left, top);
				if (addressLayout == null) {
					addressLayout = createAddressLayout(1, width, p);
				} else {
					addressLayout.setAlignReferencePoint(p);
				}
				addressLayout.draw(canvas);
			}
		}

		private TextLayout createTitleLayout(int maxLineCount, int maxWidth, Point p) {
			TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(getTitlePaint(),
					maxLineCount, 1, 1f,
					maxWidth);
			// The prefix and a dot come before the title, so prefix 3 and title Park read as
			// "3.Park".
			if (hasPrefix()) {
				builder.append(getPrefix());
				builder.append(".");
			}
			if (hasTitle()) {
				builder.append(getTitle());
			}
			TextLayout textLayout = new TextLayout(builder);
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> , this = " + this + ", alignReferencePoint = " + p
						+ ", getTitle() = " + getTitle());
			}
			if (p!=null) {
				textLayout.setAlignReferencePoint(p);
			}
			return textLayout;
		}

		private TextLayout createSubtitleLayout(int maxLineCount, int maxWidth, Point p) {
			TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(getTextPaint(true),
					maxLineCount, 1, 1f,
					maxWidth);
			if (hasSubtitle()) {
				builder.append(getSubtitle());
			}
			TextLayout textLayout = new TextLayout(builder);
			if (p != null) {
				textLayout.setAlignReferencePoint(p);
			}
			return textLayout;
		}

		private TextLayout createDetailLayout(int maxLineCount, int maxWidth, Point p) {
			TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(getTextPaint(false),
					maxLineCount, 2, 1f,
					maxWidth);
			if (hasDetail()) {
				builder.append(getDetail());
			}
			// Landscape joins detail and tag with " | ", unlike the portrait " • ".
			if (hasDetail() && hasTag()) {
				builder.append(" | ");
			}
			if (hasTag()) {
				builder.append(getTag());
			}
			TextLayout textLayout = new TextLayout(builder);
			if (p != null) {
				textLayout.setAlignReferencePoint(p);
			}
			return textLayout;
		}

		private TextLayout createAddressLayout(int maxLineCount, int maxWidth, Point p) {
			TextLayout.TextLayoutBuilder builder = new TextLayout.TextLayoutBuilder(getTextPaint(false),
					maxLineCount, 1, 1f,
					maxWidth);
			if (hasAddress()) {
				builder.append(getAddress());
			}
			TextLayout textLayout = new TextLayout(builder);
			if (p != null) {
				textLayout.setAlignReferencePoint(p);
			}
			return textLayout;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			// 0 equals PixelFormat.UNKNOWN, matching the portrait drawable.
			return 0;
		}

	}
}
