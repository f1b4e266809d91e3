/*
 * Shows a start-navigation button and an AR-navigation button, both BottomGuideViewer2 widgets.
 * Whenever the layout changes, appear() restyles both buttons, rebinds their click handlers and
 * recomputes whether the AR button is visible. Styles depend on the layout name and on whether
 * walking navigation is active. The AR handler asks for camera permission before starting AR
 * navigation.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer2;
import com.umeng.social.UMengAnalysis;

@ViewerSetting(layoutIds = {
		R.layout.view_start_navigate,
		R.layout.view_start_navigate_land
})
public class NavigateViewer extends BaseViewer2 {

    @ViewInject(id = R.id.start_navigate)
    BottomGuideViewer2 startButton;
    @ViewInject(id = R.id.ar_navigate)
    BottomGuideViewer2 arButton;

    public NavigateViewer() {
    }

    @Override
    public void appear() {
        if (isLayoutChange()) {
            buildButtons();
            bindClickListeners();
            refreshVisibility();
        }
    }

    // Shows the AR button only when its content view exists and neither group nor walking
    // navigation is active. With no content view, nothing changes.
    @ClickAnno(value = {R.id.ll_refresh_bar, R.id.ar_navigate})
    public void refreshVisibility() {
    	if (arButton.getContentView() != null && (!NaviStatus.GROUP_NAVI.isActive()) && (!NaviStatus.NAVI_WALK.isActive())) {
    		arButton.getContentView().setVisibility(View.VISIBLE);
    	} else if (arButton.getContentView() != null) {
    		arButton.getContentView().setVisibility(View.GONE);
    	}
    }

    // Re-applies the button styles only; AR visibility and the click handlers stay as they are.
    @ClickAnno(value = {R.id.ll_refresh_bar, R.id.tv_refresh})
    public void refresh() {
        buildButtons();
    }

    // The start text depends on whether walking navigation is active. Only the portrait layout
    // sets the capsule background and icon; other layouts set neither.
    private void buildButtons() {
        BottomGuideViewer2.GuideButtonStyle style = new BottomGuideViewer2.GuideButtonStyle();
        if (NaviStatus.NAVI_WALK.isActive()) {
            style.setText("步行导航");
        } else {
            style.setText("开始导航");
        }
        if ("layout_portrait".equals(getLayoutName())) {
            style.setBackgroundRes(R.drawable.bg_blue_capsule_btn);
            style.setIconRes(R.drawable.plane);
        }
        startButton.setStyle(style);

        BottomGuideViewer2.GuideButtonStyle arStyle = new BottomGuideViewer2.GuideButtonStyle();
        Resources resources = GlobalUtil.getResources();

        arStyle.setTextSize(resources.getDimensionPixelSize(R.dimen.F4));
        arStyle.setTextColor(resources.getColor(R.color.FC29));
        arStyle.setBackgroundColor(resources.getColor(R.color.white));
        arStyle.setStrokeColor(resources.getColor(R.color.BC38));
        arStyle.setStrokeWidth(resources.getDimension(R.dimen.CT13));
        arStyle.setIcon(null);

        // Landscape overrides the portrait defaults set above: larger text, white text and border,
        // a different border width and a transparent background.
        if ("layout_landscape".equals(getLayoutName())) {
            arStyle.setTextSize(resources.getDimensionPixelSize(R.dimen.F2));
            arStyle.setTextColor(resources.getColor(R.color.white));
            arStyle.setStrokeColor(resources.getColor(R.color.white));
            arStyle.setStrokeWidth(resources.getDimension(R.dimen.CT52));
            arStyle.setBackgroundColor(resources.getColor(R.color.transparent));
        }
        // Set after the layout check, so the AR label is the same in both layouts.
        arStyle.setText("AR导航");

        arButton.setStyle(arStyle);
    }

    // The start button goes straight to NaviStatusController, while the AR button first requests
    // the camera permission.
    private void bindClickListeners() {
        startButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviStatusController.InstanceHolder.INSTANCE.startNavi();
            }
        });

        arButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// On denial, a long toast asks the user to enable the camera permission and retry.
            	// On grant, an analytics event is sent before AR navigation starts. The request
            	// code is looked up in the manager's permissionCodes map by permission name.
            	PermissionManager.SingletonHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(), new PermissionCallback() {
					@Override
					public void onDenied(String... permissions) {
						ToastUtil.showLong("请开启相机权限后重试！");
					}
		
					@Override
					public void onGranted() {
						UMengAnalysis.sendEvent("AR_navi", "地图导航_切换AR导航");
						NaviStatusController.InstanceHolder.INSTANCE.statARNavi();
					}
				}, PermissionManager.SingletonHolder.INSTANCE.permissionCodes.get("android.permission.CAMERA").intValue(),
						"android.permission.CAMERA");
            }
        });
    }
}
