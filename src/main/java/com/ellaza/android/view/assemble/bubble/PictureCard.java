/*
 * Draws a one-row card with a title on the left, a picture count such as 共12张 on the right, and a
 * divider along the bottom. measureContent creates the paints and points and builds both text
 * layouts. onLayout rebuilds them from the current pictureCount and notifies the content change.
 * The height stays at one row plus the stroke width whatever the count. setPictureCount only
 * stores the number until the layouts are rebuilt.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.view.assemble.BaseAssembleView;

/**
 * 相关图片卡片
 */
public class PictureCard extends BaseAssembleView {
    private int titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
    private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
    private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
    private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
    private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
    private int outerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
    /**
     * Counted into the height below the row so the divider has room.
     */
    private int strokeWidth = LayoutUtils.getPxByDimens(R.dimen.default_line_indicator_stroke_width);

    // 画笔
    private TextPaint textPaint;
    Paint strokePaint;

    // 内容区域的宽度
    private int contentWidth;

    // Layout
    private TextLayout titleLayout;
    private TextLayout countLayout;

    // 绘制点
    private Point titlePoint;
    private Point countPoint;

    // 相关数据
    private int pictureCount;

    /**
     * 相关图片卡片的实现
     * @param width 相关图片卡片的宽度
     */
    public PictureCard(int width) {
        lineEndX = width;
        contentWidth = lineEndX - horizontalMargin;
    }

    // 重新布局卡片
    @Override
    public void onLayout() {
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);
        // 图片数量
        TextLayoutBuilder countBuilder = buildCountLayout(textPaint);
        countLayout = new TextLayout(countBuilder);

        // The height does not depend on the text, so it is reset without measuring either layout.
        notifyRectChanged();
        // 通知内容变化
        notifyContentChanged();
    }

    /**
     * 初始化，在该方法内进行size与padding等属性的设定
     */
    @Override
    protected void measureContent() {
        strokePaint = new Paint();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 点
        titlePoint = new Point();
        countPoint = new Point();
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);
        // 图片数量
        TextLayoutBuilder countBuilder =buildCountLayout(textPaint);
        countLayout = new TextLayout(countBuilder);
        // 画笔
        strokePaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
        // The divider stroke width is read from unit_divider_level_height each time measureContent
        // runs.
        int levelLineWidth = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
        strokePaint.setStrokeWidth(levelLineWidth);

        notifyRectChanged();
    }

    /**
     * 	计算高度并设置卡片尺寸
     */
    private void notifyRectChanged() {
        // Example: itemHeight 96 and strokeWidth 2 give a 98 px card.
        baseHeight = itemHeight + strokeWidth;
        setSize(lineEndX, baseHeight);
    }

    @NonNull
    private TextLayoutBuilder buildTitleLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        builder.append(GlobalUtil.getContext().getString( R.string.poi_picture_title))
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC29));
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    @NonNull
    private TextLayoutBuilder buildCountLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(8);
        // %s prints the int in decimal, so pictureCount 12 gives 共12张 and 0 gives 共0张.
        builder.append(String.format("共%s张", pictureCount) )
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.system_gray));
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    /**
     * 绘制内容
     * @param canvas 画布
     */
    @Override
    protected void drawContent(Canvas canvas) {
        // x values below are relative to the left margin after this shift.
        canvas.translate(horizontalMargin, 0);
        int leftX = getContentBounds().left;
        int topY = getContentBounds().top;

        // 绘制标题
        titlePoint.set(leftX, topY + itemHeight / 2);
        titleLayout.setPosition(titlePoint);
        titleLayout.draw(canvas);

        // 绘制文本内容
        int countX = contentWidth - horizontalMargin;
        countPoint.set(countX, topY + itemHeight / 2);
        countLayout.setPosition(countPoint);
        // The divider is drawn last, along the bottom of the row, from the left margin to
        // lineEndX.
        countLayout.draw(canvas);

        // 绘制分割线
        canvas.drawLine(leftX, topY + itemHeight, contentWidth, topY + itemHeight, strokePaint);
    }

    public int updateSplitRegion() {
        return pictureCount;
    }

    /**
     * Only stores the count; the count text changes on the next onLayout.
     */
    public void setPictureCount(int count) {
        this.pictureCount = count;
    }

}
