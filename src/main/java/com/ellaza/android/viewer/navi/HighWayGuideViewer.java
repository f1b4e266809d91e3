/*
 * Shows the highway guide panel during navigation and lets the user collapse or expand it.
 * updateHighWayGuide reads the show state, mode and guide list from the HighWayGuideController
 * singleton. It switches the content view, scroll area and expand bar on or off, and installs one
 * HighWayGuideDrawable as the guide view's background. That drawable keeps one GuideItemDrawable
 * per guide id and stacks them vertically. Its measured height is compared with lastContentHeight
 * to choose between a relayout and a plain redraw. While the controller reports auto-collapse,
 * touches on the scroll area go to a gesture listener: taps and flings change the mode and send
 * analytics events.
 */
package com.ellaza.android.viewer.navi;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.HighWayGuideController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.manager.bean.HighwayGuideInfo.HighWayGuideType;
import com.ellaza.android.manager.bean.HighwayService;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.InteractionUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;

@ViewerSetting(layoutIds = R.layout.lay_highway_guide)
public class HighWayGuideViewer extends BaseViewer2 {

    /** 高速路牌内容区域 */
    @InjectView(R.id.sv_highway_guide_content)
    ScrollView scrollContent;

    /** 高速路牌图形绘制 */
    @InjectView(R.id.v_highway_guide)
    View guideView;

    /**
     * Expand bar; visible only while the controller reports auto-collapse, and its selected state
     * mirrors whether the mode is expanded.
     */
    @InjectView(R.id.v_highway_guide_expand)
    BaseView expandView;

    /** 高速路牌内容drawable */
    private HighWayGuideDrawable contentDrawable;
    /**
     * Guide list fetched from the controller each time updateHighWayGuide runs in an open mode;
     * the content drawable measures and draws from it, so it must be assigned before the drawable
     * is first used.
     */
    private ArrayList<HighwayGuideInfo> guideInfos;
    /** 上一次高速路牌高度，用于判断高度是否改变 */
    private int lastContentHeight = -1;

    public HighWayGuideViewer() {
        super();
    }

    @Override
    public void appear() {
        // The touch listener is installed only on the pass where isInitViewer() reports true, so
        // the scroll view keeps a single listener and gesture detector.
        if (isInitViewer()) {

            scrollContent.setOnTouchListener(new View.OnTouchListener() {

                // One detector per listener, so gesture state such as the down event carries
                // across the events of a single gesture.
                private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
                                                                                          new GuideGestureListener());

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside auto-collapse this returns false and the ScrollView handles the
                    // touch as usual. Inside it, each touch postpones the pending auto-collapse
                    // and the detector's result decides consumption: a handled tap or fling
                    // returns true and the ScrollView doesn't get that event.
                    if (HighWayGuideController.InstanceHolder.INSTANCE.isAutoCollapsed()) {
                        HighWayGuideController.InstanceHolder.INSTANCE.deferAutoCollapse();
                        return gestureDetector.onTouchEvent(event);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Turns gestures on the guide into mode changes: a single tap toggles expand, and flings
     * close, expand or collapse depending on direction and current mode.
     */
    private class GuideGestureListener implements GestureDetector.OnGestureListener {
        private boolean scrolledToBottom = false;

        @Override
        public boolean onDown(MotionEvent e) {
            // Taken at finger-down so onFling knows where the gesture started: at the bottom when
            // scrollY ≥ content height − viewport height. Example: content 600, viewport 400,
            // scrollY 200 gives 200 ≥ 200, true. Content shorter than the viewport, or
            // lastContentHeight still -1, makes the limit negative, so it is always true.
            scrolledToBottom =
                    scrollContent.getScrollY() >= lastContentHeight - scrollContent.getHeight();
            // Returning false leaves the down event unconsumed, so the ScrollView still receives
            // it and can scroll.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Every confirmed single tap toggles between expanded and collapsed and consumes the
            // event.
            toggleMode();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // 水平滑动
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // A fast rightward fling (positive velocityX) while the guide is open closes it
                // temporarily.
                if (HighWayGuideController.InstanceHolder.INSTANCE.getMode().isOpen()
                    && velocityX > 0 && InteractionUtils.isHighVelocity(velocityX)) {
                    HighWayGuideController.InstanceHolder.INSTANCE.temporaryClose(true);
                    // 友盟日志：高速路牌：滑动向右收起
                    UMengAnalysis.sendEvent("navi", "导航_高速路牌：滑动向右收起");
                    return true;
                }
            } else {
                // A fast downward fling (positive velocityY) expands only from COLLAPSE mode.
                // Otherwise a fast upward fling collapses, but only if the gesture began with the
                // list already at the bottom, so an upward fling that is still scrolling the list
                // doesn't collapse it.
                if (HighWayGuideController.InstanceHolder.INSTANCE.getMode() == HighWayGuideManager.Mode.COLLAPSE
                    && velocityY > 0
                    && InteractionUtils.isHighVelocity(velocityY)) {
                    // 滑动向下展开
                    HighWayGuideController.InstanceHolder.INSTANCE.expand(true);
                    // 友盟日志：高速路牌：滑动向下展开
                    UMengAnalysis.sendEvent("navi", "导航_高速路牌：滑动向下展开");
                    return true;
                } else if (scrolledToBottom && velocityY < 0
                           && InteractionUtils.isHighVelocity(velocityY)) {
                    // 滑动向上收起
                    HighWayGuideController.InstanceHolder.INSTANCE.expand(false);
                    // 友盟日志：高速路牌：滑动向上收起
                    UMengAnalysis.sendEvent("navi", "导航_高速路牌：滑动向上收起");
                    return true;
                }
            }
            // Unmatched flings return false so the ScrollView can perform its own fling scroll.
            return false;
        }

        /**
         * Chooses the direction from the controller's current mode rather than local state, so it
         * stays in step with changes made elsewhere.
         */
        private void toggleMode() {
            if (HighWayGuideController.InstanceHolder.INSTANCE.getMode().isExpand()) {
                UMengAnalysis.sendEvent("navi", "导航_高速路牌：点击向上收起");
                HighWayGuideController.InstanceHolder.INSTANCE.expand(false);
            } else {
                UMengAnalysis.sendEvent("navi", "导航_高速路牌：点击向下展开");
                HighWayGuideController.InstanceHolder.INSTANCE.expand(true);
            }
        };
    };


    /**
     * Bound to clicks on both the guide view and the expand bar; it reapplies the controller's
     * current state to the views.
     */
    @ClickAnno(value = { R.id.v_highway_guide, R.id.v_highway_guide_expand })
    public void updateHighWayGuide() {
        // The real-3D view takes priority: the whole panel is hidden and no mode checks run.
        if (Real3dController.getInstance().canShowReal3d()) {
            getContentView().setVisibility(View.GONE);
            return;
        }
        if (HighWayGuideController.InstanceHolder.INSTANCE.isShow()) {
            final HighWayGuideManager.Mode mode = HighWayGuideController.InstanceHolder.INSTANCE.getMode();
            if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
                String message = " -->> mode = " + mode;
                Log.d(LogTag.HIGHWAY, message);
                LogUtil.printConsole(message);
            }
            // Open modes show the item list; other modes hide only the scroll area, leaving the
            // collapse bar in the still-visible content view.
            if (mode.isOpen()) {
                // 显示路牌信息
                guideInfos = HighWayGuideController.InstanceHolder.INSTANCE.getGuideInfos();
                // Created once and kept as the background, so later updates reuse its loaded icons
                // and its cache of item drawables.
                if (contentDrawable == null) {
                    contentDrawable = new HighWayGuideDrawable(getContext().getResources());
                    guideView.setBackgroundDrawable(contentDrawable);
                }
                if (Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
                    int size = guideInfos.size();
                    String infos = String.valueOf(guideInfos);
                    int minimumHeight = contentDrawable.getMinimumHeight();
                    int lastContentDrawableHeight = lastContentHeight;
                    String msg =
                            " -->> , guideInfos.size() = " + size + ", guideInfos = " + infos
                            + ", getMinimumHeight() = " + minimumHeight
                            + ", lastContentDrawableHeight = " + lastContentDrawableHeight;
                    Log.i(LogTag.HIGHWAY, msg);
                }

                // getMinimumHeight also syncs the item cache with guideInfos and sets each item's
                // position and divider, so it runs on every update. A changed height, such as the
                // list growing from two items to three, needs requestLayout so the view is
                // measured again. An unchanged height only needs a redraw.
                if (contentDrawable.getMinimumHeight() != lastContentHeight) {
                    guideView.requestLayout();
                    lastContentHeight = contentDrawable.getMinimumHeight();
                } else {
                    guideView.invalidate();
                }


                // Without auto-collapse there is nothing to expand, so the bar is hidden.
                // Otherwise its selected state shows whether the list is currently expanded.
                if (!HighWayGuideController.InstanceHolder.INSTANCE.isAutoCollapsed()) {
                    expandView.setVisibility(View.GONE);
                } else {
                    expandView.setVisibility(View.VISIBLE);

                    if (mode.isExpand()) {
                        expandView.setSelected(true);
                    } else {
                        expandView.setSelected(false);
                    }
                }
                scrollContent.setVisibility(View.VISIBLE);

            } else {
                // 只显示收起条
                scrollContent.setVisibility(View.GONE);
            }
            // Reached for every shown mode, open or collapsed; only the not-shown case hides the
            // content view.
            getContentView().setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

    /**
     * Background drawable for the guide view. It holds the paints, icons and dimensions that all
     * items share, plus itemDrawables, a cache keyed by guide id. It measures the total height as
     * the sum of its items' heights and draws the items stacked top to bottom.
     */
    private class HighWayGuideDrawable extends SimpleDrawable {
        /** 布局参数 */
        private int paddingPx = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);
        /**
         * Dimensions are read once when the drawable is built, so later changes to the dimension
         * resources don't reach an existing drawable.
         */
        private int drmPaddingPx = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_drm_padding);
        private int iconSizePx = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_icon_size);
        private int iconMarginPx = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_icon_margin);
        private int spacingPx = LayoutUtils.getPxByDimens(R.dimen.OM9);
        private int textPaddingPx = LayoutUtils.getPxByDimens(R.dimen.CT13);

        /** 服务类型背景 */
        private int typeBgHeightPx = LayoutUtils.getPxByDimens(R.dimen.high_way_bg_type_height);
        private int typeLineHeightPx =
                LayoutUtils.getPxByDimens(R.dimen.high_way_type_line_height);

        /** 路牌item的背景 */
        private Drawable blueBackground;
        private Drawable greenBackground;
        /** 距离文字画笔 */
        private TextPaint distancePaint = new TextPaint();
        /** 附加信息文字画笔 */
        private TextPaint infoPaint = new TextPaint();
        /** 服务类型 */
        private TextPaint servicePaint = new TextPaint();

        /** 服务设施图标 */
        private Drawable parkDrawable;
        private Drawable chargeStationDrawable;
        private Drawable wcDrawable;
        private Drawable foodDrawable;
        private Drawable shopDrawable;
        private Drawable hotelDrawable;
        private Drawable repairDrawable;
        private Drawable atmDrawable;
        private Drawable stationDrawable;

        private Drawable exitDrawable;
        /** 服务类型 G 背景 */
        private Drawable typeGDrawable;
        /** 服务类型 S 背景 */
        private Drawable typeSDrawable;
        /** 服务类型 GG 背景 */
        private Drawable typeGGDrawable;
        /** 服务类型 GS 背景 */
        private Drawable typeGSDrawable;

        /** Item宽度 */
        private int itemWidthPx = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_item_width);
        /** Item 名称最小高度（在设置画笔字号之前计算） */
        private int minContentHeightPx = Math.max(iconSizePx, LayoutUtils.textHeight(distancePaint));
        /**
         * Shared builder for the extra-info text, reused by every GuideItemDrawable constructor.
         * Its wrap width is the item width minus the padding and drm padding.
         */
        private TextLayoutBuilder infoLayout;
        /**
         * Shared slot overwritten by each SA or PA item's constructor; each item copies the value
         * into its own facilityDrawables[1] at once, so later items don't change earlier ones.
         */
        private Drawable gasStationDrawable;
        /**
         * Item drawables keyed by HighwayGuideInfo.getId(); entries whose id leaves the list are
         * removed on the next measure or draw.
         */
        private HashMap<String, GuideItemDrawable> itemDrawables =
                new HashMap<String, GuideItemDrawable>(20);

        /**
         * Text sizes are set here, after the field initializers have already run, so
         * minContentHeightPx was measured with distancePaint's default size.
         */
        public HighWayGuideDrawable(Resources res) {
            int white = LayoutUtils.getColorById(R.color.white);
            distancePaint.setTextSize(LayoutUtils
                    .getPxByDimens(R.dimen.high_way_guide_dis_size));
            distancePaint.setColor(white);
            distancePaint.setTextAlign(Paint.Align.RIGHT);
            distancePaint.setAntiAlias(true);
            distancePaint.setDither(true);

            servicePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
            servicePaint.setColor(white);
            servicePaint.setTextAlign(Paint.Align.CENTER);
            servicePaint.setAntiAlias(true);
            servicePaint.setDither(true);

            infoPaint.setTextSize(LayoutUtils
                    .getPxByDimens(R.dimen.high_way_guide_info_size));
            infoPaint.setColor(white);
            infoPaint.setAntiAlias(true);
            infoPaint.setDither(true);


            // Built after infoPaint gets its size and colour, so measured extra text uses the
            // final info style.
            infoLayout =
                    new TextLayoutBuilder(infoPaint, 1, 1, 1f,
                                          itemWidthPx - paddingPx - drmPaddingPx);

            // Icons and backgrounds are loaded once from the given Resources and shared by all
            // items; the remaining facility icons are loaded lazily per item in drawBrandIcons.
            parkDrawable = res.getDrawable(R.drawable.ic_high_way_guide_park);
            chargeStationDrawable = res.getDrawable(R.drawable.ic_high_way_guide_charge_station);
            wcDrawable = res.getDrawable(R.drawable.ic_high_way_guide_public_wc);
            foodDrawable = res.getDrawable(R.drawable.ic_high_way_guide_food);
            shopDrawable = res.getDrawable(R.drawable.ic_high_way_guide_shop);
            hotelDrawable = res.getDrawable(R.drawable.ic_high_way_guide_hotel);
            repairDrawable = res.getDrawable(R.drawable.ic_high_way_guide_repair);
            atmDrawable = res.getDrawable(R.drawable.ic_high_way_guide_atm);

            exitDrawable = res.getDrawable(R.drawable.ic_high_way_guide_out);
            stationDrawable = res.getDrawable(R.drawable.ic_high_way_guide_station);

            // The item background is picked by guide type, and its level is set to the item's
            // position before drawing.
            blueBackground = res.getDrawable(R.drawable.high_way_background_blue);
            greenBackground = res.getDrawable(R.drawable.high_way_background_green);

            typeGDrawable = res.getDrawable(R.drawable.high_way_bg_type_g);
            typeSDrawable = res.getDrawable(R.drawable.high_way_bg_type_s);
            typeGGDrawable = res.getDrawable(R.drawable.high_way_bg_type_gg);
            typeGSDrawable = res.getDrawable(R.drawable.high_way_bg_type_gs);
        }

        /**
         * Width is fixed at the item width, independent of the list contents.
         */
        @Override
        public int getMinimumWidth() {
            return itemWidthPx;
        }

        @Override
        public int getMinimumHeight() {
            // Syncs the cache with guideInfos while summing heights. A cached id gets its distance
            // refreshed, a new id gets a new item, and ids no longer listed are dropped
            // afterwards. Example: cache {A,B}, list [B,C]: B is updated, C created, A removed. A
            // repeated id reuses one item, so its height counts twice and its last occurrence sets
            // its position. A null list gives 0.
            int height = 0;
            if (guideInfos != null) {
                ArrayList<String> dirtyKeys = new ArrayList<String>(itemDrawables.keySet());
                int size = guideInfos.size();
                for (int i = 0; i < size; i++) {
                    HighwayGuideInfo info = guideInfos.get(i);
                    String name = info.getId();
                    GuideItemDrawable itemDrawable = itemDrawables.get(name);
                    if (itemDrawable == null) {
                        itemDrawable = new GuideItemDrawable(info);
                        itemDrawables.put(name, itemDrawable);
                    } else {
                        dirtyKeys.remove(name);
                        itemDrawable.updateInfo(info);
                    }
                    // Positions give the background its level: a one-item list is SINGLE,
                    // otherwise the first item is FIRST, the last LAST and the rest MIDDLE.
                    if (size == 1) {
                        itemDrawable.setPosition(GuideItemDrawable.POSITION_SINGLE);
                    } else if (i == 0) {
                        itemDrawable.setPosition(GuideItemDrawable.POSITION_FIRST);
                    } else if (i == size - 1) {
                        itemDrawable.setPosition(GuideItemDrawable.POSITION_LAST);
                    } else {
                        itemDrawable.setPosition(GuideItemDrawable.POSITION_MIDDLE);
                    }
                    // Items before the last get a white strip divider (NONE). The last item gets
                    // the end divider when auto-collapse is on, and reserves nothing otherwise.
                    final boolean isEnd = i + 1 == size;
                    if (HighWayGuideController.InstanceHolder.INSTANCE.isAutoCollapsed()) {
                        itemDrawable.setDividerType(isEnd ? GuideItemDrawable.DIVIDER_END : GuideItemDrawable.DIVIDER_NONE);
                    } else {
                        itemDrawable.setDividerType(isEnd ? GuideItemDrawable.DIVIDER_RESERVED : GuideItemDrawable.DIVIDER_NONE);
                    }

                    height += itemDrawable.getMinimumHeight();
                }

                // Stale ids are removed after the loop, once every current id has been taken out
                // of dirtyKeys.
                for (String key : dirtyKeys) {
                    itemDrawables.remove(key);
                }
            }
            return height;
        }

        /**
         * Repeats the cache sync and divider choice, then places items at full width, each
         * starting where the previous one ended. Example: heights 120 and 150 from bounds.top 0
         * give [0,120] and [120,270]. Positions are not set here, so backgrounds use the positions
         * from the last getMinimumHeight call; an item first created here keeps POSITION_MIDDLE.
         */
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int top = bounds.top;
            ArrayList<String> dirtyKeys = new ArrayList<String>(itemDrawables.keySet());
            int size = guideInfos.size();
            for (int i = 0; i < size; i++) {
                HighwayGuideInfo info = guideInfos.get(i);
                String name = info.getId();
                GuideItemDrawable itemDrawable = itemDrawables.get(name);
                if (itemDrawable == null) {
                    itemDrawable = new GuideItemDrawable(info);
                    itemDrawables.put(name, itemDrawable);
                } else {
                    dirtyKeys.remove(name);
                    itemDrawable.updateInfo(info);
                }

                final boolean isEnd = i + 1 == size;
                if (HighWayGuideController.InstanceHolder.INSTANCE.isAutoCollapsed()) {
                    itemDrawable.setDividerType(isEnd ? GuideItemDrawable.DIVIDER_END : GuideItemDrawable.DIVIDER_NONE);
                } else {
                    itemDrawable.setDividerType(isEnd ? GuideItemDrawable.DIVIDER_RESERVED : GuideItemDrawable.DIVIDER_NONE);
                }
                
                int left = bounds.left;
                int right = bounds.right;

                int bottom = top + itemDrawable.getMinimumHeight();
                itemDrawable.setBounds(left, top, right, bottom);
                itemDrawable.draw(canvas);

                top = bottom;
            }
            for (String key : dirtyKeys) {
                itemDrawables.remove(key);
            }
        }

        /**
         * Draws one guide entry: background, type or facility icons, the distance text
         * right-aligned on the icon row, service tags, optional extra text, and a bottom divider.
         */
        private class GuideItemDrawable extends SimpleDrawable {
            /**
             * Position values are passed straight to the background's setLevel, so they must stay
             * in step with that drawable's levels.
             */
            public static final int POSITION_MIDDLE = 0;
            public static final int POSITION_LAST = 1;
            public static final int POSITION_FIRST = 2;
            public static final int POSITION_SINGLE = 3;
            private int position = POSITION_MIDDLE;

            /**
             * NONE draws a white strip of textPaddingPx, END draws endDivider at dividerHeightPx,
             * and RESERVED draws nothing; getDividerHeight reserves the matching height, 0 for
             * RESERVED.
             */
            public static final int DIVIDER_NONE = 0;
            public static final int DIVIDER_END = 1;
            public static final int DIVIDER_RESERVED = 2;
            private int dividerType = DIVIDER_NONE;

            private int dividerHeightPx;
            private Drawable endDivider;

            /**
             * Holds the distance text drawn by drawName, not the cache id.
             */
            private String name;
            HighwayService[] services;
            private int serviceArea;
            private int brandFlags;
            private int[] brandIcons;
            private int[] brandMasks;
            private int[] facilityMasks;
            private int[] facilityIcons;
            private Drawable[] facilityDrawables;
            private final TextLayout extraLayout;
            boolean hasExtra;
            private final HighWayGuideType guideType;

            /**
             * Everything except the distance is read only here, so later updates to an info with
             * the same id change only the distance text. Type, facilities, brands, services and
             * extra text stay as they were when the item was created.
             */
            public GuideItemDrawable(HighwayGuideInfo info) {
                dividerHeightPx = LayoutUtils.getPxByDimens(R.dimen.OM17);
                endDivider = GlobalUtil.getResources().getDrawable(R.drawable.high_way_divider_end);
                updateInfo(info);
                guideType = info.getType();
                // Only SA and PA types build the brand and facility tables; for other types those
                // arrays stay null.
                if (guideType == HighWayGuideType.SA || guideType == HighWayGuideType.PA) {
                    serviceArea = info.getFacilityFlags();
                    brandFlags = info.getBrandFlags();
                    brandIcons =
                            new int[] { R.drawable.gas_station_cnpc,
                                    R.drawable.gas_station_sinopec, R.drawable.gas_station_shell,
                                    R.drawable.gas_station_mobil, R.drawable.gas_station_bp,
                                    R.drawable.gas_station_common };
                    // Each mask is the bit for the brand icon at the same index in brandIcons.
                    brandMasks = new int[] { 1, 2, 4, 8, 16, 32 };
                    // The helper returns a drawable resource id, not an index; 0 means no brand
                    // flag matched, and the gas-station slot is then left null.
                    int brandIconIndex = pickBrandIconIndex();
                    gasStationDrawable =
                            brandIconIndex == 0 ? null : GlobalUtil.getResources()
                                    .getDrawable(brandIconIndex);

                    // facilityMasks and facilityIcons match by index. Index 0, the park, has mask
                    // 0 and is never tested, because drawBrandIcons always draws it first.
                    facilityMasks = new int[] { 0, 16, 32, 8, 1, 2, 4, 64, 128 };
                    facilityIcons =
                            new int[] { R.drawable.ic_high_way_guide_park, R.drawable.gas_station_common,
                                    R.drawable.ic_high_way_guide_charge_station, // 加油站下标1
                                    R.drawable.ic_high_way_guide_public_wc,
                                    R.drawable.ic_high_way_guide_food,
                                    R.drawable.ic_high_way_guide_shop,
                                    R.drawable.ic_high_way_guide_hotel,
                                    R.drawable.ic_high_way_guide_repair,
                                    R.drawable.ic_high_way_guide_atm };
                    // Slots are filled lazily when a facility is first drawn. Slot 1 holds the
                    // brand icon chosen above; if that is null, the icon at facilityIcons[1] is
                    // loaded when its flag is set.
                    facilityDrawables = new Drawable[9];
                    facilityDrawables[0] = parkDrawable;
                    facilityDrawables[1] = gasStationDrawable;
                }
                // The builder is shared, so it is reset first; otherwise an item without extra
                // text would carry the previous item's text into extraLayout.
                infoLayout.reset();
                if (TextUtils.isEmpty(info.getExtraInfo())) {
                    hasExtra = false;
                } else {
                    hasExtra = true;
                    infoLayout.setText(info.getExtraInfo());
                }
                extraLayout = new TextLayout(infoLayout);
                services = info.getServices();
            }

            /**
             * Changing the position changes the background level, so a redraw is requested.
             */
            public void setPosition(int position) {
                this.position = position;
                invalidateSelf();
            }

            /**
             * Refreshes only the distance text; all other fields stay as the constructor set them.
             */
            public void updateInfo(HighwayGuideInfo info) {
                name = info.getDistance();
            }
            
            /**
             * No invalidate here; both parent methods set the divider immediately before measuring
             * or drawing.
             */
            public void setDividerType(int dividerType) {
                this.dividerType = dividerType;
            }

            @Override
            public int getMinimumWidth() {
                return itemWidthPx;
            }

            /**
             * Height = padding + name row + spacing + divider + service row, plus extra text and
             * one more padding when present. Example: padding 10, name row 40, spacing 8, NONE
             * divider 4, service row 24+8: 10+40+8+4+32 = 94; extra text 30 high gives 134.
             */
            @Override
            public int getMinimumHeight() {
                int height = paddingPx + minContentHeightPx + spacingPx + getDividerHeight() + getServiceRowHeight();
                if (hasExtra) {
                    height += extraLayout.getHeight() + paddingPx;
                }
                if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
                    String message = " -->> 高速路牌 item高度：" + height;
                    Log.d(LogTag.DRAW, message);
                    LogUtil.printConsole(message);
                }
                return height;
            }
            
            /**
             * The service row reserves the tag background height plus spacing, but only when at
             * least one service exists.
             */
            private int getServiceRowHeight() {
                return services != null && services.length > 0 ? typeBgHeightPx + spacingPx : 0;
            }

            /**
             * Must agree with drawDivider: NONE reserves textPaddingPx, END reserves
             * dividerHeightPx, and RESERVED falls through to 0.
             */
            private int getDividerHeight() {
                int height;
                switch (dividerType) {
                    case DIVIDER_END:
                        height = dividerHeightPx;
                        break;
                    case DIVIDER_NONE:
                        height = textPaddingPx;
                        break;
                    default:
                        height = 0;
                        break;
                }
                return height;
            }

            /**
             * Background is drawn first so everything else sits on top of it, and the divider last
             * so it covers the bottom strip.
             */
            @Override
            public void draw(Canvas canvas) {

                drawBackground(canvas);
                drawBrandIcons(canvas);
                drawName(canvas);
                drawServices(canvas);
                drawExtra(canvas);
                drawDivider(canvas);
            }

            private void drawBackground(Canvas canvas) {
                Drawable backgoundDrawable;
                // Subtype 1 uses the green background and every other subtype the blue one. The
                // level carries the list position, so a level-aware background can differ for
                // first, middle, last and single items.
                if (guideType.isSubType(1)) {
                    backgoundDrawable = greenBackground;
                } else {
                    backgoundDrawable = blueBackground;
                }

                backgoundDrawable.setLevel(position);
                backgoundDrawable.setBounds(getBounds());
                backgoundDrawable.draw(canvas);
            }

            private void drawDivider(Canvas canvas) {
                Rect bounds = getBounds();
                // Uses the paint inherited from SimpleDrawable, set to white for the strip.
                paint.setColor(Color.WHITE);
                switch (dividerType) {
                    case DIVIDER_NONE:
                        // The strip fills exactly the textPaddingPx that getDividerHeight reserved
                        // at the bottom.
                        canvas.drawRect(bounds.left, bounds.bottom - textPaddingPx, bounds.right, bounds.bottom, paint);
                        break;
                    case DIVIDER_END:
                        endDivider.setBounds(bounds.left, bounds.bottom - dividerHeightPx,
                                bounds.right, bounds.bottom);
                        endDivider.draw(canvas);
                        break;
                    case DIVIDER_RESERVED:
                    default:
                        break;
                }
            }

            private void drawBrandIcons(Canvas canvas) {
                // Icon cell: an iconSizePx square at the top-left inside the padding.
                Rect iconBounds = copyBounds();
                iconBounds.inset(paddingPx, paddingPx);
                iconBounds.right = iconBounds.left + iconSizePx;
                iconBounds.bottom = iconBounds.top + iconSizePx;

                if (guideType.isSubType(2)) {
                    exitDrawable.setBounds(iconBounds);
                    exitDrawable.draw(canvas);
                } else if (guideType.isSubType(1)) {
                    // The park icon always comes first, then the icons whose mask hasFlag reports
                    // in serviceArea, in table order. The break after the fourth icon caps the row
                    // at four. Example: flags for masks 16, 8, 1 and 2 give park plus indexes 1, 3
                    // and 4; mask 2 is not shown.
                    int size = facilityMasks.length;
                    int count = 0;
                    ArrayList<Drawable> icons = new ArrayList<Drawable>();

                    icons.add(parkDrawable);
                    count++;

                    if (Log.isLoggable(LogTag.HIGHWAY, Log.VERBOSE)) {
                        String message =
                                " -->> 服务区设施 = " + serviceArea + " 加油站品牌：" + brandFlags;
                        Log.d(LogTag.HIGHWAY, message);
                        LogUtil.printConsole(message);
                    }
                    for (int i = 1; i < size; i++) {
                        int mask = facilityMasks[i];
                        if (HighWayGuideController.InstanceHolder.INSTANCE.hasFlag(serviceArea,
                                                                                   mask)) {
                            Drawable drawable = facilityDrawables[i];
                            if (drawable == null) {
                                drawable =
                                        GlobalUtil.getResources().getDrawable(facilityIcons[i]);
                                facilityDrawables[i] = drawable;
                            }
                            icons.add(drawable);
                            count++;
                            if (count > 3) {
                                break;
                            }
                        }
                    }
                    // Icons run left to right, each shifted by icon size plus margin from the one
                    // before.
                    for (int i = 0; i < icons.size(); i++) {
                        Drawable drawable = icons.get(i);
                        if (i != 0) {
                            iconBounds.offset(iconSizePx + iconMarginPx, 0);
                        }
                        drawable.setBounds(iconBounds);
                        drawable.draw(canvas);
                    }
                } else if (guideType.isSubType(3)) {
                    // Subtype 3 shows a single station icon; other subtypes draw no icon.
                    stationDrawable.setBounds(iconBounds);
                    stationDrawable.draw(canvas);
                }
            }

            private void drawName(Canvas canvas) {
                Rect nameBounds = copyBounds();
                nameBounds.inset(paddingPx, paddingPx);

                // distancePaint is right-aligned, so x is the right edge inside the padding, and
                // the baseline is shifted so the text centres on the icon row.
                int xPos = nameBounds.right;
                int yPos = nameBounds.top + iconSizePx / 2
                        + LayoutUtils.distanceOfBaselineAndCenterY(distancePaint);

                canvas.drawText(name, xPos, yPos, distancePaint);
            }
            
            /**
             * One matching brand returns its icon. A second match returns the common icon at index
             * 5 and stops. No match returns 0. Example: brandFlags 2 gives the second brand; 2|4
             * gives the common icon.
             */
            private int pickBrandIconIndex() {
                int count = 0;
                int size = brandMasks.length;
                int icon = 0;
                for (int i = 0; i < size; i++) {
                    if (HighWayGuideController.InstanceHolder.INSTANCE.hasFlag(brandFlags,
                                                                               brandMasks[i])) {
                        icon = brandIcons[i];
                        count++;
                        if (count > 1) {
                            icon = brandIcons[5];
                            break;
                        }
                    }
                }
                return icon;
            }
            
            private void drawServices(Canvas canvas) {

                if (services != null && services.length > 0) {

                    // The tag row starts below the icon row: top padding, then one more padding
                    // and the icon height.
                    Rect rect = copyBounds();
                    rect.inset(paddingPx, paddingPx);
                    rect.top += paddingPx + iconSizePx;
                    rect.bottom = rect.top + iconSizePx;

                    for (int i = 0; i < services.length; i++) {
                        // Each tag is the rounded text width plus 5dp, with 5dp between tags.
                        // Drawing stops at the first tag whose right edge passes itemWidthPx −
                        // padding, so later tags are dropped.
                        int width = (int) (servicePaint.measureText(services[i].name) + 0.5);
                        int leftMargin = width + LayoutUtils.dp2px(5);
                        if (i == 0) {
                            rect.right = rect.left + leftMargin;
                        } else {
                            rect.left = rect.right + LayoutUtils.dp2px(5);
                            rect.right = rect.left + leftMargin;
                        }

                        if (rect.right > itemWidthPx - paddingPx) {
                            break;// 超过可画边际，不画
                        }

                        // The baseline is centred in the tag background height. Types 3 and 4
                        // shift it by half typeLineHeightPx, types 1 and 2 by a full one, and
                        // other types draw text with no background.
                        int yPos = rect.top + typeBgHeightPx / 2
                                + LayoutUtils.distanceOfBaselineAndCenterY(servicePaint);

                        switch (services[i].type) {
                            case 3:
                                typeGDrawable.setBounds(rect);
                                typeGDrawable.draw(canvas);
                                yPos += typeLineHeightPx / 2;
                                break;
                            case 4:
                                typeSDrawable.setBounds(rect);
                                typeSDrawable.draw(canvas);
                                yPos += typeLineHeightPx / 2;
                                break;
                            case 1:
                                typeGGDrawable.setBounds(rect);
                                typeGGDrawable.draw(canvas);
                                yPos += typeLineHeightPx;
                                break;
                            case 2:
                                typeGSDrawable.setBounds(rect);
                                typeGSDrawable.draw(canvas);
                                yPos += typeLineHeightPx;
                                break;
                        }

                        // servicePaint is centre-aligned, so x is the middle of the tag's width.
                        canvas.drawText(services[i].name, rect.left + leftMargin / 2, yPos, servicePaint);
                    }
                }
            }

            private void drawExtra(Canvas canvas) {
                if (hasExtra) {
                    Rect bounds = copyBounds();
                    bounds.inset(paddingPx, paddingPx);
                    // The offset places the extra text below the icon row, the spacing and any
                    // service row, matching the order getMinimumHeight adds them.
                    bounds.offset(0, iconSizePx + spacingPx + getServiceRowHeight());
                    extraLayout.setOrigin(new Point(bounds.left, bounds.top));
                    extraLayout.draw(canvas);
                }
            }
        };
    }

}
