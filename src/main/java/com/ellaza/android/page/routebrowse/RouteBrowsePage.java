/*
 * Route browsing page, a transparent search page whose data extends the search page data with an
 * auto-navigation mode and flag. A successful result for request 120000 opens the mileage detail
 * page. Pressing back clears navigation-related status and, during group navigation, leaves the
 * group unless the back target is the group end page.
 */
package com.ellaza.android.page.routebrowse;

import android.app.Activity;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;

/**
 * 路线浏览页。
 */
@PageSetting(value = RouteBrowseViewer.class,
        flag = 1,
        tags = { 17, 18 },
        transparent = true,
        through = true)
public class RouteBrowsePage extends AbsSearchPage {
    /**
     * 路线浏览页的页面数据。
     */
    public static class AutoNaviData extends SearchPageData {

        /**
         * Bundle key for the mode; getAutoNaviMode returns 0 when no mode was ever stored, because
         * Bundle.getInt defaults to 0.
         */
        private static final String AUTO_NAVI_MODE_KEY = "auto_navi_mode";

        /**
         * Held in a plain field rather than the bundle, so only this object carries it; it stays
         * false until setAutoNaviEnabled is called.
         */
        private boolean autoNaviEnabled;

        public int getAutoNaviMode() {
            return getBundle().getInt(AUTO_NAVI_MODE_KEY);
        }

        public void setAutoNaviMode(int mode) {
            getBundle().putInt(AUTO_NAVI_MODE_KEY, mode);
            change();
        }

        public boolean isAutoNaviEnabled() {
            return this.autoNaviEnabled;
        }

        public void setAutoNaviEnabled(boolean enabled) {
            this.autoNaviEnabled = enabled;
            change();
        }

        /**
         * 方便外部通知数据的改变.
         */
        public void notifyChanged() {
            change();
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, PageData data) {
        super.onPageResult(requestCode, resultCode, data);
        // 里程计算
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 120000) {
                PageManager.go(new MileageDetailPage());
            }
        }
    }

    @Override
    public AutoNaviData getPageData() {
        // The cast throws ClassCastException if the page was given data of any other type.
        return (AutoNaviData) super.getPageData();
    }

    @Override
    public void preGo() {
        super.preGo();

    }

    @Override
    public void onBack() {
        super.onBack();

        NaviStatusController.InstanceHolder.instance.quitNaviRelatedStatus();

        // 离开车队
        if (NaviStatus.GROUP_NAVI.isActive()) {
            BasePage pre = BackStackManager.getInstance().getGoTarget();
            // This is an exact class match. A null target, any other page, or even a GroupEndPage
            // subclass makes the user leave the group; only going back to GroupEndPage itself
            // keeps the membership.
            if (pre == null || pre.getClass() != GroupEndPage.class) {
                GroupUserController.getInstance().leaveGroup();
            }
        }
    }
}
