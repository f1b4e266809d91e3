/*
 * Draws a fixed-width parking card on a canvas: a title row with a divider under it, then a
 * total-spaces line and a free-form info line. measureContent creates the paints and points and
 * builds the three text layouts. onLayout rebuilds the same layouts from the current fields,
 * recomputes the height and calls notifyContentChanged. computeHeight adds row heights and margins
 * into baseHeight and passes it to setSize, and drawContent reuses the heights it cached to place
 * each row. The setters only store values, so new data appears only after onLayout runs.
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
 * 停车信息卡片
 */
public class ParkingCard extends BaseAssembleView {
    private int titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
    private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
    private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
    private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
    private int outerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
    private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);

    // 画笔
    private TextPaint textPaint;
    private Paint strokePaint;

    // 内容区域的宽度
    private int contentWidth;

    // Layout
    private TextLayout titleLayout;
    private TextLayout totalLayout;
    private TextLayout infoLayout;

    // 绘制点
    private Point titlePoint;
    private Point spacePoint;
    private Point totalPoint;
    private Point infoPoint;

    // 数据
    private int freeSpaces;
    private String totalSpaces;
    private String infoText;

    /**
     * Added into baseHeight as a reserved gap; drawContent draws nothing in that space.
     */
    private int extraHeight;
    /**
     * Cached by computeHeight so drawContent can place row anchors without measuring again.
     */
    private int totalHeight;
    private int infoHeight;

    /**
     * Poi停车信息卡片的实现
     * @param width Poi卡片的唯一宽度
     */
    public ParkingCard(int width) {
        // The content width leaves out only the left margin because drawContent shifts the canvas
        // right by that margin, so a divider that ends at contentWidth lands exactly on lineEndX.
        lineEndX = width;
        contentWidth = lineEndX - horizontalMargin;
    }


    // 重新布局卡片
    @Override
    public void onLayout() {
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        // Uses the textPaint created in measureContent, so measureContent must have run before
        // onLayout.
        titleLayout = new TextLayout(builder);
        // 总停车位
        TextLayoutBuilder totalBuilder = buildTotalLayout(textPaint);
        totalLayout = new TextLayout(totalBuilder);
        // 停车信息
        TextLayoutBuilder infoBuilder = buildInfoLayout(textPaint);
        // All layouts are rebuilt before the height is computed, because computeHeight reads the
        // total and info layout heights.
        infoLayout = new TextLayout(infoBuilder);
        // 计算高度
        computeHeight();
        // 通知内容变化
        notifyContentChanged();
    }

    /**
     * 初始化，在该方法内进行size与padding等属性的设定
     */
    @Override
    protected void measureContent() {
        // The three layouts share this one anti-aliased paint, and each builder sets size and
        // colour on the text it appends.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);

        // 总停车位
        TextLayoutBuilder totalBuilder = buildTotalLayout(textPaint);
        totalLayout = new TextLayout(totalBuilder);

        // 停车信息
        TextLayoutBuilder infoBuilder = buildInfoLayout(textPaint);
        infoLayout = new TextLayout(infoBuilder);

        // 画笔
        strokePaint = new Paint();
        strokePaint.setColor(LayoutUtils.getColorById(R.color.system_gray));
        // The stroke width comes from the inherited levelLineWidth.
        strokePaint.setStrokeWidth(levelLineWidth);
        // 点
        titlePoint = new Point();
        infoPoint = new Point();
        totalPoint = new Point();
        spacePoint = new Point();

        // Gives the card a size before the first onLayout call.
        computeHeight();
    }

    /** 计算高度 */
    private void computeHeight() {
        // Example: itemHeight 96, itemMarginTop 10, outerMargin 20, total and info heights 40
        // each, extraHeight 0 gives 126, then 176, then 186, then 236, so setSize(lineEndX, 236).
        baseHeight = itemHeight + itemMarginTop + outerMargin;
        // 总空位信息
        totalHeight = totalLayout.getHeight();
        baseHeight += totalHeight + itemMarginTop;
        // 空位信息不绘制，只计入间距
        baseHeight += extraHeight + itemMarginTop;
        // 停车信息
        infoHeight = infoLayout.getHeight();
        baseHeight += infoHeight + itemMarginTop;
        setSize(lineEndX, baseHeight);
    }

    /**
     * 绘制内容
     * @param canvas 画布
     */
    @Override
    protected void drawContent(Canvas canvas) {
        // Every x below is relative to the left margin after this shift.
        canvas.translate(horizontalMargin, 0);
        int leftX = getContentBounds().left;
        int topY = getContentBounds().top;

        // 绘制标题
        titlePoint.set(leftX, topY + itemHeight / 2);
        // The anchor sits at the vertical middle of the title row, and TextLayout places the text
        // relative to it.
        titleLayout.setPosition(titlePoint);
        titleLayout.draw(canvas);

        // 绘制分割线
        canvas.drawLine(leftX, topY + itemHeight, contentWidth, topY + itemHeight, strokePaint);

        // 绘制总停车位
        topY = topY + itemHeight + outerMargin;
        // The total row starts one outerMargin below the divider. For example, top 0, itemHeight
        // 96, outerMargin 20 and totalHeight 40 give an anchor y of 116 + 20 = 136.
        totalPoint.set(leftX, topY + totalHeight / 2);
        totalLayout.setPosition(totalPoint);
        totalLayout.draw(canvas);

        // 绘制信息
        topY = topY + totalHeight + itemMarginTop;
        // The info row follows the total row after one itemMarginTop gap.
        infoPoint.set(leftX, topY + infoHeight / 2);
        infoLayout.setPosition(infoPoint);
        infoLayout.draw(canvas);

    }

    @NonNull
    private TextLayoutBuilder buildTitleLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        builder.append(GlobalUtil.getContext().getString(R.string.poi_parking_title))
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC29));
        // Each row of this card is one line, capped at contentWidth.
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    @NonNull
    private TextLayoutBuilder buildSpaceLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        builder.append(GlobalUtil.getContext().getString(R.string.poi_parking_empty) )
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC23));

        if (freeSpaces > 0) {
            builder.append(String.format(" %s", freeSpaces))
                        .setTextSize(titleTextSize)
                        .setColor(LayoutUtils.getColorById(R.color.poi_free_text_info_color));
            } else {
            builder.append(String.format(" %s", freeSpaces))
                        .setTextSize(titleTextSize)
                        .setColor(LayoutUtils.getColorById(R.color.PARKING_FREE_SPACE_NULL_PORTRAIT));
        }
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    @NonNull
    private TextLayoutBuilder buildTotalLayout(TextPaint paint) {

        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        // The %s prints totalSpaces as given, so "120" becomes "总车位: 120 " with a trailing space.
        // A null value prints as "null".
        builder.append(String.format("总车位: %s ", totalSpaces))
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC23));
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    @NonNull
    private TextLayoutBuilder buildInfoLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(2);
        // When infoText is null or empty, nothing is appended and the info line is built with no
        // text.
        if (!TextUtils.isEmpty(infoText)) {
            builder.append(infoText)
                    .setTextSize(titleTextSize)
                    .setColor(LayoutUtils.getColorById(R.color.FC23));
        }
        builder.setMaxLines(1);
        builder.setMaxWidth(contentWidth);
        return builder;
    }

    public int updateSplitRegion() {
        return freeSpaces;
    }

    public void setFreeSpaces(int freeSpaces) {
        this.freeSpaces = freeSpaces;
    }

    public String notifyRectChanged() {
        return totalSpaces;
    }

    /**
     * Like the other setters, this only stores the value; the layouts pick it up the next time
     * they are built.
     */
    public void setTotalSpaces(String totalSpaces) {
        this.totalSpaces = totalSpaces;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

}
