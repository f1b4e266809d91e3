/*
 * Draws a vertical list of full-width labels, each itemHeight tall, under an optional tip band. A
 * footer band is drawn between items, and also between the tip and the first item. draw moves a y
 * cursor down the bounds, reusing cached labels by index and trimming extras, and measureContent
 * repeats the same walk to report the minimum height. getPositionAt reverses the walk to map a y
 * offset to an index, and handleTouch uses it to press labels and report clicks. A tip label must
 * be supplied through setTipDrawable before drawing with tip text set, since drawTip never creates
 * one.
 */
package com.ellaza.android.drawable.expandable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ellaza.android.drawable.ButtonBackgroundDrawable;
import com.ellaza.android.drawable.ButtonBackgroundDrawable.ButtonDrawableState;
import com.ellaza.android.drawable.LabelDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义列表的通用属性。
 */
public class VerticalListDrawable extends SimpleDrawable {
    /**
     * Returned by getPositionAt for the tip area and for any offset past the items.
     */
    public static final int NO_POSITION = -1;
	private int itemHeight; // 子Item的高度
	private int tipHeight; // 提示文字高度
	private int itemTextSize; // 文字大小
	private int itemTextColor; // 文字颜色
	private int itemMaxLines; // 文字最大行数
	private Drawable backgroundDrawable; // 内容背景(可以是图片)
	private int tipTextColor; // 提示文字颜色

	private LabelDrawable tipDrawable;
	private ArrayList<String> items = new ArrayList<String>();// 列表数据
	private ButtonBackgroundDrawable itemBackground;
	/**
	 * -1 means no color; each background setter clears the other mode.
	 */
	private int backgroundColor = -1; // -1 表示不绘制
	private String tipText;

	/**
	 * @param itemHeight 设置子Item的高度
	 */
	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		invalidateSelf();
	}


	/**
	 * @param backgroundDrawable 设置下拉框的整体背景
	 */
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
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
		invalidateSelf();
	}

	/**
	 * 设置item文字显示最大行数
	 */
	public void setItemMaxLines(int maxLines) {
		this.itemMaxLines = maxLines;
		invalidateSelf();
	}

	/**
	 * 设置item文字大小
	 */
	public void setItemTextSize(int itemTextSize) {
		this.itemTextSize = itemTextSize;
		invalidateSelf();
	}

	/**
	 * 单个添加数据显示
	 */
	public void addItem(String item) {
		items.add(item);
		invalidateSelf();
	}

	public void removeItem(String item) {
		// Removes only the first equal string; the surplus cached label is trimmed on the next
		// draw.
		items.remove(item);
		invalidateSelf();
	}

	/**
	 * Throws for an out-of-range position, whereas safeGetItem returns null instead.
	 */
	public String getItem(int position) {
		return items.get(position);
	}

	/**
	 * 批量添加数据显示
	 */
	public void addItems(ArrayList<String> items) {
		this.items.addAll(items);
		invalidateSelf();
	}

	/**
	 * 安全获取 item
	 */
	public String safeGetItem(int position) {
		String item = null;
		// Bounds-checked variant of getItem, for callers that may pass NO_POSITION.
		if (position >= 0 && position < items.size()) {
			item = items.get(position);
		}
		return item;
	}

	/**
	 * 初始化设置数据显示
	 */
	public void setItems(ArrayList<String> items) {
		// Dropping the label cache makes the next draw rebuild every label from scratch.
		this.items.clear();
		itemDrawables.clear();
		addItems(items);
	}

	@Override
	public void invalidateSelf() {
		super.invalidateSelf();
	}

	/**
	 * Mirrors draw: the tip, then a footer before each item except the first, which also gets one
	 * when a tip exists. Example: tip 40, footer 1 and three items of 50 give 40+3×51=193; without
	 * a tip, 50+1+50+1+50=152.
	 */
	private void measureContent() {
		contentHeight = 0;
		boolean isFirst = true;
		if (hasTip()) {
			contentHeight = contentHeight + tipHeight;
		}
		for(String item : items) {
			if (!isFirst) {
				contentHeight += footerHeight;
			} else if(hasTip()) {
				contentHeight += footerHeight;
			}
			contentHeight += itemHeight;
			isFirst = false;
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	private int drawY = 0;
	private int itemIndex = 0;
	@Override
	public void draw(Canvas canvas) {
		// Drawing starts at the top of the bounds, so drawY holds absolute coordinates and the
		// contentHeight stored at the end includes bounds.top.
		this.drawY = getBounds().top;
		this.itemIndex = 0;

		drawBackground(canvas);
		drawTip(canvas);
		boolean isFirst = true;
		for(String item : items) {
			if (!isFirst) {
				drawFooter(canvas);
			} else if(hasTip()) {
				drawFooter(canvas);
			}
			drawItems(canvas);
			isFirst = false;
			itemIndex ++;
		}
		// Labels beyond the current item count, left over from a longer list, are dropped so that
		// indices stay aligned with the items.
		if (itemDrawables.size() > items.size()) {
			itemDrawables.subList(items.size(), itemDrawables.size()).clear();
		}
		contentHeight = drawY;
	}

	private void drawItems(Canvas canvas) {
		if (itemIndex < items.size()) {
			// Cached labels are reused and refreshed with the current text, style and bounds.
			if (itemIndex < itemDrawables.size()) {
				LabelDrawable itemDrawable = itemDrawables.get(itemIndex);
				itemDrawable.setMaxLines(itemMaxLines);
				itemDrawable.setText(items.get(itemIndex), itemTextSize);
				itemDrawable.setTextColor(itemTextColor);
				Rect bounds = getBounds();
				itemDrawable.setBounds(bounds.left, drawY, bounds.right, drawY
						+ itemHeight);
				itemDrawable.draw(canvas);
			} else {
				// A new label also gets the item background resource, which reused labels keep
				// from when they were created.
				LabelDrawable itemDrawable = new LabelDrawable();
				itemDrawable.setMaxLines(itemMaxLines);
				itemDrawable.setText(items.get(itemIndex), itemTextSize);
				itemDrawable.setTextColor(itemTextColor);
				itemDrawable.setBackground(GlobalUtil.getResources().getDrawable(
						R.drawable.data_store_item_land_bg));
				Rect bounds = getBounds();
				itemDrawable.setBounds(bounds.left, drawY, bounds.right, drawY
						+ itemHeight);
				itemDrawable.draw(canvas);
				itemDrawables.add(itemDrawable);
			}
			// Only the item height is added here; footers move drawY in drawFooter.
			drawY += itemHeight;
		}
	}

	public void setTipTextColor(int tipTextColor) {
		this.tipTextColor = tipTextColor;
		invalidateSelf();
	}

	public void setTipDrawable(LabelDrawable tipDrawable) {
		this.tipDrawable = tipDrawable;
		invalidateSelf();
	}

	private int footerColor = -1;
	private Drawable footerDrawable;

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

	private int footerHeight;

	public void setFooterHeight(int footerHeight) {
		this.footerHeight = footerHeight;
		invalidateSelf();
	}

	/**
	 * The footer band always advances drawY, even when neither a drawable nor a color is set, so
	 * the gap stays consistent with measureContent and getPositionAt.
	 */
	private void drawFooter(Canvas canvas) {
		Rect bounds = getBounds();
		Rect rect = new Rect(bounds.left, drawY, bounds.right, drawY
				+ footerHeight);
		if (footerDrawable != null) {
			footerDrawable.setBounds(rect);
			footerDrawable.draw(canvas);
		} else if (footerColor != -1) {
			int color = paint.getColor(); // 保存原来的颜色
			paint.setColor(footerColor);
			canvas.drawRect(rect, paint);
			paint.setColor(color); // 恢复原来的颜色
		}
		drawY += footerHeight;
	}

	private void drawTip(Canvas canvas) {
		if (hasTip()) {
			Rect bounds = getBounds();
			// Text and color are pushed to the tip label on every draw, so the setters only need
			// to store them.
			tipDrawable.setBounds(bounds.left, drawY, bounds.right, drawY
					+ tipHeight);
			drawY += tipHeight;
			tipDrawable.setText(tipText);
			tipDrawable.setTextColor(tipTextColor);
			tipDrawable.draw(canvas);
		}
	}

	private boolean hasTip() {
		return !StringUtil.isNull(tipText);
	}

	/***
	 * 根据触摸点的坐标(相对于Listview里的位置)求出对应于Listview里items
	 * 
	 * @param relativeY
	 *            触摸点坐标 相对于Listview里位置
	 * @return 返回对应于items里的position
	 */
	public int getPositionAt(int relativeY) {

		int position = NO_POSITION;

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ListViewDrawable relativeY = " + relativeY);
		}

		if (hasTip() && relativeY < tipHeight) {
			position = NO_POSITION;
		} else {
			// Example: tipHeight 40, itemHeight 50, footerHeight 1, y 95 gives (95-40)/51 = 1.
			// itemHeight plus footerHeight must be non-zero here.
			position = (relativeY - (hasTip() ? tipHeight : 0)) / (itemHeight + footerHeight);
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ListViewDrawable position = " + position);
		}

		// Any computed index outside the list, including offsets below the last item, falls back
		// to NO_POSITION.
		if (position >= 0 && position < items.size()) {
			return position;
		}
		return NO_POSITION;
	}

	// 点击事件
	public void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The event's y is passed straight through as the offset, so it must be measured from
			// the top of the list content.
			pressedIndex = getPositionAt((int) event.getY());
			// Labels exist only after a draw, so the pressed state is set only when the cache
			// covers the index.
			if (pressedIndex != -1 && pressedIndex < itemDrawables.size()) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled,
								android.R.attr.state_pressed });
			}
			break;
		case MotionEvent.ACTION_UP:
			// The click fires for the item found at DOWN even if no label was cached, and the lift
			// position is not tested again.
			if (pressedIndex != -1) {
				if (pressedIndex < itemDrawables.size()) {
					itemDrawables.get(pressedIndex).setState(
							new int[] { android.R.attr.state_enabled });
				}
				if (listener != null) {
					listener.onItemClick(pressedIndex, items.get(pressedIndex));
				}
			}
			pressedIndex = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pressedIndex != -1 && pressedIndex < itemDrawables.size()) {
				itemDrawables.get(pressedIndex).setState(
						new int[] { android.R.attr.state_enabled });
			}
			pressedIndex = -1;
			break;
		default:
			break;
		}
	}

	private void drawBackground(Canvas canvas) {
		if (backgroundDrawable != null) {
			// Passing this drawable's own state lets a stateful background follow it.
			backgroundDrawable.setState(getState());
			backgroundDrawable.setBounds(getBounds());
			backgroundDrawable.draw(canvas);
		} else if (backgroundColor != -1) {
			int color = paint.getColor(); // 保存原来的颜色
			paint.setColor(backgroundColor);
			canvas.drawRect(getBounds(), paint);
			paint.setColor(color); // 恢复原来的颜色
		}
	}

	public interface ItemClickListener {
		public void onItemClick(int position, String item);
	}

	private ItemClickListener listener;
	private int pressedIndex = -1;
	/**
	 * Set by draw and by getMinimumHeight; it stays -1 until either one runs.
	 */
	private int contentHeight = -1;
	private List<LabelDrawable> itemDrawables = new ArrayList<LabelDrawable>();

	private Drawable getSelectorBackground() {
		Drawable background;
		if (itemBackground != null) {
			background = itemBackground;
		} else {
			itemBackground = new ButtonBackgroundDrawable();

			ButtonDrawableState normalState = new ButtonDrawableState();
			normalState.setColor(LayoutUtils.getColorById(R.color.transparent));
			itemBackground.setNormalState(normalState);

			ButtonDrawableState pressedState = new ButtonDrawableState();
			pressedState.setColor(LayoutUtils.getColorById(R.color.BC21));
			itemBackground.setPressedState(pressedState);
			background = itemBackground;
		}
		return background;
	}

	@Override
	public int getMinimumHeight() {
		// Recomputed on each call, so it reflects items and heights changed since the last draw.
		measureContent();
		return contentHeight;
	}

	@Override
	public int getMinimumWidth() {
		// A fixed dimension, independent of the item text.
		return LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

}
