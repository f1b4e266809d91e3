/*
 * Shows the group-navigation member-list icon on the map. It picks a drawable for the current
 * orientation and positions itself through constraintHelper based on orientation and navigation
 * state. On click it logs an analytics event for the hosting page, opens GroupUserListPage, and
 * then runs the base click handling.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

/**
 * 组队列表按钮viewer
 */
public class GroupNaviButtonViewer extends BaseMapIconViewer {

    /**
     * Filled lazily by getAnnotation and then reused for every later lookup.
     */
    private AnnotationProvider annotationProvider;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            // The method reference is bound to the runtime class, so lookups read annotations
            // declared on the concrete class, including any subclass.
            annotationProvider = getClass()::getAnnotation;
        }
        return annotationProvider.getAnnotation(annotationType);
    }



    @Override
    public void appear() {
        super.appear();
    }

    @Override
    protected Drawable getIconDrawable() {
        // isNotPortrait selects the landscape icon variant; otherwise the portrait one is loaded
        // from the viewer's context.
        int resId = isNotPortrait() ? R.drawable.icon_navi_group_land : R.drawable.icon_navi_group;
        return ContextCompat.getDrawable(getContext(), resId);
    }

    @Override
    public void onClick(View v) {
        sendUserListEvent();
        PageManager.go(new GroupUserListPage());
        super.onClick(v);
    }

    @Override
    public int getIconId() {
        return R.id.id_map_icon_group_list;
    }

    @Override
    protected void updateLayout() {
        // In landscape the icon is always pinned to the left. In portrait the layout is refreshed
        // only while isFrontNavi2 reports true; otherwise it is left as it is.
        if (isNotPortrait()) {
            constraintHelper.layoutAtLeft();
        } else {
            if (NaviStatusController.InstanceHolder.instance.isFrontNavi2()) {
                constraintHelper.updateLayout();
            }
        }
    }

    /**
     * Only the route browse page and the navigation center page produce an event; on any other
     * page nothing is sent.
     */
    private void sendUserListEvent() {
        if (isRouteBrowsePage()) {
            UMengAnalysis.sendEvent("Group_navi","好友列表:路线选择界面");
        } else if (isNaviCenterPage()) {
            UMengAnalysis.sendEvent("Group_navi","好友列表:导航界面");
        }
    }

    private boolean isRouteBrowsePage() {
        return getPage() instanceof RouteBrowsePage;
    }

    private boolean isNaviCenterPage() {
        return getPage() instanceof NaviCenterPage;
    }
}
