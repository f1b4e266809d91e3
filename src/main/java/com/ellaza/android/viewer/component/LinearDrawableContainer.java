/*
 * Draws a list of child drawables side by side or stacked, splitting its bounds evenly among them,
 * with an optional background and divider strips between neighbours. Each draw pass recomputes the
 * layout and records a copy of each item's rectangle plus the width, top and bottom of the bounds.
 * getItemRects, getWidth, getTop and getBottom therefore report the last drawn layout and only
 * mean something after a draw. The inner divider drawable reads the outer selected flag and
 * context to pick its colour. Items are added, replaced or removed through the list methods and
 * appear on the next draw.
 */
package com.ellaza.android.viewer.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.List;

public class LinearDrawableContainer extends Drawable {
    /* 显示内容 */
    private List<Drawable> items = new ArrayList<Drawable>();

    /* 是否选中 供分割线使用 */
    private boolean selected;

    private ArrayList<Rect> rowBounds = new ArrayList<Rect>();

    private ArrayList<Rect> dividerBounds = new ArrayList<Rect>();

    /**
     * Copies of the item rectangles from the most recent draw, cleared and refilled on every pass.
     */
    private ArrayList<Rect> itemRects = new ArrayList<Rect>();

    private Context context;

    private DividerDrawable divider = new DividerDrawable();

    private Drawable background;

    private boolean horizontal;

    private boolean showDivider = true;

    private int width;

    private int bottom;

    private int top;
    /**
     * Thickness in pixels of the divider strip in the stacked layout; the side-by-side layout
     * always uses a 1 px strip.
     */
    private int dividerSize = 1;
    /**
     * When true the side-by-side dividers span the full item height; otherwise each end is
     * shortened by a quarter of the height.
     */
    private boolean compact = false;

    class DividerDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            // The colour is looked up on every draw from the outer selected flag, so setSelected
            // shows on the next redraw without new bounds.
            int color = selected ? context.getResources().getColor(R.color.LC6) : context.getResources().getColor(
                    R.color.divided_line_v);
            Paint paint = new Paint();
            paint.setColor(color);
            canvas.drawRect(getBounds(), paint);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

    }

    public LinearDrawableContainer(Context context) {
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no items nothing is drawn, not even the background, and the item rectangles from
        // the last pass stay as they were.
        if (items.size() == 0) {
            return;
        }
        Rect bounds = getBounds();
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }

        width = bounds.width();
        bottom = bounds.bottom;
        top = bounds.top;
        int height = bounds.height();
        int deltaX = 0;
        int deltaY = 0;
        int remainedHeight = 0;
        int baseHeight = 0;
        int itemWidth = 0;
        int itemHeight = 0;
        // When horizontal is set, items are stacked top to bottom at full width, and the pixels
        // left over from an uneven height go one each to the first items. For example, height 10
        // with 3 items gives base 3 and remainder 1, so rows of 4, 3 and 3. Otherwise items sit
        // side by side at width/size each, e.g. 100 px over 3 items gives 33 px each, and the
        // leftover pixel is not used.
        if (horizontal) {
            remainedHeight = height % items.size();
            baseHeight = height / items.size();
            itemWidth = width;
            itemHeight = baseHeight;
        } else {
            itemWidth = width / items.size();
            itemHeight = bounds.height();
            deltaX = itemWidth;
        }
        // The rectangle starts at (0,0) and is moved by offset after each item, so each item
        // begins where the previous one ended.
        Rect itemRect = new Rect(0, 0, itemWidth, itemHeight);
        int topBottomGap = 0;
        if (compact) {
            topBottomGap = 0;
        } else {
        	// For example, a height of 40 gives a gap of 10, so a divider runs from 10 px below
        	// the top to 10 px above the bottom.
        	topBottomGap = height / 4;
        }
        itemRects.clear();
        for (int i = 0; i < items.size(); i++) {
            if (horizontal) {
                // 余下的高度分给前面的项，每项多 1 像素
                if (remainedHeight > i) {
                    deltaY = baseHeight + 1;
                } else {
                    deltaY = baseHeight;
                }
                // Setting the bottom before the offset makes the next row's top land exactly on
                // this row's bottom.
                itemRect.bottom = itemRect.top + deltaY;
            }
            // A copy is stored because itemRect itself is changed by the offset below.
            Rect copy = new Rect(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
            itemRects.add(copy);
            Drawable item = items.get(i);
            item.setBounds(itemRect);
            item.draw(canvas);
            if (showDivider) {
                if (horizontal) {
                    // No divider follows the last item, and the strip lies inside the item's own
                    // bottom edge.
                    if (i != items.size() - 1) {
                        Rect rect = new Rect(0, itemRect.bottom - dividerSize, itemRect.right, itemRect.bottom);
                        divider.setBounds(rect);
                        divider.draw(canvas);
                    }
                } else {
                    if (i != items.size() - 1) {
                        Rect rect = new Rect(itemRect.right - 1, itemRect.top + topBottomGap, itemRect.right,
                                itemRect.bottom - topBottomGap);
                        divider.setBounds(rect);
                        divider.draw(canvas);
                    }
                }
            }
            itemRect.offset(deltaX, deltaY);
        }
    }

    /**
     * Throws for an index outside the list, as List.remove does.
     */
    public void removeItem(int index) {
        items.remove(index);
    }

    public void addItem(Drawable drawable) {
        items.add(drawable);
    }

    /**
     * Replaces the item at index: the old item is removed first, then the new one goes in at the
     * same position, so the count is unchanged. An out-of-range index throws from the removal.
     */
    public void insertItem(int index, Drawable drawable) {
        items.remove(index);
        if (index > items.size()) {
            items.add(drawable);
        } else {
            items.add(index, drawable);
        }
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

    /**
     * The given list itself becomes the backing list, so later changes by the caller show up on
     * the next draw.
     */
    public void setItems(ArrayList<Drawable> items) {
        this.items = items;
    }

    public ArrayList<Rect> getItemRects() {
        return itemRects;
    }

    public int getWidth() {
        return width;
    }

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Reports a change for any state but does not redraw, and the container does not pass state on
     * to its items.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        return true;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}
}
