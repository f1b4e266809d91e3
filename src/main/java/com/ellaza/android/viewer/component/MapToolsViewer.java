/*
 * Keeps the map's traffic layer in step with navigation mode, and drives the visibility of a
 * placeholder view and the ad-entry bookkeeping. appear runs with the viewer lifecycle: on first
 * init it sets up the context and view. Then, as on an orientation change and on return, it
 * reloads the traffic setting through onNaviWalkChange. Traffic has two flags, one persisted in
 * LayerPrefs for normal use and one held only in memory for walking navigation. updateTmc toggles
 * or reapplies the right one and posts the result to MapController on the global handler. The
 * @Bind handlers are called by event id through registrations made after construction.
 */
package com.ellaza.android.viewer.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.Bind;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.IndexViewer;
import com.umeng.social.UMengAnalysis;

public class MapToolsViewer extends BaseViewer2 {
    private Resources resources;
    private Context context;
    private View view;
    /**
     * Traffic flag for non-walking mode, written to LayerPrefs whenever updateTmc runs outside
     * walking navigation.
     */
    private boolean tmcState;
    /**
     * Traffic flag used during walking navigation; it starts off and is never persisted.
     */
    private boolean walkTmcState = false;
    /**
     * Both sizes are set as a side effect of createIcon, so getIconSize returns 0 until an icon
     * has been created.
     */
    private int iconSize;
    private int iconWidth;
    private boolean adShown = false;

    private IndexViewer listener;

    public interface Listener2 {
        void onEvent();
    }

    public void addEventListener(Listener2 listener) {
    }

    public void removeEventListener(Listener2 listener) {
    }

    private LinearLayout getContentLayout() {
        return (LinearLayout) getContentView();
    }

    private void refreshOrientation() {

    }

    /**
     * When isChange is true the flag for the current mode is flipped; when false it is only
     * reapplied. The walk status is read here to choose which flag to flip, and read again inside
     * the posted task to choose which flag to apply. A mode change in between therefore applies
     * the other flag.
     */
    private void updateTmc(boolean isChange) {
        boolean active = NaviStatus.NAVI_WALK.isActive();
        if (active) {
            if (isChange) {
                walkTmcState = !walkTmcState;
            }
        } else {
            if (isChange) {
                tmcState = !tmcState;
            }
            LayerPrefs.setTmcStateEnabled(tmcState);
        }

        // The change is applied on the global handler rather than inline, so MapController sees it
        // after this call returns.
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                MapController.InstanceHolder.INSTANCE.enableTraffic(NaviStatus.NAVI_WALK.isActive() ? walkTmcState : tmcState);
            }
        });
        if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
            Log.d(LogTag.NAVI, " -->> updateTMC isChange = " + isChange + ",active = " + active + ",stateTMC = "
                    + tmcState + ",walkStateTMC = " + walkTmcState);
        }

    }

    @Override
    public void appear() {
        // The init branch must come first: createView provides the view that onNaviTrackChange
        // changes, and initContext provides the resources createIcon reads.
        if (isInitViewer()) {
            initContext();
            createView();
            onNaviWalkChange();
        }
        if (isOrientationChange()) {
            refreshOrientation();
            onNaviWalkChange();
        }
        if (isBacking()) {
            onNaviWalkChange();
        }
    }

    private void createView() {
        view = new View(context);
    }

    private void initContext() {
        context = getContext();
        resources = context.getResources();
    }

    @Bind(R.id.event_navi_track_change)
    public void onNaviTrackChange() {
        // When isNotPortrait returns false the view is hidden, whatever the navigation state.
        if (!isNotPortrait()) {
            view.setVisibility(View.GONE);
            return;
        }
        // 导航中且非 TRACK_NAVI 状态时（passSign）显示
        boolean passSign = false;
        if (!NaviStatus.TRACK_NAVI.isActive() && NaviStatus.NAVIGATING.isActive()) {
            passSign = true;
        }

        // The view is shown if ViewUtils2 asks for it or while navigating outside track
        // navigation, and hidden otherwise.
        if (ViewUtils2.shouldShowView()) {
            view.setVisibility(View.VISIBLE);
        } else if (passSign) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setListener(IndexViewer listener) {
        this.listener = listener;
    }

    public void hideAd() {
        clearAd();

    }

    public void setTheme(int type) {
    }

    private void hideAdBar() {
    }

    private void clearAd() {
    }

    public void resetAdView() {
        resetAdButton();
    }

    private void resetAdButton() {
    }

    public void onAdShown() {
    }

    public void onAdButtonClick() {
        UMengAnalysis.sendEvent("map", "首页_广告按钮");
        showAdEntry();
    }

    @Bind(R.id.event_ad_map_data_response_success)
    public void onAdDataResponse() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, "MapToolsViewer update 第一张图片更新完毕 异步添加广告入口");
        }
        // The shown flag is set before the orientation check, so it is true even when the entry is
        // not added.
        setAdShown(true);
        if (isNotPortrait()) {
            return;
        }
        showAdEntry();
        long adCurTime = System.currentTimeMillis();
        // Limits the popup timestamp to one refresh per 5 hours: 5 × 60 × 60 × 1000 = 18,000,000
        // ms. Math.abs also lets it refresh when the clock has moved back by more than that.
        // Without a network link the stored time stays unchanged.
        if (NetUtil.isNetLinked(GlobalUtil.getContext())
                && Math.abs(adCurTime - AppSettings.adLastPopupTime.get()) > 5 * 60 * 60 * 1000) {
            if (listener != null) {
            }
            AppSettings.adLastPopupTime.set(adCurTime);
        }
    }

    public Boolean isAdShown() {
        return adShown;
    }

    private void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    private void showAdEntry() {
        if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
            Log.d(LogTag.ADVERTISE, "initAdView 添加广告入口按钮");
        }
    }

    public View getAdView() {
        return null;
    }

    /**
     * Sizes depend only on isNotPortrait: handcar_ico_width or CT1 for the stored icon size, and
     * ITEM_H1 or IS3 for the box the foreground is drawn in.
     */
    private Drawable createIcon(int focused) {
        IconDrawable icon = new IconDrawable();
        int iw, ih;
        Rect size;
        if (isNotPortrait()) {
            iconWidth = iconSize = LayoutUtils.getPxByDimens(resources, R.dimen.handcar_ico_width);
            iw = LayoutUtils.getPxByDimens(resources, R.dimen.ITEM_H1);
            ih = LayoutUtils.getPxByDimens(resources, R.dimen.ITEM_H1);
        } else {
            iconWidth = iconSize = LayoutUtils.getPxByDimens(resources, R.dimen.CT1);
            iw = LayoutUtils.getPxByDimens(resources, R.dimen.IS3);
            ih = LayoutUtils.getPxByDimens(resources, R.dimen.IS3);
        }
        size = new Rect(0, 0, iw, ih);

        icon.setSize(size);

        icon.setForegroundRes(0);
        return icon;
    }

    /**
     * Draws a selector background over the whole bounds and a foreground centred inside it, both
     * following this drawable's state.
     */
    private class IconDrawable extends SimpleDrawable {
        private Drawable foreground;

        private Drawable background;

        private Rect size;

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (isNotPortrait()) {
                // The background is reloaded on every draw, so it always starts from the selector
                // resource with the current state applied.
                background = ContextCompat.getDrawable(context, R.drawable.map_bg_icon_selector);
            } else {
                background = ContextCompat.getDrawable(context, R.drawable.map_bg_icon_selector);
            }
            background.setState(getState());
            background.setBounds(bounds);
            background.draw(canvas);

            // Centring offsets: for example, bounds of 100×80 with a 40×40 size give left 30 and
            // top 20. They come from the size of the bounds, not their position.
            int left = (bounds.width() - size.width()) / 2;
            int top = (bounds.height() - size.height()) / 2;
            Rect imageBounds = new Rect(left, top, left + size.width(), top + size.height());
            foreground.setState(getState());
            foreground.setBounds(imageBounds);
            foreground.draw(canvas);
        }

        /**
         * Invalidating on each state change makes pressed or selected states redraw with the
         * matching background and foreground.
         */
        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        public void setSize(Rect size) {
            this.size = size;
        }

        /**
         * A zero id is ignored and keeps whatever foreground was set before.
         */
        public void setForegroundRes(int foregroundRes) {
            if (foregroundRes != 0) {
                this.foreground = ContextCompat.getDrawable(context, foregroundRes);
            }

        }

    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Bind(R.id.event_navi_walk_change)
    public void onNaviWalkChange() {
        // Re-reads the persisted flag, then reapplies it without toggling; outside walking mode
        // this writes the same value back to LayerPrefs.
        tmcState = LayerPrefs.isTmcStateEnabled();
        updateTmc(false);
    }

    public int getPriority() {
        return 0;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void onDestroyView() {
    }

}
