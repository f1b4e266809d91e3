/*
 * Draws a card listing service items: a one-line title, a divider, then a text block whose
 * measured height drives the card height. measureContent creates the paints and points, builds
 * both layouts and sizes the card. onLayout rebuilds the layouts from serviceText, resizes the
 * card and calls notifyContentChanged. notifyRectChanged caches textHeight, which drawContent then
 * uses to place the text anchor.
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
 * 服务项目卡片
 */
public class ServiceCard extends BaseAssembleView {
    private int titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
    private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
    private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
    private int outerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);

    // 画笔
    private TextPaint textPaint;
    private Paint strokePaint;

    // 内容区域的宽度
    int contentWidth;

    // Layout
    private TextLayout titleLayout;
    private TextLayout textLayout;

    // 绘制点
    private Point titlePoint;
    private Point textPoint;

    // 相关数据
    private String serviceText;
    private int textHeight;

    /**
     * 服务项目卡片的实现
     * @param width 服务项目卡片的宽度
     */
    public ServiceCard(int width) {
        lineEndX = width;
        // contentWidth takes off only the left margin, which drawContent applies as a canvas
        // shift.
        contentWidth = lineEndX - horizontalMargin;
    }

    // 重新布局卡片
    @Override
    public void onLayout() {
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);
        // 文本内容
        TextLayoutBuilder textBuilder = buildTextLayout(textPaint);
        textLayout = new TextLayout(textBuilder);
        // Runs after both layouts are rebuilt because it measures textLayout.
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
        textPoint = new Point();
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);
        // 文本内容
        TextLayoutBuilder textBuilder =  buildTextLayout(textPaint);
        textLayout = new TextLayout(textBuilder);
        // 画笔
        strokePaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
        // The divider width comes from the inherited levelLineWidth.
        strokePaint.setStrokeWidth(levelLineWidth);
        notifyRectChanged();
    }

    /**
     * 计算高度并设置卡片尺寸
     */
    private void notifyRectChanged() {
        // Example: itemHeight 96, outerMargin 20 and a 120 px two-line block give 96 + 40 + 120 =
        // 256.
        textHeight = textLayout.getHeight();
        baseHeight = itemHeight + outerMargin * 2 + textHeight;
        setSize(lineEndX, baseHeight);
    }

    @NonNull
    private TextLayoutBuilder buildTitleLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        builder.append(GlobalUtil.getContext().getString( R.string.poi_service_title))
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC29));
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    @NonNull
    private TextLayoutBuilder buildTextLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        // Null or empty serviceText leaves the builder with no text.
        if (!TextUtils.isEmpty(serviceText)) {
            builder.append(serviceText)
                    .setTextSize(titleTextSize)
                    .setColor(LayoutUtils.getColorById(R.color.FC23));
        }
        // No line limit is set here, unlike the single-line title.
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    /**
     * 绘制内容
     * @param canvas 画布
     */
    @Override
    protected void drawContent(Canvas canvas) {
        // All drawing below is offset by the left margin.
        canvas.translate(horizontalMargin, 0);
        int leftX = getContentBounds().left;
        int topY = getContentBounds().top;

        // 绘制标题
        titlePoint.set(leftX, topY + itemHeight / 2);
        titleLayout.setPosition(titlePoint);
        titleLayout.draw(canvas);

        // 绘制分割线
        canvas.drawLine(leftX, topY + itemHeight, contentWidth, topY + itemHeight, strokePaint);
        // The text block starts one outerMargin below the divider line.
        topY = topY + itemHeight + outerMargin;
        // 绘制文本内容
        textPoint.set(leftX, topY + textHeight / 2);
        textLayout.setPosition(textPoint);
        textLayout.draw(canvas);

    }

    public String updateSplitRegion() {
        return serviceText;
    }

    /**
     * Only stores the text; call onLayout to rebuild and resize.
     */
    public void setServiceText(String text) {
        this.serviceText = text;
    }

}
