/*
 * Shows an in-navigation settings popup and applies its choices. The four route preferences (avoid
 * congestion, avoid highways, avoid fees, highway first) are edited as a working copy in fields.
 * That copy is loaded from ManagerPrefs in onShow, toggled by onSettingClick and written back in
 * onDismiss, and only a real change triggers a new route calculation. The view-angle, broadcast
 * and day/night segment bars take effect as soon as a segment is picked, and appear re-reads them
 * from their controllers on every show. Layout-dependent items are built per inflated layout in
 * appear, and silentDismiss rebuilds them and then runs onDismiss without saving.
 */
package com.ellaza.android.viewer.navi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.ElectronEyeController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviBroadcastController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.drawable.ButtonBackgroundDrawable;
import com.ellaza.android.manager.DayNightModeHelper;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.IBackStackListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SelectableDrawable;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.List;

@ViewerSetting(layoutIds = { R.layout.lay_navi_setting, R.layout.lay_land_navi_setting })
public class NaviSettingViewer extends PopupViewer {

    /******** 通用 ********/
    private Context context;
    private Resources resources;
    // Working copy of the route preferences. It is compared against ManagerPrefs by
    // isSettingsChanged, so the stored values act as the baseline until saveSettings writes these
    // back.
    private boolean avoidHighSpeed;
    private boolean avoidFee;
    private boolean avoidCongestion;
    private boolean highSpeedFirst;

    // 将改变的设置是否生效标志位
    private boolean pendingRefresh = true;

    // 保存白天/黑夜模式
    private int dayNightMode;

    /******** 3态开关按钮 ********/
    @ViewInject(R.id.navi_setting_eye)
    SegmentedBarViewer eyeSetting;
    @ViewInject(R.id.navi_set_broadcast_mode)
    SegmentedBarViewer broadcastSetting;
    @ViewInject(R.id.navi_set_day_night_mode)
    SegmentedBarViewer dayNightSetting;

    /******** 沿路搜 */
    @ViewInject(R.id.navi_setting_along_search)
    BottomGuideViewer alongSearchViewer;
    // Indices line up with searchIcons, searchSelectedIcons and the switch in searchCategory, so
    // all four must be reordered together.
    private String[] searchNames = { "加油站", "银行", "汽车服务", "厕所" };
    private int[] searchIcons = { R.drawable.ico_alone_search_gas_station, R.drawable.ico_alone_search_bank,
        R.drawable.ico_alone_search_car_service, R.drawable.ico_alone_search_toilet };
    private int[] searchSelectedIcons = { R.drawable.ico_alone_search_gas_station_h, R.drawable.ico_alone_search_bank_h,
        R.drawable.ico_alone_search_car_service_h, R.drawable.ico_alone_search_toilet_h };

    @ViewInject(R.id.navi_set_chat_auto_play)
    SimpleItemViewer chatAutoPlayViewer;
    @InjectView(R.id.navi_setting_chat_auto_play_divider)
    View chatAutoPlayDivider;

    @InjectView(R.id.navi_setting_hud)
    View hudButton;
    @InjectView(R.id.navi_setting_close)
    View closeButton;
    @InjectView(R.id.navi_setting_more)
    View moreButton;

    @InjectView(com.ellaza.violation.R.id.parent)
    View parentView;
    @InjectView(R.id.tv_navi_set_hud)
    View hudTextView;
    @InjectView(R.id.tv_navi_set_more)
    View moreTextView;
    // Only the array for the orientation that initDayNightIcons last ran in is filled; the other
    // stays null until that orientation is built.
    Drawable[] landscapeDayNightIcons;
    Drawable[] portraitDayNightIcons;
    @InjectView(R.id.navi_set_cong)
    View congestionView;
    @InjectView(R.id.navi_set_avoid_high)
    View avoidHighView;
    @InjectView(R.id.navi_set_money)
    View avoidFeeView;
    @InjectView(R.id.navi_set_high)
    View highSpeedFirstView;

    // The portrait and landscape drawables are created per layout and become the backgrounds of
    // the four route toggle views, so refreshItemStates must use the set that matches the current
    // orientation.
    private SelectableDrawable portraitAvoidCongItem;
    private SelectableDrawable landscapeAvoidCongItem;
    private SelectableDrawable portraitAvoidHighItem;
    private SelectableDrawable landscapeAvoidHighItem;
    private SelectableDrawable portraitAvoidFeeItem;
    private SelectableDrawable landscapeAvoidFeeItem;
    private SelectableDrawable portraitHighSpeedFirstItem;
    private SelectableDrawable landscapeHighSpeedFirstItem;

    private IBackStackListener backStackListener;

    @Override
    public void appear() {
        super.appear();

        // Runs once per viewer, so the context and the segment listeners are set up only once,
        // while layout-bound items below are rebuilt whenever a new layout is inflated.
        if (isInitViewer()) {
            context = getContext();
            resources = context.getResources();

            closeButton.setClickable(true);

            bindSettingListeners();
        }

        if (isInitLayout()) {
            initSettingItems();
            initSearchItems();
            if (isTargetLayout("layout_portrait")) {
                initPortraitItems();
                bindTopButtons();
            }
            else {
                initLandscapeItems();

                updateHudVisibility();
                bindMoreListeners();

                if (isTargetLayout("layout_landscape")) {

                    setParentGravity(Gravity.RIGHT);
                }
                else if (isTargetLayout("layout_square")) {
                    setParentGravity(Gravity.BOTTOM | Gravity.CENTER);
                }
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        // After a layout switch, the freshly built toggle drawables are brought back in line with
        // the working copy.
        if (isLayoutChange()) {
            refreshItemStates();
        }

        // These four syncs run on every appear, because navigation state such as group mode, lock
        // mode or voice mode can change while the popup is hidden.
        updateChatAutoPlay();
        syncMapLockMode();
        syncBroadcastMode();
        syncDayNightMode();
    }

    private void setParentGravity(int gravity) {
        // Assumes the parent view sits in a FrameLayout; the cast fails otherwise.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        lp.gravity = gravity;
        parentView.setLayoutParams(lp);
    }

    private void initSettingItems() {
        eyeSetting.setTitleRes(R.string.navi_setting_eye);
        eyeSetting.setItemTexts("3D", "2D", "2D正北");

        broadcastSetting.setTitleRes(R.string.navi_speek_state);
        broadcastSetting.setItemTexts("简单", "标准", "静音");

        dayNightSetting.setTitleRes(R.string.option_night_mode);
        initDayNightIcons();
        // Each layout gets its own icon pair. In the day/night bar the first two segments show
        // only an icon, with empty text, and the third shows only its text, with a null icon.
        dayNightSetting.setItemIcons(isNotPortrait() ? landscapeDayNightIcons : portraitDayNightIcons);
        dayNightSetting.setItemTexts("", "", "自动");

        // The three segment bars are enabled only in non-portrait layouts; in portrait they are
        // shown but disabled.
        boolean landscape = isNotPortrait();
        eyeSetting.setEnabled(landscape);
        broadcastSetting.setEnabled(landscape);
        dayNightSetting.setEnabled(landscape);
    }

    private void initDayNightIcons() {
        if (isNotPortrait()) {
            landscapeDayNightIcons = new Drawable[3];
            landscapeDayNightIcons[0] = GlobalUtil.getResources().getDrawable(R.drawable.navi_setting_sun_selected);
            landscapeDayNightIcons[1] = GlobalUtil.getResources().getDrawable(R.drawable.navi_setting_night_selected);
            landscapeDayNightIcons[2] = null;
        }
        else {
            portraitDayNightIcons = new Drawable[3];
            portraitDayNightIcons[0] = GlobalUtil.getResources().getDrawable(R.drawable.bg_day_mode_v);
            portraitDayNightIcons[1] = GlobalUtil.getResources().getDrawable(R.drawable.bg_night_mode_v);
            portraitDayNightIcons[2] = null;
        }
    }

    // Builds one vertical button per search category. Non-portrait layouts use the highlighted
    // icons, white text and a custom normal/pressed background, while portrait layouts use the
    // plain icons and a different back drawable. The resources field must already be set by appear
    // before this runs.
    private void initSearchItems() {
        ArrayList<BottomGuideViewer.ViewData> viewDatas = new ArrayList<>();
        boolean isNotPortrait = isNotPortrait();
        int iconSize = isNotPortrait ? LayoutUtils.getPxByDimens(R.dimen.ITEM_H7)
            : LayoutUtils.getPxByDimens(R.dimen.IS3);
        for (int i = 0; i < searchNames.length; i++) {
            // Copied into a final local so that each anonymous callback keeps its own index rather
            // than the loop variable.
            final int position = i;
            BottomGuideViewer.ViewData viewData = new BottomGuideViewer.ViewData(
                BottomGuideViewer.DrawType.Vertical, isNotPortrait ? searchSelectedIcons[i] : searchIcons[i],
                searchNames[i], new BottomGuideViewer.ItemClickCallback() {
                    @Override
                    public void onClick2() {

                        UMengAnalysis.sendEvent("navisearch", "沿路搜索_" + searchNames[position]);

                        searchCategory(position);
                    }
                });
            viewData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));

            if (isNotPortrait) {
                ButtonBackgroundDrawable bbdVBtn = new ButtonBackgroundDrawable();
                ButtonBackgroundDrawable.ButtonDrawableState normal = new ButtonBackgroundDrawable.ButtonDrawableState();
                normal.setColor(GlobalUtil.getResources().getColor(R.color.without_bg_btn_normal_bg_v));
                bbdVBtn.setNormalState(normal);
                ButtonBackgroundDrawable.ButtonDrawableState pressed = new ButtonBackgroundDrawable.ButtonDrawableState();
                pressed.setColor(GlobalUtil.getResources().getColor(R.color.without_bg_btn_pressed_bg_v));
                bbdVBtn.setPressedState(pressed);
                viewData.setCustomDrawable(bbdVBtn);
                viewData.setBackResId(R.drawable.map_index_bottom_back_land);

                viewData.setTextColors(resources.getColor(R.color.white), resources.getColor(R.color.white));
            }
            else {
                viewData.setBackResId(R.drawable.map_index_bottom_back);
                viewData.setTextColors(resources.getColor(R.color.FC29), resources.getColor(R.color.FC29));
            }

            viewData.setIconSize(iconSize);

            viewDatas.add(viewData);
        }
        alongSearchViewer.setHighlighted(false);
        alongSearchViewer.replaceItems(viewDatas);
    }

    private void searchCategory(int position) {
        String category = null;
        switch (position) {
            case 0:
                category = "加油站";
                break;
            case 1:
                category = "银行";
                break;
            case 2:
                category = "汽车服务";
                break;
            case 3:
                category = "厕所";
                break;
            default:
                break;
        }

        // When route preferences were edited, the search is not started now but stored for later.
        // The dismiss below then saves the preferences and re-plans the route. With no edits, the
        // search starts right away.
        if (isSettingsChanged()) {
            SearchController.InstanceHolder.instance.setLaterAlongSearchKeyWord(category);
        }
        else {
            SearchController.InstanceHolder.instance.startAlongSearch(category);
        }
        dismiss();
    }

    // Overwrites the working copy with the stored preferences, discarding any toggles not yet
    // saved.
    public void loadSettings() {
        avoidHighSpeed = ManagerPrefs.avoidHighway.get();
        avoidFee = ManagerPrefs.avoidToll.get();
        avoidCongestion = ManagerPrefs.avoidTmc.get();
        highSpeedFirst = ManagerPrefs.highwayState.get();
    }

    private int getDayNightMode() {
        return DayNightModeHelper.getInstance().getModeSetting();
    }

    @Override
    protected void onShow(BaseViewer previousViewer) {
        // Loaded before super.onShow, so the toggles reflect stored preferences by the time the
        // popup is shown.
        loadSettings();

        NaviStatusController.InstanceHolder.instance.vigilance();

        super.onShow(previousViewer);

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

        // pendingRefresh is false only while silentDismiss calls this method, which skips saving
        // and re-planning. It is reset here so that a normal dismiss always applies changes.
        if (pendingRefresh) {
            if (isSettingsChanged()) {
                saveSettings();
                NaviRouteManager.getInstance().navigate();
            }
            pendingRefresh = true;
        }

        // Runs on every dismiss, whether or not anything was saved.
        NaviStatusController.InstanceHolder.instance.backToTrack(true);
    }

    private boolean isSettingsChanged() {
        return avoidHighSpeed != ManagerPrefs.avoidHighway.get() || avoidFee != ManagerPrefs.avoidToll.get()
            || avoidCongestion != ManagerPrefs.avoidTmc.get() || highSpeedFirst != ManagerPrefs.highwayState.get();
    }

    private void updateChatAutoPlay() {

        // The chat auto-play row exists only during group navigation. Its switch state is read per
        // group id from GroupRoutePrefs each time, so changing groups shows the matching value.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            setupChatItem(chatAutoPlayViewer, GlobalUtil.getContext().getString(R.string.group_navi_auto_play_message_voice),
                SimpleItemViewer.ItemRightType.Switch);

            // Captured before the row is made visible, so a row that was just revealed also gets
            // its listener bound.
            boolean wasHidden = chatAutoPlayViewer.getContentView().getVisibility() != View.VISIBLE;
            chatAutoPlayViewer.getContentView().setVisibility(View.VISIBLE);
            // The divider is null-checked on each use, so a layout may lack it.
            if (chatAutoPlayDivider != null) {
                chatAutoPlayDivider.setVisibility(View.VISIBLE);
            }
            boolean autoPlay = GroupRoutePrefs.isGroupAutoPlay(GroupUserController.getInstance().getCurrentGroup().getGroupId());

            chatAutoPlayViewer.setChecked(autoPlay);
            // The switch listener is bound during view initialisation or when the item was hidden,
            // so it is not re-added on every appear.
            if (isInitView() || wasHidden) {

                bindChatAutoPlay();
            }
        }
        else {
            View switchView = chatAutoPlayViewer.getContentView();
            if (switchView.getVisibility() == View.VISIBLE) {
                switchView.setVisibility(View.GONE);
                if (chatAutoPlayDivider != null) {
                    chatAutoPlayDivider.setVisibility(View.GONE);
                }
                if (isNotPortrait()) {

                }
            }
        }
    }

    private void openHudCenter() {
        // Calls onDismiss directly, so pending route changes are saved and re-planned, and
        // navigation returns to tracking, before the HUD page opens.
        onDismiss();
        PageManager.go(new HUDCenterPage());
    }

    private void openUserSetting() {
        UserSettingPage userSettingPage = new UserSettingPage();
        // The keyword makes the user setting page open at the navigation section.
        userSettingPage.getPageData().setSettingKeyword("navi_set");

        PageManager.go(userSettingPage);
    }

    private void updateHudVisibility() {
        // Without the HUD option the HUD button is removed, and giving the close button a
        // horizontal weight of 1 lets it take the freed space in its constraint chain.
        if (!AppSettings.isMobile()) {
            hudButton.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
            lp.horizontalWeight = 1;
            closeButton.setLayoutParams(lp);
        }
    }

    private void bindMoreListeners() {

        // The HUD listener is bound only when the HUD button stays visible, matching
        // updateHudVisibility.
        if (AppSettings.isMobile()) {
            hudButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openHudCenter();
                }
            });
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserSetting();
            }
        });
    }

    // Portrait counterpart of bindMoreListeners, using the text views at the top of the portrait
    // layout.
    public void bindTopButtons() {
        hudTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openHudCenter();
            }
        });
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                UMengAnalysis.sendEvent("navi", "导航_工具_更多");

                openUserSetting();
            }
        });
    }

    private void initLandscapeItems() {
        landscapeAvoidCongItem = new SelectableDrawable();
        // Landscape drawables start selected, unlike the portrait ones. Their checked state is
        // then taken from the working copy by refreshItemStates.
        landscapeAvoidCongItem.setSelected(true);
        landscapeAvoidCongItem.setTextSizeRes(R.dimen.F15);
        landscapeAvoidCongItem.setTextRes(R.string.set_navi_avoid);
        landscapeAvoidCongItem.setIconRes(R.drawable.route_plan_use_tmc_land);
        congestionView.setBackgroundDrawable(landscapeAvoidCongItem);

        landscapeAvoidHighItem = new SelectableDrawable();
        landscapeAvoidHighItem.setSelected(true);
        landscapeAvoidHighItem.setTextSizeRes(R.dimen.F15);
        landscapeAvoidHighItem.setTextRes(R.string.avoid_high_speed);
        landscapeAvoidHighItem.setIconRes(R.drawable.route_plan_set_no_high_land);
        avoidHighView.setBackgroundDrawable(landscapeAvoidHighItem);

        landscapeAvoidFeeItem = new SelectableDrawable();
        landscapeAvoidFeeItem.setTextRes(R.string.checkbox_avoid_fee);
        landscapeAvoidFeeItem.setSelected(true);
        landscapeAvoidFeeItem.setTextSizeRes(R.dimen.F15);
        landscapeAvoidFeeItem.setIconRes(R.drawable.route_plan_avoid_money_land);
        avoidFeeView.setBackgroundDrawable(landscapeAvoidFeeItem);

        landscapeHighSpeedFirstItem = new SelectableDrawable();
        landscapeHighSpeedFirstItem.setTextRes(R.string.high_speed_first);
        landscapeHighSpeedFirstItem.setSelected(true);
        landscapeHighSpeedFirstItem.setTextSizeRes(R.dimen.F15);
        landscapeHighSpeedFirstItem.setIconRes(R.drawable.route_plan_high_first_land);
        highSpeedFirstView.setBackgroundDrawable(landscapeHighSpeedFirstItem);

        refreshItemStates();
    }

    // Only the drawables of the current orientation are touched, so that set must already exist
    // from initPortraitItems or initLandscapeItems.
    private void refreshItemStates() {
        if (isNotPortrait()) {
            landscapeAvoidCongItem.setChecked(avoidCongestion);
            landscapeAvoidHighItem.setChecked(avoidHighSpeed);
            landscapeAvoidFeeItem.setChecked(avoidFee);

            landscapeHighSpeedFirstItem.setChecked(highSpeedFirst);
        }
        else {
            portraitAvoidCongItem.setChecked(avoidCongestion);

            portraitAvoidHighItem.setChecked(avoidHighSpeed);
            portraitAvoidFeeItem.setChecked(avoidFee);

            portraitHighSpeedFirstItem.setChecked(highSpeedFirst);
        }
    }

    private void bindSettingListeners() {
        dayNightSetting.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int position) {
                // Segments map to stored modes as position plus one. For example, picking the
                // third segment (position 2) saves and applies mode 3, and syncDayNightMode later
                // maps 3 back to index 2. A position outside 0 to 2 reapplies the previous mode
                // value.
                switch (position) {
                    case 0:
                        dayNightMode = 1;
                        UMengAnalysis.sendEvent("navi", "导航_工具_昼夜模式：白天");
                        break;
                    case 1:
                        dayNightMode = 2;
                        UMengAnalysis.sendEvent("navi", "导航_工具_昼夜模式：夜晚");
                        break;
                    case 2:
                        dayNightMode = 3;
                        UMengAnalysis.sendEvent("navi", "导航_工具_昼夜模式：自动");
                        break;
                }

                // The mode is both persisted and applied at once; nothing waits for dismiss.
                DayNightModeHelper.getInstance().saveModeSetting(dayNightMode);
                DayNightModeHelper.getInstance().setMode(dayNightMode);
            }
        });

        broadcastSetting.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int position) {
                // 0 简单 1 标准 2 静音
                switch (position) {
                    // Simple and standard both keep broadcasting and real-road playback on and
                    // differ only in the voice mode passed to the session manager.
                    case 0:
                        NaviSessionManager.getInstance().setNaviStartVoiceMode(0);
                        NaviBroadcastController.getInstance().setEnabled(true);
                        SettingPrefs.realRoadPlay.set(true);
                        break;
                    case 1:
                        NaviSessionManager.getInstance().setNaviStartVoiceMode(1);
                        NaviBroadcastController.getInstance().setEnabled(true);
                        SettingPrefs.realRoadPlay.set(true);
                        break;
                    case 2:
                        // 开启静音.
                        NaviSessionManager.getInstance().setNaviStartVoiceMode(2);
                        NaviBroadcastController.getInstance().setEnabled(false);
                        SettingPrefs.realRoadPlay.set(false);
                        break;

                }
                // The raw position is stored as the guidance value and reused as the
                // electronic-eye filter mode, and syncBroadcastMode selects it back as the segment
                // index, so those three orders must stay the same.
                NaviState.setGuidance(position);

                ElectronEyeController.InstanceHolder.instance.setFilterMode(position);

            }
        });

        eyeSetting.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int position) {
                LockMapMode lmm = null;

                switch (position) {
                    case 0:
                        lmm = LockMapMode.HEAD_UP_3D;
                        UMengAnalysis.sendEvent("navi", "导航_工具_导航视角：3D");
                        break;
                    case 1:
                        lmm = LockMapMode.HEAD_UP_2D;
                        UMengAnalysis.sendEvent("navi", "导航_工具_导航视角：2D");
                        break;
                    case 2:
                        lmm = LockMapMode.LOCK;
                        UMengAnalysis.sendEvent("navi", "导航_工具_导航视角：2D正北");
                        break;
                }

                // The chosen mode is applied to the map and also stored in the status controller,
                // which is where syncMapLockMode reads it from.
                MapController.InstanceHolder.instance.lockMapMode(lmm);
                NaviStatusController.InstanceHolder.instance.setNaviLockMapMode(lmm);
            }
        });
    }

    public void syncDayNightMode() {
        // 同步白天/黑夜模式.
        dayNightMode = getDayNightMode();
        // Stays -1 for any stored mode other than 1, 2 or 3, in which case the bar keeps its
        // current selection.
        int selectedIndex = -1;
        switch (dayNightMode) {
            case 1:
                selectedIndex = 0;
                break;
            case 2:
                selectedIndex = 1;
                break;
            case 3:
                selectedIndex = 2;
                break;
        }
        if (selectedIndex != -1) {
            dayNightSetting.setSelectedIndex(selectedIndex);
        }
    }

    public void syncMapLockMode() {
        // 同步3D状态.
        LockMapMode lmm = NaviStatusController.InstanceHolder.instance.getNaviLockMapMode();
        int selectedIndex = -1;
        switch (lmm) {
            case HEAD_UP_3D:
                selectedIndex = 0;
                break;
            case HEAD_UP_2D:
                selectedIndex = 1;
                break;
            case LOCK:
                selectedIndex = 2;
                break;
        }
        if (selectedIndex != -1) {
            eyeSetting.setSelectedIndex(selectedIndex);
        }
    }

    public void syncBroadcastMode() {
        // 同步语音状态.
        int gudie = NaviState.getGuidance();
        broadcastSetting.setSelectedIndex(gudie);
    }

    private void initPortraitItems() {
        portraitAvoidCongItem = new SelectableDrawable();
        portraitAvoidCongItem.setTextRes(R.string.set_navi_avoid);
        portraitAvoidCongItem.setTextSizeRes(R.dimen.F9);
        portraitAvoidCongItem.setIconRes(R.drawable.route_plan_use_tmc);
        congestionView.setBackgroundDrawable(portraitAvoidCongItem);

        portraitAvoidHighItem = new SelectableDrawable();
        portraitAvoidHighItem.setTextRes(R.string.avoid_high_speed);
        portraitAvoidHighItem.setTextSizeRes(R.dimen.F9);
        portraitAvoidHighItem.setIconRes(R.drawable.route_plan_set_no_high);
        avoidHighView.setBackgroundDrawable(portraitAvoidHighItem);

        portraitAvoidFeeItem = new SelectableDrawable();
        portraitAvoidFeeItem.setTextRes(R.string.checkbox_avoid_fee);
        portraitAvoidFeeItem.setTextSizeRes(R.dimen.F9);
        portraitAvoidFeeItem.setIconRes(R.drawable.route_plan_avoid_money);
        avoidFeeView.setBackgroundDrawable(portraitAvoidFeeItem);

        portraitHighSpeedFirstItem = new SelectableDrawable();
        portraitHighSpeedFirstItem.setTextRes(R.string.high_speed_first);
        portraitHighSpeedFirstItem.setTextSizeRes(R.dimen.F9);
        portraitHighSpeedFirstItem.setIconRes(R.drawable.route_plan_high_first);
        highSpeedFirstView.setBackgroundDrawable(portraitHighSpeedFirstItem);

        refreshItemStates();
    }

    @OnClick(value = { R.id.navi_set_cong, R.id.navi_set_avoid_high, R.id.navi_set_money, R.id.navi_set_high })
    public void onSettingClick(View view) {
        // Highway-first is kept exclusive of avoiding highways and fees. For example, with
        // avoidFee true, tapping highway-first sets it true and clears avoidFee and
        // avoidHighSpeed. Toggling either avoid option clears highway-first. Congestion avoidance
        // is independent of the others.
        switch (view.getId()) {
            case R.id.navi_set_cong:
                avoidCongestion = !avoidCongestion;
                break;
            case R.id.navi_set_money:
                avoidFee = !avoidFee;
                highSpeedFirst = false;
                break;
            case R.id.navi_set_avoid_high:
                avoidHighSpeed = !avoidHighSpeed;
                highSpeedFirst = false;
                break;
            case R.id.navi_set_high:
                highSpeedFirst = !highSpeedFirst;

                avoidHighSpeed = false;
                avoidFee = false;
                break;
        }
        refreshItemStates();
    }

    private void saveSettings() {
        ManagerPrefs.avoidHighway.set(avoidHighSpeed);
        ManagerPrefs.avoidToll.set(avoidFee);
        ManagerPrefs.avoidTmc.set(avoidCongestion);
        ManagerPrefs.highwayState.set(highSpeedFirst);
    }

    private void setupChatItem(SimpleItemViewer item, String title, SimpleItemViewer.ItemRightType rightType) {
        item.setTitle(title);
        item.setRightType(rightType);
        // Portrait and non-portrait layouts use different title colour and size resources.
        if (!isNotPortrait()) {
            item.setTitleColor(R.color.simple_title_color);
            item.setTitleSize(R.dimen.F2);
        }
        else {
            item.setTitleColor(R.color.FC9);
            item.setTitleSize(R.dimen.F4);
        }
    }

    private void bindChatAutoPlay() {
        if (NaviStatus.GROUP_NAVI.isActive()) {
            chatAutoPlayViewer.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
                @Override
                public void onSwitchChanged(boolean selected) {
                    // The switch both changes live voice playback and stores the choice for the
                    // current group id, which updateChatAutoPlay reads back on the next appear.
                    VoiceController.getInstance().autoPlay(selected);

                    GroupRoutePrefs
                        .setGroupAutoPlay(GroupUserController.getInstance().getCurrentGroup().getGroupId(), selected);
                }
            });
        }
    }

    @Override
    public void silentDismiss() {

        super.silentDismiss();
        // Only when the popup is still appeared after the silent dismiss does it rebuild every
        // orientation-dependent item from freshly loaded preferences, mirroring appear.
        if (isAppeared()) {
            // Must come before the items are built, since the init methods call refreshItemStates
            // with the working copy.
            loadSettings(); // load setting before init items
            initSettingItems();
            initSearchItems();
            if (isNotPortrait()) {
                updateHudVisibility();
                bindMoreListeners();
                initLandscapeItems();
            }
            else {
                bindTopButtons();
                initPortraitItems();
            }

            if (isOrientationChange()) {
                refreshItemStates();
            }

            updateChatAutoPlay();
            syncMapLockMode();
            syncBroadcastMode();
            syncDayNightMode();

            // Runs the dismiss bookkeeping, including backToTrack, while pendingRefresh is false,
            // so no preferences are saved and no route is re-planned. It is then restored for
            // later normal dismisses.
            pendingRefresh = false;
            onDismiss();
            pendingRefresh = true;
        }
    }
}
