package com.ellaza.android.viewer.user;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.option.view.OptionFunctionAssistEvent;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.page.DataStorageListPage;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserMapSettingPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

/**
 * Settings list. A settingType of "navi_set", in any letter case, hides the other and data
 * sections.
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_center_setting_new, R.layout.lay_land_user_center_setting_new })
public class UserSettingViewer extends UserItemViewer implements ExternalTypeListener {
    @ViewInject(R.id.v_user_map_setting)
    SimpleItemViewer mapSetting;
    @ViewInject(R.id.v_user_navi_setting)
    SimpleItemViewer naviSetting;
    @ViewInject(R.id.v_user_adas_setting)
    SimpleItemViewer adasSetting;
    @ViewInject(R.id.v_user_main_silent_download)
    SimpleItemViewer silentDownload;
    @ViewInject(R.id.v_user_main_silent_download_apk)
    SimpleItemViewer silentDownloadApk;
    @ViewInject(R.id.v_user_data_save_directory)
    SimpleItemViewer saveDirectory;
    @ViewInject(R.id.v_user_set_receive_push)
    SimpleItemViewer receivePush;
    @ViewInject(R.id.v_user_set_map_show_obd)
    SimpleItemViewer mapShowObd;
    @ViewInject(R.id.title_user_setting)
    TitleViewer title;
    @InjectView(R.id.item_receive_push)
    LinearLayout receivePushItem;
    @InjectView(R.id.other_line)
    LinearLayout otherLine;
    /* 其他、数据设置控件*/
    @InjectView(R.id.ll_setting_other)
    LinearLayout settingOther;
    @InjectView(R.id.ll_data_setting)
    LinearLayout dataSetting;


    private String settingType;
    private Context context;
    // These defaults hold only until loadSettings replaces them with stored values.
    private boolean pushEnabled = true;
    private boolean silentDownloadEnabled = true;
    private boolean silentDownloadApkEnabled = true;
    private boolean mapShowObdEnabled = true;

    @Override
    public void appear() {
        if (isInitViewer()) {
            // Page data and context are read once. A null setting keyword leaves every section
            // visible.
            UserSettingPage.UserSettingPageData data = (UserSettingPage.UserSettingPageData) getPageData();
            settingType = data.getSettingKeyword();
            context = getContext();
        }

        // This is tied to isInitOrientation() rather than isInitViewer(), so the hiding is applied
        // again whenever that condition holds.
        if (isInitOrientation() && settingType != null && settingType.equalsIgnoreCase("navi_set")) {
            settingOther.setVisibility(View.GONE);
            otherLine.setVisibility(View.GONE);
            dataSetting.setVisibility(View.GONE);
        }

        // Settings are read from AppSettings again on each orientation change, so the switches are
        // rebuilt from stored values.
        if (isOrientationChange()) {
            loadSettings();
        }
    }

    // Besides setting the switch, this passes the stored state to AppPushManager. Every
    // loadSettings call, from an orientation change or UI_REFRESH, therefore resumes or stops push
    // again.
    private void updatePushSwitch() {
        if (pushEnabled) {
            receivePush.setChecked(true);
            AppPushManager.getInstance().resumePush(context);
        } else {
            receivePush.setChecked(false);
            AppPushManager.getInstance().stopPush(context);
        }

        silentDownload.setChecked(silentDownloadEnabled);
        silentDownloadApk.setChecked(silentDownloadApkEnabled);
        mapShowObd.setChecked(mapShowObdEnabled);
    }

    // Order: read stored values, show them on the switches, then set titles and types and bind
    // listeners. Listeners are created anew on every call.
    private void loadSettings() {
        title.setAreaTextRes(R.string.setting, TitleViewer.TitleArea.MID);

        silentDownloadEnabled = AppSettings.isSlSwitch();
        silentDownloadApkEnabled = AppSettings.isSlDownloadSwitch();
        pushEnabled = AppSettings.bdPushSwitch.get();
        mapShowObdEnabled = InitPreferenceUtil.readSharedBoolean(context, OptionFunctionAssistEvent.SHOW_OBDTWO_FLAG, true);

        updatePushSwitch();

        setupItems();
    }

    private void setupItems() {
        configureItem(mapSetting, R.string.set_map_page, SimpleItemViewer.ItemRightType.Arrow);
        configureItem(naviSetting, R.string.set_navi_page, SimpleItemViewer.ItemRightType.Arrow);
        configureItem(adasSetting, R.string.set_adas_page, SimpleItemViewer.ItemRightType.Arrow);

        configureItem(silentDownload, R.string.set_silent_download, SimpleItemViewer.ItemRightType.Switch);
        silentDownload.setDetail(R.string.set_silent_small_title);
        configureItem(silentDownloadApk, R.string.set_silent_download_apk, SimpleItemViewer.ItemRightType.Switch);
        configureItem(saveDirectory, R.string.set_save_directory, SimpleItemViewer.ItemRightType.Arrow);
        configureItem(mapShowObd, R.string.set_map_show_obd, SimpleItemViewer.ItemRightType.Switch);
        configureItem(receivePush, R.string.set_receive_push, SimpleItemViewer.ItemRightType.Switch);

        bindListeners();
    }

    private void bindListeners() {
        mapSetting.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
            @Override
            public void onItemClick() {
                PageManager.go(new UserMapSettingPage());
            }
        });

        naviSetting.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
            @Override
            public void onItemClick() {
                PageManager.go(new UserNaviSettingPage());
            }
        });

        adasSetting.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
            @Override
            public void onItemClick() {
                PageManager.go(new UserAdasSettingPage());
            }
        });

        saveDirectory.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
            @Override
            public void onItemClick() {
                // Storage type 4 only shows a toast and never opens the storage list. The
                // analytics event is sent only when the list page is opened.
                if (AppPathUtil.getStorageType() == 4) {
                    ToastUtil.showLongRes(R.string.data_storage_card_list_toast);
                } else {
                    UMengAnalysis.sendEvent("setting", "\u8bbe\u7f6e_\u6570\u636e\u5b58\u50a8\u76ee\u5f55");
                    PageManager.go(new DataStorageListPage());
                }
            }
        });

        receivePush.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean enabled) {
                // The preference is written before push is resumed or stopped, so a later
                // loadSettings applies the same choice.
                UMengAnalysis.sendEvent("setting", enabled ? "\u8bbe\u7f6e_\u63a5\u6536\u63a8\u9001\uff1a\u5f00" : "\u8bbe\u7f6e_\u63a5\u6536\u63a8\u9001\uff1a\u5173");
                AppSettings.bdPushSwitch.set(enabled);

                if (enabled) {
                    AppPushManager.getInstance().resumePush(context);
                } else {
                    AppPushManager.getInstance().stopPush(context);
                }
            }
        });

        silentDownload.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean enabled) {
                // These two switches only persist the preference. Nothing here acts on the change
                // immediately.
                AppSettings.setSlSwitch(enabled);
            }
        });

        silentDownloadApk.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean enabled) {
                AppSettings.setSlDownloadSwitch(enabled);
            }
        });

        mapShowObd.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean enabled) {
                InitPreferenceUtil.saveSharedBoolean(context, OptionFunctionAssistEvent.SHOW_OBDTWO_FLAG, enabled);
            }
        });
    }

    @Override
    public void onExternalTypeChanged(MapbarControllable.ExternalType type) {
        // Other external types are ignored. UI_REFRESH reloads everything, including applying the
        // push state again.
        if (type == MapbarControllable.ExternalType.UI_REFRESH) {
            loadSettings();
        }
    }
}
