/*
 * Lays out short strings as a wrapping grid of pressable labels under an optional tip line.
 * setItems stores the strings and creates the text paint, and updateLayout measures each width and
 * packs items into rows no wider than minWidth minus the horizontal padding, storing a count per
 * row. draw moves a shared cursor (drawY, itemIndex) through background, tip, footer and rows,
 * building item rects and labels on the first draw after setItems and reusing them afterwards.
 * handleTouch hit-tests those cached rects, so touches only resolve after a draw. Bounds must be
 * set before draw, because paddingRect is created only in onBoundsChange.
 */
package com.ellaza.android.drawable.expandable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.ellaza.android.drawable.ButtonBackgroundDrawable;
import com.ellaza.android.drawable.ButtonBackgroundDrawable.ButtonDrawableState;
import com.ellaza.android.drawable.LabelDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.List;

public class SuggestGridDrawable extends SimpleDrawable {
	/**
	 * Serves both as the packing width in countRowItems and as the reported minimum width.
	 */
	private int minWidth = LayoutUtils.getPxByDimens(R.dimen.correct_item_width); // 不能小于该值
	private int tipTextSize = LayoutUtils.getPxByDimens(R.dimen.F1);
	private Drawable backgroundDrawable;
	private TextPaint tipPaint;
	private LabelDrawable tipDrawable;
	private TextPaint itemPaint;

	
	/**
	 * @param itemHeight 设置子Item的高度
	 */
	public void setItemHeight(int itemHeight) {
		// Only rects built after this call use the new height; rects already cached by a draw keep
		// theirs until setItems clears them.
		this.itemHeight = itemHeight;
		invalidateSelf();
	}

	/**
	 * @param minWidth 设置下拉框的最小宽度
	 */
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		updateLayout();
		invalidateSelf();
	}

	/**
	 * @param padding 设置下拉框的内边距 
	 */
	public void setPadding(Padding padding) {
		this.padding = padding;
		// paddingRect exists only after the first bounds change; until then the inset is computed
		// when bounds are first set.
		if (paddingRect != null) {
			onBoundsChange(getBounds());
		}
		updateLayout();
	}

	/**
	 * @return 获取下拉框的内边距
	 */
	public Padding getPadding() {
		return padding;
	}

	/**
	 * @param spacing 设置下拉框item的间距
	 */
	public void setSpacing(Spacing spacing) {
		this.spacing = spacing;
		updateLayout();
	}

	/**
	 * @return 获取下拉框item的间距
	 */
	public Spacing getSpacing() {
		return spacing;
	}

	/**
	 * @param backgroundDrawable 设置下拉框的整体背景
	 */
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
		// Background drawable and color are exclusive: setting one clears the other, and -1 marks
		// no color.
		backgroundColor = -1;
		invalidateSelf();
	}

	/**
	 * @param backgroundColor 设置下拉框的整体背景色
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		backgroundDrawable = null;
		invalidateSelf();
	}

	/**
	 * @param tipHeight 设置提醒text 的高度
	 */
	public void setTipHeight(int tipHeight) {
		this.tipHeight = tipHeight;
		invalidateSelf();
	}

	/**
	 * @return 获取提醒text 的内容
	 */
	public String getTipText() {
		return tipText;
	}

	/**
	 * @param tipText 设置提醒text 的内容
	 */
	public void setTipText(String tipText) {
		this.tipText = tipText;
		invalidateSelf();
	}

	/**
	 * @param itemTextColor 设置item text的颜色
	 */
	public void setItemTextColor(int itemTextColor) {
		this.itemTextColor = itemTextColor;
		if (itemPaint != null) {
			this.itemPaint.setColor(itemTextColor);
		}
		invalidateSelf();
	}

	/**
	 * @param itemTextSize 设置item text的大小
	 */
	public void setItemTextSize(int itemTextSize) {
		this.itemTextSize = itemTextSize;
		if (itemPaint != null) {
			this.itemPaint.setTextSize(itemTextSize);
		}
		updateLayout();
		invalidateSelf();
	}

	/**
	 * @param items 设置要展示的item，并重新布局
	 */
	public void setItems(ArrayList<String> items) {
		// Clearing the rect and label caches makes the next draw rebuild them for the new items.
		this.items.clear();
		itemDrawables.clear();
		itemRects.clear();
		this.items.addAll(items);
		// The paint must exist before updateLayout runs, because it measures the text with it.
		initPaint();
		updateLayout();
	}

	/**
	 * Filled in item order on the first draw after setItems. Once its size equals items.size it is
	 * reused as is, and it also drives hit-testing.
	 */
	private List<Rect> itemRects = new ArrayList<Rect>();
	private List<LabelDrawable> itemDrawables = new ArrayList<LabelDrawable>();
	private int lastRight = 0;  //同一行中，后续item的向右偏移起始位置

	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Number of items in each row, produced by layoutRows and read by drawRows.
	 */
	private List<Integer> rowCounts = new ArrayList<Integer>();
	private int remainingCount; // remainingCount 剩余要被布局的个数
	private int rowStart; // rowStart 当前行第一个Item的位置
	private ArrayList<Integer> itemWidths = new ArrayList<Integer>();  //每个item的宽度
	private int itemCount;  //总的item个数
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.CT44);   //子Item的高度   
	private int itemPadding = LayoutUtils.getPxByDimens(R.dimen.OM2);   //子Item定宽中的需要的padding
	private int itemMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);    //子Item在整屏中的间隔
	private Padding padding = new SuggestGridDrawable.Padding();
	private Spacing spacing = new Spacing();
	private int rowCount = 0;  //总的行数
	private int backgroundColor = -1;   //背景颜色，-1 表示不绘制
	private String tipText = "您是否想在下列城市中查找结果";  //开始提示文本
	private int tipHeight = LayoutUtils.getPxByDimens(R.dimen.CT44);
	private int itemTextSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int itemTextColor =  LayoutUtils.getColorById(R.color.FC29);
	private Rect paddingRect;
	private int drawY = 0;
	private int itemIndex = 0;
	private int footerColor = -1;
	private Drawable footerDrawable;
	public static class Spacing {
		public int horizontalSpacing = LayoutUtils.getPxByDimens(R.dimen.OM1); //同行之间的间距
		public int verticalSpacing = LayoutUtils.getPxByDimens(R.dimen.OM1);  //同列的间距
	}
	public static class Padding {
		public int paddingLeft = LayoutUtils.getPxByDimens(R.dimen.OM6);
		public int paddingTop = 0;
		public int paddingRight = LayoutUtils.getPxByDimens(R.dimen.OM6);
		public int paddingBottom = LayoutUtils.getPxByDimens(R.dimen.OM1);
	}

	public interface ItemClickListener {
		public void onItemClick(int position,String item);
	}

	private ItemClickListener listener;
	private int pressedIndex = -1;
	private ButtonBackgroundDrawable itemBackground;
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Items and the tip are placed inside this inset rect, while the background and footer use
		// the full bounds.
		paddingRect = new Rect(bounds.left + padding.paddingLeft,
				bounds.top + padding.paddingTop, bounds.right
						- padding.paddingRight, bounds.bottom
						- padding.paddingBottom);
	}
	@Override
	public void draw(Canvas canvas) {
		// drawY and itemIndex are a cursor shared by the draw helpers, so they are reset here. The
		// call order fixes the vertical order: tip, then footer, then rows.
		this.drawY = paddingRect.top;
		this.itemIndex = 0;
		drawBackground(canvas);
		drawTip(canvas);
		drawFooter(canvas);
		drawRows(canvas);
	}
	/**
	 * Neither this nor setItemSpacing re-runs updateLayout, so row packing picks up the value at
	 * the next layout update.
	 */
	public void setItemPadding(int itemPadding) {
		this.itemPadding = itemPadding;
	}

	public void setItemSpacing(int itemSpacing) {
		this.spacing.horizontalSpacing = itemSpacing;
	}

	private int countRowItems(int rowStart) {
		// Each item costs its text width plus itemPadding and itemMargin, plus horizontalSpacing
		// for every item after the first. Example: with room 260, costs 80, 90 and 100, and
		// spacing 8, the first item fits at 80, the second at 80+90+8=178, and the third overflows
		// at 178+100+8=286, so the row holds 2.
		int widthLeft = minWidth - padding.paddingLeft - padding.paddingRight;
		int count = 0;
		int widthUsed = 0;
		for (int i = rowStart; i < itemWidths.size(); i++) {
			widthUsed += itemWidths.get(i) + itemPadding + itemMargin;
			if (count >= 1) {
				widthUsed += spacing.horizontalSpacing;
			}
			 //  放置不下，即使为一行也需要把这个item放进去
			if (widthUsed > widthLeft) {
				break;
			}
			count++;
		}
		// An item wider than the whole row still gets a row to itself, which guarantees that
		// layoutRows always advances.
		if (itemCount != 0 && count == 0) {
			count = 1;
		}
		return count;
	}

	/**
	 * Recurses once per row until every item is placed; with no items it still records one row
	 * holding 0.
	 */
	private void layoutRows() {
		// 放置当前行
		int rowCountTemp = countRowItems(rowStart);
		remainingCount -= rowCountTemp;
		rowCount++;
		rowCounts.add(rowCountTemp);
		if (remainingCount > 0) {
			// The next row starts right after the items placed so far; for example, 5 items with 3
			// left begins at index 2.
			rowStart = itemCount - remainingCount;
			layoutRows();
		}
	}

	private void resetLayout() {
		rowStart = 0;
		remainingCount = itemCount;
		rowCount = 0;
		rowCounts.clear();
	}

	public void updateLayout() {
		computeWidths();
		// Widths must be recomputed before the counters reset, since resetLayout reads itemCount.
		resetLayout();
		layoutRows();
	}

	private void computeWidths() {
		itemWidths.clear();
		for (String item : items) {
			int itemWidth = measureItemWidth(item);
			itemWidths.add(itemWidth);
		}
		itemCount = itemWidths.size();
	}

	private void initPaint() {
		if (itemPaint == null) {
			itemPaint = new TextPaint();
			itemPaint.setAntiAlias(true);
			itemPaint.setColor(itemTextColor);
			itemPaint.setTextSize(itemTextSize);
		}
		initBackground();
	}

	private void drawRows(Canvas canvas) {
		// Vertical spacing is added before the first row and after each row. lastRight restarts at
		// each row, while itemIndex keeps counting across rows.
		if (itemIndex < itemCount) {
			drawY += spacing.verticalSpacing;
			for (int i = 0; i < rowCount; i++) {
				lastRight = 0;
				for (int j = 0; j < rowCounts.get(i); j++) {
					Rect itemRect = getItemRect(j, paddingRect);
					drawItem(canvas, itemRect);
					itemIndex++;
				}
				drawY += (itemHeight + spacing.verticalSpacing);
			}
		}
	}
	
	/**
	 * Builds a rect from the draw cursor (itemIndex, drawY, lastRight), so it only gives a
	 * meaningful result during drawRows. Example: with bounds.left 20, spacing 8 and item widths
	 * 80 then 90, the first rect spans 20–100 and the second starts at 20+80+8=108 and ends at
	 * 198.
	 */
	public Rect getItemRect(int colIndex,Rect bounds) {
		Rect itemRect;
		if (itemRects.size() == items.size()) {
			itemRect = itemRects.get(itemIndex);
		} else {
			itemRect = new Rect();
			int width = itemWidths.get(itemIndex)
					+ itemPadding + itemMargin;
			if (colIndex == 0) {
				itemRect.left = bounds.left;
				lastRight = width;
			} else {
				itemRect.left = bounds.left + lastRight + spacing.horizontalSpacing;
				lastRight += (spacing.horizontalSpacing + width);
			}
			 itemRect.top = drawY;
			 itemRect.right = itemRect.left +  width;
			// 取较小值
			// 我这里定宽，可能会超过边界
			if (itemRect.right > bounds.right) {
				itemRect.right = bounds.right;
			}
			itemRect.bottom = itemRect.top + itemHeight;
			itemRects.add(itemRect);
		}
		return itemRect;
	}
	
	private void initBackground() {
		itemBackground = new ButtonBackgroundDrawable();
		ButtonDrawableState normalState = new ButtonDrawableState();
		normalState.setColor(LayoutUtils.getColorById(R.color.stroke_btn_normal_bg_v));
		normalState.setCornerRadius(LayoutUtils.getPxByDimens(R.dimen.btn_corner_radius));
		normalState.setStrokeColor(LayoutUtils.getColorById(R.color.divided_line_v));
		normalState.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
		itemBackground.setNormalState(normalState);

		ButtonDrawableState pressedState = new ButtonDrawableState();
		pressedState.setColor(LayoutUtils.getColorById(R.color.stroke_btn_pressed_bg_v));
		pressedState.setCornerRadius(LayoutUtils.getPxByDimens(R.dimen.btn_corner_radius));
		pressedState.setStrokeColor(LayoutUtils.getColorById(R.color.default_circle_indicator_stroke_color));
		pressedState.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
		itemBackground.setPressedState(pressedState);
	}

	private void drawItem(Canvas canvas, Rect itemRect) {
		 // Labels are created once per item in draw order and reused while the cache matches the
		 // items in size; every label shares itemPaint and itemBackground.
		 if (itemDrawables.size() == items.size()) {
			LabelDrawable itemDrawable = itemDrawables.get(itemIndex);
			itemDrawable.draw(canvas);
		} else {
			LabelDrawable itemDrawable = new LabelDrawable();
			itemDrawable.setTextPaint(itemPaint);
			itemDrawable.setGravity(5);
			itemDrawable.setBounds(itemRect);
			itemDrawable.setText(items.get(itemIndex));
			itemDrawable.setBackground(itemBackground);
			itemDrawable.draw(canvas);
			itemDrawables.add(itemDrawable);
		}  
	}

	public void handleTouch(MotionEvent event) {
		// DOWN presses the item under the point. UP releases it and reports a click for that same
		// item without hit-testing again. CANCEL releases it without a click.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedIndex = findItemIndex((int) event.getX(),
					(int) event.getY());
			if (pressedIndex != -1) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled,
								android.R.attr.state_pressed });
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressedIndex != -1) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled });
				if (listener != null) {
					listener.onItemClick(pressedIndex, items.get(pressedIndex));
				}
			}
			pressedIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pressedIndex != -1) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled });
			}
			pressedIndex = -1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only valid between a DOWN on an item and the following UP or CANCEL; while pressedIndex is
	 * -1 the list lookup throws.
	 */
	public Rect getPressedRect() {
		return itemRects.get(pressedIndex);
	}
	
	/**
	 * Returns the first cached rect that contains the point, or -1 when none does or no draw has
	 * built the rects yet.
	 */
	private int findItemIndex(int x,int y) {
		int findIndex = -1;
		for (int i = 0; i < itemRects.size(); i++) {
			Rect rect = itemRects.get(i);
			if (rect.contains(x, y)) {
				findIndex = i;
				break;
			}
		}
		return findIndex;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}
	

	public void setTipTextColor(int tipTextColor) {
		this.tipTextColor = tipTextColor;
		if (tipPaint != null) {
			this.tipPaint.setColor(tipTextColor);
		}
		invalidateSelf();
	}

	public void setTipTextSize(int tipTextSize) {
		this.tipTextSize = tipTextSize;
		if (tipPaint != null) {
			this.tipPaint.setTextSize(tipTextSize);
		}
		invalidateSelf();
	}

	private int footerHeight;

	public void setFooterDrawable(Drawable footerDrawable) {
		this.footerDrawable = footerDrawable;
		this.footerColor = -1;
		invalidateSelf();
	}

	public void setFooterColor(int footerColor) {
		this.footerColor = footerColor;
		this.footerDrawable = null;
		invalidateSelf();
	}

	public void setFooterHeight(int footerHeight) {
		this.footerHeight = footerHeight;
		invalidateSelf();
	}
	
	/**
	 * The footer band spans the full bounds width, and drawY advances by footerHeight even when
	 * neither a drawable nor a color is set.
	 */
	private void drawFooter(Canvas canvas) {
		Rect bounds = getBounds();
		Rect rect = new Rect(bounds.left,  drawY, bounds.right, drawY + footerHeight);
		if (footerDrawable != null) {
			footerDrawable.setBounds(rect);
			footerDrawable.draw(canvas);
		} else if (footerColor != -1) {
			int color= paint.getColor();  //保存原来的颜色
			paint.setColor(footerColor);
			canvas.drawRect(rect, paint);
			paint.setColor(color);  //恢复原来的颜色
		}
		drawY += footerHeight;
	}	
	
	private int tipTextColor = LayoutUtils.getColorById(R.color.FC29);
	/**
	 * Created lazily on the first draw that shows a tip; after that, the size and color setters
	 * update tipPaint directly.
	 */
	private void initTip() {
		tipDrawable = new LabelDrawable();
		tipPaint = new TextPaint();
		tipPaint.setAntiAlias(true);
		tipPaint.setTextSize(tipTextSize);
		tipPaint.setColor(tipTextColor);
		tipDrawable.setTextPaint(tipPaint);
		tipDrawable.setGravity(2);
	}

	private void drawTip(Canvas canvas) {
		if (hasTip()) {
			if (tipDrawable == null) {
				initTip();
			}
			// The tip band uses the padded width and pushes drawY down by tipHeight before the
			// rows are placed.
			tipDrawable.setBounds(paddingRect.left, drawY, paddingRect.right, drawY + tipHeight);
			drawY += tipHeight;
			tipDrawable.setText(tipText);
			tipDrawable.draw(canvas);
		}
	}
	
	private boolean hasTip() {
		// When StringUtil.isNull reports no text, drawTip draws nothing and computeContentHeight
		// reserves no tip height.
		return !StringUtil.isNull(tipText);
	}

	private int measureItemWidth(String text) {
		// Fractional widths are truncated toward zero.
		return (int) itemPaint.measureText(text);
	}
	
	/**
	 * The background covers the full bounds, not the padded rect, and a drawable takes precedence
	 * over a color.
	 */
	private void drawBackground(Canvas canvas) {
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		} else if (backgroundColor != -1) {
			int color= paint.getColor();  
			paint.setColor(backgroundColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(color);  
		}
	}
	
	/**
	 * Height is tip (only when a tip is shown) plus footer, plus vertical padding, plus rows ×
	 * (itemHeight + verticalSpacing). Example: tip 44, footer 1, padding 0+4, 2 rows of 44+4 gives
	 * 49+4+96=149. With no items it is 0.
	 */
	private int computeContentHeight() {
		int contentHeight = 0;
		if (itemCount != 0) {
			int saveHeight = 0;
			if (hasTip()) {
				saveHeight += tipHeight;
			} 
			saveHeight += footerHeight;
			saveHeight += (padding.paddingTop + padding.paddingBottom);
			contentHeight += saveHeight;
			for (int i = 0; i < rowCount; i++) {
				contentHeight += (itemHeight + spacing.verticalSpacing);
			}
		}
		return contentHeight;
	}

	@Override
	public int getMinimumHeight() {
		// The row count comes from the last updateLayout, while tip, footer, padding and item
		// heights are read live.
		return computeContentHeight();
	}

	@Override
	public int getMinimumWidth() {
		return minWidth;
	}
}
