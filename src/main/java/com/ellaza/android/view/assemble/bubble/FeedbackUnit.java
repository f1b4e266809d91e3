/*
 * Lays out and draws a details block made of three rows: a title line, an optional row of star
 * icons with a tag, and a feedback row with an optional prefix, a colored icon and the feedback
 * label. measureContent creates the paint and points and builds the three layouts, and onLayout
 * rebuilds them with the same paint and then notifies the container. Both paths end in
 * measureHeight, which stacks the row heights and sizes the unit to lineEndX wide. The setters
 * only store values, so a change shows up after the next rebuild. measureContent must run before
 * onLayout or drawContent, because it creates the paint and points they use.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.TextMeasurer;
import com.umeng.social.UMengAnalysis;

/**
 * 标题
 */
public class FeedbackUnit extends BaseAssembleView {

    /* 测量所需内容 */
    private TextPaint paint;
    /* 排版layout */
    private TextLayout titleLayout;
    /**
     * The star row is built even when not starred, but it is counted and drawn only when starred.
     */
    private TextLayout starLayout;
    private TextLayout feedbackLayout;
    /* 绘制所需坐标 */
    private Point titlePoint;
    private Point starPoint;
    private Point feedbackPoint;

    /* title和子标题 */
    private String title;
    private String subtitle;
    /* 其实前半部分文本 */
    private String prefix;
    /* 分数 */
    private String score;
    /* 标签 */
    private String tag;
    /* 解析后的分数 */
    private int scoreValue;
    /* 是否有星级文本 */
    private boolean starred;

    /**
     * Cached by measureHeight so drawContent can step down the rows without measuring again.
     */
    private int titleHeight;
    private int starHeight;
    private int feedbackHeight;

    /** 标题文字大小 */
    private int subtitleSize = LayoutUtils.getPxByDimens(R.dimen.F4);
    /** 小文本大小 */
    private int smallTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
    /** 反馈按钮颜色 */
    private int feedbackColor = LayoutUtils.getColorById(R.color.bg_space_v);

    /** 反馈icon宽度 */
    int feedbackWidth;
    /** 上下边距 */
    private int marginVertical = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_top_bottom);
    /** 标题右侧预留宽度 */
    private int reservedWidth = LayoutUtils.getPxByDimens(R.dimen.space_80);

    /** 左右边距 */
    private int marginHorizontal = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);

    /** 内部元素距离 */
    private int innerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_inner);

    /** 图标高度 */
    private int iconHeight = LayoutUtils.getPxByDimens(R.dimen.icon_feedback_height);

    /** 反馈文本 */
    private final String feedbackText = " 反馈 ";

    /**
     * Hit area of the feedback icon and label, rebuilt by each buildFeedbackLayout call and tested
     * in onSizeChanged.
     */
    private Rect bounds = new Rect();

    /** 设置行宽. */
    public FeedbackUnit(int lineEndX) {
        super();
        // lineEndX is both the width passed to setSize and the max width of the star and feedback
        // rows.
        this.lineEndX = lineEndX;
    }

    @Override
    public void onLayout() {
        // Same sequence as measureContent but reusing its paint. Title and star rows must be built
        // before the feedback row, whose hit box top is computed from their heights.
        TextLayoutBuilder builder = buildTitleBuilder(paint);
        titleLayout = new TextLayout(builder);
        starLayout = buildStarLayout(paint);
        feedbackLayout = buildFeedbackLayout(paint);
        measureHeight();
        notifyContentChanged();
    }

    @Override
    public void measureContent() {
        // A fresh anti-aliased paint and fresh points on each call; all three builders share this
        // paint.
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePoint = new Point();
        starPoint = new Point();
        feedbackPoint = new Point();

        TextLayoutBuilder builder = buildTitleBuilder(paint);
        titleLayout = new TextLayout(builder);
        starLayout = buildStarLayout(paint);
        feedbackLayout = buildFeedbackLayout(paint);
        measureHeight();
    }

    /**
     * Rows are stacked with innerMargin between them and marginVertical above and below. For
     * example, margin 20, title 50, inner 10, star 30 and feedback 30 give 170 when starred and
     * 130 when not.
     */
    private void measureHeight() {
        titleHeight = titleLayout.getHeight();
        starHeight = starLayout.getHeight();
        feedbackHeight = feedbackLayout.getHeight();
        if (isStarred()) {
            baseHeight = 2 * marginVertical + titleHeight + innerMargin + starHeight + innerMargin + feedbackHeight;
        } else {
            baseHeight = 2 * marginVertical + titleHeight + innerMargin + feedbackHeight;
        }
        setSize(lineEndX, baseHeight);

    }

    /**
     * Parses a decimal string and truncates it toward zero, so " 43.7 " gives 43. Text that is not
     * a number gives 0, which draws five empty stars. A null score throws at trim. The result is
     * also stored in scoreValue.
     */
    private int parseScore(String score) {
        String trimScore = score.trim();
        try {
            scoreValue = (int) Double.parseDouble(trimScore);
        } catch (NumberFormatException e) {
            scoreValue = 0;
            e.printStackTrace();
        }
        return scoreValue;
    }

    @NonNull
    private TextLayout buildStarLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);

        builder.setAlignment(1);

        // Each 10 points of the score is a full star, a remainder of 5 or more adds a half star,
        // and empty stars fill the row to five. 45 gives four full, one half and none empty; 43
        // gives four full and one empty. From 60 up the empty count is negative, so its loop is
        // skipped and more than five full stars are drawn.
        if (isStarred()) {
            // 分数
            scoreValue = parseScore(score);
            // 全星个数
            int star = (int) (scoreValue / 10);
            // 半星个数
            int halfStar = scoreValue % 10 >= 5 ? 1 : 0;
            // 空星个数
            int emptyStar = 5 - star - halfStar;

            for (int i = 0; i < star; i++) {
                builder.addIcon(R.drawable.ico_poi_start_all, iconHeight, smallTextSize);
            }

            if (halfStar > 0) {
                builder.addIcon(R.drawable.ico_poi_half_star, iconHeight, smallTextSize);
            }

            for (int i = 0; i < emptyStar; i++) {
                builder.addIcon(R.drawable.ico_poi_start_none, iconHeight, smallTextSize);
            }
            // The tag follows the stars after two spaces, in the small text size.
            if (!TextUtils.isEmpty(getTag())) {
                builder.addText(String.format("  %s", getTag()))
                        .textSize(smallTextSize)
                        .textColor(LayoutUtils.getColorById(R.color.FC23));
            }

        }

        builder.setLineAlignment(1);
        builder.setMaxWidth(lineEndX);

        return new TextLayout(builder);
    }

    private TextLayout buildFeedbackLayout(TextPaint paint) {

        TextLayoutBuilder builder = new TextLayoutBuilder(paint);

        builder.setAlignment(1);
        // 前半部分
        int measuredWidth = 0;
        // The prefix width, including its two trailing spaces, shifts the hit box right so it
        // starts at the icon.
        if (!TextUtils.isEmpty(prefix)) {
            String content = String.format("%s  ", prefix);
            builder.addText(content).textSize(smallTextSize).textColor(LayoutUtils.getColorById(R.color.FC23));
            measuredWidth += TextMeasurer.measureTextWidth(content, smallTextSize);
        }

        // The returned value is used as the icon's width when sizing the hit box.
        feedbackWidth = builder.addColoredIcon(R.drawable.ico_feedback, iconHeight, feedbackColor, smallTextSize);
        builder.applyColor(builder.addText(feedbackText).textSize(smallTextSize), feedbackColor);

        builder.setLineAlignment(1);
        builder.setMaxWidth(lineEndX);

        TextLayout layout = new TextLayout(builder);

        // Hit box width is the icon plus the label with its padding spaces. Its top repeats the
        // row offsets used by measureHeight and drawContent, so all three must change together.
        int width = (int) (feedbackWidth + TextMeasurer.measureTextWidth(feedbackText, smallTextSize));
        int height = layout.getHeight();
        int left = marginHorizontal + measuredWidth;
        int top;
        if (isStarred()) {
            top = marginVertical + titleLayout.getHeight() + innerMargin + starLayout.getHeight() + innerMargin;
        } else {
            top = marginVertical + titleLayout.getHeight() + innerMargin;
        }
        int right = left + width;
        int bottom = top + height;
        bounds.set(left, top, right, bottom);
        return new TextLayout(builder);
    }

    @Override
    public void onSizeChanged(int x, int y) {
        // A point inside the feedback hit box sends an analytics event and then opens the feedback
        // screen; other points are ignored.
        if (bounds.contains(x, y)) {
            UMengAnalysis.sendEvent("poi", "POI详情页_报错");
            openFeedback();
        }
    }

    /**
     *	打开阿里反馈页面
     */
    private void openFeedback() {
        FeedbackAPI.openFeedbackActivity();
    }

    @Override
    public void onPress(int action, int x, int y) {

    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Title width leaves reservedWidth free on the right; for example, lineEndX 1080, margin 30
     * and reserved 240 give 810. The subtitle is appended in the small size only when it is
     * non-empty. This returns a builder, so callers wrap it in TextLayout.
     */
    @NonNull
    private TextLayoutBuilder buildTitleBuilder(TextPaint paint) {
        // 最大宽度
        int maxWidth = lineEndX - marginHorizontal - reservedWidth;
        // 构造title layout
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setAlignment(1);
        builder.addText(title)
                .textSize(subtitleSize);
        if (!TextUtils.isEmpty(subtitle)) {
            builder.addText(subtitle)
                    .textColor(LayoutUtils.getColorById(R.color.FC23))
                    .textSize(smallTextSize);
        }
        // 设置宽度
        builder.setMaxWidth(maxWidth);
        // 返回
        return builder;
    }

    /**
     * 设置Title内容
     */
    /**
     * 上下边距（像素）
     */
    public void setMarginTop(int marginTop) {
        // marginVertical applies to both the top and the bottom of the unit and to the hit box
        // top; it takes effect on the next rebuild.
        this.marginVertical = marginTop;
    }

    public void setTitle(String title) {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.is(LogTag.BUBBLE, "set title unit's name:%s", title);
        }
        this.title = title;
    }

    /**
     * A POI tagged as the user's location gets a fixed title and a subtitle with its accuracy
     * distance. Other POIs use their fit name and keep any earlier subtitle.
     */
    public void bindPoi(Poi poi) {
        if (poi.getPOITags().contains(POIType.LOCATION)) {
            setTitle("我的位置");
            setSubtitle(String.format("(精确到 %s 米)", poi.getDistance()));
        } else {
            setTitle(poi.getFitName());
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        // restoreToCount undoes the translation so the container's later drawing is not offset.
        int save = canvas.save();
        canvas.translate(marginHorizontal, marginVertical);

        Rect bounds = getContentBounds();
        int left = bounds.left;
        int top = bounds.top;

        // 标题
        titlePoint.set(left, top);
        titleLayout.setPosition(titlePoint);
        titleLayout.draw(canvas);
        // Each next row starts at the previous top plus its cached height and innerMargin,
        // matching measureHeight; the star row is skipped entirely when not starred.
        top += innerMargin + titleHeight;
        // 星级文本
        if (isStarred()) {
            starPoint.set(left, top);
            starLayout.setPosition(starPoint);
            starLayout.draw(canvas);
            top += innerMargin + starHeight;
        }

        // 反馈按钮
        feedbackPoint.set(left, top);
        feedbackLayout.setPosition(feedbackPoint);
        feedbackLayout.draw(canvas);

        canvas.restoreToCount(save);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 设置子标题
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isStarred() {
        return starred;
    }

    /**
     * Read by measureHeight, drawContent and both row builders, so it should be set before
     * measureContent.
     */
    public void setStarred(boolean starred) {
        this.starred = starred;
    }
}
