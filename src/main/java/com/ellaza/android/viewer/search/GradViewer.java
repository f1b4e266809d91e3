/*
 * Shows a list of strings as a grid of equal-size cells with a fixed column count, painted by one
 * GridDrawable that is installed as the content view's background. setLabels turns each string
 * into a LabelDrawable. Each draw splits the current bounds by column and row count to place every
 * cell, then adds each cell's optional background resource, the outer border and the inner grid
 * lines. Touches go through touchListener, which marks the touched cell pressed and feeds the
 * gesture detector; a single tap reports the cell index and its label to the ItemClickListener.
 * appear must run first, since it creates the drawer and paints that many setters and all drawing
 * use.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 表格式列表控件：Grid View
 *
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class GradViewer extends BaseViewer2 implements AnnotationProvider {
   
	/**
     * 列数
     */
    protected int columnCount;
    
    /**
     * 数据源
     */
    protected List<String> labels;
    /**
     * 每个item对应的Drawable列表
     */
    private ArrayList<Drawable> itemDrawables;
    // 条目的背景
    private int backgroundResId;
    // Optional background for the whole grid, loaded by setBackgroundRes and drawn under all
    // cells; while it is null nothing is painted before the cells.
    private Drawable background;
	/**
	 * 外边框,默认显示
	 */
    private boolean showOuterBorder;
    /**
     * 内部表格线
     */
    private boolean showInnerGrid;  
    /**
     * 条目文本的画笔
     */
    private TextPaint textPaint;
    
    /**
     * 整个控件的绘制Drawable
     */
    private GridDrawable drawer;
    /**
     * 点击事件接口 
     */
    private ItemClickListener itemClickListener;
    // Created lazily by getAnnotation and reused afterwards; it looks up annotations declared on
    // the runtime class of this viewer.
    private AnnotationProvider annotationProvider;
    // 内容的位置
    private ContentGravity contentGravity;
    // 内容的padding
    private int contentPadding;
    // 表格线画笔
    private Paint linePaint;
    // 边框类型
    private OuterBorderType outerBorderType;
    // 是否需要高亮显示
    private boolean highlightEnabled;
    // 高亮显示的文字
    private String highlightText;
    // 是否需要显示条目边框
    private boolean showFocusBorder;
    // 当前按下的条目位置
    private int pressedIndex = -1;

    {
    	// Defaults are five columns, no per-cell background resource (any id of zero or below
    	// makes loadBackgroundDrawable return null), centered text, no padding and no
    	// highlighting.
    	columnCount = 5;
        itemDrawables = new ArrayList<Drawable>();
        backgroundResId = -1;
        contentGravity = ContentGravity.CENTER;
        contentPadding = 0;
        highlightEnabled = false;
        // Assigning useTextLayout before its declaration is legal in an instance initializer, and
        // because that declaration has no initializer of its own, the false stored here is kept.
        useTextLayout = false;
        /**
         * 默认不显示条目边框
         */
        showFocusBorder = false;
    }
    
    /**
     * 字符串是否需要使用TextLayout
     */
    private boolean useTextLayout;
    /**
     * 每一个Label_item的样式
     */
    private class LabelDrawable extends Drawable {
        /**
         * 每一个item显示的字符串
         */
        private String text;
        private  int minWidth;
        private int minHeight;
        
        {
        	minWidth = LayoutUtils.getPxByDimens(R.dimen.space_75);
        	minHeight = LayoutUtils.getPxByDimens(R.dimen.space_24);
        }
        /**
         * 设置该条目显示的文本
         * 
         * @param text
         */
        public void setText(String text) {
            this.text = text;
        }

        // state_pressed的值
        private boolean pressed = false;
        // 是否绘制了pressed图片
        private boolean pressedDrawn = false;

        /**
         * The press color is shown in two passes. A draw with pressed set paints the press color,
         * marks pressedDrawn and schedules a redraw 100 ms later. The next draw sees pressedDrawn
         * and paints the plain background over it (BC27 when not portrait, white in portrait). So
         * a tap stays visible for about one frame and then clears itself.
         */
        @Override
        public void draw(Canvas canvas) {
            // 如果最后一次绘制了pressed，需要强制绘制一个背景
            if (pressedDrawn) {
                pressedDrawn = false;
                pressed = false;
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                if (isNotPortrait()) {
                    paint.setColor(LayoutUtils.getColorById(R.color.BC27));
                } else {
                    paint.setColor(Color.WHITE);
                }
                canvas.drawRect(getBounds(), paint);
            }
            if (pressed) {
                pressed = false;
                pressedDrawn = true;
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                if (isNotPortrait()) {
                    paint.setColor(LayoutUtils.getColorById(R.color.bg_h_press));
                } else {
                    paint.setColor(LayoutUtils.getColorById(R.color.white));
                }
                canvas.drawRect(getBounds(), paint);
                
                // 一定的延迟，看到按下的颜色
                getContentView().postInvalidateDelayed(100);
            }
            // The text's own bounds are measured and passed through LayoutUtils.getCenter to
            // drawLabel, which keeps r.left as x for centered content and uses r.centerY() to
            // place the baseline.
            Rect to = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), to);
            LayoutUtils.getCenter(getBounds(), to, 0);
            drawLabel(canvas, text, to, textPaint, getBounds());

            // 绘制边框
            if (showFocusBorder) {
            	// The focus outline is inset from the cell, by 3 dp sideways and 2.5 dp vertically
            	// outside portrait and by 4 dp and 5 dp in portrait, and it is stroked with the
            	// grid line's color and width so it matches the table lines.
            	Rect rect = getBounds();
            	Rect bounds;
            	if (isNotPortrait()) {
            		bounds = new Rect(rect.left + LayoutUtils.dp2px(3.0F), 
                            rect.top + LayoutUtils.dp2px(2.5F), 
                            rect.right - LayoutUtils.dp2px(3.0F), 
                            rect.bottom - LayoutUtils.dp2px(2.5F));
            	} else {
            		bounds = new Rect(rect.left + LayoutUtils.dp2px(4.0F),
                            rect.top + LayoutUtils.dp2px(5.0F), 
                            rect.right - LayoutUtils.dp2px(4.0F), 
                            rect.bottom - LayoutUtils.dp2px(5.0F));
            	}
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(linePaint.getColor());
                paint.setStrokeWidth(linePaint.getStrokeWidth());
                paint.setStyle(Paint.Style.STROKE);
                
                // Corners are rounded with a radius of 5 pixels on both axes, with no density
                // scaling.
                canvas.drawRoundRect(new RectF(bounds), 5, 5, paint);
            }
        }

        @Override
        public void setAlpha(int i) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        /**
         * Runs when setState changes the state set. Any state_pressed entry arms the press pass
         * and cancels a pending clear pass. A set without it, such as the empty array
         * touchListener sends on release, clears pressed but leaves pressedDrawn alone, so the
         * clear pass still happens on the next draw.
         */
        @Override
        protected boolean onStateChange(int[] stateSet) {
            pressed = false;
            for (int state : stateSet) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                    pressedDrawn = false;
                    break;
                }
            }
            return true;
        }
    }

    /**
     * 表格控件的绘制引擎
     */
    protected class GridDrawable extends SimpleDrawable {
        /**
         * Set from getBounds() in the initializer and again at the start of each draw;
         * getItemRect, drawGridLines, the border code and findItemIndex all compute from it, so
         * hit testing uses the area of the most recent draw.
         */
        private Rect bounds;

        /**
         * Cell width, cell height and row count caches, where -1 means not yet computed. Width and
         * height are cleared on every draw and every hit test; the row count is cleared only by
         * resetRowCount.
         */
        private int cachedItemWidth;

        private int cachedItemHeight;

        private int cachedRowCount;

        {
            bounds = getBounds();
            cachedItemWidth = -1;
            cachedItemHeight = -1;
            cachedRowCount = -1;
        }

        /**
         * 重置行数
         */
        public void resetRowCount() {
            cachedRowCount = -1;
        }

        @Override
        public void draw(Canvas canvas) {
            bounds = getBounds();
        	/**
        	 * drawableList.size()为0，说明没有数据
        	 */
            if (itemDrawables == null || itemDrawables.size() == 0) {
            	if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> 没有数据，无法绘制");
                }
                return;
            }
           // The whole-grid background goes down first. The width and height caches are then
           // cleared so the cell size is recomputed from the bounds just read. Cells are drawn
           // before the borders so the grid lines sit on top of the cell fills.
           if (background != null) {
               drawBackground(canvas, bounds);
           }
           /**
            * 清空缓存
            */
           clearCachedSize();
           drawItems(canvas);
           drawBorders(canvas);
        }

        /**
         * 重置条目尺寸
         */
        public void resetItemSize() {
            cachedItemWidth = -1;
            cachedItemHeight = -1;
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> 重置后的bounds = " + getBounds());
            }
        }

        /**
         * Any state change on the grid just schedules a redraw; returning true tells the caller
         * that the drawable changed.
         */
        @Override
        protected boolean onStateChange(int[] stateSet) {
            invalidateSelf();
            return true;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        /**
         * 绘制所有的items
         * 
         * @param canvas
         */
        private void drawItems(Canvas canvas) {
            // 画item
            for (int i = 0; i < itemDrawables.size(); i++) {
            	if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> drawableList.size = " + itemDrawables.size());
                }
                Rect rect = getItemRect(i);
                Drawable drawable = itemDrawables.get(i);
                // A new background Drawable is loaded for each cell on every draw and given the
                // cell drawable's state, so a pressed cell's background can show its pressed look
                // when the resource reacts to state_pressed.
                Drawable bgDrawable = loadBackgroundDrawable(i);
                if (bgDrawable != null) {
                    bgDrawable.setBounds(rect);
                    bgDrawable.setState(drawable.getState());
                    bgDrawable.draw(canvas);
                }
                drawable.setBounds(rect);
                drawable.draw(canvas);
            }
        }
        
        /**
   		 * 绘制表格内部的表格线
   		 * 
   		 * @param canvas
   		 */
   	   private void drawGridLines(Canvas canvas) {
   		  // Inner lines fall at whole multiples of the cell size from the top-left corner. With 3
   		  // rows of height 50 the horizontal lines are at top+50 and top+100. Any remainder left
   		  // by integer division stays inside the last row or column.
   		  int y = bounds.top;
   		  for (int i = 0; i < getRowCount() - 1; i++) {
   			 y += getItemHeight();
   			 canvas.drawLine(bounds.left, y, bounds.right, y,
   					 linePaint);
   		  }
   		  int x = bounds.left;
   		  for (int i = 0; i < getColumnCount() - 1; i++) {
   			 x += getItemWidth();
   			 canvas.drawLine(x, bounds.top, x, bounds.bottom,
   					 linePaint);
   		  }
   	   }

        /**
         * 判断传入的point属于哪一个item，返回其顺序号
         * 
         * @param point
         * @return
         */
        public int findItemIndex(Point point) {
            // Maps a point in the grid's coordinates to row*columnCount+col. For example, with
            // bounds at (0,0), cells of 100 by 50 pixels and 5 columns, the point (250, 80) gives
            // row 1 and col 2, so index 7. Only points at or above the top edge return -1; the
            // result is not checked against the cell count here, so callers range-check it.
            clearCachedSize();

            if (point.y - bounds.top <= 0) {
                return -1;
            }
            // 判断y，行号
            int row = (point.y - bounds.top) / getItemHeight();
            // 判断x，列号
            int col = (point.x - bounds.left) / getItemWidth();
            
            return row * columnCount + col;
        }

        /**
         * 获取item的宽度
         * 
         * @return
         */
        private int getItemWidth() {
            // Width is integer division of the bounds width by the column count, so 503 pixels
            // over 5 columns gives 100. A zero width returns 1 without caching it, which keeps the
            // divisions in findItemIndex valid before layout and lets the real width be computed
            // once the bounds exist.
            if (cachedItemWidth != -1) {
                return cachedItemWidth;
            } else {
                /**
                 * 每次获得宽度
                 */
            	int width = bounds.width();
                if (width == 0) {
                    return 1;
                } else {
                    cachedItemWidth = width/ getColumnCount();
                    if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                        Log.d(LogTag.DRAW, " -->> itemWidth = " + cachedItemWidth);
                    }
                    return cachedItemWidth;
                }
            }
        }

        /**
         * 获取item的高度
         * 
         * @return
         */
        private int getItemHeight() {
            if (cachedItemHeight != -1) {
                return cachedItemHeight;
            } else {
            	int height = bounds.height();
                if (height == 0) {
                    return 1;
                } else {
                    // Height is the bounds height over the row count, so 150 pixels over 3 rows
                    // gives 50. A zero height returns 1 uncached, in the same way as the width.
                    cachedItemHeight = height / getRowCount();
                    if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                        Log.d(LogTag.DRAW, " -->> itemHeight = " + cachedItemHeight);
                    }
                    return cachedItemHeight;
                }
            }
        }

        /**
         * 获取item的区域，如果数组越界，直接抛出异常
         * 
         * @param index
         * @return
         */
        private Rect getItemRect(int index) {
            Rect rect = new Rect();
            // Only indexes of existing cell drawables are accepted; any other index throws instead
            // of producing an off-grid rect.
            if (index < 0 || index >= itemDrawables.size()) {
                throw new RuntimeException("GradViewer index out of limit");
            }
            // Column is index % columnCount and row is index / columnCount. Index 7 with 5 columns
            // and cells of 100 by 50 pixels gives column 2 and row 1, so the rect spans left+200
            // to left+300 and top+50 to top+100.
            rect.left = bounds.left + (index % columnCount) * getItemWidth();
            rect.right = rect.left + getItemWidth();

            rect.top = bounds.top + (index / columnCount) * getItemHeight();
            rect.bottom = rect.top + getItemHeight();

            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> RECT = " + rect);
            }
            return rect;
        }

        /**
         * 绘制控件的外边框和内部表格线
         * 
         * @param canvas
         */
 	   private void drawBorders(Canvas canvas) {
 		  /**
 		   * 是否需要绘制外部表格线
 		   */
 		  if (showOuterBorder) {
 			 // The border type's id selects which side drawOuterBorder paints, with 0 meaning all
 			 // four.
 			 drawOuterBorder(canvas, outerBorderType.getId());
 		  }
 		  /**
 		   * 绘制内部表格线的标记
 		   */
 		  if (showInnerGrid) {
 			 drawGridLines(canvas);
 		  }
 	   }
        
        /**
         * 绘制外边框
         * 
         * @param canvas
         */
        protected void drawOuterBorder(Canvas canvas, int index) {
            // Ids 1 to 4 draw the left, right, top and bottom edges along the bounds. Id 0
            // recurses once for each of them, and any other id draws nothing.
            switch (index) {
            case 0:
                for (int i = 1; i <= 4; i++) {
                    drawOuterBorder(canvas, i);
                }
                break;
            case 1:
                canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, linePaint);
                break;
            case 2:
                canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, linePaint);
                break;
            case 3:
                canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, linePaint);
                break;
            case 4:
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, linePaint);
                break;

            default:
                break;
            }
        }

        /**
         * 返回显示行数
         * 
         * @return
         */
        private int getRowCount() {
            // Rows are the ceiling of the cell count over the columns: 12 cells in 5 columns gives
            // (12 + 4) / 5 = 3. The count comes from itemDrawables, but a null labels list yields
            // 0 without caching it. Once cached, the value holds until resetRowCount is called,
            // which setLabels and applyBackground do.
            if (cachedRowCount != -1) {
                return cachedRowCount;
            }

            if (labels == null) {
                return 0;
            } else {
                cachedRowCount = (itemDrawables.size() + columnCount - 1)
                        / columnCount;
                return cachedRowCount;
            }
        }

        /**
         * 返回总列数
         * 
         * @return
         */
        private int getColumnCount() {
            return columnCount;
        }

        /**
         * 清除在onDraw过程中缓存的尺寸
         */
        private void clearCachedSize() {
            cachedItemWidth = -1;
            cachedItemHeight = -1;
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.ds(LogTag.DRAW, " -->> bounds = " + bounds);
            }
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationType) {
        // The provider is built on first use as a method reference to getClass().getAnnotation, so
        // lookups run against the actual runtime class rather than against GradViewer.
        if (annotationProvider == null) {
        	annotationProvider = getClass()::getAnnotation;
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void appear() {
    	if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, "GradViewer-->>appear " + getContentView());
        }
        // Setup runs only when isInitViewer reports a first initialization, so the drawer, paints
        // and border defaults are created once and kept across later appear calls. The outer
        // border defaults to all four sides, with inner lines shown.
        if (isInitViewer()) {
        	drawer = new GridDrawable();
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            showOuterBorder = true;
            showInnerGrid = true;
            outerBorderType = OuterBorderType.ALL;
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);
            // Registers for alignment-shift events; their handler drops the cached cell size and
            // redraws.
            ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);
        }
        // The drawer is attached as the content view's background again only when
        // isOrientationChange reports true.
        if (isOrientationChange()) {
            applyBackground();
        }
        
    }

    /**
     * 获取所有条目的Drawable列表
     * 
     * @return
     */
    protected ArrayList<Drawable> getItemDrawableList() {
        return itemDrawables;
    }

    /**
     * 在旋转屏幕时候或者产生的时候
     * 当旋转的时候重新设置其参数应用背景
     */
    protected void applyBackground() {
    	 // 如果不是产生了Viewer的时候，重新设置其背景
        if (getLastContentView() != null) {
            // The drawer is detached from the previous content view before it is attached to the
            // current one, and the row count is cleared so it is counted again on the next draw.
            getLastContentView().setBackgroundDrawable(null);
        }
        // 屏幕切换，需要重置行数
        getDrawer().resetRowCount();
        getContentView().setBackgroundDrawable(getDrawer());
    }

    public GradViewer() {
    	
    }

    /**
     * 创建子条目对应的Drawable
     * 
     * @param index
     * @return
     */
    protected Drawable createItemDrawable(int index) {
        // Each default cell is a LabelDrawable that holds the label at the same index; subclasses
        // can return another Drawable here.
        LabelDrawable label = new LabelDrawable();
        label.setText(getLabel(index));
        return label;
    }

    /**
     * 在每个item显示完后将其显示信息放入drawable中
     * 
     * @param d
     */
    public void addItemDrawable(Drawable d) {
        itemDrawables.add(d);
        getDrawer().invalidateSelf();
    }

    /**
     * 清空信息面板显示数据
     */
    public void clearItemDrawables() {
        itemDrawables.clear();
        getDrawer().invalidateSelf();
    }

    /**
     * 在指定位置显示Drawable
     * 
     * @param index
     *            需要更换的drawable位置
     * @param drawable
     *            用来替换的drawable
     */
    public void setItemDrawable(int index, Drawable drawable) {
        // Out-of-range indexes are ignored and only logged at verbose level, so this call can
        // replace a cell but never add one.
        if (index < 0 || index >= itemDrawables.size()) {
            if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                Log.d(LogTag.DRAW, " -->> drawable替换失败：传入的index无效，index = " + index);
            }
            return;
        }
        itemDrawables.set(index, drawable);
        getDrawer().invalidateSelf();
    }

    /**
     * 设置表格边框类型，参见OuterBorderType
     * 
     * @param borderType
     */
    public void setOuterBorderType(OuterBorderType borderType) {
        outerBorderType = borderType;
        getDrawer().invalidateSelf();
    }

    /**
     * 设置数据源
     * 
     * @param data
     */
    public void setLabels(List<String> data) {
        // Expects a non-null list, because rebuildItemDrawables reads its size. The cells are
        // rebuilt one per label, then the row count is cleared so the new size is used on the next
        // draw.
        labels = data;
        rebuildItemDrawables();
        getDrawer().resetRowCount();
        getDrawer().invalidateSelf();
    }

    /**
     * 设置每个位置显示的字符串的值
     * 
     * @param index
     *            顺序
     * @param label
     *            每个子条目显示的信息
     */
    public void setLabel(int index, String label) {
        // Indexes at or past the end are ignored. The cell is rebuilt through createItemDrawable,
        // so any Drawable set earlier with setItemDrawable at this index is replaced.
        if (index >= labels.size()) {
            return;
        }
        labels.set(index, label);
        itemDrawables.set(index, createItemDrawable(index));
        getDrawer().invalidateSelf();
    }

    /**
     * 将每个条目的drawable清空然后将存入labels数据的数目重新设置
     */
    private void rebuildItemDrawables() {
        // Old cells are dropped first so that cell i always corresponds to labels.get(i), which
        // dispatchItemClick relies on when it reports the clicked text.
        itemDrawables.clear();
        for (int i = 0; i < labels.size(); i++) {
            itemDrawables.add(createItemDrawable(i));
        }
    }

    protected GridDrawable getDrawer() {
        return drawer;
    }

    /**
     * 显示的行数
     */
    public int getRowCount() {
        // Delegates to the drawer, so it needs appear to have run, and it returns the cached count
        // when one exists.
        return getDrawer().getRowCount();
    }

    /**
     * 设置内部条目绑定接口
     * 
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        // bindListeners is the only place the touch listener is installed, so press feedback also
        // starts once a listener is set.
        bindListeners();
    }

    /**
     * 获取总列数
     * 
     * @return
     */
    public int getColumnCount() {
        return columnCount;
    }

   /**
    * 设置总列数
    * @param count
    */
    public void setColumnCount(int count) {
        // count must be positive, since the cell width and the row count divide by it. This only
        // redraws; the cached row count is recomputed after resetRowCount.
        columnCount = count;
        getDrawer().invalidateSelf();
    }

    /**
     * 设置边框显示
     * @param showBorders
     * @param showInnerGrid
     */
    public void setBordersVisible(boolean showBorders, boolean showInnerGrid) {
        this.showOuterBorder = showBorders;
        this.showInnerGrid = showInnerGrid;
        getDrawer().invalidateSelf();
    }

    /**
     * 设置item中文字的大小
     * @param sp
     */
    public void setTextSize3(int sp) {
        textPaint.setTextSize(sp);
        getDrawer().invalidateSelf();
    }

    /**
     * 设置item字体颜色
     * @param color
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        getDrawer().invalidateSelf();
    }
    
    /**
     * 设置线的颜色
     * @param lineColor
     */
    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        getDrawer().invalidateSelf();
    }

    /**
     * 设置显示边框
     * 
     * @param showFocusBorder true表示显示，否则不显示
     */
    public void setFocusBorderVisible(boolean showFocusBorder) {
        // Unlike most setters this one does not invalidate, so the change shows at the next
        // redraw.
        this.showFocusBorder = showFocusBorder;
    }

    /**
     * 设置线的宽度
     * @param lineWidth
     */
    public void setLineWidth(float lineWidth) {
        // The width is given in dp and stored in pixels; the focus outline in LabelDrawable copies
        // it too.
        linePaint.setStrokeWidth(LayoutUtils.dp2px(lineWidth));
        getDrawer().invalidateSelf();
    }

    /**
     * 获取并绘制背景
     * 
     * @param index
     * @return
     */
    protected Drawable loadBackgroundDrawable(int index) {
        // Ids of zero or below, including the default -1, mean no cell background. A lookup
        // failure is rethrown as an unchecked exception, so a bad id fails during the next draw.
        if (backgroundResId <= 0) {
            return null;
        } else {
            try {
            	return getContext().getResources().getDrawable(backgroundResId);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("背景资源找不到");
            }
        }
    }

    /**
     * 绑定触摸事件
     */
    protected void bindListeners() {
    	// 为了响应Touch事件
        getContentView().setOnClickListener(new View.OnClickListener() {
            // An empty click handler makes the content view clickable; the actual taps are handled
            // by touchListener and the gesture detector.
            @Override
            public void onClick(View v) {
               
            }
        });
        getContentView().setOnTouchListener(touchListener);
    }

    /**
     * 控件的手势处理类
     */
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(),
            new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            getDrawer().findItemIndex(new Point((int) e.getX(), (int) e.getY()));
            e.getAction();
            // Returning true makes the detector, and so touchListener, report the down event as
            // consumed, which keeps the view receiving the rest of the gesture, including the tap.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> onShowPress ");
            }
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // On release the tap point is mapped to a cell and forwarded only if it names an
            // existing cell; a release outside the cells returns false.
            int index = getDrawer().findItemIndex(new Point((int) e.getX(), (int) e.getY()));
            switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                if (index >= 0 && index < itemDrawables.size()) {
                    return dispatchItemClick(index);
                }
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    Log.d(LogTag.DRAW, " -->> 点击事件越界");
                }
                return false;
            default:
                return true;
            }
        }
    });
    
    /**
     * 处理按下效果，并把事件交给手势处理类
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
    	
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id;
            switch (event.getAction()) {
            // On touch down the cell under the finger is put into the pressed state; pressItem
            // ignores points that fall outside the cells.
            case MotionEvent.ACTION_DOWN:
                id = getDrawer().findItemIndex(new Point((int) event.getX(), (int) event
                        .getY()));
                pressItem(id);
                break;
            case MotionEvent.ACTION_UP:// 取消按下效果
            case MotionEvent.ACTION_CANCEL:// 取消按下效果
                // Release or cancel gives the pressed cell an empty state set, which clears its
                // pressed flag; the following pressItem(-1) returns at its range check.
                if (pressedIndex >= 0 && pressedIndex < itemDrawables.size()) {
                    itemDrawables.get(pressedIndex).setState(new int[0]);
                }
                pressedIndex = -1;
                pressItem(-1);
                break;
            }
            // Every event is handed to the gesture detector after the press handling above, and
            // the detector's result is what the view sees as consumed.
            return gestureDetector.onTouchEvent(event);
        }

    };
    
    /**
     * 按下特定项时设置按下图片
     * @param index
     */
    public void pressItem(int index) {
        // Indexes outside the cells, including -1, return without changing any state.
        if (index < 0 || index >= itemDrawables.size()) {
            return;
        }
        /**
         * 如果传入的是按下
         */
        itemDrawables.get(index).setState(
                new int[] { android.R.attr.state_pressed });
        // The grid redraw is what makes the cell's draw run with its pressed flag set;
        // pressedIndex records the cell so the release in touchListener can reset it.
        getDrawer().invalidateSelf();

        pressedIndex = index;
    }
    
    /**
     * 设置条目的背景资源
     * @param resId
     */
    public void setBackgroundResId(int resId) {
        backgroundResId = resId;
        getDrawer().invalidateSelf();
    }

    /**
     * 获取指定顺序的文字
     * 
     * @param index
     * @return
     */
    protected String getLabel(int index) {
        return labels.get(index);
    }

    protected int getItemCount() {
        return itemDrawables.size();
    }

    protected boolean dispatchItemClick(int index) {
        // Without a listener the tap is reported as not handled. The label passed along is read
        // from labels at the same index, which matches the cell built from it.
        if (itemClickListener == null) {
            return false;
        }

        itemClickListener.onItemClick(index, labels.get(index));
        return true;
    }

    protected Drawable getItemDrawable(int index) {
        // Returns null instead of throwing for an index outside the cells.
        if (index < 0 || index >= itemDrawables.size()) {
            return null;
        }
        return itemDrawables.get(index);
    }

    /**
     * 外边框
     * 
     * @return
     */
    public boolean isOuterBorderVisible() {
        return showOuterBorder;
    }

    /**
     * 内边框
     * 
     * @return
     */
    public boolean isInnerGridVisible() {
        return showInnerGrid;
    }

    protected TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * 当用户点击item时候的接口
     * 
     */
    public interface ItemClickListener {
        /**
         * 点击某个条目时回调
         * 
         * @param index
         *            位置
         * @param str
         *            显示内容
         */
        void onItemClick(int index, String str);
    }

    /**
     * 边框类型
     */
    public static enum OuterBorderType {
        /**
         * 左
         */
        LEFT(1),
        /*
         * 右
         */
        RIGHT(2),
        /*
         * 上
         */
        TOP(3),
        /**
         * 下
         */
        BOTTOM(4),
        /**
         * 全部
         */
        ALL(0);
        /**
         * Id matched by drawOuterBorder's switch: 1 to 4 for single sides and 0 for all of them.
         */
        int id;

        OuterBorderType(int i) {
            this.id = i;
        }

        public int getId() {
            return id;
        }
    }

    private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> shifterListener
    = new Listener.GenericListener() {

        @Override
        public void onEvent(BaseEventInfo eventInfo) {
        	onShifterEvent((ViewAlignmentShifter.ShifterEventInfo) eventInfo);
        }
        
        public void onShifterEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
            // Dropping the cached cell size makes the next draw and hit test compute it from the
            // bounds in effect at that time.
            drawer.resetItemSize();
            drawer.invalidateSelf();
        }

    };
   
    /**
     * 加载控件的整体背景
     * @param resId
     */
    public void setBackgroundRes(int resId) {
        // Loaded at once. Unlike setBackgroundResId this does not redraw, and on the next draw the
        // drawable is stretched over the whole grid bounds.
        background = getContext().getResources().getDrawable(resId);
    }

    private void drawBackground(Canvas canvas, Rect bounds) {
        background.setBounds(bounds);
        background.draw(canvas);
    }

    /**
     * 设置是否使用TextLayout
     * 
     * @param useTextLayout
     */
    public void setUseTextLayout(boolean useTextLayout) {
        this.useTextLayout = useTextLayout;
    }

// 内容居中方式的枚举
    public enum ContentGravity {
        LEFT, CENTER, RIGHT
    }

    /**
     * 设置内容的位置
     * 
     * @param gravity
     */
    public void setContentGravity(ContentGravity gravity) {
        contentGravity = gravity;
    }

    /**
     * 设置内容的padding
     * 
     * @param widthDP
     */
    public void setContentPadding(int widthDP) {
        // The padding is given in dp and stored in pixels; it is used only for LEFT and RIGHT
        // gravity.
        contentPadding = LayoutUtils.dp2px(widthDP);
    }

    /**
     * 设置是否需要高亮显示，默认为false
     * 
     * @param highlightEnabled
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * 设置高亮显示的文字
     * 
     * @param highlightText
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    
    /**
     * 绘制表格中的文字
     * @param canvas
     * @param label
     * @param r
     * @param paint
     * @param bounds
     */
    
    private void drawLabel(Canvas canvas, String label, Rect r, TextPaint paint, Rect bounds) {
        // x starts at the left of the text bounds, which CENTER keeps; y moves from the text's
        // vertical center to the baseline using the paint's baseline offset.
        int x = r.left;
        int y = r.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(paint);

        // LEFT pins the text to the cell's left edge plus the padding, and RIGHT ends it that many
        // pixels before the right edge. For example, a cell right edge of 300, a padding of 10 and
        // text 60 pixels wide give x = 230.
        switch (contentGravity) {
        case LEFT:
            x = bounds.left + contentPadding;
            break;
        case RIGHT:
            x = bounds.right - contentPadding - r.width();
            break;
        default:
            break;
        }

        // Highlighting applies only when the whole highlight string occurs in the label. Each
        // character is then drawn alone and colored if it appears anywhere in the highlight
        // string, so with label "ABCA" and highlight "BC" the B and C are colored but neither A
        // is.
        if (highlightEnabled && !StringUtil.isEmpty(highlightText)) {
            if (label.indexOf(highlightText) != -1) {
                // 如果是需要高亮显示的
                TextPaint p2 = new TextPaint(paint);
                p2.setColor(GlobalUtil.getResources().getColor(R.color.circle_color));
                // Characters are spaced evenly across the measured text width: 80 pixels for a
                // four-character label gives 20 pixels per character.
                int imgWidth = r.width() / label.length();
                for (int i = 0; i < label.length(); i++) {
                    String s = label.substring(i, i + 1);
                    if (highlightText.contains(s)) {
                        drawText(canvas, s, x, y, p2, bounds);
                    } else {
                        drawText(canvas, s, x, y, paint, bounds);
                    }
                    x += imgWidth;
                }
            } else {
                // 因为没有高亮显示数据而进入
                drawText(canvas, label, x, y, paint, bounds);
            }
        } else {
            // 因为没有高亮显示而进入
            drawText(canvas, label, x, y, paint, bounds);
        }
    }

    private void drawText(Canvas canvas, String s, float x, float y, TextPaint paint, Rect bounds) {
        // With useTextLayout the x and y passed in are not used. The text is wrapped to at most
        // two lines across the cell's width and centered on the cell.
        if (useTextLayout) {
            TextLayout.TextLayoutBuilder tb = new TextLayout.TextLayoutBuilder(paint);
            tb.setWidth(bounds.width());
            tb.setMaxLines(2);
            tb.setGravity(5);
            tb.setText(s);
            TextLayout tl = new TextLayout(tb);
            tl.setCenter(new Point(bounds.centerX(), bounds.centerY()));
            tl.draw(canvas);
        } else {
            canvas.drawText(s, x, y, paint);
        }
    }
}
