/*
 * Builds the map settings page of the user center: a three-style map skin grid, switches for
 * welcome voice, keeping the screen on, two-finger map rotation and car mode, and a three-segment
 * day/night control. appear stores the context and a resource flag on first load, and whenever the
 * orientation changes it rebuilds the day/night drawable with orientation-specific icons. It then
 * loads stored preferences into the fields and switches, binds listeners, applies the stored
 * day/night mode, builds the skin grid and marks its selection. Each switch listener writes its
 * SettingPrefs value and sends an analytics event. The day/night code converts between segment
 * indices and the stored mode codes.
 */
package com.ellaza.android.viewer.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.DayNightModeHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.viewer.RoamingMapStyleViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用户中心 --》地图设置页面
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_center_map_setting,
        R.layout.lay_land_user_center_map_settting})
public class UserMapSettingViewer extends UserItemViewer {
    // Segment indices into dayNightIcons.getDrawables() and into the positions reported by
    // ItemActionHandler; they are not the stored mode codes 1 day, 2 night, 3 auto, which
    // applyDayNightMode and getDayNightType translate to and from.
    private static final int DAY_MODE_INDEX = 2;
    private static final int NIGHT_MODE_INDEX = 1;
    private static final int AUTO_MODE_INDEX = 0;
    // Passed to ItemActionHandler and checked in onNightModeChanged, so only clicks carrying this
    // tag change the mode.
    private static final String NIGHT_MODE_TAG = "night_mode";

    @ViewInject(value = R.id.title_user_map_setting)
    TitleViewer titleViewer;

    @ViewInject(value = R.id.user_map_skin_change)
    RoamingMapStyleViewer skinChangeViewer;

    @ViewInject(value = R.id.v_user_welcome_voice_play)
    SimpleItemViewer welcomeVoiceItem;

    @ViewInject(value = R.id.v_user_set_night)
    SimpleItemViewer nightModeItem;

    @ViewInject(value = R.id.v_user_screen_on)
    SimpleItemViewer screenOnItem;
    @InjectView(value = R.id.id_user_screen_on_divider)
    View screenOnDivider;

    @ViewInject(value = R.id.v_user_set_rotate_map)
    SimpleItemViewer rotateMapItem;

    @ViewInject(value = R.id.v_user_set_c_car_mode)
    SimpleItemViewer carModeItem;

    @InjectView(value = R.id.divider_v_user_set_c_car_mode)
    View carModeDivider;

    // Rebuilt on every orientation change in appear; it must exist before loadSettings runs, since
    // applyDayNightMode reads its drawables and bindListeners hands it to the action handler.
    private SegmentedSettingDrawable dayNightIcons;

    private Context context;
    // Read from a resource bool on first load; when true the car-mode row is always hidden.
    private boolean justHaveCarMode;

    // The three arrays below are parallel: index 0, 1 and 2 give the name, icon and selected icon
    // of the same style, and that index is what the grid passes to setMapSkinStyle.
    private final int skinStyleCount;
    private String[] skinStyleNames;
    private Integer[] skinStyleIcons;
    private Integer[] skinStyleSelectedIcons;
    // These defaults are replaced by stored preferences in loadSettings before they reach any
    // switch.
    private boolean welcomeVoiceOn;
    private boolean screenOnEnabled;
    private boolean rotateMapEnabled;
    private boolean carModeEnabled;

    public UserMapSettingViewer() {
        skinStyleCount = 3;
        skinStyleNames = new String[skinStyleCount];
        skinStyleNames[0] = GlobalUtil.getContext().getResources().
                            getString(R.string.map_skin_style_standard);
        skinStyleNames[1] = GlobalUtil.getContext().getResources().
                            getString(R.string.map_skin_style_orange);
        skinStyleNames[2] = GlobalUtil.getContext().getResources().
                            getString(R.string.map_skin_style_blue);
        skinStyleIcons = new Integer[skinStyleCount];
        skinStyleIcons[0] = R.drawable.map_skin_model_default;
        skinStyleIcons[1] = R.drawable.map_skin_model_orange;
        skinStyleIcons[2] = R.drawable.map_skin_model_blue;
        skinStyleSelectedIcons = new Integer[skinStyleCount];
        skinStyleSelectedIcons[0] = R.drawable.map_skin_model_default_selected;
        skinStyleSelectedIcons[1] = R.drawable.map_skin_model_orange_selected;
        skinStyleSelectedIcons[2] = R.drawable.map_skin_model_blue_selected;
        welcomeVoiceOn = false;
        screenOnEnabled = true;
        rotateMapEnabled = false;
        carModeEnabled = false;
    }

    @Override
    public void appear() {
        //刚开始加载
        if (isInitViewer()) {
            // Set only on first load; later appearances, and the screen-on listener, reuse this
            // context.
            context = getContext();
            justHaveCarMode = context.getResources().getBoolean(R.bool.is_just_have_car_mode);

        }

        if (isOrientationChange()) {
            // Everything in this block is redone on each orientation change, so the icons, sizes
            // and listeners always match the current layout.
            dayNightIcons = new SegmentedSettingDrawable(context);
            if (isNotPortrait()) {
                dayNightIcons.setLeftIcon(R.drawable.user_setting_sun_h);
                dayNightIcons.setMiddleIconRes(R.drawable.user_setting_moon_h);
            } else {
                dayNightIcons.setLeftIcon(R.drawable.user_setting_sun);
                dayNightIcons.setMiddleIconRes(R.drawable.user_setting_moon);
            }
            dayNightIcons.setRightText(R.string.user_setting_night_mode_auto);
            dayNightIcons.setLeftIconInset(R.dimen.setting_sun_margin_right);
            dayNightIcons.setSegmentWidths(R.dimen.setting_state_middle_width);
            dayNightIcons
                    .setSegmentHeight(R.dimen.setting_state_heigh);
            dayNightIcons.setIconSizeRes(R.dimen.setting_moon_width,
                    R.dimen.setting_moon_heigh);

            //应用设置值
            loadSettings();

            // Runs after loadSettings, whose last step fills the skin grid, so the selected index
            // refers to items that already exist.
            updateSkinSelection();

            // On a non-mobile build both rows are hidden, overriding the car-mode visibility that
            // loadSettings set; on mobile the car-mode rule is applied again.
            if (!AppSettings.isMobile()) {
                screenOnItem.getContentView().setVisibility(View.GONE);
                screenOnDivider.setVisibility(View.GONE);
                carModeItem.getContentView().setVisibility(View.GONE);
                carModeDivider.setVisibility(View.GONE);
            } else {
                screenOnItem.getContentView().setVisibility(View.VISIBLE);
                screenOnDivider.setVisibility(View.VISIBLE);
                updateCarModeVisibility();
            }
        }
    }

    // Reads the four switch preferences, pushes them to the items, configures items and listeners,
    // applies the stored day/night mode and builds the skin grid. Because applyDayNightMode saves
    // the mode and sends an analytics event, each load writes the same stored mode back and sends
    // that event.
    private void loadSettings() {
        titleViewer.setAreaTextRes(R.string.set_map_page, TitleViewer.TitleArea.MID);
        welcomeVoiceOn = SettingPrefs.welcomeVoicePlay.get();
        screenOnEnabled = SettingPrefs.screenPowerSwitch.get();
        rotateMapEnabled = SettingPrefs.rotateMap.get();
        carModeEnabled = SettingPrefs.carMode.get();

        updateCarModeVisibility();
        // The checked states are set before initSwitchItems attaches this page's switch listeners.
        syncSwitchStates();

        initSwitchItems();

        setDayNightType(getDayNightType());

        initSkinStyle();
    }

    private void initSkinStyle() {
        if (isNotPortrait()) {
            // Icon sizes come from dimension resources converted to pixels, with separate
            // landscape values.
            skinChangeViewer.setIconSize(LayoutUtils.getPxByDimens(R.dimen.map_skin_style_width_land),
                    LayoutUtils.getPxByDimens(R.dimen.map_skin_style_height_land));
        } else {
            skinChangeViewer.setIconSize(LayoutUtils.getPxByDimens(R.dimen.map_skin_style_width),
                    LayoutUtils.getPxByDimens(R.dimen.map_skin_style_height));
        }
        skinChangeViewer.setTextTopMargin(3);
        skinChangeViewer.setBordersVisible(false, false);
        // The selected icons must follow the same index order as the items passed to setItems.
        skinChangeViewer.setSelectedIcons(Arrays.asList(skinStyleSelectedIcons));
        skinChangeViewer.setOnItemClickListener(new GradViewer.ItemClickListener() {
            @Override
            public void onItemClick(int index, String name) {
                skinChangeViewer.setSelectedIndex(index);
                // The clicked index is forwarded unchanged, so 0 means standard, 1 orange and 2
                // blue, matching the mapping in updateSkinSelection.
                MapStyleController.MapStyleInstanceHolder.INSTANCE.setMapSkinStyle(index);
            }
        });
        skinChangeViewer.setTextOffset(LayoutUtils.getPxByDimens(R.dimen.F1));
        if (isNotPortrait()) {
            skinChangeViewer.setColors(LayoutUtils
                            .getColorById(R.color.land_space_popup_panel_text_color),
                    LayoutUtils
                            .getColorById(R.color.land_space_popup_panel_text_color));
        } else {
            skinChangeViewer
                    .setColors(LayoutUtils.getColorById(R.color.popup_panel_text_color),
                            LayoutUtils.getColorById(R.color.popup_panel_text_color));
        }
        // Items are set last, after sizes, listener and colours are configured.
        skinChangeViewer.setItems(Arrays.asList(skinStyleNames), Arrays.asList(skinStyleIcons));
    }

    private void syncSwitchStates() {
        welcomeVoiceItem.setChecked(welcomeVoiceOn);
        screenOnItem.setChecked(screenOnEnabled);
        rotateMapItem.setChecked(rotateMapEnabled);
        carModeItem.setChecked(carModeEnabled);
    }

    private void updateCarModeVisibility() {
        // The row is hidden if the build offers only car mode or the OBU scene is available;
        // otherwise the row and its divider are shown.
        boolean shouldHide = justHaveCarMode || SceneController.SingletonHolder.INSTANCE
                .isSceneAvailable(Scene.OBU);
        if (shouldHide) {
            carModeItem.getContentView().setVisibility(View.GONE);
            carModeDivider.setVisibility(View.GONE);
        } else {
            carModeItem.getContentView().setVisibility(View.VISIBLE);
            carModeDivider.setVisibility(View.VISIBLE);
        }
    }

    // Maps the enum to a segment index; for example TYPE_NIGHT selects index 1.
    public void setDayNightType(DayNightType type) {

        switch (type) {
            case TYPE_AUTO:
                applyDayNightMode(AUTO_MODE_INDEX);
                break;
            case TYPE_DAY:
                applyDayNightMode(DAY_MODE_INDEX);
                break;
            case TYPE_NIGHT:
                applyDayNightMode(NIGHT_MODE_INDEX);
                break;
        }
    }

    // Marks the drawable at mode as selected and clears the others, then saves and applies the
    // matching stored code. Example: mode 1 gives drawable 1 the state_selected state, gives 0 and
    // 2 an empty state, and stores 2 (night). If mode matches none of the three indices, realMode
    // stays -1 and is passed on.
    private void applyDayNightMode(int mode) {
        ArrayList<Drawable> drawables = dayNightIcons.getDrawables();
        for (int i = 0; i < drawables.size(); i++) {
            if (i == mode) {
                drawables.get(i).setState(new int[]{android.R.attr.state_selected});
            } else {
                drawables.get(i).setState(new int[]{android.R.attr.state_empty});
            }
        }
        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
            Log.d(LogTag.UI, " -->> " + drawables);
        }
        // stored setting: 1 = day, 2 = night, 3 = auto
        int realMode = -1;
        switch (mode) {
            case AUTO_MODE_INDEX:
                UMengAnalysis.sendEvent("setting", "设置_昼夜模式：自动");
                realMode = 3;
                break;
            case DAY_MODE_INDEX:
                UMengAnalysis.sendEvent("setting", "设置_昼夜模式：白天");
                realMode = 1;
                break;
            case NIGHT_MODE_INDEX:
                UMengAnalysis.sendEvent("setting", "设置_昼夜模式：夜晚");
                realMode = 2;
                break;

        }
        // The code is saved first and then made the active mode; invalidateSelf redraws the
        // night-mode item so the new selected states show.
        DayNightModeHelper.getInstance().saveModeSetting(realMode);
        DayNightModeHelper
                .getInstance()
                .setMode(realMode);
        nightModeItem.getItemDrawable().invalidateSelf();
    }

    // Reverse of the mapping in applyDayNightMode: stored 3 becomes TYPE_AUTO and so segment 0.
    // Any code other than 1, 2 or 3 falls back to day.
    private DayNightType getDayNightType() {
        DayNightType type;
        switch (DayNightModeHelper.getInstance().getModeSetting()) {
            case 3:
                type = DayNightType.TYPE_AUTO;
                break;
            case 1:
                type = DayNightType.TYPE_DAY;
                break;
            case 2:
                type = DayNightType.TYPE_NIGHT;
                break;
            default:
                type = DayNightType.TYPE_DAY;
                break;
        }
        return type;
    }

    // Four items get a switch; the night-mode item gets an empty right side, whose content the
    // action handler supplies in bindListeners.
    private void initSwitchItems() {
        configureItem(welcomeVoiceItem, R.string.welcome_voice,
                SimpleItemViewer.ItemRightType.Switch);
        configureItem(carModeItem, R.string.set_ccar_mode,
                SimpleItemViewer.ItemRightType.Switch);
        configureItem(nightModeItem, R.string.set_change_night,
                SimpleItemViewer.ItemRightType.Empty);
        configureItem(screenOnItem, R.string.set_screen_on
                , SimpleItemViewer.ItemRightType.Switch);
        configureItem(rotateMapItem, R.string.set_rotate_map,
                SimpleItemViewer.ItemRightType.Switch);

        bindListeners();
    }


    private void bindListeners() {
        welcomeVoiceItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                UMengAnalysis.sendEvent("setting", switchState ? "设置_欢迎语音：开" : "设置_欢迎语音：关");
                if (Log.isLoggable(LogTag.UI, Log.DEBUG)) {
                    Log.i(LogTag.UI, " -->> , this = " + this + "欢迎语音, switchState = "
                            + switchState);
                }
                // The stored flag always ends up equal to switchState.
                if (switchState) {
                    SettingPrefs.welcomeVoicePlay.set(true);
                } else {
                    SettingPrefs.welcomeVoicePlay.set(false);
                }
            }
        });

        // The handler draws dayNightIcons and reports segment clicks together with the tag, which
        // onNightModeChanged checks.
        ItemActionHandler actionHandler = new ItemActionHandler(dayNightIcons, NIGHT_MODE_TAG);
        actionHandler.setCallback(new ItemActionHandler.ItemClickCallback() {
            @Override
            public void onItemClick(int position, String tag) {
                onNightModeChanged(position, tag);
            }
        });
        nightModeItem.setRightProvider(actionHandler);

        nightModeItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
            }
        });

        screenOnItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                UMengAnalysis.sendEvent("setting", switchState ? "设置_主地图屏幕常亮：开" : "设置_主地图屏幕常亮：关");
                // The screen-on state changes at once through SystemHelper for this context, and
                // the choice is stored for later sessions.
                if (switchState) {
                    SystemHelper.keepScreenOn(context);
                    SettingPrefs.screenPowerSwitch.set(true);
                } else {
                    SystemHelper.allowScreenOff(context);
                    SettingPrefs.screenPowerSwitch.set(false);
                }
            }
        });

        rotateMapItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                UMengAnalysis.sendEvent("setting", switchState ? "设置_双指旋转：开" : "设置_双指旋转：关");
                // Gesture 3 is turned on or off on the live map renderer right away, and the
                // choice is stored.
                MapManager.getInstance().getMapRenderer().enableOptionalGesture(3, switchState);
                SettingPrefs.rotateMap.set(switchState);
            }
        });

        carModeItem.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean switchState) {
                UMengAnalysis.sendEvent("setting", switchState ? "设置_车机模式：开" : "设置_车机模式：关");
                // The preference is stored and the account re-bound before the scene is switched
                // to OBU or to phone.
                SettingPrefs.carMode.set(switchState);
                Send2CarAndLastMileController.getInstance().bindAccountWithDevice();
                if (switchState) {
                    SceneController.SingletonHolder.INSTANCE.switch2OBU();
                } else {
                    SceneController.SingletonHolder.INSTANCE.switch2Phone();
                }
            }
        });
    }

    /**
     * 更新皮肤图标的选中状态
     */
    private void updateSkinSelection() {
        // A style outside the three cases below leaves the grid's selection unchanged.
        MapStyleController.MapSkinStyle style = MapStyleController.MapStyleInstanceHolder.INSTANCE.getMapSkinStyle();
        switch (style) {
            case SKIN_STANDARD:
                skinChangeViewer.setSelectedIndex(0);
                break;
            case SKIN_LIVE_ORANGE:
                skinChangeViewer.setSelectedIndex(1);
                break;
            case SKIN_MOONLIGHT_BLUE:
                skinChangeViewer.setSelectedIndex(2);
                break;
        }
    }

    private void onNightModeChanged(int which, String tag) {
        if (NIGHT_MODE_TAG.equals(tag)) {
            // The handler's position is used directly as a segment index, so its order must match
            // the AUTO, NIGHT and DAY index constants.
            applyDayNightMode(which);
        }
    }

    // Stored codes map to these values as 1 day, 2 night and 3 auto, through getDayNightType.
    public enum DayNightType {
        TYPE_DAY, TYPE_NIGHT, TYPE_AUTO;
    }
}
