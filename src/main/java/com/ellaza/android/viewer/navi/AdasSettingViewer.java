/*
 * A popup settings panel that joins two groups of options: route preferences (avoid congestion,
 * avoid highways, avoid tolls, highways first) and ADAS driver warnings. Route choices are toggled
 * in fields and written to ManagerPrefs only on dismiss, which also restarts navigation if
 * anything changed. ADAS switches, sensitivity bars and the speed seek bar write into the shared
 * AdasConfig and push it to AdasCore as soon as they change. Each appear() snapshots the config
 * into the init* fields and shows it. onDismiss() compares the config with that snapshot and sends
 * one analytics event per changed setting.
 */
package com.ellaza.android.viewer.navi;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SelectableDrawable;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.widget.SpeedBubbleView;
import com.ellaza.android.widget.SpeedSeekBar;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.core.AdasCore;
import com.umeng.social.UMengAnalysis;

@ViewerSetting(layoutIds = R.layout.lay_land_ar_navi_setting)
public class AdasSettingViewer extends PopupViewer {

    @InjectView(R.id.scroll_content)
    ConstraintLayout scrollContent;

    @InjectView(R.id.rl_speed_bar)
    RelativeLayout speedBarLayout;

    @InjectView(com.ellaza.violation.R.id.parent)
    View parentView;

    @InjectView(R.id.navi_set_cong)
    View congestionView;

    @ViewInject(R.id.navi_setting_along_search)
    BottomGuideViewer alongSearchViewer;

    @InjectView(R.id.navi_set_avoid_high)
    View avoidHighView;

    @InjectView(R.id.navi_set_money)
    View moneyView;

    @InjectView(R.id.navi_set_high)
    View highView;

    @InjectView(R.id.navi_setting_close)
    View closeView;

    @ViewInject(R.id.v_user_adas_set_fast_adjust)
    SimpleItemViewer fastAdjustItem;

    @ViewInject(R.id.v_user_adas_set_road_warning)
    SimpleItemViewer roadWarningItem;

    @InjectView(R.id.user_adas_setting_seek_bar)
    SpeedSeekBar speedSeekBar;

    @ViewInject(R.id.v_user_adas_set_road_warning_sensitivity)
    SegmentedBarViewer roadWarningSensitivity;

    @ViewInject(R.id.v_user_adas_set_warning_ahead_car)
    SimpleItemViewer aheadCarItem;

    @ViewInject(R.id.v_user_adas_set_warning_ahead_car_sensitivity)
    SegmentedBarViewer aheadCarSensitivity;

    @ViewInject(R.id.v_user_adas_set_ahead_car_start)
    SimpleItemViewer aheadCarStartItem;

    @ViewInject(R.id.v_user_adas_set_rolling_reminder)
    SimpleItemViewer rollingReminderItem;

    /**
     * Called when the fast-adjust item is tapped, so it must be set through setSuccinctListener
     * before that item can be tapped.
     */
    private Listener.SuccinctListener succinctListener;

    /**
     * Bubble that shows the current speed above the seek bar thumb; it is created once in appear()
     * and shown only while the thumb is dragged.
     */
    private SpeedBubbleView speedTipView;
    /**
     * Pixel value of the OM9 dimension, added to the bubble's top so it sits that far lower than
     * it would if its bottom touched the seek bar.
     */
    private float speedTextMargin;

    private Context context;

    private SelectableDrawable congestionDrawable;
    private SelectableDrawable avoidHighDrawable;
    private SelectableDrawable avoidFeeDrawable;
    private SelectableDrawable highSpeedFirstDrawable;

    /**
     * Snapshot of the ADAS config taken by loadConfig() on each appear(). It sets the widgets'
     * starting state and is the baseline reportSettingChanges() compares against. Enable values
     * use 0 for on.
     */
    private int initFcwSensitivity;
    private int initLdwSensitivity;
    private int initLdwMinVelocity;
    private int initFcwEnable;
    private int initFvsEnable;
    private int initVbEnable;
    private int initLdwEnable;

    /**
     * Pending route choices. They are loaded from ManagerPrefs, changed in memory by
     * onOptionClick() and written back only by saveSettings() on dismiss.
     */
    private boolean avoidCongestion;
    private boolean avoidHighway;
    private boolean avoidFee;
    private boolean highSpeedFirst;
    /**
     * Gates saving route choices and returning to tracking in onDismiss(). It starts true and
     * onDismiss() sets it true again.
     */
    private boolean saveOnDismiss;
    /**
     * Config fetched from AdasCore on each appear(). Every ADAS listener changes this object and
     * then passes the whole object back to AdasCore. It is null until the first appear().
     */
    private AdasConfig adasConfig;

    public AdasSettingViewer() {
        this.saveOnDismiss = true;
    }

    @Override
    public void appear() {
        super.appear();

        // One-time view setup. The bubble must exist before initSpeedTip() runs, because the
        // listeners it binds write to speedTipView.
        if (isInitViewer()) {
            context = getContext();

            // The bubble is a child of the scroll content, so the coordinates passed to its
            // layout() in onPositionChanged are relative to that container.
            speedTipView = new SpeedBubbleView(context);
            scrollContent.addView(speedTipView);

            speedTextMargin = GlobalUtil.getResources().getDimension(R.dimen.OM9);

            speedSeekBar.setWidth(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.speed_seek_bar_width_land_setting));

            initSpeedTip();
        }
        // Layout setup. Route prefs are loaded only in non-portrait layouts. loadSettings() runs
        // before initDrawables() because initDrawables() ends with applySelections(), which reads
        // the flags.
        if (isInitLayout()) {
            if (LayoutUtils.isNotPortrait()) {
                loadSettings();
                initDrawables();
                // Landscape docks the panel to the right edge; the square layout docks it to the
                // bottom centre.
                if (isTargetLayout("layout_landscape")) {
                    setContentGravity(Gravity.RIGHT);
                } else if (isTargetLayout("layout_square")) {
                    setContentGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                }
            }
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdasSettingViewer.this.dismiss();
                }
            });
        }
        // After a layout switch, prefs are read again and the existing drawables are refreshed to
        // match.
        if (isLayoutChange()) {
            loadSettings();
            applySelections();
        }
        // Hidden on every appear, so a bubble left visible from an earlier drag does not stay on
        // screen.
        speedTipView.setVisibility(View.GONE);

        // Runs on every appear. The snapshot is retaken here, so analytics on dismiss report only
        // the changes made during this showing. loadConfig() must run before the apply* calls that
        // read its fields.
        adasConfig = AdasCore.getInstance().getAdasConfig();

        loadConfig();

        applyConfigSwitches();
        applyRoadWarningSensitivity();
        applyAheadCarSensitivity();
    }

    /**
     * Three segments labelled high, medium and low. Index 0 to 2 is stored as the LDW sensitivity
     * unchanged. The bar can be used only outside portrait. In portrait it gets a default Margins
     * object and the default text size.
     */
    private void initRoadWarningSensitivity() {
        roadWarningSensitivity.setTitleRes(R.string.set_adas_road_warning_sensitivity);
        roadWarningSensitivity.setItemTexts(new String[]{"高", "中", "低"});
        roadWarningSensitivity.setEnabled(isNotPortrait());
        SegmentedBarViewer.Margins margins = new SegmentedBarViewer.Margins();
        if (LayoutUtils.isNotPortrait()) {
            margins.left = LayoutUtils.dp2px(37);
            margins.right = LayoutUtils.dp2px(15);
            margins.top = LayoutUtils.getPxByDimens(R.dimen.OM27);
            margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM27);
            roadWarningSensitivity.setTextSize(R.dimen.F4);
        }
        roadWarningSensitivity.setMargins(margins);

    }

    /**
     * Two segments, high and low. Same setup as the road-warning bar, but with a 102dp left margin
     * instead of 37dp.
     */
    private void initAheadCarSensitivity() {
        aheadCarSensitivity.setTitleRes(R.string.set_adas_warning_ahead_car_sensitivity);
        aheadCarSensitivity.setItemCount(2);
        aheadCarSensitivity.setItemTexts(new String[]{"高", "低"});
        aheadCarSensitivity.setEnabled(isNotPortrait());
        SegmentedBarViewer.Margins margins = new SegmentedBarViewer.Margins();
        if (LayoutUtils.isNotPortrait()) {
            margins.left = LayoutUtils.dp2px(102);
            margins.right = LayoutUtils.dp2px(15);
            margins.top = LayoutUtils.getPxByDimens(R.dimen.OM27);
            margins.bottom = LayoutUtils.getPxByDimens(R.dimen.OM27);
            aheadCarSensitivity.setTextSize(R.dimen.F4);
        }
        aheadCarSensitivity.setMargins(margins);
    }

    private void applyAheadCarSensitivity() {
        setAheadCarSensitivity(initFcwSensitivity);
    }

    private void applyRoadWarningSensitivity() {
        setRoadWarningSensitivity(initLdwSensitivity);
    }

    /**
     * Sets the bubble's placeholder text, then builds and wires all ADAS items.
     */
    private void initSpeedTip() {
        speedTipView.setText("km/h");

        initItems();
    }

    /**
     * Copies the current AdasConfig values into the init* snapshot. adasConfig must already be
     * fetched, so this runs after the getAdasConfig() call in appear().
     */
    private void loadConfig() {
        initLdwEnable = adasConfig.getLdwEnable();
        initLdwSensitivity = adasConfig.getLdwSensitivity();
        initLdwMinVelocity = adasConfig.getLdwMinVelocity();
        initFcwEnable = adasConfig.getFcwEnable();
        initFvsEnable = adasConfig.getFvsEnable();
        initVbEnable = adasConfig.getVbEnable();
        initFcwSensitivity = adasConfig.getFcwSensitivity();
    }

    /**
     * Titles and right-side controls are set first, then the sensitivity bars are configured, and
     * listeners are bound last.
     */
    private void initItems() {
        initItem(fastAdjustItem, R.string.set_adas_fast_adjust, SimpleItemViewer.ItemRightType.Arrow);

        initItem(roadWarningItem, R.string.set_adas_road_warning, SimpleItemViewer.ItemRightType.Switch);

        initRoadWarningSensitivity();

        initItem(aheadCarItem, R.string.set_adas_warning_ahead_car, SimpleItemViewer.ItemRightType.Switch);

        initAheadCarSensitivity();

        initItem(aheadCarStartItem, R.string.set_adas_ahead_car_start, SimpleItemViewer.ItemRightType.Switch);
        initItem(rollingReminderItem, R.string.set_adas_rolling_reminder, SimpleItemViewer.ItemRightType.Switch);

        bindListeners();
    }

    /**
     * Every ADAS listener changes adasConfig and then calls AdasCore.setAdasConfig, so changes
     * take effect at once rather than on dismiss.
     */
    private void bindListeners() {
        fastAdjustItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
            @Override
            public void onItemClick() {
                // Sends the analytics event, then hands control to the listener registered with
                // setSuccinctListener.
                UMengAnalysis.sendEvent("AR_navi", "设置_快速校准");
                succinctListener.onEvent();
            }

        });

        roadWarningItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> "
                            + ", this = "
                            + this + "欢迎语音"
                            + ", switchState = "
                            + switchState);
                }
                // A switch turned on stores 0 and a switch turned off stores 1, through
                // toConfigValue().
                adasConfig.setLdwEnable(toConfigValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        roadWarningSensitivity.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int index) {
                // Each segment index is stored as the sensitivity as is, for example medium (index
                // 1) stores 1. Any index other than 0, 1 or 2 changes nothing.
                switch (index) {
                    case 0:
                        adasConfig.setLdwSensitivity(0);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;
                    case 1:
                        adasConfig.setLdwSensitivity(1);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;
                    case 2:
                        adasConfig.setLdwSensitivity(2);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;
                }
            }
        });

        aheadCarSensitivity.setOnSegmentSelectedListener(new SegmentedBarViewer.OnSegmentSelectedListener() {
            @Override
            public void onSegmentSelected(int index) {
                // The mapping is inverted: tapping high (index 0) stores 1 and tapping low (index
                // 1) stores 0.
                switch (index) {
                    case 0:
                        adasConfig.setFcwSensitivity(1);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;
                    case 1:
                        adasConfig.setFcwSensitivity(0);
                        AdasCore.getInstance().setAdasConfig(adasConfig);
                        break;

                }
            }
        });

        aheadCarItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> "
                            + ", this = "
                            + this + "欢迎语音"
                            + ", switchState = "
                            + switchState);
                }
                adasConfig.setFcwEnable(toConfigValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        aheadCarStartItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> "
                            + ", this = "
                            + this + "欢迎语音"
                            + ", switchState = "
                            + switchState);
                }
                adasConfig.setFvsEnable(toConfigValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        rollingReminderItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> "
                            + ", this = "
                            + this + "欢迎语音"
                            + ", switchState = "
                            + switchState);
                }
                adasConfig.setVbEnable(toConfigValue(switchState));
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }
        });

        // Only onProgressSettled writes the config. Position changes during a drag just move and
        // relabel the bubble.
        speedSeekBar.setOnProgressChangeListener(new SpeedSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressSettled(int progress) {
                adasConfig.setLdwMinVelocity(progress);
                AdasCore.getInstance().setAdasConfig(adasConfig);
            }

            @Override
            public void onPositionChanged(int position, int progress) {
                speedTipView.setText(progress + "km/h");

                // Keep the speed bubble centred above the seek bar thumb
                int left = (int) (speedSeekBar.getX() + position - speedTipView.getWidth() / 2);
                // Example: seek bar x 100, thumb position 60, bubble 80x40 gives left 120 and
                // right 200. Layout y 300, seek bar y 20 and margin 8 give top 300 - 40 + 20 + 8 =
                // 288 and bottom 328.
                int top = (int) (((int) speedBarLayout.getY()) - speedTipView.getHeight() + speedSeekBar.getY() + speedTextMargin);
                int right = (int) (speedSeekBar.getX() + position + speedTipView.getWidth() / 2);
                int bottom = top + speedTipView.getHeight();

                speedTipView.layout(left, top, right, bottom);
                speedTipView.invalidate();
            }

            @Override
            public void onDraggingChanged(boolean isDragging) {
                if (isDragging) {
                    speedTipView.setVisibility(View.VISIBLE);
                } else {
                    speedTipView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Pushes the snapshot into the widgets. Each switch is checked when its stored value is 0, and
     * the seek bar starts at the stored LDW minimum speed.
     */
    private void applyConfigSwitches() {
        roadWarningItem.setChecked(isEnabled(initLdwEnable));
        aheadCarItem.setChecked(isEnabled(initFcwEnable));
        aheadCarStartItem.setChecked(isEnabled(initFvsEnable));
        rollingReminderItem.setChecked(isEnabled(initVbEnable));
        speedSeekBar.setCurProgress(initLdwMinVelocity);
    }

    /**
     * Builds one SelectableDrawable per route option and installs it as that view's background.
     * All four are marked selected, and whether each is checked comes from the flags through
     * applySelections().
     */
    private void initDrawables() {
        congestionDrawable = new SelectableDrawable();
        congestionDrawable.setSelected(true);
        congestionDrawable.setTextRes(R.string.set_navi_avoid);
        congestionDrawable.setTextRes(R.string.set_navi_avoid);
        congestionDrawable.setIconRes(R.drawable.route_plan_use_tmc_land);

        congestionView.setBackgroundDrawable(congestionDrawable);

        avoidHighDrawable = new SelectableDrawable();
        avoidHighDrawable.setSelected(true);
        avoidHighDrawable.setTextSizeRes(R.dimen.F15);
        avoidHighDrawable.setTextRes(R.string.avoid_high_speed);
        avoidHighDrawable.setIconRes(R.drawable.route_plan_set_no_high_land);

        avoidHighView.setBackgroundDrawable(avoidHighDrawable);

        avoidFeeDrawable = new SelectableDrawable();
        avoidFeeDrawable.setTextRes(R.string.checkbox_avoid_fee);
        avoidFeeDrawable.setSelected(true);
        avoidFeeDrawable.setTextSizeRes(R.dimen.F15);
        avoidFeeDrawable.setIconRes(R.drawable.route_plan_avoid_money_land);

        moneyView.setBackgroundDrawable(avoidFeeDrawable);

        highSpeedFirstDrawable = new SelectableDrawable();
        highSpeedFirstDrawable.setTextRes(R.string.high_speed_first);
        highSpeedFirstDrawable.setSelected(true);
        highSpeedFirstDrawable.setTextSizeRes(R.dimen.F15);
        highSpeedFirstDrawable.setIconRes(R.drawable.route_plan_high_first_land);

        highView.setBackgroundDrawable(highSpeedFirstDrawable);

        applySelections();
    }

    /**
     * Copies the four pending flags onto the drawables. It runs after every onOptionClick() so the
     * view matches the in-memory state.
     */
    private void applySelections() {
        congestionDrawable.setChecked(avoidCongestion);
        avoidHighDrawable.setChecked(avoidHighway);
        avoidFeeDrawable.setChecked(avoidFee);
        highSpeedFirstDrawable.setChecked(highSpeedFirst);
    }

    /**
     * Reads the pending flags from ManagerPrefs. This discards any toggles not yet saved.
     */
    public void loadSettings() {
        avoidHighway = ManagerPrefs.avoidHighway.get();
        avoidFee = ManagerPrefs.avoidToll.get();
        avoidCongestion = ManagerPrefs.avoidTmc.get();
        highSpeedFirst = ManagerPrefs.highwayState.get();
    }

    /**
     * Reloads prefs before the base class shows the panel, so a second showing starts from saved
     * values.
     */
    @Override
    protected void onShow(BaseViewer lastViewer) {
        loadSettings();
        NaviStatusController.InstanceHolder.INSTANCE.vigilance();
        super.onShow(lastViewer);
    }

    /**
     * Route prefs are written and navigation restarted only when a flag differs from ManagerPrefs,
     * so closing without changes does not trigger navigate(). The ADAS report runs whether or not
     * saveOnDismiss is set.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (saveOnDismiss) {
            if (isSettingsChanged()) {
                saveSettings();
                NaviRouteManager.getInstance().navigate();
            }
            saveOnDismiss = true;
            NaviStatusController.InstanceHolder.INSTANCE.backToTrack(true);
        }
        reportSettingChanges();
    }

    /**
     * Sends nothing if appear() has never run. Each setting whose stored value differs from the
     * snapshot sends one event carrying its new state.
     */
    private void reportSettingChanges() {
        if (adasConfig != null) {
            if (initLdwEnable != adasConfig.getLdwEnable()) {
                if (adasConfig.isLdwEnable()) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_车道预警_开");
                } else {
                    UMengAnalysis.sendEvent("AR_navi", "设置_车道预警_关");
                }
            }
            if (initLdwSensitivity != adasConfig.getLdwSensitivity()) {
                // Stored 0 is reported as high, 1 as medium and anything else as low, as the
                // segments 高, 中, 低 store their index.
                if (adasConfig.getLdwSensitivity() == 0) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_车道预警灵敏度_高");
                } else if (adasConfig.getLdwSensitivity() == 1) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_车道预警灵敏度_中");
                } else {
                    UMengAnalysis.sendEvent("AR_navi", "设置_车道预警灵敏度_低");
                }
            }
            if (initFcwEnable != adasConfig.getFcwEnable()) {
                if (adasConfig.isFcwEnable()) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞_开");
                } else {
                    UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞_关");
                }
            }
            // The stored value is 1 for high and 0 for low, matching the inverted segment mapping
            // in bindListeners().
            if (initFcwSensitivity != adasConfig.getFcwSensitivity()) {
                if (adasConfig.getFcwSensitivity() == 0) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞灵敏度_低");
                } else {
                    UMengAnalysis.sendEvent("AR_navi", "设置_前车碰撞灵敏度_高");
                }
            }
            if (initFvsEnable != adasConfig.getFvsEnable()) {
                if (adasConfig.isFvsEnable()) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_前车启动_开");
                } else {
                    UMengAnalysis.sendEvent("AR_navi", "设置_前车启动_关");
                }
            }
            if (initVbEnable != adasConfig.getVbEnable()) {
                if (adasConfig.isVbEnable()) {
                    UMengAnalysis.sendEvent("AR_navi", "设置_溜车提醒_开");
                } else {
                    UMengAnalysis.sendEvent("AR_navi", "设置_溜车提醒_关");
                }
            }
            // The event name ends with the new speed value, for example a settled progress of 60
            // gives a name ending in _60.
            if (initLdwMinVelocity != adasConfig.getLdwMinVelocity()) {
                UMengAnalysis.sendEvent("AR_navi_SpeedSetting", "设置_车道偏离触发时速_" + adasConfig.getLdwMinVelocity());
            }
        }
    }

    /**
     * True if any pending flag differs from its saved pref.
     */
    private boolean isSettingsChanged() {
        return avoidHighway != ManagerPrefs.avoidHighway.get()
                || avoidFee != ManagerPrefs.avoidToll.get()
                || avoidCongestion != ManagerPrefs.avoidTmc.get()
                || highSpeedFirst != ManagerPrefs.highwayState.get();
    }

    private void saveSettings() {
        ManagerPrefs.avoidHighway.set(avoidHighway);
        ManagerPrefs.avoidToll.set(avoidFee);
        ManagerPrefs.avoidTmc.set(avoidCongestion);
        ManagerPrefs.highwayState.set(highSpeedFirst);
    }

    /**
     * Expects parentView's layout params to be FrameLayout.LayoutParams. Any other type fails the
     * cast.
     */
    private void setContentGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        layoutParams.gravity = gravity;
        parentView.setLayoutParams(layoutParams);
    }

    // Segment 0 is "high", which the config stores as 1
    private void setAheadCarSensitivity(int sensitivity) {
        // The switch reads the initFcwSensitivity field rather than the argument. Stored 0 selects
        // segment 1 (low) and stored 1 selects segment 0 (high). Any other stored value leaves the
        // argument unchanged, and -1 selects nothing.
        switch (initFcwSensitivity) {
            case 0:
                sensitivity = 1;
                break;
            case 1:
                sensitivity = 0;
                break;
        }
        if (sensitivity != -1) {
            aheadCarSensitivity.setSelectedIndex(sensitivity);
        }
    }

    /**
     * Stored values 0 to 2 select the same segment index. Other values pass through unchanged, and
     * -1 leaves the bar unselected.
     */
    private void setRoadWarningSensitivity(int sensitivity) {
        switch (initLdwSensitivity) {
            case 0:
                sensitivity = 0;
                break;
            case 1:
                sensitivity = 1;
                break;
            case 2:
                sensitivity = 2;
                break;
        }
        if (sensitivity != -1) {
            roadWarningSensitivity.setSelectedIndex(sensitivity);
        }
    }

    /**
     * Portrait uses the simple title colour and F2 size; other orientations use FC9 and F4.
     */
    private void initItem(SimpleItemViewer viewer, int titleRes, SimpleItemViewer.ItemRightType type) {
        viewer.setTitle(titleRes);
        viewer.setRightType(type);

        if (!isNotPortrait()) {
            viewer.setTitleColor(R.color.simple_title_color);
            viewer.setTitleSize(R.dimen.F2);
        } else {
            viewer.setTitleColor(R.color.FC9);
            viewer.setTitleSize(R.dimen.F4);
        }
    }

    // The ADAS config stores 0 for enabled and 1 for disabled
    private boolean isEnabled(int funcValue) {
        return funcValue == 0;
    }

    /**
     * The inverse of isEnabled(): on becomes 0 and off becomes 1.
     */
    private int toConfigValue(boolean on) {
        return on ? 0 : 1;
    }

    /**
     * Highways-first cannot be combined with avoiding highways or tolls. Turning on avoid tolls or
     * avoid highways clears highways-first. Toggling highways-first clears both avoid flags, even
     * when it turns highways-first off. Avoid congestion toggles on its own. Example: with
     * avoidFee true, tapping highways-first gives highSpeedFirst true, avoidFee false and
     * avoidHighway false.
     */
    @OnClick({R.id.navi_set_cong, R.id.navi_set_money, R.id.navi_set_avoid_high, R.id.navi_set_high})
    public void onOptionClick(View view) {
        switch (view.getId()) {
            case R.id.navi_set_cong:
                avoidCongestion = !avoidCongestion;
                break;
            case R.id.navi_set_money:
                avoidFee = !avoidFee;
                highSpeedFirst = false;
                break;
            case R.id.navi_set_avoid_high:
                avoidHighway = !avoidHighway;
                highSpeedFirst = false;
                break;
            case R.id.navi_set_high:
                highSpeedFirst = !highSpeedFirst;
                avoidHighway = false;
                avoidFee = false;
                break;
        }
        applySelections();
    }

    /**
     * Registers the callback run when the fast-adjust item is tapped.
     */
    public void setSuccinctListener(Listener.SuccinctListener succinctListener) {
        this.succinctListener = succinctListener;
    }
}
