/*
 * BaseAssembleView is the abstract base for an item drawn onto a shared canvas. Each item keeps
 * two rectangles: content bounds, and full bounds, which are the content plus an optional split
 * strip below it. draw2 paints in a fixed order: background or pressed fill, subclass content
 * clipped to the content bounds, then the split strip. The split region is rebuilt only by setSize
 * and setPosition, so a call to setSplit needs a following setSize before drawing. Bounds changes
 * go to a RectChangeListener, and item changes go to an ItemChangeListener.
 */
package com.ellaza.android.view.assemble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.ColorInt;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 该类是用来通用描述基本View的情况
 */
public abstract class BaseAssembleView implements AssembleItem {
	/** 没有颜色值 */
	public final static int NO_COLOR = -1024;
	/** 用来通知外围区域变化的回调 */
	protected RectChangeListener rectListener;
	/** 分割的高度 */
	private final int dividerHeight = LayoutUtils.getPxByDimens(R.dimen.unit_divider_height);
	/** 层级线宽 */
	protected final int levelLineWidth = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
	/**控件状态为选中还是非选中，即是否正在按压（点击）*/
	private boolean selected = false;
	/** 用于表示是否可见 */
	private boolean visible = false;
	/**是否需要划分区域，可以根据Size设置分隔区域*/
	private boolean split = false;
	/** 区域高度 */
	private int splitHeight = dividerHeight;
	/** 左边的间隔 */
	private int paddingLeft = 0;
	/** 右边的间隔 */
	private int paddingRight = 0;
	/**分隔区域颜色*/
	private int splitColor = GlobalUtil.getContext().getResources().getColor(R.color.BC16);
	/**灰色*/
	private int grayColor = GlobalUtil.getContext().getResources().getColor(R.color.system_gray);
	/** 按压效果颜色 */
	private int pressingColor = GlobalUtil.getContext().getResources().getColor(R.color.pressing_color_of_list);
	/** 常态背景颜色 */
	private int backgroundColor = Color.WHITE;
	/** 是否正在绘制 */
	private boolean drawing = false;
	/** 对象标识，不依赖hashCode */
	private int identity = System.identityHashCode(this);
	/** 这个Item总共的大小 */
	private Rect fullBounds = new Rect();
	/** 这个Item的内容大小 */
	private Rect contentBounds = new Rect();
	/**分隔区域画笔*/
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Created only in debug mode and otherwise null, so any use must check for null first.
	 */
	protected Paint debugPaint;
	/**分隔区域的长度*/
	protected int lineEndX;
	/**不含分隔区域的高度*/
	protected int baseHeight;
	/**
	 * Receives onItemChanged from notifyChanged, which onSizeChanged also triggers; a null
	 * listener silently drops the event.
	 */
	private ItemChangeListener changeListener;
	/**分隔区域画轮廓*/
	private Region splitRegion;
	
	
	/**
	 * The divider line paint uses the gray color and the level line width, and drawSplit reuses it
	 * for every split line.
	 */
	public BaseAssembleView() {
		linePaint.setColor(grayColor);
		linePaint.setStrokeWidth(levelLineWidth);
		if (GlobalUtil.isDebugMode()) {
			debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			debugPaint.setColor(Color.BLUE);
			debugPaint.setStyle(Paint.Style.STROKE);
		}
	}

	public final int getIdentity() {
		return identity;
	}
	
	public void setRectListener(RectChangeListener rectListener) {
		this.rectListener = rectListener;
	}

	protected void onReset() {
		
	}
	
	/**
	 * The outer clip keeps all drawing inside the full bounds. The drawing flag is set here and
	 * never cleared in this class, so rectangle change notifications start only after the first
	 * draw.
	 */
	public final void draw2(Canvas canvas) {
		int count = canvas.save();
		canvas.clipRect(getFullBounds());
		drawing = true;
		drawBackground(canvas);
		drawPressed(canvas);
		// 绘制内容自己要set的区域
		int childCount = canvas.save();
		canvas.clipRect(getContentBounds());
		drawContent(canvas);
		canvas.restoreToCount(childCount);
		drawSplit(canvas);
		canvas.restoreToCount(count);
	}
	
	/** 去调整这个Item的接口，用于布局 */
	protected void setSize(int width, int height) {
		int left = fullBounds.left;
		int top = fullBounds.top;
		// A zero height turns the split off, so an empty item takes no space: setSize(300, 0)
		// gives a full height of 0 rather than the split height.
		if(height == 0){
			setSplit(false);
		}
		// The current top-left of fullBounds is kept, so setSize resizes in place and setPosition
		// moves the item.
		contentBounds.set(left, top, left + width, top + height);
		// For example, top 50, height 100 and a split height of 2 give content rows 50 to 150 and
		// full rows 50 to 152.
		int fullHeight = isSplit() ? height + getSplitHeight() : height;
		fullBounds.set(left, top, left + width, top + fullHeight);
		updateSplitRegion();
	}
	
	private void updateSplitRegion(){
		if (isSplit()) {
			if (splitRegion == null) {
				splitRegion = new Region();
			}
			splitRegion.setEmpty();
			splitRegion.set(fullBounds);
			// Full bounds minus content bounds leaves only the strip below the content, which in
			// the example above is rows 150 to 152.
			splitRegion.op(contentBounds, Region.Op.DIFFERENCE);
			if(Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)){
				Log.i(LogTag.ASSEMBLE, "分隔条区域:%s", splitRegion);
			}
		}
	}

	public Rect getFullBounds() {
		return fullBounds;
	}

	public Rect getContentBounds() {
		return contentBounds;
	}

	/**
	 * Based on baseHeight, which subclasses set, not on the content bounds, so it can differ from
	 * fullBounds.height().
	 */
	public final int getTotalHeight() {
		return isSplit() ? baseHeight + getSplitHeight() : baseHeight;
	}
	
	public final int getLineEndX(){
		return lineEndX;
	}
	
	/**设置这个Item的位置*/
	public void setPosition(int x, int y) {
		// Sizes are kept and both rectangles move to the same origin: content of 300x100 moved to
		// (10, 200) becomes (10, 200, 310, 300).
		int height = contentBounds.height();
		int width = contentBounds.width();
		contentBounds.set(x, y, width + x, height + y);
		int fullHeight = fullBounds.height();
		int fullWidth = fullBounds.width();
		fullBounds.set(x, y, fullWidth + x, fullHeight + y);
		updateSplitRegion();
	}
	
	@Override
	public void notifyChanged() {
		if(changeListener != null){
			changeListener.onItemChanged(this);
		}
	}	
	
	@Override
	public void onSizeChanged(int w, int h) {
		notifyChanged();
	}

	public ItemChangeListener getChangeListener() {
		return changeListener;
	}
	
	public void setChangeListener(ItemChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
		notifyRectChanged();
	}
	
	/** 同 {@link #setVisible(boolean)} */
	public void setShown(boolean shown) {
		setVisible(shown);
	}
	
	/**通知这个Item利用的区域变化回调*/
	private void notifyRectChanged() {
		// Before the first draw2, visibility and selection changes are not reported.
		if(drawing && rectListener != null){
			rectListener.onRectChanged(getFullBounds());
		}
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		notifyRectChanged();
	}
	
	@Override
	public void onPress(int x, int y, int id) {

	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}
	
	public void setPressingColor(int pressingColor) {
		this.pressingColor = pressingColor;
	}
	
	@Override
	public int getPressingColor() {
		return pressingColor;
	}
	
	protected Rect copyContentBounds() {
		return new Rect(contentBounds);
	}
	
	/**
	 * 设置该view是否需要划分区域，可以根据size进行设置
	 */
	public void setSplit(boolean split){
		this.split = split;
	}
	
	public boolean isSplit(){
		return split;
	}
	
	protected void drawBackground(Canvas canvas){
		// Selected items skip this fill because drawPressed paints the content area instead;
		// NO_COLOR disables the background entirely.
		if(!isSelected() && getBackgroundColor() != NO_COLOR){
			int count = canvas.save();
			canvas.clipRect(getContentBounds());
			canvas.drawColor(getBackgroundColor());
			canvas.restoreToCount(count);
		}
	}
	
	/** 选中时先填充按压颜色，再叠加一层半透明遮罩 */
	protected void drawPressed(Canvas canvas) {
		if (isSelected()){
			//前景
			int foreground = canvas.save();
			// Clips to a fresh copy of the content bounds instead of the live field.
			canvas.clipRect(copyContentBounds());
			canvas.drawColor(getPressingColor());
			// The dark overlay is painted after the pressing color, so it darkens whatever
			// pressing color has been set.
			canvas.drawColor(Color.parseColor("#0D000000"));
			canvas.restoreToCount(foreground);
		}
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(@ColorInt int backgroundColor){
		this.backgroundColor = backgroundColor;
	}
	
	public void setSplitHeight(int splitHeight) {
		this.splitHeight = splitHeight;
	}

	/**设置左边间隔*/
	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	/**设置右边间隔*/
	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	protected int getSplitHeight() {
		return splitHeight;
	}

	protected int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}
	
	public void setSplitColor(@ColorInt int splitColor){
		this.splitColor = splitColor;
	}
	
	public int getSplitColor(){
		return this.splitColor;
	}
	
	/**
	 * The strip is filled with the split color, then a line is drawn along its top edge from its
	 * left side to lineEndX. lineEndX is set by subclasses and is 0 until they assign it.
	 */
	protected void drawSplit(Canvas canvas) {
		if (isSplit()) {
			int count = canvas.save();
			Rect bounds = splitRegion.getBounds();
			int startX = bounds.left;
			int startY = bounds.top;
			canvas.clipRect(bounds);
			canvas.drawColor(getSplitColor());
			canvas.drawLine(startX, startY, lineEndX, startY, linePaint);
			if(Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)){
				Log.i(LogTag.ASSEMBLE, "分割 level 线,startX:%s, startY:%s, stopX:%s, stopY:%s", startX, startY, lineEndX, startY);
			}
			canvas.restoreToCount(count);
		}
	}
	
	public void onLayout(){
		
	}
	
	/**
	 * Unlike notifyRectChanged, this reports the content bounds without checking the drawing flag.
	 */
	protected void notifyContentChanged() {
		if (rectListener != null) {
			rectListener.onRectChanged(getContentBounds());
		}
	}
	
	/**
	 * Subclasses compute their content size here, and drawContent then paints within the clipped
	 * content bounds.
	 */
	protected abstract void measureContent();
	
	protected abstract void drawContent(Canvas canvas);
	
	public interface ItemChangeListener{
		
		public void onItemChanged(BaseAssembleView item);
		
	}
	
}
