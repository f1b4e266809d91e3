/*
 * Draws a card with a one-line title, a divider, and a block of recommendation text whose height
 * sets the card's height. measureContent builds the paints, points and both layouts, then
 * notifyRectChanged measures the text layout and calls setSize. onLayout repeats the builds for
 * new text and notifies the content change. drawContent places the title, divider and text from
 * the cached textHeight and restores the canvas translation at the end.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.view.assemble.BaseAssembleView;

/**
 * 推荐卡片
 */
public class RecommendCard extends BaseAssembleView {
    private int titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
    private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
    private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
    private int outerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);

    // 画笔
    private TextPaint textPaint;
    private Paint strokePaint;

    // 内容区域的宽度
    private int contentWidth;

    // Layout
    private TextLayout titleLayout;
    private TextLayout textLayout;

    // 绘制点
    private Point titlePoint;
    private Point textPoint;

    // 相关数据
    private int textHeight;
    private String recommendText;

    /**
     * 推荐卡片的实现
     * @param width 推荐卡片的宽度
     */
    public RecommendCard(int width) {
        lineEndX = width;
        // Only the left margin is taken off because drawContent shifts the canvas by it before
        // drawing.
        contentWidth = lineEndX - horizontalMargin;
    }

    /**
     * 初始化，在该方法内进行size与padding等属性的设定
     */
    @Override
    protected void measureContent() {
        // 画笔
        strokePaint = new Paint();
        strokePaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
        // The stroke width comes from the inherited levelLineWidth.
        strokePaint.setStrokeWidth(levelLineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 点
        titlePoint = new Point();
        textPoint = new Point();
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);

        // 文本内容
        TextLayoutBuilder textBuilder =buildTextLayout(textPaint);
        textLayout = new TextLayout(textBuilder);

        // Must follow the text layout build, since it reads that layout's height.
        notifyRectChanged();
    }

    // 重新布局卡片
    @Override
    public void onLayout() {
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);
        // 文本内容
        TextLayoutBuilder textBuilder =buildTextLayout(textPaint);
        textLayout = new TextLayout(textBuilder);

        notifyRectChanged();
        // 通知内容变化
        notifyContentChanged();
    }

    /**
     * 	计算高度并设置卡片尺寸
     */
    private void notifyRectChanged() {
        // Example: itemHeight 96, outerMargin 20 and a 60 px text block give 96 + 40 + 60 = 196,
        // with one outerMargin above the text and one below.
        textHeight = textLayout.getHeight();
        baseHeight = itemHeight + outerMargin * 2 + textHeight;
        setSize(lineEndX, baseHeight);
    }

    @NonNull
    private TextLayoutBuilder buildTitleLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        builder.append(GlobalUtil.getContext().getString( R.string.poi_recommend_title))
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC29));
        builder.setMaxLines(1);
        // The title is kept one outerMargin narrower than the text block.
        builder.setMaxWidth(contentWidth - outerMargin);
        return builder;
    }

    @NonNull
    private TextLayoutBuilder buildTextLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        // With null or empty text nothing is appended, so the layout is built with no text.
        if (!TextUtils.isEmpty(recommendText)) {
            builder.append(recommendText)
                    .setTextSize(titleTextSize)
                    .setColor(LayoutUtils.getColorById(R.color.FC23));
        }
        // Unlike the title, this builder sets no line limit.
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    /**
     * 绘制内容
     * @param canvas 画布
     */
    @Override
    protected void drawContent(Canvas canvas) {
        canvas.translate(horizontalMargin, 0);
        int leftX = getContentBounds().left;
        int topY = getContentBounds().top;

        // 绘制标题
        titlePoint.set(leftX, topY + itemHeight / 2);
        titleLayout.setPosition(titlePoint);
        titleLayout.draw(canvas);

        // 绘制分割线
        canvas.drawLine(leftX, topY + itemHeight, contentWidth, topY + itemHeight, strokePaint);

        // The text starts one outerMargin below the divider, and its anchor is at the text's
        // vertical middle.
        topY = topY + itemHeight + outerMargin;
        // 绘制文本内容
        textPoint.set(leftX, topY + textHeight/ 2);
        textLayout.setPosition(textPoint);
        textLayout.draw(canvas);

        // Undoes the shift made at the start, so later drawing on this canvas uses the original
        // origin.
        canvas.translate(-horizontalMargin, 0);
    }

    public String updateSplitRegion() {
        return recommendText;
    }

    /**
     * Only stores the text; onLayout rebuilds the layout and resizes the card.
     */
    public void setRecommendText(String text) {
        this.recommendText = text;
    }
}
