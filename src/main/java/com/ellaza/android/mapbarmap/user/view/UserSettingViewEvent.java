/*
 * Runs a settings screen for the navigation app. Once the framework hands over the root view, the
 * code finds each switch, radio group and row, shows the stored value on it, and attaches a
 * handler that writes any change back. Most values live in the default SharedPreferences, reached
 * through the shared sp and editor fields or through InitPreferenceUtil, or in the NaviApplication
 * object. Several handlers also pass the new value straight to the running engine through
 * NaviManager, NaviSession or CameraSystem. Rows that open another page build a ViewPara with an
 * action code and give it to sendActionAndPushHistory with the target action class.
 * registerListener(View) must run first, because every lookup goes through getParentView() and the
 * preference fields are only filled in initView.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.view.MyDataViewEvent;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.TempCellLocationHelper;
import com.ellaza.android.mapbarmap.map.view.AutoMagnifySetter;
import com.ellaza.android.mapbarmap.map.view.ScreenSwitchSetter;
import com.ellaza.android.mapbarmap.map.view.SmallMapSetter;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.push.MapbarPushManager;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.OptionConfigShareUtil;
import com.ellaza.android.util.SystemHelper;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSession;

/**
 * The framework drives this class through registerListener, refreshView, keyBack and resume. Some
 * state is read once in initView and some is read again on each refresh or resume.
 */
public class UserSettingViewEvent extends ViewEventAbs {
    private RelativeLayout changepwdView;
    /**
     * These are car-logo modes as returned by NaviApplication.getCarLogoMode. setCarLogo maps 0 to
     * 3 onto the drawables user_index_ic_car_1 to user_index_ic_car_4, and any other mode leaves
     * the image unchanged.
     */
    public static final int RED_CAR_3D_LOGO = 0;
    public static final int DEFAULT_LOGO = 1;
    public static final int BENZ_LOGO = 2;
    public static final int LAN_LOGO = 3;
    public static String CAR_LOGO = "car_logo_2";
    /**
     * Holds the callbacks that clickListener invokes for the two underlined link texts. initView
     * installs the only implementation, and clickListener checks this field for null before using
     * it.
     */
    private OnActionListener mOnActionListener;
    int mapbarUid = 0;
    long currentReceiveData = 0;
    long currentSendData = 0;

    private View system_setting_trace;
    private View system_setting_function_assist;
    private View system_setting_tmc_assist;
    private View system_setting_navi_legend1;
    private View system_setting_navi_legend2;
    private View system_setting_navi_legend3;

    private ImageView system_setting_btn_playnavi;

    private RelativeLayout system_setting_drivingrecorder;
    /**
     * Set in initDialectItem. setCurrentDialectName writes to it, so refreshView depends on
     * initView having already run.
     */
    private TextView tv_dialect_name;
    /**
     * Attached to both the storage-path row and its icon, so a tap on either behaves the same way.
     */
    View.OnClickListener dataStoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The page opens only when SdcardExtendUtil.isExsitsApp2sd() reports true. Otherwise a
            // short toast is shown, no action is sent and nothing is stored.
            if (SdcardExtendUtil.isExsitsApp2sd()) {
                ViewPara vp = new ViewPara();
                vp.setActionType(1024);
                sendActionAndPushHistory(vp, OptionAction.class);
            } else {
                Toast.makeText(getContext(), "您的设备当前只有一个默认存储卡，不能更改数据存放路径。", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * The default SharedPreferences and a single editor over them. Both are assigned at the start
     * of initView, and the camera, push and legend handlers share the editor. Each handler calls
     * commit after its puts, so every tap is written to storage synchronously.
     */
    SharedPreferences sp = null;
    SharedPreferences.Editor editor = null;
    /**
     * Navigation only: sends a fixed action code to OptionAction and pushes the current page onto
     * history. Nothing is stored here.
     */
    private View.OnClickListener showRecordingSettingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewPara vp = new ViewPara();
            vp.setActionType(98);
            sendActionAndPushHistory(vp, OptionAction.class);
        }
    };

    /**
     * Same pattern as the recording row, with its own action code. initView attaches it to the
     * trace row.
     */
    private View.OnClickListener showTraceInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewPara vp = new ViewPara();
            vp.setActionType(99);
            sendActionAndPushHistory(vp, OptionAction.class);
        }
    };

    /**
     * iv_bd_push_set is found in initView before setBDPushClickListener runs, because that method
     * paints it at once. isBDPushOpen mirrors the "bd_push_switch" preference. Field, icon and
     * preference stay in step only while they are changed through bdPushListener.
     */
    private ImageView iv_bd_push_set;
    private boolean isBDPushOpen = true;
    /**
     * The new state is the inverse of what SmallMapSetter.check() reports. A tap while the small
     * map is open therefore yields false: the icon turns off first, then close() is called on the
     * singleton.
     */
    View.OnClickListener smallMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean state = false;
            // No preference is read or written here. The setter singleton is the only source of
            // truth for this switch.
            if (!SmallMapSetter.getInstance().check()) {
                state = true;
            }
            setSmallMap(state);
            if (state) {
                SmallMapSetter.getInstance().open();
            } else {
                SmallMapSetter.getInstance().close();
            }
        }
    };
    /**
     * Same toggle shape as the small-map switch, driven by AutoMagnifySetter. The icon is
     * repainted before open() or close() is called.
     */
    View.OnClickListener autoMagnifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean state = false;
            if (!AutoMagnifySetter.getInstance().check()) {
                state = true;
            }
            setAutoMagnify(state);
            if (state) {
                AutoMagnifySetter.getInstance().open();
            } else {
                AutoMagnifySetter.getInstance().close();
            }
        }
    };
    /**
     * Same toggle shape again, driven by ScreenSwitchSetter. Because initView paints this icon
     * from check(), it starts out matching the live state.
     */
    View.OnClickListener screenSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean state = false;
            if (!ScreenSwitchSetter.getInstance().check()) {
                state = true;
            }
            setScreenSwitch(state);
            if (state) {
                ScreenSwitchSetter.getInstance().open();
            } else {
                ScreenSwitchSetter.getInstance().close();
            }
        }
    };
    /**
     * Flips the stored "welcomevoice" flag, which reads as false when never saved. The first tap
     * on a fresh install therefore shows the on icon and saves true. Only the icon and the
     * preference change; no engine call is made.
     */
    View.OnClickListener welcomVoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean state = false;
            if (!getWelcomeVoice()) {
                state = true;
            }
            setWelcomeVoice(state);
            saveWelcomeVoice(state);
        }
    };

    View.OnClickListener routeInfoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MapNaviAnalysis.onEvent(context, "option_event",
                    "实时路况," + String.valueOf(initRouteInfoType()));
            switch (initRouteInfoType()) {
                case TYPE_OFF: {
                    boolean isAlert = sp.getBoolean("shard_key_not_alert", true);
                    if (!isAlert) {
                        NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
                        editor.putBoolean("checkbox_tmc", true);
                        editor.commit();
                        NaviManager.getNaviManager().sendNaviViewEvents(24, true);
                        setRouteInfoType(RouteInfoType.TYPE_ON);
                        break;
                    }
                    View middleView = ((LayoutInflater) context.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.navi_dialog_checkbox, null);
                    Dialog dialog = new Dialog(context);
                    dialog.setMiddleView(middleView);
                    dialog.setTitle("图吧提示");
                    final CheckBox cb = (CheckBox) middleView.findViewById(R.id.checkbox1);
                    ((TextView) middleView.findViewById(R.id.tv_txt1)).setText(R.string.dialog_msg_navi_tmc);
                    middleView.findViewById(R.id.navi_dialog_item1).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cb.isChecked()) {
                                        cb.setChecked(false);
                                    } else {
                                        cb.setChecked(true);
                                    }
                                }
                            });
                    dialog.setConfirmClick(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(true);
                            editor.putBoolean("checkbox_tmc", true);
                            editor.commit();
                            NaviManager.getNaviManager().sendNaviViewEvents(24, true);
                            setRouteInfoType(RouteInfoType.TYPE_ON);
                            if (cb.isChecked()) {
                                editor.putBoolean("shard_key_not_alert", false).commit();
                            }
                        }
                    });
                    dialog.setSingleClick(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    dialog.show();
                }
                break;
                case TYPE_ON: {
                    setRouteInfoType(RouteInfoType.TYPE_OFF);
                    boolean isOn = false;
                    NaviManager.getNaviManager().getNaviMapView().getController().setTraffic(isOn);
                    NaviManager.getNaviManager().sendNaviViewEvents(24, isOn);
                    editor.putBoolean("checkbox_tmc", false);
                    editor.commit();
                }
                break;
            }
        }
    };

    View.OnClickListener cityNameListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MapNaviAnalysis.onEvent(context, "option_event", "进入城市列表");
            MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.SystemSettingActivity");
            Intent intent = new Intent(context, CityActivity.class);
            ((Activity) context).startActivityForResult(intent, 123);
        }
    };

    /**
     * Maps the checked radio id to the "searchOnlineTypeSharedpreference" flag. An id other than
     * the two known buttons keeps the initial true and saves it. The listener is attached only
     * after setSearchOnlineType has checked the stored button, so painting the initial state does
     * not trigger a save.
     */
    RadioGroup.OnCheckedChangeListener searchOnlineTypeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            boolean onLineType = true;
            switch (checkedId) {
                case R.id.system_setting_online:
                    onLineType = true;
                    break;
                case R.id.system_setting_offline:
                    onLineType = false;
                    break;
            }
            saveSearchOnlineType(onLineType);
        }
    };

    /**
     * Passes everything to ViewEventAbs. No view work happens until registerListener(View)
     * supplies the root.
     */
    public UserSettingViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
        super(tag, viewPara, proxy);
    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void appendRegisterListener(int viewId, View view) {

    }

    /**
     * The root must be stored in parentView before initView runs, because every findViewById in
     * this class goes through getParentView().
     */
    @Override
    public void registerListener(View v) {
        parentView = v;
        initView();
    }

    @Override
    public void registerListener(android.app.Dialog dialog) {

    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    /**
     * Only the dialect row registers this object as its click listener (in initDialectItem), so
     * there is a single case. A tap sends action code 7001 to DataStoreAction and pushes history.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_setting_dialect_set: {
                ViewPara vp = new ViewPara();
                vp.setActionType(7001);
                sendActionAndPushHistory(vp, DataStoreAction.class);
            }
            break;
        }
    }

    /**
     * Re-reads values that can change while this screen is away: the car logo, the GPS icon, the
     * voice role name, and the trace label from "SETTINGGPSTRACE" (default false). The base class
     * then finishes. initView is not rerun, so no listener is attached twice.
     */
    @Override
    public void refreshView(int viewId, Object userData) {
        setCarLogo();
        checkGpsState();
        setCurrentDialectName();
        if (InitPreferenceUtil.readSharedBoolean(context,
                "SETTINGGPSTRACE", false)) {
            ((TextView) getParentView().findViewById(R.id.ui8_user_setting_trace_tv))
                    .setText("已开启");
        } else {
            ((TextView) getParentView().findViewById(R.id.ui8_user_setting_trace_tv))
                    .setText("未开启");
        }
        super.refreshView(viewId, userData);
    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    /**
     * Calls goBack and always returns true. The top bar's left button is routed here as well, so
     * both ways out follow the same path.
     */
    @Override
    public boolean keyBack() {
        goBack();
        return true;
    }

    /**
     * Order matters here. sp and editor are filled first because the init readers and the handlers
     * use them. Each radio group is given its stored choice before its listener is attached, so
     * the setChecked calls made while painting do not run the handlers, which would save the value
     * again or resend it to the engine.
     */
    private void initView() {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // The trace, function-assist and traffic-assist rows only navigate, each sending its own
        // action code to OptionAction.
        system_setting_trace = getParentView().findViewById(R.id.option_soft_view_trace);
        system_setting_function_assist = getParentView().findViewById(
                R.id.system_setting_function_assist);
        system_setting_function_assist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPara vp = new ViewPara();
                vp.setActionType(100);
                sendActionAndPushHistory(vp, OptionAction.class);
            }
        });
        system_setting_tmc_assist = getParentView().findViewById(R.id.ui8_user_road_swich);
        system_setting_tmc_assist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPara vp = new ViewPara();
                vp.setActionType(101);
                sendActionAndPushHistory(vp, OptionAction.class);
            }
        });
        system_setting_navi_legend1 = getParentView().findViewById(R.id.system_setting_navi_legend1);
        system_setting_navi_legend2 = getParentView().findViewById(R.id.system_setting_navi_legend2);
        system_setting_navi_legend3 = getParentView().findViewById(R.id.system_setting_navi_legend3);
        system_setting_trace.setOnClickListener(showTraceInfoListener);

        system_setting_btn_playnavi = (ImageView) getParentView().findViewById(
                R.id.system_setting_btn_playnavi);
        // Uses the stored flag, not the icon, to decide which way to switch. Turning off sets
        // NaviSession's start voice mode to 1 and turning on sets it to 0, so the mode is the
        // inverse of the saved boolean. The icon, analytics event and preference are all updated
        // in the same branch.
        system_setting_btn_playnavi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks up the same view again instead of using the system_setting_btn_playnavi
                // field. Both refer to the view with id system_setting_btn_playnavi.
                ImageView iv = (ImageView) getParentView().findViewById(
                        R.id.system_setting_btn_playnavi);

                if (getPlayNavi()) {
                    NaviSession.getInstance().setNaviStartVoiceMode(1);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-导航简介播报语音（关）");
                    iv.setImageResource(R.drawable.ui8_setting_switch_off);
                    savePlayNavi(false);
                } else {
                    NaviSession.getInstance().setNaviStartVoiceMode(0);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-导航简介播报语音（开）");
                    iv.setImageResource(R.drawable.ui8_setting_switch_on);
                    savePlayNavi(true);
                }
            }
        });

        // Paints every toggle and radio group from its stored source before the listener setters
        // below run.
        initPlayNavi(getPlayNavi());
        setDayNightType(initDayNightType());
        setSearchOnlineType(getSearchOnlineType());
        setRouteInfoType(initRouteInfoType());
        setCameraBroadcastType(initCameraBroadcastType());
        setCameraBroadcastType2(initCameraBroadcastType2());
        // initNaviViewType already updates the three legend images as a side effect.
        // setMapModeType then sets the same images again for the returned type.
        setMapModeType(initNaviViewType());
        setCrossingZoom(initCrossingZoom());
        setRouteInfoOverView(initRouteInfoOverView());
        setWelcomeVoice(getWelcomeVoice());
        // These three read the live state of the setter singletons rather than a preference, so
        // the icons show what the map currently does.
        setSmallMap(SmallMapSetter.getInstance().check());
        setAutoMagnify(AutoMagnifySetter.getInstance().check());
        setScreenSwitch(ScreenSwitchSetter.getInstance().check());
        setPushView(initPushView());
        getParentView().findViewById(R.id.system_setting_btn_welcomvoice).setOnClickListener(
                welcomVoiceClickListener);
        getParentView().findViewById(R.id.system_setting_btn_smallmap)
                .setOnClickListener(smallMapClickListener);
        getParentView().findViewById(R.id.system_setting_btn_auto_magnify)
                .setOnClickListener(autoMagnifyClickListener);
        getParentView().findViewById(R.id.system_setting_btn_screen_switch)
                .setOnClickListener(screenSwitchClickListener);
        setCarLogo();
        // The day/night and search-online listeners go on after setDayNightType and
        // setSearchOnlineType above. Attaching them earlier would let the initial setChecked calls
        // run the handlers and store the values again.
        setDayNightControlListener(dayNightModeListener);
        setSearchOnlineTypeListener(searchOnlineTypeListener);
        setRouteInfoClickListener(routeInfoListener);
        setCameraBroadcastlickListener(cameraListener);
        setCameraBroadcastlickListener2(cameraListener2);
        setMapModeControl(mapModeListener);
        setCrossingZoomClickListener(crossingZoomListener);
        setRouteInfoOverViewClickListener(routeInfoOverViewListener);
        setPushOverViewClickListener(pushListener);
        // Must be found before setBDPushClickListener, which reads the stored flag and sets this
        // view's image straight away.
        iv_bd_push_set = (ImageView) getParentView().findViewById(
                R.id.system_setting_btn_push_baidu_overview);

        setBDPushClickListener(bdPushListener);
        TextView crossing_text = (TextView) getParentView().findViewById(
                R.id.system_setting_crossing_link_text);
        // Wraps the current text in <u> and parses it with Html.fromHtml to underline it, so any
        // markup-like characters in the string resource are parsed too. Both links share
        // clickListener, which dispatches on view id.
        crossing_text.setText(Html.fromHtml("<u>" + crossing_text.getText() + "</u>"));
        crossing_text.setOnClickListener(clickListener);

        TextView eyeDataLinek = (TextView) getParentView().findViewById(
                R.id.system_setting_eyedata_link);
        eyeDataLinek.setText(Html.fromHtml("<u>" + eyeDataLinek.getText() + "</u>"));
        eyeDataLinek.setOnClickListener(clickListener);

        // -----------------语音播报频道
        RadioButton voiceCB1 = (RadioButton) getParentView().findViewById(
                R.id.system_setting_play_type_rb_1);
        RadioButton voiceCB2 = (RadioButton) getParentView().findViewById(
                R.id.system_setting_play_type_rb_2);
        RadioButton voiceCB3 = (RadioButton) getParentView().findViewById(
                R.id.system_setting_play_type_rb_3);

        // Stored codes are 1 to 3, with 3 when never saved. Any value other than 1 or 2 checks the
        // third button.
        int voicePlayType = getVoicePlayTypeKey();
        if (voicePlayType == 1) {
            voiceCB1.setChecked(true);
        } else if (voicePlayType == 2) {
            voiceCB2.setChecked(true);
        } else {
            voiceCB3.setChecked(true);
        }

        RadioGroup rg = (RadioGroup) getParentView().findViewById(
                R.id.system_setting_voiceplaytype_group);
        // Each button sets a speak mode one less than the code it saves: the first saves 1 and
        // sets mode 0, and the third saves 3 and sets mode 2. Any id other than the first two
        // falls into the last branch.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.system_setting_play_type_rb_1) {
                    // 低
                    NaviManager.getNaviManager().getNaviController()
                            .setSpeakMode(0);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-语音播报频度设置（简单播报）");
                    saveVoicePlayTypeKey(1);
                } else if (checkedId == R.id.system_setting_play_type_rb_2) {
                    // 中
                    NaviManager.getNaviManager().getNaviController()
                            .setSpeakMode(1);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-语音播报频度设置（标准播报）");
                    saveVoicePlayTypeKey(2);
                } else { // 高
                    NaviManager.getNaviManager().getNaviController()
                            .setSpeakMode(2);
                    MapNaviAnalysis.onEvent(context, "option_event",
                            "设置-语音播报频度设置（详细播报）");
                    saveVoicePlayTypeKey(3);
                }
            }
        });
        initWeatherPalyControl();
        // 行车记录仪
        getParentView().findViewById(R.id.system_setting_drivingrecorder).setOnClickListener(
                showRecordingSettingListener);
        // Installs the only OnActionListener. Both callbacks send action 1001 to DataStoreAction;
        // the eye-data one first sets the static MyDataViewEvent.openCmrDetail flag, which is the
        // only difference between them.
        setOnActionListener(new OnActionListener() {

                            @Override
                            public void goTODataView() {
                                ViewPara para = new ViewPara();
                                para.setActionType(1001);
                                sendActionAndPushHistory(para, DataStoreAction.class);
                            }

                            @Override
                            public void goTOEyeDataView() {
                                MyDataViewEvent.openCmrDetail = true;
                                ViewPara para = new ViewPara();
                                para.setActionType(1001);
                                sendActionAndPushHistory(para, DataStoreAction.class);
                            }
                        }

        );

        // This switch never writes a preference. It opens the system location settings when the
        // device lists a GPS provider, and otherwise shows a long toast. The icon itself changes
        // only through checkGpsState, which resume calls again on return.
        getParentView().findViewById(R.id.system_setting_btn_gps).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MapNaviAnalysis.onEvent(context, "option_event",
                                "设置-GPS定位开关");
                        LocationManager manager = (LocationManager) context
                                .getSystemService(Context.LOCATION_SERVICE);
                        // Checks getAllProviders, not isProviderEnabled: a device that has GPS but
                        // has it turned off still reaches the settings screen.
                        if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Started through IntentWrapper with request code 1 instead of calling
                            // startActivity directly.
                            new IntentWrapper(context, intent, 1).tryStartActivityForResult();
                        } else {
                            Toast.makeText(context, R.string.devices_no_gps, Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                });

        // The cell-location flag reads as true when never saved, so a fresh install shows this
        // switch on.
        boolean isCellOn = getCellLocationState();
        ((ImageView) getParentView().findViewById(R.id.system_setting_btn_cell))
                .setImageResource(isCellOn ? R.drawable.ui8_setting_switch_on
                        : R.drawable.ui8_setting_switch_off);
        // Flips "setting_celllocation_state" and its icon from the stored value. In both branches
        // it then calls TempCellLocationHelper.startOrApplyModeWithDelay.
        getParentView().findViewById(R.id.system_setting_btn_cell).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MapNaviAnalysis.onEvent(context, "option_event",
                                "设置-基站定位开关");
                        boolean isChecked = getCellLocationState();
                        if (!isChecked) {
                            ((ImageView) getParentView().findViewById(
                                    R.id.system_setting_btn_cell))
                                    .setImageResource(R.drawable.ui8_setting_switch_on);
                            setCellLocationState(true);
                        } else {
                            ((ImageView) getParentView().findViewById(
                                    R.id.system_setting_btn_cell))
                                    .setImageResource(R.drawable.ui8_setting_switch_off);
                            setCellLocationState(false);

                        }
                        TempCellLocationHelper.getInstance().startOrApplyModeWithDelay();
                    }
                });
        // The camera-broadcast row and, further down, the car icon row both navigate through
        // UserAction, with codes 203 and 206.
        getParentView().findViewById(R.id.system_setting_camera_broadcast_lay1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewPara vp = new ViewPara();
                        vp.setActionType(203);
                        sendActionAndPushHistory(vp, UserAction.class);

                    }
                });
        SimpleTopBar optionTopView = (SimpleTopBar) getParentView().findViewById(
                R.id.option_top_layout);
        // Only the left button is handled and is routed through keyBack. Every other top-bar id
        // falls to the default and does nothing.
        optionTopView.setOnClickListener(new SimpleTopBarClickListener() {
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                switch (btnId) {
                    case SUPER_L_LEFT:
                        keyBack();
                        break;
                    default:
                        break;
                }
            }
        });
        optionTopView.setCenterTitleText("设置");
        getParentView().findViewById(R.id.ui8_user_caricon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewPara vp = new ViewPara();
                        vp.setActionType(206);
                        sendActionAndPushHistory(vp, UserAction.class);

                    }
                });
        getParentView().findViewById(R.id.system_setting_data_store_path).setOnClickListener(
                dataStoreListener);
        getParentView().findViewById(R.id.system_setting_data_store_path_iv).setOnClickListener(
                dataStoreListener);
        // Same GPS and trace refresh that refreshView performs, run once here so the first paint
        // is correct before any refresh.
        checkGpsState();
        if (InitPreferenceUtil.readSharedBoolean(context,
                "SETTINGGPSTRACE", false)) {
            ((TextView) getParentView().findViewById(R.id.ui8_user_setting_trace_tv))
                    .setText("已开启");
        } else {
            ((TextView) getParentView().findViewById(R.id.ui8_user_setting_trace_tv))
                    .setText("未开启");
        }
        initDialectItem();
    }

    /**
     * Registers this class's own onClick for the dialect row and keeps the name TextView in a
     * field, which setCurrentDialectName needs before it can be called.
     */
    private void initDialectItem() {
        getParentView().findViewById(R.id.system_setting_dialect_set)
                .setOnClickListener(this);
        tv_dialect_name = (TextView) getParentView().findViewById(R.id.tv_dialect_name);
        setCurrentDialectName();
    }

    /**
     * Shows the name of the navigation controller's current TTS role. A role named exactly "默认" is
     * displayed with a different label, and any other name is shown as is.
     */
    private void setCurrentDialectName() {

        String name = NaviManager.getNaviManager().getNaviController().getTTStRole().getName();
        if ("默认".equals(name)) {
            name = "普通话";
        }
        tv_dialect_name.setText(name);

    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    /**
     * Two navigation callbacks. clickListener picks one from the tapped link's id.
     */
    public interface OnActionListener {
        void goTODataView();

        void goTOEyeDataView();
    }

    /**
     * The weather group uses codes 0 to 2 with 2 as the default, unlike the voice group's 1 to 3.
     * Any stored code other than 0 or 1 checks the third button. As with the voice group, the
     * stored button is checked before the listener is attached, so painting does not save again.
     */
    private void initWeatherPalyControl() {
        RadioButton voiceCB1 = (RadioButton) getParentView().findViewById(
                R.id.system_setting_weather_rb_1);
        RadioButton voiceCB2 = (RadioButton) getParentView().findViewById(
                R.id.system_setting_weather_rb_2);
        RadioButton voiceCB3 = (RadioButton) getParentView().findViewById(
                R.id.system_setting_weather_rb_3);

        int voicePlayType = getWeatherPlayTypeKey();
        if (voicePlayType == 0) {
            voiceCB1.setChecked(true);
        } else if (voicePlayType == 1) {
            voiceCB2.setChecked(true);
        } else {
            voiceCB3.setChecked(true);
        }

        RadioGroup rg = (RadioGroup) getParentView().findViewById(
                R.id.system_setting_weatherplay_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves only the code under "SETTINGWEATHER"; no engine call is made here. An id
                // other than the first two buttons saves 2.
                if (checkedId == R.id.system_setting_weather_rb_1) {
                    saveWeatherPlayTypeKey(0);
                } else if (checkedId == R.id.system_setting_weather_rb_2) {
                    saveWeatherPlayTypeKey(1);
                } else {
                    saveWeatherPlayTypeKey(2);
                }
            }
        });

    }

    /**
     * 初始化导航简介播报开关
     */
    private void initPlayNavi(boolean playNavi) {
        ImageView iv = (ImageView) getParentView().findViewById(R.id.system_setting_btn_playnavi);
        if (playNavi) {
            iv.setImageResource(R.drawable.ui8_setting_switch_on);
        } else {
            iv.setImageResource(R.drawable.ui8_setting_switch_off);
        }
    }

    /**
     * 获取导航简介播报开关状态
     */
    public boolean getPlayNavi() {
        // Reads as false when never saved, so a fresh install shows the intro-voice switch off.
        return InitPreferenceUtil.readSharedBoolean(context,
                "NAVIPLAYTYPEKEY", false);
    }

    /**
     * 记录导航简介播报开关状态
     */
    public void savePlayNavi(boolean playNavi) {
        InitPreferenceUtil.saveSharedBoolean(context,
                "NAVIPLAYTYPEKEY", playNavi);

    }

    /**
     * 获取线上搜索开关状态
     */
    public boolean getSearchOnlineType() {
        // Online search reads as true when nothing is stored, which matches the fallback in
        // searchOnlineTypeListener.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "searchOnlineTypeSharedpreference", true);
    }

    /**
     * 记录线上搜索以开关状态
     */
    public void saveSearchOnlineType(boolean isOnline) {
        // Uses its own local preferences and editor rather than the shared fields, then commits
        // synchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("searchOnlineTypeSharedpreference", isOnline);
        ed.commit();
    }

    /**
     * 获取语音播报频道开关状态
     */
    public int getVoicePlayTypeKey() {
        // Returns 1, 2 or 3 as saved by the voice radio group, or 3 when never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("VOICEPLAYTYPEKEY", 3);
    }

    /**
     * 记录语音播报频道以开关状态
     */
    public void saveVoicePlayTypeKey(int voiceType) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("VOICEPLAYTYPEKEY", voiceType);
        ed.commit();
    }

    /**
     * WeatherPalyType
     */
    public int getWeatherPlayTypeKey() {
        // Returns 0, 1 or 2 as saved by the weather group, or 2 when never saved.
        return InitPreferenceUtil.readSharedInt32(context,
                "SETTINGWEATHER", 2);
    }

    public void saveWeatherPlayTypeKey(int weatherType) {
        InitPreferenceUtil.saveSharedInt32(context,
                "SETTINGWEATHER", weatherType);

    }

    public boolean getCellLocationState() {
        return InitPreferenceUtil.readSharedBoolean(context,
                "setting_celllocation_state", true);
    }

    public void setCellLocationState(boolean state) {
        InitPreferenceUtil.saveSharedBoolean(context,
                "setting_celllocation_state", state);
    }

    /**
     * Mirrors the application's night-mode codes. initDayNightType reads 1, 2 and 3 as day, night
     * and auto, and dayNightModeListener writes the same codes back.
     */
    public enum DayNightType {
        TYPE_DAY, TYPE_NIGHT, TYPE_AUTO
    }

    /**
     * Only checks the matching radio button. During setup the group's listener is not attached
     * yet, so this call stores nothing.
     */
    public void setDayNightType(DayNightType type) {
        switch (type) {
            case TYPE_DAY:
                ((RadioButton) getParentView().findViewById(R.id.system_setting_radio_day))
                        .setChecked(true);
                break;
            case TYPE_NIGHT:
                ((RadioButton) getParentView().findViewById(R.id.system_setting_radio_night))
                        .setChecked(true);
                break;
            case TYPE_AUTO:
                ((RadioButton) getParentView().findViewById(R.id.system_setting_radio_auto))
                        .setChecked(true);
                break;

        }
        udpateDayModeImageView(type);
    }

    /**
     * Only checks one of the two buttons. Like setDayNightType, it runs before the group's
     * listener exists when called from initView.
     */
    public void setSearchOnlineType(boolean isOnline) {
        if (isOnline) {
            ((RadioButton) getParentView().findViewById(R.id.system_setting_online)).setChecked(true);
        } else {
            ((RadioButton) getParentView().findViewById(R.id.system_setting_offline)).setChecked(true);
        }

    }

    public void udpateDayModeImageView(DayNightType type) {
        switch (type) {
        }
    }

    public enum RouteInfoType {
        TYPE_OFF, TYPE_ON
    }

    public void setRouteInfoType(RouteInfoType type) {
        switch (type) {
        }
    }

    /**
     * The four icon setters from here on only repaint an ImageView. None of them stores or applies
     * a value, so callers must save and apply the state themselves.
     */
    public void setWelcomeVoice(boolean state) {
        if (!state) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_welcomvoice)).setImageResource(
                    R.drawable.ui8_setting_switch_off);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_welcomvoice)).setImageResource(
                    R.drawable.ui8_setting_switch_on);
        }
    }

    public void setSmallMap(boolean state) {
        if (!state) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_smallmap)).setImageResource(
                    R.drawable.ui8_setting_switch_off);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_smallmap)).setImageResource(
                    R.drawable.ui8_setting_switch_on);
        }
    }

    public void setAutoMagnify(boolean state) {
        if (!state) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_auto_magnify)).setImageResource(
                    R.drawable.ui8_setting_switch_off);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_auto_magnify)).setImageResource(
                    R.drawable.ui8_setting_switch_on);
        }
    }

    public void setScreenSwitch(boolean state) {
        if (!state) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_screen_switch)).setImageResource(
                    R.drawable.ui8_setting_switch_off);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_screen_switch)).setImageResource(
                    R.drawable.ui8_setting_switch_on);
        }
    }

    /**
     * Writes the "welcomevoice" key that getWelcomeVoice reads back, with false as the default.
     */
    public void saveWelcomeVoice(boolean state) {
        InitPreferenceUtil.saveSharedBoolean(context, "welcomevoice", state);

    }

    public boolean getWelcomeVoice() {
        return InitPreferenceUtil.readSharedBoolean(context, "welcomevoice", false);
    }

    /**
     * Takes a Boolean and unboxes it in the test. Callers pass values from sp.getBoolean, which is
     * declared to return a primitive.
     */
    public void setCameraBroadcastType(Boolean type) {
        if (type) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_camera_broadcast)).setImageResource(
                    R.drawable.ui8_setting_switch_on);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_camera_broadcast)).setImageResource(
                    R.drawable.ui8_setting_switch_off);
        }
    }

    public void setCameraBroadcastType2(Boolean type) {
        if (type) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_camera_broadcast_2)).setImageResource(
                    R.drawable.ui8_setting_switch_on);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_camera_broadcast_2)).setImageResource(
                    R.drawable.ui8_setting_switch_off);
        }
    }

    /**
     * Display-mode codes map as TYPE_NORTH for 1, TYPE_CAR for 2 and TYPE_3D for 4, both in
     * initNaviViewType and in mapModeListener. There is no case for 3, which reads back as
     * TYPE_NORTH.
     */
    public enum NaviViewType {
        TYPE_NORTH, TYPE_CAR, TYPE_3D
    }

    /**
     * Marks exactly one of the three legend images with its _check drawable and resets the other
     * two. udpateNaviModeImageView applies the same mapping.
     */
    public void setMapModeType(NaviViewType type) {
        switch (type) {
            case TYPE_NORTH:
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend1_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend1_check);
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend2_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend2);
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend3_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend3);
                break;
            case TYPE_CAR:
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend1_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend1);
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend2_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend2_check);
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend3_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend3);
                break;
            case TYPE_3D:
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend1_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend1);
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend2_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend2);
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_navi_legend3_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend3_check);
                break;
        }
    }

    public enum CrossingZoom {
        TYPE_OFF, TYPE_ON
    }

    /**
     * Icon only. The on/off value itself lives in NaviApplication.getInterEnlarge and in the
     * config share that crossingZoomListener writes.
     */
    public void setCrossingZoom(CrossingZoom type) {
        switch (type) {
            case TYPE_OFF:
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_btn_crossing_zoom)).setImageResource(
                        R.drawable.ui8_setting_switch_off);
                break;
            case TYPE_ON:
                ((ImageView) getParentView().findViewById(
                        R.id.system_setting_btn_crossing_zoom)).setImageResource(
                        R.drawable.ui8_setting_switch_on);
                break;
        }
    }

    public enum RouteInfoOverView {
        TYPE_OFF, TYPE_ON
    }

    public void setRouteInfoOverView(RouteInfoOverView type) {
        switch (type) {
        }
    }

    /**
     * Icon for the "push_switch" flag. pushListener calls it before saving the flag.
     */
    public void setPushView(boolean isOpen) {
        if (isOpen) {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_push_overview)).setImageResource(R.drawable.ui8_setting_switch_on);
        } else {
            ((ImageView) getParentView().findViewById(
                    R.id.system_setting_btn_push_overview)).setImageResource(R.drawable.ui8_setting_switch_off);
        }
    }

    /**
     * Each of these setters attaches a caller-supplied listener to one named view. initView
     * supplies the listener fields declared in this class.
     */
    public void setDayNightControlListener(RadioGroup.OnCheckedChangeListener listener) {

        ((RadioGroup) getParentView().findViewById(
                R.id.system_setting_control_day_night)).setOnCheckedChangeListener(listener);
    }

    public void setSearchOnlineTypeListener(RadioGroup.OnCheckedChangeListener listener) {
        ((RadioGroup) getParentView().findViewById(
                R.id.system_setting_control_search_online_types)).setOnCheckedChangeListener(listener);

    }

    public void setRouteInfoClickListener(View.OnClickListener listener) {
    }

    public void setCameraBroadcastlickListener(View.OnClickListener listener) {
        getParentView().findViewById(R.id.system_setting_camera_broadcast).setOnClickListener(
                listener);
    }

    public void setCameraBroadcastlickListener2(View.OnClickListener listener) {
        getParentView().findViewById(R.id.system_setting_camera_broadcast_2).setOnClickListener(
                listener);
    }

    /**
     * One listener serves all three legend rows and tells them apart by view id.
     */
    public void setMapModeControl(View.OnClickListener listener) {
        getParentView().findViewById(R.id.system_setting_navi_legend1).setOnClickListener(
                listener);
        getParentView().findViewById(R.id.system_setting_navi_legend2).setOnClickListener(
                listener);
        getParentView().findViewById(R.id.system_setting_navi_legend3).setOnClickListener(
                listener);
    }

    public void setCrossingZoomClickListener(View.OnClickListener listener) {
        getParentView().findViewById(R.id.system_setting_btn_crossing_zoom).setOnClickListener(
                listener);
    }

    public void setRouteInfoOverViewClickListener(View.OnClickListener listener) {
    }

    public void setPushOverViewClickListener(View.OnClickListener listener) {
        getParentView().findViewById(R.id.system_setting_btn_push_overview)
                .setOnClickListener(
                        listener);
    }

    /**
     * Besides attaching the listener, reads "bd_push_switch" (default true) into isBDPushOpen and
     * paints iv_bd_push_set. It therefore needs that field already set, and it seeds the state
     * that bdPushListener toggles.
     */
    public void setBDPushClickListener(View.OnClickListener listener) {
        isBDPushOpen = InitPreferenceUtil.readSharedBoolean(context,
                "bd_push_switch", true);
        iv_bd_push_set.setImageResource(isBDPushOpen ? R.drawable.ui8_setting_switch_on
                : R.drawable.ui8_setting_switch_off);
        getParentView().findViewById(R.id.system_setting_btn_push_baidu_overview)
                .setOnClickListener(
                        listener);
    }

    /**
     * The test lets a tap through when the switch is on, which means turning it off, or when the
     * network is linked. For example, off with no network shows the toast and leaves field, icon
     * and preference unchanged.
     */
    View.OnClickListener bdPushListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turning push on needs a network connection; turning it off does not
            if (isBDPushOpen || NetInfoUtil.getInstance().isNetLinked()) {
                // The field is flipped first. The icon, the stored flag and the push manager call
                // below all read the new value.
                isBDPushOpen = !isBDPushOpen;
                iv_bd_push_set.setImageResource(isBDPushOpen ? R.drawable.ui8_setting_switch_on
                        : R.drawable.ui8_setting_switch_off);

                InitPreferenceUtil.saveSharedBoolean(context,
                        "bd_push_switch", isBDPushOpen);

                if (isBDPushOpen) {
                    MapbarPushManager.getInstance().resumePush(context);
                } else {
                    MapbarPushManager.getInstance().suspendPush(context);
                }
            } else {
                Toast.makeText(context, "打开推送开关需要连接网络,请检查您的网络设置",
                        Toast.LENGTH_SHORT).show();
            }


        }
    };

    /**
     * Maps the application's night-mode code: 1 is day, 2 is night, 3 is auto. Any other value is
     * shown as day.
     */
    private DayNightType initDayNightType() {
        int nightMode = ((NaviApplication) context.getApplicationContext())
                .getNightMode(context);
        DayNightType type;
        switch (nightMode) {
            case 1:
                type = DayNightType.TYPE_DAY;
                break;
            case 2:
                type = DayNightType.TYPE_NIGHT;
                break;
            case 3:
                type = DayNightType.TYPE_AUTO;
                break;
            default:
                type = DayNightType.TYPE_DAY;
                break;
        }
        return type;
    }

    private RouteInfoType initRouteInfoType() {
        boolean isTraffic = NaviManager.getNaviManager().getNaviMapView().getController()
                .isTraffic();
        RouteInfoType type = isTraffic ? RouteInfoType.TYPE_ON : RouteInfoType.TYPE_OFF;
        return type;
    }

    /**
     * Turns the checked id back into the codes initDayNightType reads (day 1, night 2, auto 3).
     * The code is written through both setNightMode and setMapNightMode on the application, and
     * the mode label is sent to analytics as the event name.
     */
    RadioGroup.OnCheckedChangeListener dayNightModeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int nightMode = -1;
            String mode = "";
            DayNightType dayNigthMode = DayNightType.TYPE_DAY;
            switch (checkedId) {
                case R.id.system_setting_radio_day:
                    nightMode = 1;
                    mode = "白天模式";
                    break;
                case R.id.system_setting_radio_night:
                    nightMode = 2;
                    mode = "夜晚模式";
                    dayNigthMode = DayNightType.TYPE_NIGHT;
                    break;
                case R.id.system_setting_radio_auto:
                    nightMode = 3;
                    mode = "自动模式";
                    dayNigthMode = DayNightType.TYPE_AUTO;
                    break;
            }
            udpateDayModeImageView(dayNigthMode);
            MapNaviAnalysis.onEvent(context, mode);
            ((NaviApplication) context.getApplicationContext()).setNightMode(context,
                    nightMode);
            ((NaviApplication) context.getApplicationContext()).setMapNightMode(context, nightMode);

        }
    };

    /**
     * Toggles "camerabroadcast_setting" (default true). The new state is the inverse of what is
     * stored, so the first tap on a fresh install turns it off. The icon and the preference are
     * updated, and CameraSystem.enableVoice receives the same value.
     */
    View.OnClickListener cameraListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean cameraState = !initCameraBroadcastType();

            if (!cameraState) {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-导航电子眼播报开关（关）");
            } else {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-导航电子眼播报开关（开）");
            }

            setCameraBroadcastType(cameraState);
            editor.putBoolean("camerabroadcast_setting", cameraState);
            editor.commit();
            CameraSystem.enableVoice(cameraState);

        }
    };

    /**
     * Unlike cameraListener, cameraState here holds the old value and the new one is !cameraState
     * throughout. With the default true, a first tap logs the off event, paints the icon off,
     * stores false and calls enableNoRoutePlay(false).
     */
    View.OnClickListener cameraListener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean cameraState = initCameraBroadcastType2();

            if (cameraState) {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-非导航时电子眼播报（关）");

            } else {
                MapNaviAnalysis.onEvent(context, "option_event",
                        "设置-非导航时电子眼播报（开）");
            }
            setCameraBroadcastType2(!cameraState);
            editor.putBoolean("ENABLENOROUTEPLAYSTATE",
                    !cameraState);
            editor.commit();
            NaviManager.getNaviManager().getNaviController().enableNoRoutePlay(!cameraState);
        }
    };

    /**
     * Shared by all three legend rows and dispatched on view id. The saved code is 1, 2 or 4, so
     * tapping the third row stores 4, matching case 4 in initNaviViewType. The code is sent to the
     * navigation view as event 29 and stored through both setNewDisplayMode and setDisplayMode;
     * only getNewDisplayMode is read back when the screen opens.
     */
    View.OnClickListener mapModeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int mapMode = -1;
            String mode = "";
            NaviViewType type = NaviViewType.TYPE_NORTH;
            switch (v.getId()) {
                case R.id.system_setting_navi_legend1:
                    mapMode = 1;
                    mode = "二维正北朝上";
                    type = NaviViewType.TYPE_NORTH;
                    break;
                case R.id.system_setting_navi_legend2:
                    mapMode = 2;
                    mode = "二维车头朝上";
                    type = NaviViewType.TYPE_CAR;
                    break;
                case R.id.system_setting_navi_legend3:
                    mapMode = 4;
                    mode = "三维车头朝上";
                    type = NaviViewType.TYPE_3D;
                    break;
            }
            udpateNaviModeImageView(type);
            MapNaviAnalysis.onEvent(context, "option_event", mode);
            NaviManager.getNaviManager().sendNaviViewEvents(29,
                    mapMode);
            ((NaviApplication) context.getApplicationContext()).setNewDisplayMode(context,
                    mapMode);
            ((NaviApplication) context.getApplicationContext()).setDisplayMode(context,
                    mapMode);
        }
    };

    /**
     * Reads the current state from the application, flips it and repaints. The new boolean is then
     * written to the option config share and to NaviApplication.setInterEnlarge. initCrossingZoom
     * reads the latter, so without that call the next tap would decide from the old value.
     */
    View.OnClickListener crossingZoomListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isOn = false;
            switch (initCrossingZoom()) {
                case TYPE_OFF:
                    isOn = true;
                    setCrossingZoom(CrossingZoom.TYPE_ON);
                    break;
                case TYPE_ON:
                    isOn = false;
                    setCrossingZoom(CrossingZoom.TYPE_OFF);
                    break;
            }
            MapNaviAnalysis.onEvent(context, "option_event", "路口放大图," + isOn);
            OptionConfigShareUtil.writeConfigShare(context,
                    OptionConfigShareUtil.INTER_ENLARGE_SWITCH, isOn, null);
            ((NaviApplication) context.getApplicationContext()).setInterEnlarge(isOn);
        }
    };

    View.OnClickListener pushListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The new value goes into "push_switch" with its own commit after the shortcut branch.
            // The analytics label ends with it, for example ",true" after enabling.
            boolean isOn = false;
            // push_switch defaults to true. Turning it on also clears "shortcutNavi_flag" and asks
            // SystemHelper to create the navigation shortcut. Turning it off only updates the
            // icon and the flag.
            if (initPushView()) {
                isOn = false;
                setPushView(isOn);
            } else {
                isOn = true;
                setPushView(isOn);
                editor.putBoolean("shortcutNavi_flag", false);
                editor.commit();
                SystemHelper.addPinnedShortcut(context);
            }
            editor.putBoolean("push_switch", isOn);
            editor.commit();
            MapNaviAnalysis.onEvent(context, "option_event", "返回直接添加一键导航," + isOn);
        }
    };
    View.OnClickListener routeInfoOverViewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isOn = false;
            switch (initRouteInfoOverView()) {
                case TYPE_OFF:
                    isOn = true;
                    setRouteInfoOverView(RouteInfoOverView.TYPE_ON);
                    break;
                case TYPE_ON:
                    isOn = false;
                    setRouteInfoOverView(RouteInfoOverView.TYPE_OFF);
                    break;
            }
            editor.putBoolean("realtraffic_block", isOn);
            editor.commit();
            MapNaviAnalysis.onEvent(context, "option_event", "路口概览条设置," + isOn);
            ((NaviApplication) context.getApplicationContext())
                    .setOpenTrafficBlock(isOn);
            NaviManager.getNaviManager().sendNaviViewEvents(
                    41, isOn);
        }
    };

    /**
     * Reads NaviApplication.getInterEnlarge. True maps to TYPE_ON and false to TYPE_OFF.
     */
    private CrossingZoom initCrossingZoom() {
        boolean isTraffic = ((NaviApplication) context.getApplicationContext())
                .getInterEnlarge();
        return isTraffic ? CrossingZoom.TYPE_ON : CrossingZoom.TYPE_OFF;
    }

    private RouteInfoOverView initRouteInfoOverView() {
        boolean isTraffic = sp.getBoolean("realtraffic_block", true);
        return isTraffic ? RouteInfoOverView.TYPE_ON : RouteInfoOverView.TYPE_OFF;
    }

    private boolean initPushView() {
        boolean isTraffic = sp.getBoolean("push_switch", true);
        return isTraffic;
    }

    /**
     * Both camera flags read as true when never saved, so a fresh install shows both switches on.
     */
    private Boolean initCameraBroadcastType() {
        return sp.getBoolean("camerabroadcast_setting", true);
    }

    private Boolean initCameraBroadcastType2() {
        return sp.getBoolean("ENABLENOROUTEPLAYSTATE", true);
    }

    /**
     * Reads the new display-mode code and updates the legend images as a side effect before
     * returning. Codes other than 1, 2 and 4 yield TYPE_NORTH.
     */
    private NaviViewType initNaviViewType() {
        int displayMode = ((NaviApplication) context.getApplicationContext())
                .getNewDisplayMode(context);
        NaviViewType type = NaviViewType.TYPE_NORTH;
        switch (displayMode) {
            case 1:
                type = NaviViewType.TYPE_NORTH;
                break;
            case 2:
                type = NaviViewType.TYPE_CAR;
                break;
            case 4:
                type = NaviViewType.TYPE_3D;
                break;
        }
        udpateNaviModeImageView(type);
        return type;
    }

    /**
     * Same image mapping as setMapModeType. mapModeListener and initNaviViewType use this one.
     */
    public void udpateNaviModeImageView(NaviViewType type) {
        switch (type) {
            case TYPE_NORTH:
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend1_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend1_check);
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend2_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend2);
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend3_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend3);
                break;
            case TYPE_CAR:
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend1_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend1);
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend2_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend2_check);
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend3_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend3);
                break;
            case TYPE_3D:
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend1_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend1);
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend2_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend2);
                ((ImageView) getParentView().findViewById(R.id.system_setting_navi_legend3_iv))
                        .setImageResource(R.drawable.system_setting_navi_legend3_check);
                break;
        }
    }

    private String initCityName() {
        String cityName;
        if (((NaviApplication) context.getApplicationContext()).getCenterPoi() == null) {
            cityName = sp.getString("lastlocationcity", "北京市");
        } else {
            cityName = ((NaviApplication) context.getApplicationContext()).getCenterPoi()
                    .getCity();
            if (cityName == null || StringUtil.isNull(cityName)) {
                cityName = sp.getString("lastlocationcity", "北京市");
            }
        }
        return cityName;
    }

    /**
     * Shared by the crossing and eye-data link texts. It ignores a null view, does nothing while
     * mOnActionListener is unset, and any other view id falls through the switch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != v) {
                if (null != mOnActionListener) {
                    switch (v.getId()) {
                        case R.id.system_setting_eyedata_link:
                            mOnActionListener.goTOEyeDataView();
                            break;
                        case R.id.system_setting_crossing_link_text:
                            mOnActionListener.goTODataView();
                            break;
                    }
                }
            }

        }
    };

    /**
     * 设置车标图标
     */
    public void setCarLogo() {
        // Called from initView and again on each refreshView, so a logo mode changed elsewhere in
        // the application shows once this screen refreshes.
        ImageView iv = (ImageView) getParentView().findViewById(R.id.user_caricon_img);

        switch (((NaviApplication) context.getApplicationContext()).getCarLogoMode(context)) {
            case RED_CAR_3D_LOGO:
                iv.setImageResource(R.drawable.user_index_ic_car_1);
                break;
            case DEFAULT_LOGO:
                iv.setImageResource(R.drawable.user_index_ic_car_2);
                break;
            case BENZ_LOGO:
                iv.setImageResource(R.drawable.user_index_ic_car_3);
                break;
            case LAN_LOGO:
                iv.setImageResource(R.drawable.user_index_ic_car_4);
                break;
        }
    }

    /**
     * Sends message 11 when the GPS provider is disabled and 12 when it is enabled; btnHandler
     * then sets the off or on icon, so the change happens on btnHandler's looper rather than
     * inline. Any exception thrown by the lookup is printed and leaves the icon as it was.
     */
    private void checkGpsState() {
        LocationManager manager = null;
        try {
            manager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (!manager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                btnHandler.sendEmptyMessage(11);
            } else {
                btnHandler.sendEmptyMessage(12);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this object. It reacts only to codes 11 and 12 and passes every message on to the
     * base handleMessage.
     */
    Handler btnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    ((ImageView) getParentView().findViewById(R.id.system_setting_btn_gps))
                            .setImageResource(R.drawable.ui8_setting_switch_off);
                    break;
                case 12:
                    ((ImageView) getParentView().findViewById(R.id.system_setting_btn_gps))
                            .setImageResource(R.drawable.ui8_setting_switch_on);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Refreshes the GPS icon before the base resume, so a change made in the system location
     * settings that the GPS switch opens shows on return.
     */
    @Override
    public void resume() {
        checkGpsState();
        super.resume();
    }


}
