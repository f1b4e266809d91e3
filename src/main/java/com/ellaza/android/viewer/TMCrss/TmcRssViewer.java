/*
 * Shows one traffic-subscription card, drawn entirely by a RouteItemDrawable set as the content
 * view's background, and handles taps on it. On init the viewer sets default subscription data. On
 * each orientation change it builds a new drawable for that orientation from the current bean. It
 * then rewires a gesture detector whose confirmed single tap flips the pushable flag when it lands
 * on the switch, or calls the item listener when it lands on the action area. The drawable draws
 * alarm text, the switch, start and end names with an arrow, and a middle section chosen by the
 * bean's item status. setRssBean pushes new data into whichever drawables already exist.
 */
package com.ellaza.android.viewer.TMCrss;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.RouteTmcDrawer;
import com.ellaza.navi.RouteBase;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

/**
 * getAnnotation is answered by a provider created lazily through TmcRssViewerAnnotationFactory.
 */
@ViewerSetting(layoutClasses = View.class)
public class TmcRssViewer extends BaseViewer2 implements AnnotationProvider {

    // 使用rssBean
    private TMCRssBean rssBean;
    /**
     * Each orientation change rebuilds only the drawable for the new orientation; the other stays
     * null or keeps its earlier instance until the device switches to that orientation.
     */
    private RouteItemDrawable landscapeDrawable, portraitDrawable;

    /**
     * Receives the pushable value held before each change, not the new one.
     */
    private OnPushableChangedListener listener;
    private OnItemClickListener itemListener;
    private View contentView;

    /*****************************************************************************************************
     * viewer生命周期
     *****************************************************************************************************/

    private HourMinutePeriodBean defaultPeriod = new HourMinutePeriodBean("18", "0",
            new int[] { 1, 2, 3, 4, 5 });

    /**
     * initViews must run first: initGesture reads contentView and the orientation drawable that
     * initViews assigns.
     */
    @Override
    public void appear() {
        initViews();
        initGesture();
    }

    private void initViews() {
        // 初始化xml
        if (isInitViewer()) {
            // 默认数据
            rssBean = new TMCRssBean(defaultPeriod,
                    new PoiBean("西直门", "39.93897", "116.34936", "39.93897", "116.34936"),
                    new PoiBean("东方花园", "39.93663", "116.42854", "39.93663", "116.42854"));

            contentView = getContentView();
        }
        // 在切换横竖屏的时候,需要重新判断取何种drawable
        if (isOrientationChange()) {
            if (isNotPortrait()) {
                // Built from the current rssBean field, so data passed earlier to setRssBean
                // carries over into the new drawable.
                landscapeDrawable = new RouteItemDrawable(rssBean);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "现在是横屏 landscape");
                }
            } else {
                portraitDrawable = new RouteItemDrawable(rssBean);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "现在是竖屏 portrait");
                }
            }
        }
    }

    private GestureDetectorCompat gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Runs only on an orientation change, replacing the listener and detector and rebinding them
     * to the current content view.
     */
    private void initGesture() {
        if (isOrientationChange()) {
            gestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true from onDown keeps the detector receiving the rest of the
                    // gesture, which it needs in order to confirm a single tap.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // 分别点击相应区域
                    float x = event.getX();
                    float y = event.getY();
                    // The switch is tested before the action area, so a tap inside the switch
                    // never reaches the item listener.
                    if (isNotPortrait()) {
                        if (landscapeDrawable.hitSwitch(x, y)) {
                            // This overload always notifies the pushable listener.
                            landscapeDrawable.togglePushable();
                            return true;
                        } else if (landscapeDrawable.hitAction(x, y)) {
                            if (itemListener != null) {
                                itemListener.onItemClick();
                            }
                            return true;
                        }
                    } else {
                        if (portraitDrawable.hitSwitch(x, y)) {
                            portraitDrawable.togglePushable();
                            return true;
                        } else if (portraitDrawable.hitAction(x, y)) {
                            if (itemListener != null) {
                                itemListener.onItemClick();
                            }
                            return true;
                        }
                    }
                    // Taps outside both regions are not consumed.
                    return false;
                }
            };

            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
            // The drawable is cleared from the previous content view before the current one is
            // fetched and given the new drawable.
            contentView.setBackgroundDrawable(null);
            contentView = getContentView();
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            if (isNotPortrait()) {
                contentView.setBackgroundDrawable(landscapeDrawable);
            } else {
                contentView.setBackgroundDrawable(portraitDrawable);
            }
        }
    }

    /**
     * Updates only drawables that already exist; one created later reads the rssBean field in
     * initViews.
     */
    public void setRssBean(TMCRssBean bean) {
        rssBean = bean;
        if (portraitDrawable != null) {
            portraitDrawable.updateRssBean(bean);
        }
        if (landscapeDrawable != null) {
            landscapeDrawable.updateRssBean(bean);
        }
    }

    public void setOnPushableChangedListener(OnPushableChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Acts on the drawable for the current orientation, which must already exist, so this depends
     * on appear() having run in that orientation.
     */
    public void setPushable(boolean pushable) {
        if (isNotPortrait()) {
            landscapeDrawable.togglePushable(pushable);
        } else {
            portraitDrawable.togglePushable(pushable);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Lays out and paints the whole card from one TMCRssBean. Text is prepared once by updateTexts
     * and measureTexts, while positions are computed during draw from the current bounds. Hit
     * rectangles for the switch and action area are written as a side effect of drawing.
     */
    private class RouteItemDrawable extends Drawable {

        /**
         * Null until the first draw; updateRssBean uses it to avoid invalidating a drawable that
         * has never been drawn.
         */
        Rect bounds;
        // paint objects
        Paint bgPaint;
        TextPaint titlePaint, centerPaint, pathwayPaint, mainPaint, durationPaint,
                distancePaint;
        TextLayout textLayout;

        // padding and margins 单位：像素
        final int paddingLeft;// 左边距 = 右边距
        final int paddingRight;// 右边距 = 左边距
        final int marginH;
        final int bellMarginTop;
        final int bellMarginBottom;
        final int gapSwitch;// 到switch滑条水平间距
        final int smallGap;

        // text size正文、视图标题、订单 字体大小
        final int titleTextSize, subtitleTextSize, textSize, smallTextSize;

        // switch 单位：像素
        final int switchTop;
        final int switchHeight;
        final int switchWidth;
        // routeIcon 的大小
        final int routeIconHeight;
        final int routeIconWidth;
        // pathway location top
        final int pathwayTop;
        // line top
        final int lineTop;
        // duration top
        final int durationTop;
        // title top
        final int titleTop;
        // wait top
        final int waitTop; // 距离title top 的距离，不是标准虚线的top
        // ellipsize width
        final int ellipsizeWidth;

        // colors
        final int titleColor;
        final int subtitleColor;
        final int centerColor;

        // data
        TMCRssBean rssBean;

        // texts
        String alarmText; // 左上未警告文字
        TextLineInfo alarmLine; // 警告单行
        String odText; // 中间出发地和目的地 Od concept text
        TextLineInfo odLine; // od单行
        String distanceText; // 中间普通 主路数 + 规划后出行距离
        TextLineInfo distanceLine; // 两地距离单行
        String durationText; // 中间规划后出行用时
        TextLineInfo durationLine; // 两地时长一行
        String pathwayText; // 底下路名
        TextLineInfo pathwayLine; // 路名单行
        final String waitingText; // 中间普通 等待规划完毕文字
        TextLineInfo waitLine; // p等待单行
        final String errorText; // 中间错误文字
        TextLineInfo errorLine; // 错误文字单行
        String startName, endName;

        // bell 单位：像素
        final Drawable bellOnDrawable, bellOffDrawable;
        // bellBounds 左边在paddingLeft上
        Rect bellBounds;
        int bellWidth;
        int bellHeight;
        final int bellOnResId = R.drawable.bell_on;
        final int bellOffResId = R.drawable.bell_off;
        // switch
        StateListDrawable switchDrawable;
        Rect switchBounds;

        // go icon top
        int goIconTop;
        // go icon
        final Drawable goIconDrawable;
        final Drawable routeArrowDrawable;
        Rect goIconBounds;
        int goIconHeight, goIconWidth;

        // tmc 路况条区域 和 路线箭头区域
        Rect tmcArea;
        Rect routeIconBounds;

        // 可点击区域
        Rect actionArea;

        // layout configs
        TextLayout.TextLayoutBuilder titleLayoutConfig, mainLayoutConfig, subLayoutConfig;

        /**
         * Chosen by drawSwitch: selected when pushable, empty otherwise, so the selector draws the
         * on or off switch image.
         */
        final int[] selectedState = { android.R.attr.state_selected };
        final int[] emptyState = { android.R.attr.state_empty };
        int[] currentState;

        // flag
        private boolean pending;

        /**
         * switchBounds is filled in by drawSwitch; before the first draw it is an empty Rect, so
         * contains returns false.
         */
        boolean hitSwitch(float x, float y) {
            return switchBounds.contains((int) x, (int) y);
        }

        /**
         * Only the planned status (2) accepts taps, because actionArea is computed only in
         * drawRouteDetails and could be left over from an earlier planned state.
         */
        boolean hitAction(float x, float y) {
            if (rssBean.getItemStatus() != 2) {
                return false;
            }
            return actionArea.contains((int) x, (int) y);
        }

        /**
         * Sets an explicit value, then reports the previous value to the listener and redraws.
         */
        public void setPushable(boolean pushable) {
            boolean outerPushable = rssBean.isPushable();
            rssBean.setPushable(pushable);

            if (listener != null) {
                listener.onPushableChanged(outerPushable);
            }
            invalidateSelf();
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "切换switch");
            }
        }

        /**
         * Always flips the current value; apply only decides whether the listener hears of it.
         */
        void togglePushable(boolean apply) {
            boolean outerPushable = rssBean.isPushable();
            rssBean.setPushable(!outerPushable);

            // apply 为 false 时不通知回调
            if (apply && listener != null) {
                listener.onPushableChanged(outerPushable);
            }

            invalidateSelf();
        }

        void togglePushable() {
            boolean outerPushable = rssBean.isPushable();
            rssBean.setPushable(!outerPushable);

            if (listener != null) {
                listener.onPushableChanged(outerPushable);
            }

            invalidateSelf();
        }

        /**
         * needsRefresh makes the next planned-state draw rebuild tmcDrawer from the new bean's
         * route; texts and measurements are rebuilt at once.
         */
        void updateRssBean(TMCRssBean bean) {
            rssBean = bean;
            needsRefresh = true;
            updateTexts(bean);
            measureTexts();
            if (bounds != null) {
                invalidateSelf();
            }
        }

        /**
         * Starts true so the first planned-state draw creates the traffic drawer.
         */
        boolean needsRefresh = true;
        RouteTmcDrawer tmcDrawer;

        /**
         * Order matters: sizes and colors must be set before initPaints uses them, mainPaint must
         * exist before updateTexts ellipsizes names, and measureTexts needs both paints and texts.
         * markerPaint is a field initializer, so it already exists when initPaints styles it.
         */
        RouteItemDrawable(@NonNull TMCRssBean rssBean) {
            paddingLeft = LayoutUtils.getPxByDimens(R.dimen.OM6);
            paddingRight = LayoutUtils.getPxByDimens(R.dimen.OM6);
            marginH = LayoutUtils.getPxByDimens(R.dimen.space_15);
            bellMarginTop = LayoutUtils.getPxByDimens(R.dimen.space_37);
            bellMarginBottom = LayoutUtils.getPxByDimens(R.dimen.space_15);
            gapSwitch = LayoutUtils.getPxByDimens(R.dimen.space_10);
            smallGap = LayoutUtils.getPxByDimens(R.dimen.space_5);

            titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
            subtitleTextSize = LayoutUtils.getPxByDimens(R.dimen.F16);
            textSize = LayoutUtils.getPxByDimens(R.dimen.F2);
            smallTextSize = LayoutUtils.getPxByDimens(R.dimen.F1);

            switchTop = LayoutUtils.getPxByDimens(R.dimen.CT3);
            switchHeight = LayoutUtils.getPxByDimens(R.dimen.IS12);
            switchWidth = LayoutUtils.getPxByDimens(R.dimen.IS13);

            routeIconHeight = LayoutUtils.getPxByDimens(R.dimen.IS11);
            routeIconWidth = LayoutUtils.getPxByDimens(R.dimen.IS3);

            pathwayTop = LayoutUtils.getPxByDimens(R.dimen.CT19);
            lineTop = LayoutUtils.getPxByDimens(R.dimen.space_115);
            durationTop = LayoutUtils.getPxByDimens(R.dimen.space_63);
            titleTop = LayoutUtils.getPxByDimens(R.dimen.OM14);

            waitTop = LayoutUtils.getPxByDimens(R.dimen.space_75);
            ellipsizeWidth = LayoutUtils.getPxByDimens(R.dimen.space_128);
            titleColor = LayoutUtils.getColorById(R.color.FC4);
            subtitleColor = LayoutUtils.getColorById(R.color.FC2);
            centerColor = LayoutUtils.getColorById(R.color.FC32);

            this.rssBean = rssBean;

            // bell drawable
            bellOnDrawable = GlobalUtil.getContext().getResources()
                    .getDrawable(R.drawable.bell_on);
            bellOffDrawable = GlobalUtil.getContext().getResources()
                    .getDrawable(R.drawable.bell_off);

            goIconDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.tmc_go);

            routeArrowDrawable = GlobalUtil.getContext().getResources()
                    .getDrawable(R.drawable.route_mind_arrow);

            goIconTop = LayoutUtils.getPxByDimens(R.dimen.space_90);

            waitingText = GlobalUtil.getContext().getResources()
                    .getString(R.string.wait_planing);

            errorText = GlobalUtil.getContext().getResources().getString(
                    R.string.network_error);

            //初始化paints
            initPaints();
            //设置text
            updateTexts(rssBean);
            // 初始化几个rect域
            initBounds();
            // 测量text
            measureTexts();
        }

        /**
         * Each text is measured as a single line; drawRouteDetails uses durationLine's width to
         * place the distance text.
         */
        private void measureTexts() {
            alarmLine = TextLineInfo.measureSingleLine(alarmText, titlePaint);
            odLine = TextLineInfo.measureSingleLine(odText, mainPaint);
            distanceLine = TextLineInfo.measureSingleLine(distanceText, distancePaint);
            durationLine = TextLineInfo.measureSingleLine(durationText, durationPaint);
            pathwayLine = TextLineInfo.measureSingleLine(pathwayText, pathwayPaint);
            errorLine = TextLineInfo.measureSingleLine(errorText, centerPaint);
            waitLine = TextLineInfo.measureSingleLine(waitingText, centerPaint);

            // Fixed 46 dp row height, the same for every bean.
            rowHeight = LayoutUtils.dp2px(46.0F);
        }

        // 初始化几个rect bounds 区域
        private void initBounds() {
            bellBounds = new Rect();
            switchBounds = new Rect();
            goIconBounds = new Rect();
            tmcArea = new Rect();
            routeIconBounds = new Rect();
            actionArea = new Rect();

            int bellOnWidth = bellOnDrawable.getMinimumWidth();
            int bellOnHeight = bellOnDrawable.getMinimumHeight();
            int bellOffWidth = bellOffDrawable.getMinimumWidth();
            int bellOffHeight = bellOffDrawable.getMinimumHeight();

            bellWidth = bellOnWidth > bellOffWidth ? bellOnWidth : bellOffWidth;
            bellHeight = bellOnHeight > bellOffHeight ? bellOnHeight : bellOffHeight;
            // The cast requires the selector resource to inflate to a StateListDrawable; any other
            // drawable type throws ClassCastException here.
            switchDrawable = (StateListDrawable) GlobalUtil.getContext().getResources()
                    .getDrawable(R.drawable.simpleitem_switch_selector);

            // The go icon is square, its width taken from its height.
            goIconHeight = LayoutUtils.getPxByDimens(R.dimen.IS1);
            goIconWidth = goIconHeight;
        }

        /**
         * Start and end names are cut to ellipsizeWidth with mainPaint here, while odText keeps
         * the full names until draw shortens it.
         */
        private void updateTexts(@NonNull TMCRssBean rssBean) {
            // normal
            HourMinutePeriodBean time = rssBean.getTime();
            String minute = time.minute;
            String period = time.formatPeriod();
            alarmText = GlobalUtil.getContext().getResources()
                    .getString(R.string.alart_time_info, time.hour, minute, period);

            odText = GlobalUtil.getContext().getResources()
                    .getString(R.string.od_concept, rssBean.getStart().name, rssBean.getEnd().name);
            startName = StringUtil.valueOf(TextUtils.ellipsize(rssBean.getStart().name, mainPaint,
                    ellipsizeWidth, TextUtils.TruncateAt.END));
            endName = StringUtil.valueOf(TextUtils.ellipsize(rssBean.getEnd().name, mainPaint,
                    ellipsizeWidth, TextUtils.TruncateAt.END));

            // Without route info the duration, distance and pathway texts fall back to fixed zero
            // placeholders and an empty pathway prefix.
            RouteInfo2 planInfo = rssBean.getRouteInfo();
            if (planInfo != null) {
                durationText = TimeUtils.formatDuration(planInfo.getDuration());
                distanceText = GISUtils.formatDistance(planInfo.getDistance(), GISUtils.DistanceUnit.CN, false);
                pathwayText = GlobalUtil.getContext().getResources()
                        .getString(R.string.pathway_info, planInfo.getPathway());
            } else {
                durationText = "0分钟";
                distanceText = "0公里";
                pathwayText = "途径:";
            }
        }

        /**
         * All text paints share anti-alias, dither and stroke style and differ only in color and
         * size. titleLayoutConfig, mainLayoutConfig and subLayoutConfig are builders tied to their
         * paints.
         */
        private void initPaints() {
            bgPaint = new Paint();
            bgPaint.setColor(Color.WHITE);

            titlePaint = new TextPaint();
            titlePaint.setAntiAlias(true);
            titlePaint.setDither(true);
            titlePaint.setColor(titleColor);
            titlePaint.setStyle(Paint.Style.STROKE);
            titlePaint.setTextSize(titleTextSize);
            titleLayoutConfig = new TextLayout.TextLayoutBuilder(titlePaint);

            mainPaint = new TextPaint();
            mainPaint.setAntiAlias(true);
            mainPaint.setDither(true);
            mainPaint.setColor(subtitleColor);
            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setTextSize(subtitleTextSize);
            mainLayoutConfig = new TextLayout.TextLayoutBuilder(mainPaint);

            // Shares mainPaint with mainLayoutConfig, so both lay out text with the same size and
            // color.
            subLayoutConfig = new TextLayout.TextLayoutBuilder(mainPaint);

            distancePaint = new TextPaint();
            distancePaint.setAntiAlias(true);
            distancePaint.setDither(true);
            distancePaint.setColor(subtitleColor);
            distancePaint.setStyle(Paint.Style.STROKE);
            distancePaint.setTextSize(textSize);

            durationPaint = new TextPaint();
            durationPaint.setAntiAlias(true);
            durationPaint.setDither(true);
            durationPaint.setColor(subtitleColor);
            durationPaint.setStyle(Paint.Style.STROKE);
            durationPaint.setTextSize(textSize);

            pathwayPaint = new TextPaint();
            pathwayPaint.setAntiAlias(true);
            pathwayPaint.setDither(true);
            pathwayPaint.setColor(titleColor);
            pathwayPaint.setStyle(Paint.Style.STROKE);
            pathwayPaint.setTextSize(smallTextSize);

            centerPaint = new TextPaint();
            centerPaint.setAntiAlias(true);
            centerPaint.setDither(true);
            centerPaint.setColor(centerColor);
            centerPaint.setStyle(Paint.Style.STROKE);
            centerPaint.setTextSize(textSize);
            // Center alignment makes the x passed to drawText the text's midpoint, which is why
            // waiting and error texts are drawn at bounds.centerX().
            centerPaint.setTextAlign(Paint.Align.CENTER);
            markerPaint.setStyle(Paint.Style.FILL);
            markerPaint.setColor(LayoutUtils.getColorById(R.color.LC4));
        }

        @Override
        public void draw(Canvas canvas) {
            if (bounds != null) {
                invalidateSelf();
            }

            // Bounds are re-read on every draw, so horizontal positions follow the drawable's
            // current size, while vertical positions come from fixed dimension offsets.
            bounds = getBounds();

            // The switch is drawn before odMaxWidth is taken because drawSwitch sets
            // switchBounds.left; with left 950 and gapSwitch 20, odText and the pathway line are
            // cut to 930 px. odText is stored back in its shortened form, so it stays cut until
            // updateTexts resets it.
            canvas.drawRect(bounds, bgPaint);
            // 左警示
            drawAlarmText(canvas);

            // *****************首行******************
            // switch
            drawSwitch(canvas);

            // od
            // od 最大宽度取决于 switch 的位置
            float odMaxWidth = switchBounds.left - gapSwitch;
            // od : 发起地 --> 目的地 线截取
            odText = StringUtil.valueOf(TextUtils.ellipsize(odText, mainPaint, odMaxWidth,
                    TextUtils.TruncateAt.END));
            // od : 起点名称 -- > 终点名称 线绘制
            drawStartEnd(canvas);

            // *******item status******** 中间显示形态
            drawItemStatus(canvas, odMaxWidth);

        }

        /**
         * 起点名称 -- > 终点名称线
         * 
         * @param canvas
         */
        private void drawStartEnd(Canvas canvas) {
            // The title row is centered on titleTop plus half the subtitle size; each baseline is
            // that center shifted by the paint's baseline-to-center distance.
            int titleCenterY = titleTop + subtitleTextSize / 2;

            canvas.drawText(startName, paddingLeft, titleCenterY
                    + LayoutUtils.distanceOfBaselineAndCenterY(mainPaint), mainPaint);
            float startWidth = mainPaint.measureText(startName);
            // The arrow follows the start name after smallGap: paddingLeft 30, start width 100 and
            // gap 5 put its left edge at 135, and the end name starts smallGap after its right
            // edge.
            routeIconBounds.left = (int) (startWidth + paddingLeft + smallGap);
            routeIconBounds.top = titleCenterY - routeIconHeight / 2;
            routeIconBounds.right = routeIconBounds.left + routeIconWidth;
            routeIconBounds.bottom = routeIconBounds.top + routeIconHeight;
            routeArrowDrawable.setBounds(routeIconBounds);
            routeArrowDrawable.draw(canvas);

            canvas.drawText(endName, routeIconBounds.right + smallGap, titleCenterY
                    + LayoutUtils.distanceOfBaselineAndCenterY(mainPaint), mainPaint);
        }

        /**
         * 左边距 + 置顶| 警告信息+工作日
         * 
         * @param canvas
         */
        private void drawAlarmText(Canvas canvas) {
            // The shared builder is reset on every draw so settings from the previous draw do not
            // carry over; text wraps to the width minus both marginH and stops at two lines.
            titleLayoutConfig.reset();
            titleLayoutConfig.setWidth(getBounds().width() - 2 * marginH);
            titleLayoutConfig.setText(alarmText);
            titleLayoutConfig.setGravity(1);
            // 只显示两行
            titleLayoutConfig.setMaxLines(2);

            TextLayout titleLayout = new TextLayout(titleLayoutConfig);
            titleLayout.setPosition(new Point(paddingLeft, gapSwitch + titleTextSize / 2));
            titleLayout.draw(canvas);
        }

        /**
         * 中间item绘制
         * 
         * @param canvas
         * @param actionWidth
         */
        private void drawItemStatus(Canvas canvas, float actionWidth) {
            // Status 0 shows the waiting text, 1 the error text and bar, 2 the route details; any
            // other value leaves the middle empty.
            switch (rssBean.getItemStatus()) {
                case 0:
                    // waiting status
                    int statusCenterY = waitTop + textSize / 2;
                    canvas.drawText(waitingText, bounds.centerX(),
                            statusCenterY + LayoutUtils.distanceOfBaselineAndCenterY(centerPaint),
                            centerPaint);
                    break;
                case 1:
                    // error status
                    drawError(canvas);
                    break;
                case 2:
                    // planned status
                    drawRouteDetails(canvas, actionWidth);
                    break;
                default:
                    break;
            }
        }

        /**
         * Reused on every draw of the error bar; its height markerHeight also sets the height of
         * the traffic bar in the planned state.
         */
        final Rect markerBounds = new Rect();
        final int markerHeight = LayoutUtils.getPxByDimens(R.dimen.space_2);
        final Paint markerPaint = new Paint();

        /**
         * The error text goes where the waiting text would be, and the bar spans the inner width
         * at lineTop, where the traffic bar sits in the planned state.
         */
        private void drawError(Canvas canvas) {
            markerBounds.left = bounds.left + paddingLeft;
            markerBounds.right = bounds.right - paddingRight;
            markerBounds.top = lineTop;
            markerBounds.bottom = markerBounds.top + markerHeight;

            int statusCenterY = waitTop + textSize / 2;
            canvas.drawText(errorText, bounds.centerX(),
                    statusCenterY + LayoutUtils.distanceOfBaselineAndCenterY(centerPaint),
                    centerPaint);
            // drawer line
            canvas.drawRect(markerBounds, markerPaint);

        }

        /**
         * Set by measureTexts to 46 dp in pixels.
         */
        float rowHeight;

        /**
         * pathway 线路经过多少条道路
         * 
         * @param canvas
         * @param maxWidth
         */
        @SuppressWarnings("deprecation")
        private void drawRouteDetails(Canvas canvas, float maxWidth) {
            // 距离距离时间 durationPaint
            canvas.drawText(durationText, bounds.left + paddingLeft,
                    durationTop + textSize / 2
                            + LayoutUtils.distanceOfBaselineAndCenterY(durationPaint),
                    durationPaint);

            // The distance starts right after the duration: measured duration width plus smallGap
            // from the left padding.
            canvas.drawText(distanceText, bounds.left + paddingLeft + durationLine.getWidth()
                    + smallGap, durationTop + textSize / 2
                    + LayoutUtils.distanceOfBaselineAndCenterY(distancePaint), distancePaint);
            // 绘制途经
            // ellipsize width
            pathwayText = StringUtil.valueOf(TextUtils.ellipsize(pathwayText, pathwayPaint,
                    maxWidth, TextUtils.TruncateAt.END));
            // pathwayText is stored back in its ellipsized form, so later draws reuse the
            // shortened text.
            canvas.drawText(pathwayText, bounds.left + paddingLeft, pathwayTop + smallTextSize / 2
                    + LayoutUtils.distanceOfBaselineAndCenterY(pathwayPaint), pathwayPaint);

            // go icon
            goIconBounds.right = bounds.right - paddingRight;
            // Right-aligned against the right padding, with a fixed top.
            goIconBounds.left = goIconBounds.right - goIconWidth;
            goIconBounds.top = goIconTop;
            goIconBounds.bottom = goIconBounds.top + goIconHeight;
            goIconDrawable.setBounds(goIconBounds);
            goIconDrawable.draw(canvas);

            // tmc 路况条: left + padding and right - padding
            tmcArea.left = bounds.left + paddingLeft;
            tmcArea.right = bounds.right - paddingRight;
            tmcArea.top = lineTop;
            tmcArea.bottom = tmcArea.top + markerHeight;
            // The width is passed only for logging; the drawer takes its size from setBounds.
            ensureTmcDrawable(tmcArea.width());
            tmcDrawer.setBounds(tmcArea);

            tmcDrawer.draw(canvas);
            // 点击区域
            actionArea.top = switchBounds.bottom + bellMarginBottom;
            actionArea.bottom = tmcArea.bottom;
            actionArea.left = bounds.left + paddingLeft;
            actionArea.right = bounds.right - paddingRight;

        }

        /**
         * Rebuilds the drawer only when it is missing or the bean has changed, so repeated draws
         * reuse it. getRouteInfo() is used without a null check, so this relies on the bean
         * carrying route info whenever its status is 2.
         */
        private void ensureTmcDrawable(int realWidth) {
            if (tmcDrawer == null || needsRefresh) {
                RouteBase base = rssBean.getRouteInfo().getRouteBase();
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "初始化 tmc drawable  width>>>" + realWidth
                            + ";  route base 唯一标识 >>> " + base.getRouteBase());
                }
                tmcDrawer = new RouteTmcDrawer(base, false);
                needsRefresh = false;
            }
        }

        /**
         * 勾选状态Drawable
         * 
         * @param canvas
         */
        private void drawSwitch(Canvas canvas) {
            // The selector state follows the pushable flag on every draw, so a toggle shows after
            // invalidateSelf.
            if (rssBean.isPushable()) {
                currentState = selectedState;
            } else {
                currentState = emptyState;
            }
            switchDrawable.setState(currentState);

            // 计算switch 显示区域
            switchBounds.right = bounds.right - paddingRight;
            // Right-aligned: bounds right 1080, paddingRight 30 and switchWidth 100 give right
            // 1050 and left 950.
            switchBounds.left = switchBounds.right - switchWidth;
            switchBounds.top = switchTop;
            switchBounds.bottom = switchBounds.top + switchHeight;
            switchDrawable.setBounds(switchBounds);
            switchDrawable.draw(canvas);
        }

        /*************************** Drawable interface implementation *********************************/
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN.
            return 0;
        }

        /**
         * Places the bell box at the left padding, marginH below the top, and draws the on or off
         * icon according to the pushable flag.
         */
        private void drawBell(Canvas canvas) {
            bellBounds.left = bounds.left + paddingLeft;
            bellBounds.top = bounds.top + marginH;
            bellBounds.right = bellWidth + bellBounds.left;
            bellBounds.bottom = bellBounds.top + bellHeight;
            // 计算drawable 本身的区域
            if (rssBean.isPushable()) {
                bellOnDrawable.setBounds(bellBounds);
                bellOnDrawable.draw(canvas);
            } else {
                bellOffDrawable.setBounds(bellBounds);
                bellOffDrawable.draw(canvas);
            }
        }

    }

    /**
     * 订阅项的点击监听
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * 播报开关改变监听
     */
    public interface OnPushableChangedListener {
        /**
         * Every caller in this class passes the value held before the change.
         */
        void onPushableChanged(boolean pushable);
    }

	/**
	 * The provider is created on the first request and reused for later ones.
	 */
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = TmcRssViewerAnnotationFactory.getInstance().create(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}
	private AnnotationProvider annotationProvider;
}
