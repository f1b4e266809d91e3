/*
 * Draws one collapsible group: a header row with a title and an optional toggle icon and, when
 * expanded, a panel below it holding a GridDrawable of labels. getMinimumHeight reports
 * headerHeight plus, when expanded, gridTopMargin, contentHeight and bottomPadding, and draw lays
 * its parts out on those same figures. contentHeight is recomputed from the grid whenever its
 * items, row height or row spacing change, and again each time the grid is drawn. hitTest splits a
 * point between the header and the grid's own hit test.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;

/**
 * 在Expandable ListView的子项Drawable。仅添加了标题栏的功能。
 */
public class ChildItemDrawable extends SimpleDrawable {
	public static final int HIT_HEADER = -2;
	public static final int HIT_NONE = -1;

	/**
	 * Replaced by the constructor's call to setHeaderHeight.
	 */
	private int headerHeight = 200;
	private String title;
	
	private int gridTopMargin;
	private int iconMarginRight;
	
	/**
	 * -1 means no color. Because -1 is also opaque white as an ARGB int, passing white acts like
	 * clearing the color; titleColor works the same way.
	 */
	private int backgroundColor = -1;	// 背景用纯色
	private Drawable backgroundImage;			// 整体区域用的背景图片
	private Drawable headerBackground;
	private int titleColor = -1;

	/**
	 * Scratch rectangles reused on every draw, one for the panel and grid and one for the measured
	 * title.
	 */
	Rect drawBounds = new Rect();
	Rect textBounds = new Rect();
	private GridDrawable gridDrawable = new GridDrawable();
	private int contentHeight;
	private int leftInset;
	private int rightInset;
	private int bottomPadding;
	private boolean expanded = true;

	private int textOffsetX;
	/**
	 * Drawable resource ids for the toggle icon; -1 means none.
	 */
	private int collapsedIcon = -1;
	private int expandedIcon = -1;
	private Rect iconBounds = new Rect();

	public ChildItemDrawable() {
		setTitleColor(LayoutUtils.getColorById(R.color.FC1));
		
		setTitleTextSize(LayoutUtils.getPxByDimens(R.dimen.F1));
		setHeaderHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H7));
		// This value is replaced below once setGridRowHeight and setGridRowSpacing recompute
		// contentHeight from the grid.
		setContentHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H11));
		setTextOffsetX(LayoutUtils.getPxByDimens(R.dimen.OM4));		// 标题文字跟左边的距离
		setGridColumnCount(4);
		
		LabelDrawable defaultLabelDrawable = new LabelDrawable();
		defaultLabelDrawable.setGravity(5);
		defaultLabelDrawable.setBackground(
			GlobalUtil.getResources().getDrawable(R.drawable.search_list_correct_item_background)
		);
		defaultLabelDrawable.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
		setLabelDrawable(defaultLabelDrawable);
		// Sets the bottom padding, both side insets and the grid's top margin to the same value.
		setPadding(LayoutUtils.getPxByDimens(R.dimen.OM4));
		setHeaderBackground(GlobalUtil.getResources().getDrawable(R.drawable.land_rounded_rectangle_back_search));
		setGridRowHeight(LayoutUtils.getPxByDimens(R.dimen.CT8));
		setGridTextSize(LayoutUtils.getPxByDimens(R.dimen.IS7));
		setGridRowSpacing(LayoutUtils.getPxByDimens(R.dimen.IS7));
		
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		invalidateSelf();
	}

	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * @param point 相对于View的坐标
	 * @return 返回的指示符，如下:<ul>
	 * <li>HIT_HEADER=-2 命中了头部
	 * <li>其它值由grid的点击检测返回</ul>
	 */
	public int hitTest(Point point) {
		// The point uses the same coordinates as getBounds. With a top of 100 and headerHeight 80,
		// y 150 hits the header and y 190 goes to the grid. Any y above the top also counts as the
		// header.
		int y = point.y;
		int originY = getBounds().top;
		if (y < originY + headerHeight) {
			return HIT_HEADER;
		} else {
			return gridDrawable.hitTest(point);
		}
	}
	
	public void setIconMarginRight(int iconMarginRight) {
		this.iconMarginRight = iconMarginRight;
		invalidateSelf();
	}

	public void setTitle(String title) {
		this.title = title;
		invalidateSelf();
	}
	
	public void setHeaderBackground(Drawable headerBackground) {
		this.headerBackground = headerBackground;
		invalidateSelf();
	}
	
	/** 设置grid的列数 */
	public void setGridColumnCount(int columnCount) {
		gridDrawable.setColumnCount(columnCount);
		invalidateSelf();
	}
	
	/** 设置文字的大小 */
	public void setGridTextSize(int gridTextSize) {
		gridDrawable.setTextSize(gridTextSize);
		invalidateSelf();
	}

	public void setGridMargin(int gridMargin) {
		gridDrawable.setMargin(gridMargin);
		invalidateSelf();
	}
	
	public void setGridRowSpacing(int gridRowSpacing) {
		gridDrawable.setRowSpacing(gridRowSpacing);
		// Row spacing changes the grid's height, so the cached content height is refreshed.
		updateGridHeight();
		invalidateSelf();
	}
	
	/** 用于显示各个Item的Drawable */
	public void setLabelDrawable(LabelDrawable itemDrawable) {
		gridDrawable.setItemDrawable(itemDrawable);
		invalidateSelf();
	}
	
	public void setGridItems(ArrayList<String> children) {
		gridDrawable.setItems(children);
		updateGridHeight();
		invalidateSelf();
	}

	public String getGridItem(int position) {
		return gridDrawable.getItem(position);
	}
	
	/**
	 * @param children 新的grid数据
	 */
	public void replaceGridItems(ArrayList<String> children) {
		gridDrawable.replaceItems(children);
		updateGridHeight();
		invalidateSelf();
	}

	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
		invalidateSelf();
	}

	@Override
	public int getMinimumHeight() {
		int minimumHeight = headerHeight;
		if (expanded) {
			// Example: a header of 80, contentHeight 120, and margin and padding of 16 each give
			// 232 when expanded and 80 when collapsed.
			minimumHeight += contentHeight + gridTopMargin + bottomPadding;
		}
		return minimumHeight;
	}

	/** 设置内容以及上下左右的边距 */
	public void setPadding(int padding) {
		setBottomPadding(padding);
		setLeftInset(padding);
		setRightInset(padding);
		setGridTopMargin(padding);
	}

	public void setLeftInset(int leftInset) {
		this.leftInset = leftInset;
		invalidateSelf();
	}

	/** 设置每行grid的高度 */
	public void setGridRowHeight(int gridRowHeight) {
		gridDrawable.setRowHeight(gridRowHeight);
		updateGridHeight();
		invalidateSelf();
	}

	private void updateGridHeight() {
		contentHeight = gridDrawable.getMinimumHeight();
	}

	/** 设置grid底部的边距。 */
	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
		invalidateSelf();
	}

	/** 设置grid顶部的边距。 */
	public void setGridTopMargin(int gridTopMargin) {
		this.gridTopMargin = gridTopMargin;
		invalidateSelf();
	}

	public void setRightInset(int rightInset) {
		this.rightInset = rightInset;
		invalidateSelf();
	}

	/** 设置了标题文字的左偏移量 */
	public void setTextOffsetX(int textOffsetX) {
		this.textOffsetX = textOffsetX;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Order matters here: the background goes first, then the title and toggle icon, then the
		// content panel and grid, which start below the header.
		super.draw(canvas);
		drawBackground(canvas);
		drawTitle(canvas);
		
		// 下面是子节点项。
		if (expanded) {
			drawHeaderBackground(canvas);
			drawGrid(canvas);
		}
	}
	
	private void drawHeaderBackground(Canvas canvas) {
		if (headerBackground != null) {
			Rect bounds = getBounds();
			// The rectangle covers the content area below the header, the same span that
			// getMinimumHeight adds when expanded.
			drawBounds.set(bounds.left, bounds.top + headerHeight, bounds.right,
					bounds.top + headerHeight + contentHeight + bottomPadding + gridTopMargin);
			headerBackground.setBounds(drawBounds);
			headerBackground.draw(canvas);
		}
	}

	/** 设置Grid显示的高度 */
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
		invalidateSelf();
	}

	private void drawGrid(Canvas canvas) {
		// Refreshed from the grid here so the grid rectangle matches the grid's current minimum
		// height.
		contentHeight = gridDrawable.getMinimumHeight();
		Rect bounds = getBounds();
		// The grid is inset by leftInset and rightInset and starts gridTopMargin below the header.
		drawBounds.set(bounds.left + leftInset, bounds.top + headerHeight + gridTopMargin, 
				bounds.right - rightInset, bounds.top + headerHeight + gridTopMargin + contentHeight);
		gridDrawable.setBounds(drawBounds);
		gridDrawable.draw(canvas);
	}

	private void drawBackground(Canvas canvas) {
		// The image wins over the color. The paint color is restored afterwards because the title
		// is drawn with the same paint.
		if (backgroundImage != null) {
			backgroundImage.setBounds(getBounds());
			backgroundImage.draw(canvas);
		} else if (backgroundColor != -1) {
			int origin = paint.getColor();
			paint.setColor(backgroundColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(origin);
		}
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.backgroundImage = null;
		invalidateSelf();
	}

	public void setBackgroundImage(Drawable backgroundImage) {
		this.backgroundImage = backgroundImage;
		this.backgroundColor = -1;
		invalidateSelf();
	}

	public void setTitleTextSize(int titleTextSize) {
		// The shared paint's text size sets the title size, which is used both to measure and to
		// draw the title.
		paint.setTextSize(titleTextSize);
		invalidateSelf();
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		invalidateSelf();
	}

	private void drawTitle(Canvas canvas) {
		// Nothing in the header, the toggle icon included, is drawn when there is no title or the
		// header height is zero.
		if (!StringUtil.isNull(title) && headerHeight != 0) {
			int originColor = paint.getColor();
			if (titleColor != -1) {
				paint.setColor(titleColor);
			}
			Rect bounds = getBounds();
			textBounds.setEmpty();
			paint.getTextBounds(title, 0, title.length(), textBounds);
			// The measured box is shifted by textOffsetX before LayoutUtils.getCenter positions it
			// inside the header row.
			textBounds.offset(textOffsetX, 0);
			LayoutUtils.getCenter(bounds.left, bounds.top, bounds.right, bounds.top
					+ headerHeight, textBounds, 2);
			// Canvas.drawText takes a baseline, so the box's center y is adjusted by the distance
			// LayoutUtils computes for this paint.
			canvas.drawText(title, textBounds.left, textBounds.centerY()
					+ LayoutUtils.distanceOfBaselineAndCenterY(paint), paint);
			paint.setColor(originColor);
			
			drawToggleIcon(canvas);
		}
	}

	public void setExpandedIcon(int expandedIcon) {
		this.expandedIcon = expandedIcon;
		invalidateSelf();
	}
	
	public void setCollapsedIcon(int collapsedIcon) {
		this.collapsedIcon = collapsedIcon;
		invalidateSelf();
	}
	
	private void drawToggleIcon(Canvas canvas) {
		// Only collapsedIcon is checked, so expandedIcon must also hold a valid id whenever the
		// group can be drawn expanded.
		if (collapsedIcon != -1) {
			iconBounds.setEmpty();
			Rect bounds = getBounds();
			// The icon size comes from two dimension resources. After it is placed in the header
			// row, it is offset horizontally by bounds.right minus its width minus
			// iconMarginRight.
			iconBounds.set(0, 0, 
					LayoutUtils.getPxByDimens(R.dimen.IS7), 
					LayoutUtils.getPxByDimens(R.dimen.OM7));
			LayoutUtils.getCenter(bounds.left, bounds.top, bounds.right, bounds.top
					+ headerHeight, iconBounds, 2);
			iconBounds.offset(bounds.right - iconBounds.width() - iconMarginRight, 0);
			// The drawable is fetched by resource id on every draw, chosen by the current expanded
			// state.
			Drawable drawable = GlobalUtil.getResources().getDrawable(expanded ? expandedIcon : collapsedIcon);
			drawable.setBounds(iconBounds);
			drawable.draw(canvas);
		}
	}
}
