/*
 * Shows the map home page advertising layer: a mask window dimming the page, with a BannerViewer
 * carousel and a close button on top. appear configures the banner viewer with the map ad
 * controller, adds its content into bannerLayout and builds the close button. appear must come
 * before initLayers, because the close drawable reads the context that appear sets. initLayers
 * prepares the mask window and calls showLayers; showLayers and dismissLayers keep the mask, the
 * carousel, the layersShowing flag and AppSettings.isMapAdShow in step. alignToParent places the
 * close button and banner next to an ActivityIconViewer once attachToParent has set it.
 */
package com.ellaza.android.viewer.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.MaskWindow;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.mapicon.ActivityIconViewer;

/**
 * 地图主页面广告遮罩层
 */
@ViewerSetting(layoutIds = R.layout.ad_map_activity_layout)
public class MapBannerLayer extends BaseViewer2 {
    /** 说明:进入地图首页时候的图层 */
    private MaskWindow maskWindow;
    /**
     * Supplied by injection; MapBannerLayerAspect also creates one after construction when it is
     * still null, so later methods assume it is set.
     */
    @ViewInject
    BannerViewer bannerViewer;
    /**
     * bannerLayout and closeButton are filled by the inject-view listener mixed in by
     * MapBannerLayerAspect.
     */
    @InjectView(id = R.id.map_banner_layout)
    RelativeLayout bannerLayout;
    @InjectView(id = R.id.btn_close)
    View closeButton;
    private SharedPreferencesWrapper preferences;
    private boolean notPortrait;
    /**
     * Set in appear and read by CloseButtonDrawable's field initializer, so no close drawable may
     * be built before appear runs.
     */
    private Context context;
    private ActivityIconViewer parentViewer;
    /** 广告是否展示 */
    private boolean layersShowing;

    public MapBannerLayer() {
        layersShowing = false;
    }

    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>" + "MapBannerLayer appear");
        }
        // A new preferences wrapper is created on every appear.
        preferences = new SharedPreferencesWrapper(getContext(), "MAP_AD_VIEW_STATE",
                Context.MODE_PRIVATE);
        notPortrait = isNotPortrait();
        context = GlobalUtil.getContext();
        // The viewer is wired and its content added only when isInitViewer() reports true; the
        // content view is read only after useByCreate has been called with this layer as parent.
        if (isInitViewer()) {
            AdController.getMapAd().setMapActivity(true);
            bannerViewer.setController(AdController.getMapAd());
            bannerViewer.useByCreate(this, null);
            View contentView = bannerViewer.getContentView();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                    );
            bannerLayout.addView(contentView, params);
            initAdCloseView();
        }
        // Outside portrait the layer hides itself; dismissLayers does nothing if the mask is not
        // currently showing.
        if (notPortrait) {
            dismissLayers();
        }
    }

    /**
     * 展示阴影层
     */
    public void initLayers() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>" + "initLayers 初始化地图主页面广告遮罩层");
        }
        // The mask window and its content are fetched only once; background, through-view and
        // outside-click listener are re-applied on each call.
        if (maskWindow == null) {
            maskWindow = MaskWindow.getMaskWindow();
            maskWindow.setContentView(getContentView());
        }
        maskWindow.setMaskBackgroundResource(R.drawable.lay_dialog_translucent);// 阴影层背景图片
        maskWindow.addEventThroughView(getContentView()); // 阴影层 部分事件拦截
        // A tap outside the through area closes the ad the same way the close button does.
        maskWindow.setNoThroughAreaListener(new MaskWindow.INoThroughAreaListener() {
            @Override
            public void onAreaClick() {
                dismissLayers();
            }
        });
        showLayers();
    }

    public void attachToParent(ActivityIconViewer viewer) {
        this.parentViewer = viewer;
        alignToParent();
    }

    /**
     * Needs attachToParent to have set parentViewer, otherwise this throws NullPointerException;
     * both LayoutParams casts require the views to sit in FrameLayouts.
     */
    public void alignToParent() {
        View contentView = parentViewer.getContentView();
        int height = contentView.getTop();
        int width = contentView.getRight();
        /** 关闭按钮对齐 beg */
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton
                .getLayoutParams();
        closeParams.topMargin = height;
        int[] screenWH = LayoutUtils.getScreenWH();
        // Takes the smaller screen dimension, so on a 1920x1080 screen the width used is 1080
        // whichever way the device is turned; with a parent whose right edge is at 1000, the close
        // button's right margin becomes 80.
        int screenWidth = screenWH[0] > screenWH[1] ? screenWH[1] : screenWH[0];
        closeParams.rightMargin = screenWidth - width;
        closeButton.setLayoutParams(closeParams);
        /** 关闭按钮对齐 end */
        /** 广告布局对齐 beg */
        FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerLayout
                .getLayoutParams();
        // The banner sits 8dp above the parent's top. For the left margin: screen width 1080,
        // banner 600 wide, parent 120 wide, 6.5dp converting to 20px and right margin 80 give 1080
        // - 600 - 120 - 20 - 80 = 260. Before the first layout pass getWidth returns 0, which
        // makes the margin larger.
        bannerParams.topMargin = height - LayoutUtils.dp2px(8.0F);
        bannerParams.leftMargin = screenWidth - bannerLayout.getWidth() - contentView.getWidth()
                - LayoutUtils.dp2px(6.5f) - (closeParams.rightMargin);
        bannerLayout.setLayoutParams(bannerParams);
        /** 广告布局对齐 end */
    }

    /**
     * 消去阴影层 和 图标
     */
    public void dismissLayers() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>" + "dismissLayers 消去广告");
        }
        // Acts only while the mask is showing, so repeated calls, or calls before initLayers,
        // change nothing, including the global flag.
        if (maskWindow != null && maskWindow.isShowing()) {
            AppSettings.isMapAdShow.set(false);
            maskWindow.dismiss();
            bannerViewer.stopCycle();
            layersShowing = false;
        }
    }

    /**
     * 弹出 阴影层 和 图标
     */
    public void showLayers() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> showLayers 弹出广告");
        }
        // Without a mask window, because initLayers has not run, the else branch calls
        // dismissLayers, which then does nothing because the window is null.
        if (maskWindow != null) {
            // The mask is centered on this layer's content view; the carousel restarts and fresh
            // ad data is requested each time it shows.
            maskWindow.showAtLocation(getPageContainer(),
                    new ViewAlignmentShifter.Align(getContentView(), ViewAlignmentShifter.Mode.CenterHorizontal, 0),
                    new ViewAlignmentShifter.Align(getContentView(), ViewAlignmentShifter.Mode.CenterVertical, 0)
                    );
            bannerViewer.startCycle();
            bannerViewer.requestAdAgain();
            layersShowing = true;
            AppSettings.isMapAdShow.set(true);
        } else {
            dismissLayers();
        }
    }

    public void stopCycle() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> stopCycle 停止轮播");
        }
        // Null-guarded, so this and requestAdData can be called before the viewer exists without
        // throwing.
        if (bannerViewer != null) {
            bannerViewer.stopCycle();
        }
    }

    /**
     * Reports this layer's own flag, set in showLayers and cleared in dismissLayers, rather than
     * asking the mask window as isMaskShowing does.
     */
    public boolean isAdShowing() {
        return layersShowing;
    }

    public void requestAdData() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->> reqAdData 再次请求数据");
        }
        if (bannerViewer != null) {
            bannerViewer.requestAdAgain();
        }
    }

    private void initAdCloseView() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, " -->>" + "initAdCloseView 初始化关闭按钮");
        }
        // The drawable draws a 20dp icon centered over the selector background, whatever size the
        // button ends up.
        CloseButtonDrawable closeHotRegion = new CloseButtonDrawable();
        int w = LayoutUtils.dp2px(20.0F);
        int h = LayoutUtils.dp2px(20.0F);
        closeHotRegion.setSize(new Rect(0, 0, w, h));
        closeHotRegion.setIcon(R.drawable.icon_map_activity_close);
        closeButton.setBackgroundDrawable(closeHotRegion);
        /** 说明:关闭广告条要停止轮播 */
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLayers();
            }
        });
    }

    /**
     * Inner class that reads the outer context when constructed; setSize and setIcon must both be
     * called before draw, since draw dereferences size and icon.
     */
    class CloseButtonDrawable extends Drawable {
        private Drawable background = context.getResources().getDrawable(R.drawable.map_bg_icon_selector);
        private Rect size;
        private Drawable icon;

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();

            // The background and icon receive the same state set, so a pressed or focused selector
            // state applies to both.
            background.setState(getState());
            background.setBounds(bounds);
            background.draw(canvas);

            int w = size.width();
            int h = size.height();
            int bw = bounds.width();
            int bh = bounds.height();
            // Centers the icon: bounds of 60x60 with a 20x20 size give offsets of 20 and an icon
            // rect of (20,20,40,40).
            int iwi = (bw - w) / 2;
            int ihi = (bh - h) / 2;
            Rect iconBound = new Rect(iwi, ihi, iwi + w, ihi + h);

            icon.setState(getState());
            icon.setBounds(iconBound);
            icon.draw(canvas);
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        /**
         * Together with isStateful returning true, this lets view state changes reach the drawable
         * and trigger a redraw.
         */
        @Override
        protected boolean onStateChange(int[] stateSet) {
            invalidateSelf();
            return true;
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {}

        @Override
        public void setColorFilter(ColorFilter cf) {}

        public void setSize(Rect size) {
            this.size = size;
        }

        public void setIcon(int resId) {
            // A zero id is ignored and leaves the previous icon, which is null if none was ever
            // set.
            if (resId != 0) {
                icon = ContextCompat.getDrawable(context, resId);
            }
        }
    }

    @SuppressWarnings("unused")
    private void registerAlignment() {
        // Aligns the close button's left and top to the parent content view; nothing is registered
        // until attachToParent has set parentViewer.
        ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(closeButton);
        if (parentViewer != null) {
            alignment.setAlign(
                    new ViewAlignmentShifter.Align(parentViewer.getContentView(), ViewAlignmentShifter.Mode.AlginLeft, 0));
            alignment.setAlign(
                    new ViewAlignmentShifter.Align(parentViewer.getContentView(), ViewAlignmentShifter.Mode.AlginTop, 0));
            ViewAlignmentShifter.getInstance().addAlignment(alignment,
                    1011);
        }
    }

    public boolean isMaskShowing() {
        // Returns false when initLayers has never created the mask window.
        return maskWindow != null ? maskWindow.isShowing() : false;
    }

}
