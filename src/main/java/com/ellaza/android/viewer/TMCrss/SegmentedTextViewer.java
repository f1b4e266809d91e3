/*
 * Draws a row of equal-width text segments as the background of the viewer's content view. The
 * inner drawable reads the outer viewer's item list, colors, sizes and recorded screen width. It
 * paints a background band, one text per segment, vertical dividers between segments and a bottom
 * line. appear() loads resources and attaches the drawable when isInitViewer() is true. On an
 * orientation change it re-reads the width and moves the drawable to the current content view.
 * addItem and clearItems change the shared list and invalidate the drawable so it redraws.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.BaseViewer2;

import java.util.ArrayList;

/**
 * 
 *         分段式文字显示 使用方法：如需显示三段文字 <br>
 * 
 *<pre>
 * 1.
 * 先确保contextView 存在
 * if (isInitViewer()) {
 * 	SegmentedTextViewer segment = getViewer(SegmentedTextViewer.class);
 * 	View root = segment.getContentView();
 *  segment.addItem("摩天 - 世界之窗");
 * }
 * 2.添加三个文字段落
 * 有几个段落 就addItem几次。调用者需要按显示顺序添加。
 * if (isInitViewer()) {
 * 	SegmentedTextViewer segment = getViewer(SegmentedTextViewer.class);
 * 	segment.addItem("路 况");
 * 	segment.addItem("规 划");
 * 	segment.addItem("事 件");
 * }
 * 3.清除段落，比如切换栏目
 * if (isInitViewer()) {
 * 	SegmentedTextViewer segment = getViewer(SegmentedTextViewer.class);
 * 	segment.clearItems();
 * }
 * </pre>
 */

public class SegmentedTextViewer extends BaseViewer2 {
    private Context context;
    private Resources resources;

    private int itemHeight;
    private int textSize; // 字体大小
    private int paddingLeft;// 文字左边距

    /**
     * Created lazily by the first addItem, so it stays null until then; draw treats null and empty
     * alike and paints nothing.
     */
    private ArrayList<String> items;

    private int bgColor; // 背景色
    private int textColor; // 字体颜色
    private int dividerColor;// 分割线颜色

    private View contentView;
    private SegmentedDrawable drawable = new SegmentedDrawable();

    /**
     * Full display width in pixels from the display metrics, not the view's measured width; both
     * the band and the segment widths are derived from it.
     */
    private int viewWidth;

    @Override
    public void appear() {
        if (isInitViewer()) {
            loadResources();
            contentView=getContentView();
            contentView.setBackgroundDrawable(drawable);
        }

        // The width is re-read first so the next draw uses the new screen width; the drawable is
        // then detached from the old content view before being attached to the current one.
        if (isOrientationChange()) {
            updateScreenWidth();
            contentView.setBackgroundDrawable(null);
            contentView = getContentView();
            contentView.setBackgroundDrawable(drawable);
        }
    }

    // 加载资源
    private void loadResources() {

        context = getContext();
        resources = context.getResources();
        textSize = (int) resources.getDimension(R.dimen.F2);
        textColor = resources.getColor(R.color.BC10);
        bgColor = resources.getColor(R.color.FC9);
        dividerColor = resources.getColor(R.color.LC1);
        itemHeight = (int) resources.getDimension(R.dimen.ITEM_H1);
        paddingLeft = (int) resources.getDimension(R.dimen.OM1);
        updateScreenWidth();
    }

    // 记录屏幕宽度
    private void updateScreenWidth() {
        DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
        viewWidth = dm.widthPixels;
    }

    /**
     * Items are shown in the order added; duplicates are kept as separate segments.
     */
    public void addItem(String put) {
        if (items == null) {
            items = new ArrayList<String>();
        }
        items.add(put);
        drawable.invalidateSelf();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            drawable.invalidateSelf();
        }
    }

    private class SegmentedDrawable extends SimpleDrawable {

        private Paint paint;
        private Paint.FontMetrics fontMetrics;

        public SegmentedDrawable() {
            super();
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        @Override
        public void draw(Canvas canvas) {
            // 没有text，正测不应该显示背景和分割线
            if (items == null || items.size() == 0) {
                return;
            }

            // 背景
            paint.setColor(bgColor);
            canvas.drawRect(0, 0, viewWidth, itemHeight, paint);
            // 分隔
            int totalCount = items.size();
            // Integer division, so the last segment takes the remainder: 1000 px and 3 items give
            // 333 each, dividers at x 332 and 665, and the last segment spans 666 to 1000.
            int segmentWidth = viewWidth / totalCount;

            // 字体属性
            paint.setTextSize(textSize);
            fontMetrics = paint.getFontMetrics();
            for (int i = 0; i < totalCount; i++) {
                // draw text
                paint.setColor(textColor);
                // Text starts paddingLeft into each segment; the baseline (itemHeight - descent -
                // ascent) / 2 centers it vertically because ascent is negative: height 100, ascent
                // -30, descent 8 gives 61.
                canvas.drawText(items.get(i), paddingLeft + segmentWidth * i,
                        (itemHeight - fontMetrics.descent - fontMetrics.ascent) / 2, paint);

                // draw divide line
                // 最后一段没有分割线
                if (i != totalCount - 1) {
                    paint.setColor(dividerColor);
                    // Each divider sits one pixel inside the right edge of its segment.
                    canvas.drawLine(segmentWidth * (i + 1) - 1, 0, segmentWidth * (i + 1) - 1, itemHeight, paint);
                }
            }
            paint.setColor(dividerColor);
            canvas.drawLine(0, itemHeight, viewWidth, itemHeight, paint);
        }
    }

}
