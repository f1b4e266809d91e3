/*
 * Turns the list of segment ViewData into ViewPager pages, each a BaseView whose whole look comes
 * from a SegmentPageDrawable background. The drawable resolves sizes, text style and padding from
 * dimension resources when built, takes its width and height from bounds changes, and on each draw
 * prepares the paint, loads and places the icon, configures the text layout and paints both.
 * Landscape centres the icon at the top with text below it; portrait puts the icon at the left,
 * vertically centred, with text to its right.
 */
package com.ellaza.android.viewer.segmentbrowse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.util.ViewUtils2;

import java.util.List;

public class SegmentPagerAdapter extends PagerAdapter {
	private List<RouteSegmentBrowseViewer.ViewData> viewDatas;
	
	private boolean landscape;

	public SegmentPagerAdapter(boolean landscape, List<RouteSegmentBrowseViewer.ViewData> viewDatas) {
		this.landscape = landscape;
		this.viewDatas = viewDatas;
	}

	@Override
	public int getCount() {
		return viewDatas.size();
	}

	/**
	 * instantiateItem returns the page view itself, so an identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object instance) {
		return view == instance;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseView pageView = new BaseView(container.getContext());
		container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ViewUtils2.setBackground(pageView, new SegmentPageDrawable(landscape, viewDatas.get(position)));
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object instance) {
		container.removeView((View) instance);
	}
	
	private static class SegmentPageDrawable extends SimpleDrawable {
		private RouteSegmentBrowseViewer.ViewData data;
		private boolean landscape;

		// 图标的宽高
		private int iconWidth;
		private int iconHeight;

		// 横屏重点提示图标到屏幕顶部的距离, 文字上下的间距
		private int gap;
		// 竖屏文字到屏幕边缘间距，横屏文字到屏幕左右的间距
		private int padding;

		// 文字大小
		private float textSize;
		// 文本颜色
		private int textColor;

		// 最大行数
		private int lines;
		private int subLines;
		private static final int titleLines = 3;
		private static final int subtitleLines = 2;
		// 文本框最大文字宽度
		private int maxTextWidth;
		private TextPaint textPaint;

		// section_browse上当前路段的提示文字
		private TextLayoutBuilder layoutConfig;
		private TextLayout layoutRenderer;

		// section_browse上当前路段的提示文字的原点
		private Point origin;

		private Drawable icon;
		private Rect iconBounds;
		/**
		 * Set by onBoundsChange; they stay 0 until the drawable is given bounds.
		 */
		private int width;
		private int height;

		public SegmentPageDrawable(boolean landscape, RouteSegmentBrowseViewer.ViewData data) {
			this.landscape = landscape;
			this.data = data;
			initSizes();
			initTextStyle();
			initPadding();
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			this.width = bounds.width();
			this.height = bounds.height();
		}

		@Override
		public void draw(Canvas canvas) {
			preparePaint();
			prepareIcon();
			computeIconBounds();
			layoutText();

			if (landscape) {
				drawLandscapeIcon(canvas);
				drawLandscapeText(canvas);
			} else {
				drawPortraitIcon(canvas);
				drawPortraitText(canvas);
			}
		}

		private void initTextStyle() {
			if (landscape) {
				textSize = LayoutUtils.getPxByDimens(R.dimen.F27);
				textColor = LayoutUtils.getColorById(R.color.white);
			} else {
				textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
				textColor = LayoutUtils.getColorById(R.color.FC29);
			}
		}

		private void initPadding() {
			if (landscape) {
				padding = LayoutUtils.getPxByDimens(R.dimen.space_20);
			} else {
				padding = LayoutUtils.getPxByDimens(R.dimen.space_5);
			}
		}

		/**
		 * gap is set only in landscape; portrait leaves it 0, and only landscape code reads it.
		 */
		private void initSizes() {
			if (landscape) {
				iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
				iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_80);
				gap = LayoutUtils.getPxByDimens(R.dimen.space_30);
			} else {
				iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_40);
				iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_40);
			}
		}

		private void preparePaint() {
			if (textPaint == null) {
				textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			}
			textPaint.setTextSize(textSize);
			textPaint.setColor(textColor);
		}

		private void prepareIcon() {
			if (icon == null) {
				icon = createIconDrawable();
			}
		}

		/**
		 * Computed once, from the size at the first draw. Landscape centres horizontally, gap
		 * below the top: width 400 px with an 80 px icon gives left 160, right 240. Portrait sits
		 * at the left edge, centred vertically: height 100 px with a 40 px icon gives top 30,
		 * bottom 70.
		 */
		private void computeIconBounds() {
			if (iconBounds == null && icon != null) {
				int left, top, right, bottom;
				if (landscape) {
					left = (width - iconWidth) / 2;
					top = gap;
					right = left + iconWidth;
					bottom = top + iconHeight;
				} else {
					left = 0;
					top = (height - iconHeight) / 2;
					right = left + iconWidth;
					bottom = top + iconHeight;
				}

				iconBounds = new Rect(left, top, right, bottom);
			}
		}

		/**
		 * Landscape with width 400 and padding 20 gives 360 px of text from x 20, twice gap below
		 * the icon, up to 3 lines; portrait with width 400, a 40 px icon and padding 5 gives 350
		 * px from x 45 at half the height, up to 2 lines.
		 */
		private void layoutText() {
			if (layoutConfig == null) {
				layoutConfig = new TextLayoutBuilder(textPaint);
			}

			if (landscape) {
				lines = titleLines;
				subLines = subtitleLines;
				maxTextWidth = width - padding * 2;
				origin = new Point(padding, iconBounds.bottom + gap * 2);
			} else {
				lines = subtitleLines;
				subLines = subtitleLines;
				maxTextWidth = width - iconWidth - padding * 2;
				origin = new Point(iconBounds.right + padding, height / 2);
			}

			layoutConfig.setMaxLines(lines);
			layoutConfig.setSubLines(subLines);
			layoutConfig.setMaxWidth(maxTextWidth);
			layoutConfig.setText(data.getContent());
			layoutConfig.setPaint(textPaint);
		}

		private void drawPortraitIcon(Canvas canvas) {
			if (icon != null) {
				icon.setBounds(iconBounds);
				icon.draw(canvas);
			}
		}

		private void drawPortraitText(Canvas canvas) {
			// A new renderer is made for each draw and the builder reset afterwards; layoutText
			// sets lines, width, text and paint again before the next draw.
			layoutRenderer = new TextLayout(layoutConfig);
			layoutRenderer.setOrigin(origin);
			layoutRenderer.draw(canvas);
			layoutConfig.reset();
			layoutRenderer = null;
		}

		private void drawLandscapeIcon(Canvas canvas) {
			if (icon != null) {
				icon.setBounds(iconBounds);
				icon.draw(canvas);
			}
		}

		private void drawLandscapeText(Canvas canvas) {
			layoutRenderer = new TextLayout(layoutConfig);
			layoutRenderer.setOrigin(origin);
			layoutRenderer.draw(canvas);
			layoutConfig.reset();
			layoutRenderer = null;
		}
		
		/**
		 * Picks the orientation's icon id; loadViewDatas gives both the same value.
		 */
		private Drawable createIconDrawable() {
			if (landscape) {
				return ContextCompat
						.getDrawable(GlobalUtil.getContext(), data.getLandIcon());
			} else {
				return ContextCompat.getDrawable(GlobalUtil.getContext(), data.getPortraitIcon());
			}
		}
	}

}
