/*
 * Draws the navigation title bar as one custom background Drawable instead of child views. Until
 * the first navigation data event arrives, it animates a GPS searching icon; after that it draws
 * the turn arrow, the distance to the next maneuver and the guide text, plus the remaining
 * distance and time in landscape and square layouts. appear() picks the layout variant, installs
 * the drawable and refreshes layout, while onNaviEvent() pulls fresh data from the NaviController
 * singleton into fields that the drawable reads on every draw. A weakly referenced Handler and a
 * tap on the remaining-info area switch that area between remaining info and arrival time.
 */
package com.ellaza.android.viewer.title;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.TimeFormatUtil2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.TurnIconUtils;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.ShadowDrawable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 导航顶部标题栏，绘制GPS定位状态、转向引导以及剩余距离/时间
 */
@SuppressWarnings("rawtypes")
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class NaviTitleViewer extends BaseViewer2 implements AnnotationProvider {

    private static final String ALONG_PREFIX = "沿";
    private static final String AFTER_SUFFIX = "后";
    private static final int DISTANCE_THRESHOLD = 100000;
    // Cached lazily by getAppResources(); stays null until the first call.
    private Resources resources = null;
    // Created once when isInitViewer() is true and installed as the content view background;
    // invalidateTitle() redraws through it.
    private TitleDrawable titleDrawable;
    // Null whenever no animation exists: stopGpsAnimation() clears it, so the next
    // startGpsAnimation() builds a fresh animator.
    private ValueAnimator gpsAnimator;
    private boolean landscape = false;// 是否是横版
    private boolean square = false;// 是否是方形屏幕
    // Set to true by the first data-change event and never reset here; while false, draw() shows
    // the GPS state instead of guidance.
    private boolean naviDataReady;// 是否已收到导航数据
    // Recomputed on each getTitleLayoutParams() call; true only when the crossroad expand view is
    // showing and real 3D cannot be shown. It picks both the TitleMode and the smaller text sizes.
    private boolean expandViewShow;
    // Replaced by every updateGuideInfo() call, even with null; once data is ready, a null value
    // makes draw() stop after the background.
    private LocationInfo naviInfo;
    private boolean hideRemainInfo;// true 时不绘制剩余距离和时间

    // Filled by updateNaviInfo() from the guide name; updateNaviType() may then append a direction
    // suffix to it.
    private String guideText, remainDistance, remainTime;
    // Resolved through TurnIconUtils; all three turn-icon draw methods load this resource.
    private int turnIconRes;// 引导箭头的资源id
    private NaviType naviType;
    // Formatted relative arrival time, shown instead of the remaining info when showArrivalTime is
    // true.
    private String arrivalTime;
    // Written by the animator with values from 0 up to the frame count inclusive; drawGpsState()
    // clamps it to the last valid index.
    private int gpsFrameIndex = 0;
    // Frames of the GPS searching animation, in display order.
    private int[] gpsStateIcons = {R.drawable.navi_big_gps_state_1,
            R.drawable.navi_big_gps_state_2, R.drawable.navi_big_gps_state_3,
            R.drawable.navi_big_gps_state_4};
    // Same length and index order as gpsStateIcons; filled once by loadGpsDrawables().
    private Drawable[] gpsStateDrawables = new Drawable[gpsStateIcons.length];
    private static final int MSG_TOGGLE_ARRIVAL = 2;
    // Created only for landscape and square layouts, so it is null in portrait; onNaviEvent()
    // checks for null before using it.
    private ViewerHandler handler;
    // Built on the first drawRemainInfo() call from that draw's bounds and never recomputed; while
    // null, the touch listener lets events through.
    private Rect remainInfoRect;// 剩余信息区域，点击切换显示预计到达时间
    // When true, drawRemainInfo() draws the arrival time in place of the remaining distance and
    // time.
    private boolean showArrivalTime = false;
    private static final long TOGGLE_INTERVAL;

    static {
        // The static block runs before any constructor, so initializationJoinPoint is ready when
        // the constructor builds its join point.
        initJoinPoints();
        // Five seconds, which is 5000 ms, between automatic toggles of the remaining-info area.
        TOGGLE_INTERVAL = TimeUnit.SECONDS.toMillis(5);
    }

    // Holds the viewer only weakly, so delayed toggle messages do not keep a destroyed viewer
    // alive; if it has been collected, messages are dropped.
    private static final class ViewerHandler extends Handler {
        private WeakReference<NaviTitleViewer> viewerRef;

        public ViewerHandler(NaviTitleViewer viewer) {
            viewerRef = new WeakReference<NaviTitleViewer>(viewer);
        }

        /**
         * Overrides dispatchMessage itself, so every message sent to this handler goes through the
         * switch below.
         */
        @Override
        public void dispatchMessage(Message msg) {
            NaviTitleViewer viewer = viewerRef.get();
            if (viewer != null) {
                switch (msg.what) {
                    case NaviTitleViewer.MSG_TOGGLE_ARRIVAL:
                        // Flips the display and redraws. When route overview is inactive this is a
                        // single flip, for example undoing the toggle a tap made five seconds
                        // earlier.
                        viewer.showArrivalTime = !viewer.showArrivalTime;
                        viewer.getContentView().invalidate();
                        if (NaviStatus.TRACK_NAVI.isActive()) {// 路线全览时循环切换
                            // Removing before sending keeps at most one toggle pending, so the
                            // alternation period stays at TOGGLE_INTERVAL.
                            this.removeMessages(NaviTitleViewer.MSG_TOGGLE_ARRIVAL);
                            this.sendEmptyMessageDelayed(NaviTitleViewer.MSG_TOGGLE_ARRIVAL, TOGGLE_INTERVAL);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void appear() {
        // The layout name decides the variant; if it matches neither name, both flags are false
        // and the portrait drawing paths are used.
        String layoutName = getLayoutName();
        landscape = "layout_landscape".equals(layoutName);
        square = "layout_square".equals(layoutName);
        // One-time setup: the drawable and the GPS frame drawables persist across layout changes.
        if (isInitViewer()) {
            titleDrawable = new TitleDrawable();
            loadGpsDrawables();
        }
        if (isInitLayout()) {
            // The null check keeps one handler across repeated layout initialisation; only
            // landscape and square draw the toggleable remaining-info area.
            if ((landscape || square) && handler == null) {
                handler = new ViewerHandler(this);
            }
            // Loads the data first so the drawable has fields to read when it is installed and
            // first drawn.
            updateGuideInfo();
            ViewUtils2.setBackgroundDrawable(getContentView(), titleDrawable);
            ShadowDrawable
                    .attachShadow(getContentView(), isNotPortrait() ? 3 : 4);
            if (landscape || square) {
                // Only landscape and square layouts get the listener, which matches the cases
                // where handler was created above.
                getContentView().setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int x;
                        int y;
                        if (remainInfoRect == null) {
                            // Returning false before the rect exists leaves touch events
                            // unconsumed.
                            return false;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起时切换剩余信息与预计到达时间
                            x = (int) event.getX();
                            y = (int) event.getY();
                            // A tap flips the display at once and restarts the five-second timer.
                            // Example: a tap at t=0 shows the arrival time, and at t=5s the
                            // handler flips it back, then keeps alternating if route overview is
                            // active.
                            if (remainInfoRect.contains(x, y)) {
                                NaviTitleViewer.this.showArrivalTime = !NaviTitleViewer.this.showArrivalTime;
                                NaviTitleViewer.this.getContentView()
                                        .invalidate();
                                NaviTitleViewer.this.handler
                                        .removeMessages(NaviTitleViewer.MSG_TOGGLE_ARRIVAL);
                                NaviTitleViewer.this.handler.sendEmptyMessageDelayed(
                                        NaviTitleViewer.MSG_TOGGLE_ARRIVAL,
                                        NaviTitleViewer.TOGGLE_INTERVAL);
                            }
                        }
                        // Every event is consumed once the rect exists, including ACTION_DOWN; a
                        // view must consume ACTION_DOWN to receive the later ACTION_UP.
                        return true;
                    }
                });
            }
        }
        // On a view change the data, the layout params and the GPS animation are all refreshed;
        // startGpsAnimation() does nothing once data is ready.
        if (isViewChange()) {
            updateGuideInfo();
            updateLayout();
            startGpsAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and callback, so no toggle runs after
        // destruction.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopGpsAnimation();
    }

    /**
     * 停止GPS状态动画
     */
    public void stopGpsAnimation() {
        if (gpsAnimator != null) {
            if (gpsAnimator.isRunning()) {
                gpsAnimator.cancel();
            }
            gpsAnimator = null;
        }
    }

    // Resolves each resource id into the drawable at the same index, so frame i of gpsStateIcons
    // is drawable i.
    private void loadGpsDrawables() {
        for (int i = 0; i < gpsStateDrawables.length; i++) {
            gpsStateDrawables[i] = ContextCompat.getDrawable(getContext(), gpsStateIcons[i]);
        }
    }

    // Refreshes guide data from the NaviController singleton. naviInfo is assigned before the null
    // check, so a missing location clears the field while the guide strings keep their previous
    // values.
    private void updateGuideInfo() {
        naviInfo = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
        GuidanceTextInfo guideInfo = NaviController.InstanceHolder.INSTANCE
                .getGuideText();
        if (guideInfo == null || naviInfo == null) {
            return;
        }
        // Uses the guide's icon id; for non-walking navigation, updateNaviInfo() then replaces it
        // with the icon for naviInfo's turn type.
        turnIconRes = TurnIconUtils.getIconRes(guideInfo.turnIconId);
        // Walking guidance skips the remaining-info update because drawWalkGuide() reads the
        // secondary guide text directly.
        if (!NaviStatus.NAVI_WALK.isActive()) {
            updateNaviInfo();
        }
    }

    // Also called from appear() on a view change; applies the TitleMode params for the current
    // state and redraws.
    @ClickAnno(value = {R.id.navi_title_turn_not_portrait,
            R.id.navi_title_expand_detail},
            flag = 2)
    public void updateLayout() {
        ViewGroup.LayoutParams layoutParams = getTitleLayoutParams();
        getContentView().setLayoutParams(layoutParams);
        invalidateTitle();
    }

    // Runs only while no navigation data has arrived; an existing animator is restarted rather
    // than rebuilt.
    private void startGpsAnimation() {
        if (!naviDataReady) {// 显示GPS状态采用动画处理
            if (gpsAnimator == null) {
                // Despite the name, this holds the frame count, which serves both as the animated
                // value range and as the seconds in the duration formula.
                int animDuration = gpsStateDrawables.length;
                gpsAnimator = ValueAnimator.ofInt(0, animDuration);
                gpsAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // With four frames, the values run from 0 to 4 over 4000 * 3 / 4 = 3000 ms per
                // cycle, repeated without end.
                gpsAnimator.setDuration((TimeUnit.SECONDS.toMillis(animDuration) * 3) / 4);
                gpsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Stores the frame and redraws; drawGpsState() turns the final value 4
                        // into index 3.
                        gpsFrameIndex = (Integer) animation.getAnimatedValue();
                        invalidateTitle();
                    }
                });
            }
            gpsAnimator.start();
        }
    }

    private void updateNaviInfo() {
        // guideText has to be reset first because updateNaviType() appends to it; otherwise the
        // direction suffix would pile up over repeated updates.
        guideText = NaviController.InstanceHolder.INSTANCE.getGuideText().name;
        // This local shadows the field; updateNaviType() copies the value into the field.
        NaviType naviType = NaviController.InstanceHolder.INSTANCE.getNaviType();
        updateNaviType(naviType);
        updateRemainInfo();
        // Overrides the icon chosen in updateGuideInfo() with the one for naviInfo's turn type.
        turnIconRes = TurnIconUtils.getIconRes(naviInfo.getTurnType());
    }

    // Picks the TitleMode and, as a side effect, refreshes expandViewShow for the drawing code.
    // Square wins over landscape. Example: landscape with the crossroad view shown and real 3D
    // unavailable gives EXPAND_LAND.
    private ViewGroup.LayoutParams getTitleLayoutParams() {
        TitleMode mode = null;
        expandViewShow = ExpandCrossroadController.Holder.INSTANCE.isShow()
                && !Real3dController.getInstance().canShowReal3d();
        if (square) {
            mode = TitleMode.SQUARE;
        } else {
            if (landscape) {
                mode = expandViewShow ? TitleMode.EXPAND_LAND : TitleMode.NORMAL_LAND;
            } else {
                mode = expandViewShow ? TitleMode.EXPAND : TitleMode.NORMAL;
            }
        }
        if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
            Log.d(LogTag.DRAW, " -->> NaviTitleViewer TitleMode = " + mode
                    + ",mExpandViewShow = " + expandViewShow + ",isNotPortrait = " + landscape);
        }
        // mode cannot be null here because every branch above assigns it.
        return mode.getLayoutParams();
    }

    private void invalidateTitle() {// 通过背景drawable的invalidateSelf触发重绘
        // Needs the TitleDrawable installed in appear(); invalidateSelf asks the drawable's
        // callback, the view that owns the background, to redraw.
        getContentView().getBackground().invalidateSelf();
    }

    // Copies the navigation type into the field. The two types that name a direction or an exit
    // also get the direction suffix on guideText; any other value leaves the field unchanged.
    private void updateNaviType(NaviType type) {
        switch (type) {
            case NO_NEXT_ROAD:
                naviType = NaviType.NO_NEXT_ROAD;
                break;
            case NEXT_HAS_DIRECTION:
                naviType = NaviType.NEXT_HAS_DIRECTION;
                guideText = guideText + "方向";
                break;
            case NEXT_EQUALS_CURRENT:
                naviType = NaviType.NEXT_EQUALS_CURRENT;
                break;
            case NEXT_EQUALS_END:
                naviType = NaviType.NEXT_EQUALS_END;
                break;
            case NEXT_HAS_EXIT:
                naviType = NaviType.NEXT_HAS_EXIT;
                guideText = guideText + "方向";
                break;
            case FORMAL_NEXT:
                naviType = NaviType.FORMAL_NEXT;
                break;
            default:
                break;
        }
    }

    // Formats remaining distance and time from naviInfo. The same remaining time goes raw to
    // formatDuration and multiplied by 1000 to formatRelativeTime for the arrival time.
    private void updateRemainInfo() {
        remainDistance = GISUtils.formatDistance(naviInfo.getRemainDistance(),
                GISUtils.DistanceUnit.CN);
        remainTime = TimeUtils.formatDuration(naviInfo.getRemainTime());
        arrivalTime = TimeFormatUtil2.formatRelativeTime(naviInfo.getRemainTime() * 1000);
    }

    // Handles navigation events by asking EventManager which event is current, updating fields and
    // redrawing.
    @ClickAnno(value = {R.id.navi_title_icon_not_portrait, R.id.navi_title_text_name_not_portrait, R.id.navi_title_light_not_portrait,
            R.id.navi_title_text_1_not_portrait})
    public void onNaviEvent() {
        // Starts automatic toggling during route overview only when no toggle is already pending,
        // so repeated events do not stack messages.
        if (NaviStatus.TRACK_NAVI.isActive()) {// 路线全览时启动切换
            if (handler != null && !handler.hasMessages(MSG_TOGGLE_ARRIVAL)) {
                handler.sendEmptyMessageDelayed(MSG_TOGGLE_ARRIVAL, TOGGLE_INTERVAL);
            }
        }
        // The first data-change event ends the GPS searching display for good: naviDataReady stays
        // true and the animator is dropped.
        if (EventManager.getInstance()
                .isContains(R.id.event_navi_data_change)) {
            naviDataReady = true;
            stopGpsAnimation();
        }
        // Guide text changes take precedence: when both this event and the track change are
        // present, hideRemainInfo is not updated on this call.
        if (EventManager.getInstance()
                .isContains(R.id.event_navi_guide_text_change)) {
            updateGuideInfo();
            invalidateTitle();
        } else if (EventManager.getInstance()
                .isContains(R.id.event_navi_track_change)) {// 路线全览状态变化
            // The remaining info is shown only during route overview and hidden when overview
            // ends.
            hideRemainInfo = NaviStatus.TRACK_NAVI.isActive() ? false : true;
            invalidateTitle();
        }
    }

    // Fetches resources once from GlobalUtil and reuses them afterwards.
    private Resources getAppResources() {
        if (resources == null) {
            resources = GlobalUtil.getResources();
        }
        return resources;
    }

    // Reads the outer viewer's fields on every draw; it recomputes dimensions each time and
    // creates paints lazily, so orientation and expand changes take effect on the next redraw.
    private class TitleDrawable extends Drawable {

        /**
         * Finds the first integer or decimal in a formatted distance to split the value from its
         * unit. For a string such as "350米", start 0 and end 3 give "350" and "米"; with no match
         * both stay 0, so the value is empty and the whole string becomes the unit.
         */
        private final Pattern numberPattern = Pattern.compile("\\d+(\\.\\d+)?");
        /**
         * Set from onBoundsChange; draw() falls back to getBounds() when it is still null or has
         * zero width.
         */
        private Rect drawBounds;// drawable的范围

        private int gpsTextSize;// GPS提示文字大小
        private int gpsTextColor;// GPS提示文字颜色
        private String gpsText;// GPS状态提示语
        private int gpsIconWidth, gpsIconHeight; // GPS图标的宽度和高度
        private int gpsIconTextGap, weakIconWidth, weakIconHeight, weakIconTop;// GPS图标与文字间距, 弱信号图标宽高及顶部距离
        private Drawable weakIcon;// GPS弱信号图标
        private int weakTextRightMargin;// 弱信号文字距离右边的空隙
        private int squareGpsIconTop;// 横版/方形屏幕GPS图标距离顶部的距离
        private int squareGpsTextGap;// 横版/方形屏幕GPS图标跟提示语的距离
        private String weakText;// GPS弱信号文字
        private TextPaint weakTextPaint;// 画GPS弱的画笔
        private TextPaint unitPaint; // 距离单位画笔
        private TextPaint distancePaint;// 距离数值画笔
        private TextPaint guidePaint;// 引导文字画笔
        private TextPaint remainLabelPaint;// "剩余"标签画笔
        private TextPaint remainDistancePaint;// 剩余距离画笔
        private TextPaint remainTimePaint;// 剩余时间、到达时间画笔
        private TextPaint gpsTextPaint;// GPS提示文字画笔
        private TextPaint dividerPaint;// 分隔线画笔
        private TextPaint backgroundPaint;//背景填充画笔
        private int remainAreaHeight;// 底部剩余信息区域高度
        private int dividerWidth;// 分隔线粗细
        private int remainTopPadding;// 剩余信息距离分隔线的间隔
        private int remainLeft;// 剩余信息距离左侧的宽度
        private int remainLabelGap;// "剩余"与剩余距离的间距
        private int remainTimeBottom;// 剩余时间距离底部的距离
        private int squareTurnWidth;// 方形屏幕箭头宽度
        private int squareTurnHeight;// 方形屏幕箭头高度
        private int squareTurnTop;// 方形屏幕箭头距离顶部距离
        private int squareTurnTextGap;// 方形屏幕箭头与距离文字的间隔
        private int squareTurnLeft;// 方形屏幕箭头左边位置
        private int squareTurnTopPos;// 方形屏幕箭头上边位置
        private int squareTurnRight;// 方形屏幕箭头右边位置
        private int squareTurnBottom;// 方形屏幕箭头下边位置
        private int turnWidth;// 竖版箭头宽度
        private int turnHeight;// 竖版箭头高度
        private int turnLeftMargin;// 竖版箭头距离左边的距离
        private int turnTextGap;// 箭头与文字的间隔
        private int turnTextTop;// 距离文字区域上边的间距
        private int turnLeft;// 箭头左边位置
        private int turnTop;// 箭头上边位置
        private int turnRight;// 箭头右边位置
        private int turnBottom;// 箭头下边位置
        private int landTextMargin;// 横版/方形屏幕文字距离左边的距离
        private int smallTurnLeft;// 小箭头左边位置
        private int smallTurnTop;// 小箭头上边位置
        private int smallTurnRight;// 小箭头右边位置
        private int smallTurnBottom;// 小箭头下边位置
        private int smallTurnWidth;// 小箭头宽度
        private int smallTurnHeight;// 小箭头高度
        private int smallTurnMargin;// 小箭头距离边界距离
        private String ellipsis = "...";// 文字过长替换
        /**
         * Decoded once when the drawable is created, then reused for the exit case in
         * drawPortraitGuide().
         */
        private Bitmap exitIcon = BitmapUtil.decodeResourceWithHP(NaviTitleViewer.this.getAppResources(), R.drawable.navi_title_out_bg);// 导航出口引导图标
        /**
         * Horizontal inset of the rounded portrait background on each side.
         */
        private int bgHorizontalMargin = LayoutUtils.dp2px(10);
        /**
         * bgRect, bgRadii and bgPath are reused on every draw to avoid allocating during drawing.
         */
        private final RectF bgRect = new RectF();
        private final float[] bgRadii = new float[8];
        private Path bgPath = new Path();

        private final int portraitBgColor = LayoutUtils.getColorById(R.color.navigate_title_portrait_bg);// 竖版
        private final int landBgColor = LayoutUtils.getColorById(R.color.navigate_title_land_bg);// 横版

        @Override
        public void draw(Canvas canvas) {
            if (Log.isLoggable(LogTag.NAVI_TITLE, Log.DEBUG)) {
                Log.i(LogTag.NAVI_TITLE, " -->> 重绘了 ");
            }
            // A zero-width rect counts as not set, so the current bounds are re-read.
            if (drawBounds == null || drawBounds.width() == 0) {
                drawBounds = getBounds();
            }
            initTurnDimens();
            initPaints();
            drawBackground(canvas);    // 背景
            if (NaviTitleViewer.this.naviDataReady == false) {
                initGpsTextPaint();
                initGpsDimens();
                drawGpsState(canvas);  //GPS图标、定位中的提示
            } else if (naviInfo == null) {
                return;
            } else {
                if (NaviStatus.NAVI_WALK.isActive()) {
                    drawWalkGuide(canvas);   //步行导航
                } else {
                    drawDriveGuide(canvas);
                }
            }
        }

        /**
         * 绘制背景颜色
         */
        private void drawBackground(Canvas canvas) {
            // Landscape and square use the land color; portrait uses the portrait color.
            int color = portraitBgColor;
            if ((NaviTitleViewer.this.landscape)
                    || (NaviTitleViewer.this.square)) {
                color = landBgColor;
            }
            backgroundPaint.setColor(color);
            backgroundPaint.setStyle(Paint.Style.FILL);
            // Non-portrait layouts fill the whole canvas. Portrait draws a rounded rectangle inset
            // by bgHorizontalMargin on both sides.
            if (NaviTitleViewer.this.isNotPortrait()) {
                canvas.drawColor(color);
            } else {
                bgRect.set(bgHorizontalMargin, 0f, drawBounds.right - bgHorizontalMargin, drawBounds.bottom);
                // Eight values give an x and y radius for each of the four corners, 6dp for all of
                // them.
                Arrays.fill(bgRadii, LayoutUtils.dp2px(6));
                if (ExpandCrossroadController.Holder.INSTANCE.isShow()) {
                    // Indices 4 to 7 are the bottom-right and bottom-left corners in
                    // Path.addRoundRect order; while the crossroad view shows, they become square.
                    Arrays.fill(bgRadii, 4, 8, 0f);
                }
                bgPath.reset();
                bgPath.addRoundRect(bgRect, bgRadii, Path.Direction.CW);
                canvas.drawPath(bgPath, backgroundPaint);
            }
        }

        @Override
        public int getOpacity() {
            // UNKNOWN makes no claim about translucency, as the rounded portrait shape leaves the
            // corners uncovered.
            return PixelFormat.UNKNOWN;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Keeps the latest bounds for all layout math in this drawable.
            drawBounds = bounds;
        }

        /**
         * Left empty, so alpha set on this drawable has no effect on drawing.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        /**
         * Left empty, so a color filter set on this drawable has no effect on drawing.
         */
        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        /**
         * 绘制GPS状态图标和定位提示
         */
        private void drawGpsState(Canvas canvas) {
            // Text width decides the horizontal centering of the icon and text group below.
            int g_width = measureTextWidth(gpsTextPaint, gpsText);    //测量文本长度
            int size = NaviTitleViewer.this.gpsStateDrawables.length;
            // The animator's end value equals the frame count, so it is clamped to the last frame.
            // Example: a value of 4 with four frames becomes index 3.
            if (NaviTitleViewer.this.gpsFrameIndex >= size) {
                NaviTitleViewer.this.gpsFrameIndex = size - 1;
            }
            Drawable leftDrawable = NaviTitleViewer.this.gpsStateDrawables[NaviTitleViewer.this.gpsFrameIndex];
            // Loaded on every draw from its resource; the bounds set below position it.
            weakIcon = ContextCompat.getDrawable(NaviTitleViewer.this.getContext(), R.drawable.electron_gps_weak);
            // 竖版
            if (!NaviTitleViewer.this.landscape && !NaviTitleViewer.this.square) {
                // The portrait group is icon, gap and text, centered horizontally. Example: width
                // 720, text 200, icon 80, gap 5 gives a group of 285, lf=(720-285)/2=217, rt=297,
                // and the text starts at x=302.
                int left = g_width + (gpsIconWidth + gpsIconTextGap); // 绘制区域
                int lf = (drawBounds.width() - left) / 2;//图标左边距(居中)
                int top = (drawBounds.height() - gpsIconHeight) / 2;//图标顶部距离
                int rt = gpsIconWidth + lf;//图标右边距离
                int bm = gpsIconHeight + top;//图标底部距离
                leftDrawable.setBounds(lf, top, rt, bm);
                leftDrawable.draw(canvas);
                // Places the text baseline so the text is centered vertically on the bar's
                // midline, like the icon.
                int baseline = drawBounds.height() / 2 + LayoutUtils.distanceOfBaselineAndCenterY(gpsTextPaint);//获取baseline跟中间线的距离
                canvas.drawText(gpsText, rt + gpsIconTextGap, baseline, gpsTextPaint);
                int q_width = measureTextWidth(weakTextPaint, weakText);
                // Right-aligns the weak icon and the text after it, leaving weakTextRightMargin
                // before the right edge.
                int wtLeft = drawBounds.width() - weakIconWidth - q_width - weakTextRightMargin;
                int wtTop = weakIconTop;
                int wtRight = wtLeft + weakIconWidth;
                int wtBottom = wtTop + weakIconHeight;
                weakIcon.setBounds(wtLeft, wtTop, wtRight, wtBottom);
                weakIcon.draw(canvas);
                // Aligns the weak text's bottom with the bottom of the weak icon.
                baseline = wtBottom - LayoutUtils.distanceOfBaselineAndBottom(weakTextPaint);
                weakIcon.setBounds(wtLeft, wtTop, wtRight, wtBottom);
                weakIcon.draw(canvas);
                canvas.drawText(weakText, wtRight, baseline, weakTextPaint);
            } else {// 横版
                // Landscape and square stack a horizontally centered icon at squareGpsIconTop over
                // centered text, then draw the remaining-info area.
                int lf = (drawBounds.width() - gpsIconWidth) / 2;
                int top = squareGpsIconTop;
                int rt = lf + gpsIconWidth;
                int bm = top + gpsIconHeight;
                leftDrawable.setBounds(lf, top, rt, bm);
                leftDrawable.draw(canvas);
                int wtlf = (drawBounds.width() - g_width) / 2;
                // Used as the text baseline: the icon bottom, plus the gap, plus one text height.
                int wttop = bm + squareGpsTextGap + LayoutUtils.textHeight(gpsTextPaint);
                canvas.drawText(gpsText, wtlf, wttop, gpsTextPaint);
                drawRemainInfo(canvas);
            }
        }

        /**
         * 初始化GPS提示文字画笔
         */
        private void initGpsTextPaint() {
            // Both paints are created once; the weak-text paint gets its fixed size and color only
            // at creation.
            if (gpsTextPaint == null) {
                gpsTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            if (weakTextPaint == null) {
                weakTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                weakTextPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                weakTextPaint.setColor(LayoutUtils.getColorById(R.color.BC31));
            }
            if (!NaviTitleViewer.this.landscape
                    && !NaviTitleViewer.this.square) {
                gpsTextSize = LayoutUtils.getPxByDimens(R.dimen.F20);
                gpsTextColor = LayoutUtils.getColorById(R.color.white);
            } else {
                gpsTextSize = LayoutUtils.getPxByDimens(R.dimen.F20);
                gpsTextColor = LayoutUtils.getColorById(R.color.white);
            }
            // The size, color and left alignment are reapplied on every call.
            gpsTextPaint.setTextAlign(Paint.Align.LEFT);
            gpsTextPaint.setTextSize(gpsTextSize);
            gpsTextPaint.setColor(gpsTextColor);
        }

        /**
         * 按横竖版设置GPS状态的尺寸和提示语
         */
        private void initGpsDimens() {
            // Dimensions depend on orientation. Portrait also sets the weak indicator's position
            // and the gap between icon and text.
            if (!NaviTitleViewer.this.landscape && !NaviTitleViewer.this.square) {
                gpsIconWidth = gpsIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
                weakIconWidth = weakIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_16);
                weakIconTop = LayoutUtils.getPxByDimens(R.dimen.space_10);
                weakTextRightMargin = LayoutUtils.getPxByDimens(R.dimen.space_10);
                gpsIconTextGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
            } else {
                gpsIconWidth = gpsIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
                weakIconWidth = weakIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_20);
                squareGpsIconTop = weakIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_100);
                squareGpsTextGap = weakIconHeight = LayoutUtils.getPxByDimens(R.dimen.space_15);
            }

            // The weak label is cleared and set again only when GPS is enabled; otherwise the text
            // asks the user to turn GPS on.
            weakText = "";
            if (AppUtils.isGpsEnabled()) {
                gpsText = NaviTitleViewer.this.getAppResources().getString(R.string.gps_locationing);
                weakText = "弱";
            } else {
                gpsText = NaviTitleViewer.this.getAppResources().getString(R.string.ongps_locationing);
            }
        }

        /**
         * 按横竖版设置转向箭头和剩余信息的尺寸
         */
        private void initTurnDimens() {
            // The remaining-area metrics and small-arrow metrics are shared; the rest below
            // depends on orientation.
            remainAreaHeight = LayoutUtils.dp2px(60);
            remainLeft = LayoutUtils.dp2px(50);// 剩余距离距离左边距离
            remainTopPadding = LayoutUtils.dp2px(7);// 剩余距离文字距离
            remainLabelGap = LayoutUtils.dp2px(10);// 剩余距离文字间距
            remainTimeBottom = LayoutUtils.dp2px(8);
            smallTurnWidth = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_small_width_portrait);// 小转向箭头宽度
            smallTurnHeight = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_small_height_portrait);// 小转向箭头高度
            turnTextGap = LayoutUtils.getPxByDimens(R.dimen.space_10);// 转向箭头距离文字距离
            smallTurnMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);// 小转向箭头距离边界距离
            // Portrait sets the large-arrow metrics; landscape and square set the centered arrow
            // metrics and the text margin.
            if (!NaviTitleViewer.this.landscape && !NaviTitleViewer.this.square) {// 是否竖版
                turnWidth = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_width_portrait);// 转向箭头宽度
                turnHeight = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_height_portrait);// 转向箭头高度
                turnLeftMargin = LayoutUtils.getPxByDimens(R.dimen.space_20);// 转向箭头距离左边距离
                turnTextTop = LayoutUtils.getPxByDimens(R.dimen.space_9);// 文字距离顶部距离
            } else {
                squareTurnWidth = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_width_land);
                squareTurnHeight = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_height_land);
                squareTurnTop = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_top_margin_land);
                squareTurnTextGap = LayoutUtils.getPxByDimens(R.dimen.space_30);
                landTextMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);
            }
        }

        private void initDividerPaint() {
            // dividerWidth is set only when the paint is created; drawRemainInfo() also uses it to
            // place the line.
            if (dividerPaint == null) {
                dividerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                dividerPaint.setColor(LayoutUtils.getColorById(R.color.navigate_title_divider));
                dividerWidth = LayoutUtils.dp2px(1);
                dividerPaint.setStrokeWidth(dividerWidth);
            }
        }

        private void initDistancePaint() {
            // The distance value paint gets no size here; updateTextSize() or updateWalkTextSize()
            // set it before each guidance draw.
            if (distancePaint == null) {
                distancePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                distancePaint.setColor(Color.WHITE);
                distancePaint.setFakeBoldText(true);
            }
        }

        private void initUnitPaint() {
            // Same as the distance paint: its size is set per mode before use.
            if (unitPaint == null) {
                unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                unitPaint.setColor(LayoutUtils.getColorById(R.color.FC31));
                unitPaint.setFakeBoldText(true);
            }
        }

        private void initGuidePaint() {
            if (guidePaint == null) {
                guidePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                guidePaint.setFakeBoldText(true);
                guidePaint.setColor(Color.WHITE);
            }
            // Left alignment is reapplied on every call, because the x positions in the guidance
            // code assume left-aligned text.
            guidePaint.setTextAlign(Paint.Align.LEFT);
        }


        /**
         * Creates each paint once; only the remaining-info paints get fixed sizes here.
         */
        private void initPaints() {
            initDividerPaint();
            initDistancePaint();
            initUnitPaint();
            initGuidePaint();
            if (remainLabelPaint == null) {
                remainLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                remainLabelPaint.setColor(LayoutUtils.getColorById(R.color.FC7));
                remainLabelPaint
                        .setTextSize(LayoutUtils
                                .getPxByDimens(R.dimen.F3));
                remainLabelPaint.setFakeBoldText(true);
            }
            if (remainDistancePaint == null) {
                remainDistancePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                remainDistancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
                remainDistancePaint.setColor(Color.WHITE);
                remainDistancePaint.setFakeBoldText(true);
            }
            if (remainTimePaint == null) {
                remainTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                remainTimePaint.setColor(Color.WHITE);
                remainTimePaint
                        .setTextSize(LayoutUtils
                                .getPxByDimens(R.dimen.F3));
                remainTimePaint.setFakeBoldText(true);
            }
            if (backgroundPaint == null) {
                backgroundPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
        }

        /**
         * 绘制分隔线和剩余距离/时间(或预计到达时间)
         */
        private void drawRemainInfo(Canvas canvas) {
            // Puts the divider's center at the top edge of the bottom remaining area. Example:
            // height 400 at a density where 60dp is 180 px and 1dp is 3 px gives
            // y=400-180-1.5=218.5.
            float l1 = drawBounds.height() - remainAreaHeight - dividerWidth * 0.5f;
            canvas.drawLine(0, l1, drawBounds.width(), l1, dividerPaint);
            if (!NaviTitleViewer.this.hideRemainInfo) {
                // Without a location update, the remaining values come from the current route
                // info, overwriting the outer fields.
                if (NaviTitleViewer.this.naviInfo == null) {
                    NaviTitleViewer.this.remainDistance = GISUtils.formatDistance(
                            NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo().getDistance(),
                            GISUtils.DistanceUnit.CN);
                    NaviTitleViewer.this.remainTime = TimeUtils
                            .formatDuration(NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo()
                                    .getTime());
                    NaviTitleViewer.this.arrivalTime = TimeFormatUtil2
                            .formatRelativeTime(NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo()
                                    .getTime() * 1000);
                }
                if (NaviTitleViewer.this.showArrivalTime) {
                    // The arrival line is centered vertically within the remaining area.
                    canvas.drawText("预计" + NaviTitleViewer.this.arrivalTime + "到达", remainLeft,
                            drawBounds.height() - remainAreaHeight
                                    / 2
                                    + LayoutUtils
                                    .distanceOfBaselineAndCenterY(remainTimePaint),
                            remainTimePaint);
                } else {
                    int lf = remainLeft;
                    // The label and remaining distance share a baseline just below the divider;
                    // the remaining time goes on a second line near the bottom, aligned under the
                    // distance.
                    int bl = drawBounds.height() - remainAreaHeight + remainTopPadding
                            + LayoutUtils.distanceOfBaselineAndTop(remainLabelPaint);
                    canvas.drawText("剩余", lf, bl, remainLabelPaint);
                    lf = lf + remainLabelGap + measureTextWidth(remainLabelPaint, "剩余");
                    canvas.drawText(NaviTitleViewer.this.remainDistance, lf, bl, remainDistancePaint);
                    int timeBaseline = drawBounds.height() - remainTimeBottom - LayoutUtils.distanceOfBaselineAndBottom(remainTimePaint);
                    canvas.drawText(NaviTitleViewer.this.remainTime, lf, timeBaseline, remainTimePaint);
                }
                // The tap rect spans from remainLeft to the right edge and from just below the
                // divider to the bottom. It is fixed at first creation, so later bounds changes do
                // not move it.
                if (NaviTitleViewer.this.remainInfoRect == null) {
                    int top = drawBounds.height() - remainAreaHeight + remainTopPadding;
                    NaviTitleViewer.this.remainInfoRect = new Rect(remainLeft, top, drawBounds.width(), drawBounds.height());
                }
            }
        }

        private void drawDriveGuide(Canvas canvas) {// 驾车导航绘制转向箭头和引导文字
            // Text sizes must be set before any measurement, because widths depend on them.
            updateTextSize();
            if (!NaviTitleViewer.this.landscape
                    && !NaviTitleViewer.this.square) {
                drawPortraitGuide(canvas);
            } else {
                drawLandGuide(canvas);
            }
        }

        /**
         * 横版/方形屏幕的转向文字大小
         */
        private void updateLandTextSize() {
            // Only landscape with the expand view uses the smaller sizes; square always uses the
            // large ones.
            if (NaviTitleViewer.this.landscape && NaviTitleViewer.this.expandViewShow) {
                distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F11));
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
                guidePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
            } else {
                distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
                guidePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F20));
            }
        }

        private void drawPortraitGuide(Canvas canvas) {
            // Builds the portrait guidance. The value comes from the secondary guide's distance,
            // the unit is followed by the current guide name, and the tip line is the current
            // guide's action.
            GuidanceTextInfo guideInfo = NaviController.InstanceHolder.INSTANCE.getGuideText();
            GuidanceTextInfo nextInfo = NaviController.InstanceHolder.INSTANCE.getSecondaryGuideText();
            String suffix = guideInfo.name;
            String tip = guideInfo.action;//沿XX继续直行
            String dis = GISUtils.formatDistance(nextInfo.distance, GISUtils.DistanceUnit.CN);//下一个路口距离
            Matcher matcher = numberPattern.matcher(dis);
            String numberValue;
            int start = 0;
            int end = 0;
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }
            // With no match, start and end are 0, so numberValue is empty and nextDistance holds
            // the whole distance string.
            numberValue = dis.substring(start, end);
            String nextDistance = dis.substring(end, dis.length()) + suffix;
            int nextRoadNameWidth;
            // The expand layout puts everything on one row after a small arrow; the normal layout
            // uses a big arrow with two text rows.
            if (NaviTitleViewer.this.expandViewShow) {
                nextRoadNameWidth = measureTextWidth(distancePaint, numberValue);//距离数值宽度
                int width = measureTextWidth(unitPaint, nextDistance);
                // drawSmallTurnIcon() must run first because it sets smallTurnRight, which the x
                // position below uses.
                drawSmallTurnIcon(canvas);
                // Despite its name, baseline holds x coordinates in this method.
                int baseline = smallTurnRight + smallTurnMargin;
                // The unit and road name take the room the guide text leaves, cut with an ellipsis.
                nextDistance = TextUtils.ellipsize(nextDistance, unitPaint, drawBounds.width() - baseline - nextRoadNameWidth
                        - LayoutUtils.getPxByDimens(R.dimen.space_3) * 2 - measureTextWidth(guidePaint, tip), TextUtils.TruncateAt.END).toString();
                width = measureTextWidth(unitPaint, nextDistance);
                int top = LayoutUtils.distanceOfBaselineAndTop(distancePaint) + smallTurnMargin;
                canvas.drawText(numberValue, baseline, top, distancePaint);
                baseline = baseline + nextRoadNameWidth + LayoutUtils.getPxByDimens(R.dimen.space_3);
                canvas.drawText(nextDistance, baseline, top, unitPaint);
                baseline = baseline + width + LayoutUtils.getPxByDimens(R.dimen.space_3);//引导文字位置
                // The tip gets whatever width is left to the right edge; width is reused below as
                // the tip's y offset.
                nextRoadNameWidth = drawBounds.width() - baseline;
                width = smallTurnMargin;
                StaticLayout sl = createEllipsizedLayout(tip, guidePaint, 1, nextRoadNameWidth, Layout.Alignment.ALIGN_NORMAL, ellipsis);
                canvas.save();
                canvas.translate(baseline, width);
                sl.draw(canvas);
                canvas.restore();
            } else {
                nextRoadNameWidth = measureTextWidth(distancePaint, numberValue);//距离数值宽度
                int hls_height = LayoutUtils.textHeight(distancePaint);
                // drawTurnIcon() sets turnRight, which places both text rows.
                drawTurnIcon(canvas);
                int baseline = turnRight + turnTextGap;
                int top = LayoutUtils.distanceOfBaselineAndTop(distancePaint) + turnTextTop;
                canvas.drawText(numberValue, baseline, top, distancePaint);
                // The unit and road name are cut with an ellipsis at the panel's right edge.
                nextDistance = TextUtils.ellipsize(nextDistance, unitPaint, drawBounds.width() - bgHorizontalMargin - baseline - nextRoadNameWidth
                        - LayoutUtils.getPxByDimens(R.dimen.space_2), TextUtils.TruncateAt.END).toString();
                canvas.drawText(nextDistance, baseline + nextRoadNameWidth + LayoutUtils.getPxByDimens(R.dimen.space_2), top, unitPaint);
                baseline = turnRight + turnTextGap;//引导文字位置
                // The tip row starts one distance-text height below the first row's top offset.
                top = turnTextTop + hls_height;//引导文字位置
                nextRoadNameWidth = getBounds().width() - baseline;
                // For guide icon id 35 the exit bitmap is drawn before the tip, and the tip shifts
                // right and narrows by the bitmap width.
                if (guideInfo.turnIconId == 35) {//出口引导图标的处理
                    canvas.drawBitmap(exitIcon, baseline, top, backgroundPaint);
                    nextRoadNameWidth = getBounds().width() - baseline - exitIcon.getWidth();
                    baseline = turnRight + turnTextGap + exitIcon.getWidth() + LayoutUtils.getPxByDimens(R.dimen.OM12);
                }
                StaticLayout sl = createEllipsizedLayout(tip, guidePaint, 1, nextRoadNameWidth, Layout.Alignment.ALIGN_NORMAL, ellipsis);
                canvas.save();
                canvas.translate(baseline, top);
                sl.draw(canvas);
                canvas.restore();
            }
        }

        private void drawLandGuide(Canvas canvas) {
            // Landscape and square guidance: same split of the distance string as in portrait.
            GuidanceTextInfo guideInfo = NaviController.InstanceHolder.INSTANCE.getGuideText();
            GuidanceTextInfo nextInfo = NaviController.InstanceHolder.INSTANCE.getSecondaryGuideText();
            String suffix = guideInfo.name;
            String tip = guideInfo.action;//沿XX继续直行
            String dis = GISUtils.formatDistance(nextInfo.distance, GISUtils.DistanceUnit.CN);//下一个路口距离
            Matcher matcher = numberPattern.matcher(dis);
            int start = 0;
            int end = 0;
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }
            String numberValue = dis.substring(start, end);
            String nextDistance = dis.substring(end, dis.length()) + suffix;
            // Landscape with the expand view centers a two-row block vertically: the value and
            // unit, then the tip.
            if (NaviTitleViewer.this.landscape && NaviTitleViewer.this.expandViewShow) {
                int numberValueWidth = measureTextWidth(distancePaint, numberValue);
                int numberHeight = LayoutUtils.textHeight(distancePaint);
                int tipHeight = LayoutUtils.textHeight(guidePaint);
                // Example: height 300, value text 100 and tip 40 give top=(300-100-40)/2=80.
                int top = (drawBounds.height() - numberHeight - tipHeight) / 2;
                int left = landTextMargin;
                int baseline = LayoutUtils.distanceOfBaselineAndTop(distancePaint) + top;
                canvas.drawText(numberValue, left, baseline, distancePaint);
                // The unit and road name are cut with an ellipsis at the panel's right edge.
                nextDistance = TextUtils.ellipsize(nextDistance, unitPaint, drawBounds.width() - left * 2 - numberValueWidth
                        - LayoutUtils.getPxByDimens(R.dimen.space_1), TextUtils.TruncateAt.END).toString();
                canvas.drawText(nextDistance, left + numberValueWidth + LayoutUtils.getPxByDimens(R.dimen.space_1),
                        baseline, unitPaint);
                canvas.save();
                canvas.translate(landTextMargin, top + numberHeight);
                // The tip width subtracts only the left margin, so the layout runs to the right
                // edge.
                int tipWidth = drawBounds.width() - landTextMargin;
                createEllipsizedLayout(tip, guidePaint, 1, tipWidth, Layout.Alignment.ALIGN_NORMAL, ellipsis).draw(canvas);
                canvas.restore();
            } else {
                int numberValueWidth = measureTextWidth(distancePaint, numberValue);
                int numberHeight = LayoutUtils.textHeight(distancePaint);
                int unitWidth = measureTextWidth(unitPaint, nextDistance);
                drawSquareTurnIcon(canvas);
                int gap = LayoutUtils.getPxByDimens(R.dimen.space_1);
                // Centers the value, gap and unit as one group. Example: width 400, value 120,
                // unit 60, gap 3 gives left=(400-120-60-3)/2=108.
                int left = (drawBounds.width() - numberValueWidth - unitWidth - gap) / 2;
                int baseline = squareTurnBottom + squareTurnTextGap + LayoutUtils.distanceOfBaselineAndTop(distancePaint);
                canvas.drawText(numberValue, left, baseline, distancePaint);
                canvas.drawText(nextDistance, left + numberValueWidth + gap, baseline, unitPaint);
                int tipTop = squareTurnBottom + squareTurnTextGap + numberHeight;
                int tipWidth = getBounds().width() - landTextMargin * 2;
                canvas.save();
                // The square tip wraps to at most two centered lines, inset by landTextMargin on
                // each side.
                StaticLayout sl = createEllipsizedLayout(tip, guidePaint, 2, tipWidth, Layout.Alignment.ALIGN_CENTER, ellipsis);
                canvas.translate(landTextMargin, tipTop);
                sl.draw(canvas);
                canvas.restore();
                // Square and non-expand landscape then draw the divider and the remaining info
                // below.
                drawRemainInfo(canvas);
            }
        }


        private void drawTurnIcon(Canvas canvas) {// 竖版转向箭头的绘制
            // Stores the arrow bounds in fields so drawPortraitGuide() can place the text after
            // turnRight; the arrow is vertically centered.
            Drawable drawable = ContextCompat.getDrawable(NaviTitleViewer.this.getContext(), NaviTitleViewer.this.turnIconRes);
            turnLeft = turnLeftMargin;
            turnTop = (drawBounds.height() - turnHeight)
                    / 2;
            turnRight = turnLeft + turnWidth;
            turnBottom = turnTop + turnHeight;
            drawable.setBounds(turnLeft, turnTop, turnRight,
                    turnBottom);
            drawable.draw(canvas);
        }

        private void drawSmallTurnIcon(Canvas canvas) {
            // Used by the expand portrait and walking layouts; smallTurnRight is read after this
            // call, so it must be drawn before the text.
            Drawable drawable = ContextCompat.getDrawable(NaviTitleViewer.this.getContext(), NaviTitleViewer.this.turnIconRes);
            smallTurnLeft = smallTurnMargin;
            smallTurnTop = (drawBounds.height() - smallTurnHeight)
                    / 2;
            smallTurnRight = smallTurnLeft + smallTurnWidth;
            smallTurnBottom = smallTurnTop + smallTurnHeight;
            drawable.setBounds(smallTurnLeft, smallTurnTop, smallTurnRight,
                    smallTurnBottom);
            drawable.draw(canvas);
        }

        private void drawSquareTurnIcon(Canvas canvas) {
            // Centers the arrow horizontally at a fixed top; squareTurnBottom then anchors the
            // text below it.
            Drawable drawable = ContextCompat.getDrawable(NaviTitleViewer.this.getContext(), NaviTitleViewer.this.turnIconRes);
            squareTurnLeft = (drawBounds.width() - squareTurnWidth)
                    / 2;
            squareTurnTopPos = squareTurnTop;
            squareTurnRight = squareTurnLeft + squareTurnWidth;
            squareTurnBottom = squareTurnTopPos + squareTurnHeight;
            drawable.setBounds(squareTurnLeft, squareTurnTopPos, squareTurnRight, squareTurnBottom);
            drawable.draw(canvas);
        }

        private void updateTextSize() {
            // Portrait uses its own sizes; landscape and square share updateLandTextSize().
            if (!NaviTitleViewer.this.landscape
                    && !NaviTitleViewer.this.square) {
                updatePortraitTextSize();
            } else {
                updateLandTextSize();
            }
        }

        /**
         * 竖版的转向文字大小
         */
        private void updatePortraitTextSize() {
            // Also decides the distance and guide text sizes used for the portrait measurements
            // that follow.
            if (NaviTitleViewer.this.expandViewShow) {// 展开显示时转向文字小一些
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
                distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F20));
                guidePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
            } else {
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
                distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
                guidePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
            }
        }

        private int measureTextWidth(Paint paint, String str) {
            // Truncates the float width toward zero, for example 123.7 becomes 123, so positions
            // can fall slightly short of the exact width.
            return (int) paint.measureText(str);
        }

        /**
         * 绘制步行导航的引导文字
         */
        private void drawWalkGuide(Canvas canvas) {
            // Sizes must be set and the small arrow drawn before the text, because smallTurnRight
            // gives the text's left edge.
            updateWalkTextSize();//设置字体大小
            drawSmallTurnIcon(canvas);//绘制箭头
            GuidanceTextInfo guideInfo = NaviController.InstanceHolder.INSTANCE.getGuideText();
            GuidanceTextInfo nextInfo = NaviController.InstanceHolder.INSTANCE.getSecondaryGuideText();
            String nextRoadName = nextInfo.name;
            String position = nextInfo.action;
            String totalDistance = GISUtils.formatDistance(nextInfo.distance, GISUtils.DistanceUnit.CN);//距离
            Matcher matcher = numberPattern.matcher(totalDistance);
            int start = 0;
            int end = 0;
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }
            String numberValue = totalDistance.substring(start, end);
            // The unit text is followed directly by the next road name on the same baseline as the
            // value.
            String unit = totalDistance.substring(end, totalDistance.length());
            int numberValueWidth = measureTextWidth(distancePaint, numberValue);
            int hlf_height = LayoutUtils.textHeight(distancePaint);
            // Without an action, one row is centered vertically; otherwise the value row and the
            // action row are centered together as a block.
            if (StringUtil.isEmpty(position)) {
                int top = (drawBounds.height() - hlf_height) / 2;
                int baseline = smallTurnRight + turnTextGap;
                top = top + LayoutUtils.distanceOfBaselineAndTop(distancePaint);
                canvas.drawText(numberValue, baseline, top, distancePaint);
                baseline = baseline + numberValueWidth;
                canvas.drawText(unit + nextRoadName, baseline, top, unitPaint);
            } else {
                int height = LayoutUtils.textHeight(guidePaint);
                int top = (drawBounds.height() - height - hlf_height) / 2;
                int baseline = smallTurnRight + turnTextGap;
                int numberBaseline = top + LayoutUtils.distanceOfBaselineAndTop(distancePaint);
                canvas.drawText(numberValue, baseline, numberBaseline, distancePaint);
                canvas.drawText(unit + nextRoadName, baseline + numberValueWidth, numberBaseline, unitPaint);
                top = top + hlf_height + LayoutUtils.distanceOfBaselineAndTop(guidePaint);
                canvas.drawText(position, baseline, top, guidePaint);//沿XX继续直行
            }
        }

        /**
         * 步行导航的文字大小
         */
        private void updateWalkTextSize() {
            // Walking always uses the large fixed sizes, whatever the orientation or expand state.
            unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
            distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
            guidePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
        }

        /**
         * 将参数构造成一个StaticLayout，超过指定行数时截断并在末尾加上替换文字
         *
         * @param tip      提示内容
         * @param textPain 画笔
         * @param maxLine  最多几行
         * @param width    StaticLayout宽度
         * @param align    对齐方式
         * @param replace  替换
         * @return 构造的StaticLayout
         */
        private StaticLayout createEllipsizedLayout(final String tip, final TextPaint textPain, final int maxLine, final int width, final Layout.Alignment align, final String replace) {
            // Lays the text out at the given width. If it needs more than maxLine lines, it keeps
            // all text before the last allowed line, cuts that line so the replacement fits and
            // lays the result out again. maxLine must be at least 1 for getLineStart(maxLine - 1).
            StaticLayout sl = new StaticLayout(tip, 0, tip.length(), textPain, width, align, 1f, 1f, true);
            // The replacement is measured with guidePaint, which is also the paint every caller
            // here passes as textPain.
            float replaceWidth = guidePaint.measureText(replace);
            //拆行
            if (sl.getLineCount() > maxLine) {
                int startOffset = sl.getLineStart(maxLine - 1);
                int endOffset = sl.getLineEnd(maxLine - 1);
                String s = tip.substring(0, startOffset);
                String lineMaxString = tip.substring(startOffset, endOffset);
                int tempLenth = lineMaxString.length() - 1;
                int positionOffset = 0;
                // Walks back from the end of the last allowed line until the cut-off tail is at
                // least as wide as the replacement. Example: line "Main Street", replacement 15 px
                // and 6 px per letter: "t" 6, "et" 12, "eet" 18, so the cut gives "Main Str...".
                // If no tail is wide enough, the offset stays 0 and the whole line becomes the
                // replacement.
                for (int i = tempLenth; i >= 0; i--) {
                    float maxlast = textPain.measureText(lineMaxString.substring(i, lineMaxString.length()));
                    if (maxlast >= replaceWidth) {
                        positionOffset = i;
                        break;//当符合的时候，跳出循环
                    }
                }
                lineMaxString = lineMaxString.substring(0, positionOffset) + replace;
                String ellipsized = s + lineMaxString;
                // The shortened string is laid out again with the same parameters, so the caller
                // gets a layout it can draw directly.
                sl = new StaticLayout(ellipsized, 0, ellipsized.length(), textPain, width, align, 1f, 1f, true);
            }
            return sl;
        }
    }

    /**
     * 标题栏各显示模式对应的布局参数
     */
    public enum TitleMode {
        /**
         * Each constant holds one LayoutParams instance built from dimensions when the enum is
         * first used; updateLayout() hands that same instance to the view on every call.
         */
        EXPAND(new LinearLayout.LayoutParams(
                LayoutUtils.getPxByDimens(R.dimen.land_full_screen_height),
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_expand_height))),
        EXPAND_LAND(new LinearLayout.LayoutParams(
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_expand_width_land),
                LayoutUtils.getPxByDimens(R.dimen.handcar_navi_accross_expand_height))),
        NORMAL(new LinearLayout.LayoutParams(
                LayoutUtils.getPxByDimens(R.dimen.land_full_screen_height),
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_height_portrait))),
        NORMAL_LAND(new LinearLayout.LayoutParams(
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_width_land),
                LayoutUtils.getPxByDimens(R.dimen.land_full_screen_height))),
        SQUARE(new LinearLayout.LayoutParams(
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_square_width),
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_square_height)));

        private ViewGroup.LayoutParams layoutParams;

        TitleMode(ViewGroup.LayoutParams sqaure) {
            this.layoutParams = sqaure;
        }

        /**
         * Returns the shared instance, not a copy, so changes to it affect every later use of the
         * mode.
         */
        public ViewGroup.LayoutParams getLayoutParams() {
            return layoutParams;
        }
    }

    // Builds the AspectJ static part describing this class's constructor initialization; the
    // constructor reuses it for each instance.
    private static void initJoinPoints() {
        Factory factory = new Factory("NaviTitleViewer.java", NaviTitleViewer.class);
        initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.title.NaviTitleViewer", "", "", ""), 81);
    }

    // Declared without an initializer, so the value assigned in the static block above is not
    // reset by this declaration.
    private static JoinPoint.StaticPart initializationJoinPoint;
    // Created on first use by the aspect and reused for later annotation lookups.
    private AnnotationProvider annotationProvider;

    @Override
    public Annotation getAnnotation(Class clazz) {
        if (annotationProvider == null) {
            annotationProvider = NaviTitleViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(clazz);
    }

    public NaviTitleViewer() {
        // Wraps this instance in a join point built from the static part and hands it to the
        // aspect's onViewerCreated callback.
        JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
        NaviTitleViewerAspect.aspectOf().onViewerCreated(joinPoint);
    }

}
