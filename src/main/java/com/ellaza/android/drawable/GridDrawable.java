/*
 * Lays out a list of strings as a grid of equal cells, filled left to right and then top to
 * bottom. Each cell is drawn by reusing a single label drawable whose text, size and bounds are
 * reset for every cell. getCellBounds is the one geometry routine, shared by drawing and by
 * hitTest, so taps map to the same cells that are painted. Cell width follows the current bounds,
 * while row height and spacing are fixed values from which getMinimumHeight is computed.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;

/**
 * 按行列排列文字项的Drawable，每一项用同一个LabelDrawable绘制。
 */
public class GridDrawable extends SimpleDrawable {
	private ArrayList<String> items = new ArrayList<String>();
	private LabelDrawable itemDrawable;
	private int columnCount = 1;
	private int rowHeight;
	/** 行之间的距离 */
	private int rowSpacing;
	/** 列之间的距离 */
	private int margin;
	private int textSize;
	private Rect cellBounds = new Rect();

	public void setColumnCount(int columnCount) {
		// Clamped to at least 1 so the row and cell arithmetic never divides by zero.
		this.columnCount = Math.max(1, columnCount);
		invalidateSelf();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		invalidateSelf();
	}

	public void setMargin(int margin) {
		this.margin = margin;
		invalidateSelf();
	}

	public void setRowSpacing(int rowSpacing) {
		this.rowSpacing = rowSpacing;
		invalidateSelf();
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
		invalidateSelf();
	}

	public void setItemDrawable(LabelDrawable itemDrawable) {
		this.itemDrawable = itemDrawable;
		invalidateSelf();
	}

	public void setItems(ArrayList<String> items) {
		// The given list is kept by reference, so the caller's later changes to it affect this
		// drawable. replaceItems copies the list instead.
		this.items = items == null ? new ArrayList<String>() : items;
		invalidateSelf();
	}

	/** 用新数据替换原有的各项。 */
	public void replaceItems(ArrayList<String> items) {
		ArrayList<String> list = new ArrayList<String>();
		if (items != null) {
			list.addAll(items);
		}
		this.items = list;
		invalidateSelf();
	}

	/** 位置超出范围时为null。 */
	public String getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	private int getRowCount() {
		// Rounds up: 7 items in 3 columns give (7+2)/3 = 3 rows.
		return (items.size() + columnCount - 1) / columnCount;
	}

	@Override
	public int getMinimumHeight() {
		int rows = getRowCount();
		// Three rows of height 40 with spacing 8 give 3*40 + 2*8 = 136. An empty list gives 0.
		return rows == 0 ? 0 : rows * rowHeight + (rows - 1) * rowSpacing;
	}

	private int getCellWidth() {
		// The gaps between columns are removed before dividing. Width 300, 3 columns and margin 6
		// give (300-12)/3 = 96 per cell, and integer division can leave a few pixels unused at the
		// right.
		return (getBounds().width() - margin * (columnCount - 1)) / columnCount;
	}

	/**
	 * @param point 与getBounds()相同的坐标
	 * @return 命中项的位置，没有命中时为ChildItemDrawable.HIT_NONE
	 */
	public int hitTest(Point point) {
		Rect bounds = getBounds();
		for (int i = 0; i < items.size(); i++) {
			getCellBounds(bounds, i, cellBounds);
			// Cells are tested in order and the first one containing the point wins. Points that
			// fall in a margin or in the row spacing hit nothing.
			if (cellBounds.contains(point.x, point.y)) {
				return i;
			}
		}
		return ChildItemDrawable.HIT_NONE;
	}

	private void getCellBounds(Rect bounds, int position, Rect out) {
		int cellWidth = getCellWidth();
		int row = position / columnCount;
		int column = position % columnCount;
		// For example, item 4 in 3 columns sits in row 1, column 1.
		int left = bounds.left + column * (cellWidth + margin);
		int top = bounds.top + row * (rowHeight + rowSpacing);
		out.set(left, top, left + cellWidth, top + rowHeight);
	}

	@Override
	public void draw(Canvas canvas) {
		if (itemDrawable == null) {
			return;
		}
		Rect bounds = getBounds();
		for (int i = 0; i < items.size(); i++) {
			getCellBounds(bounds, i, cellBounds);
			// A text size of 0 or less leaves the label's own size in place.
			if (textSize > 0) {
				itemDrawable.setTextSize(textSize);
			}
			itemDrawable.setText(items.get(i));
			itemDrawable.setBounds(cellBounds);
			itemDrawable.draw(canvas);
		}
	}
}
