package com.ellaza.android.manager.welink;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SceneController;
import com.ellaza.android.controller.MapZoomController;
import com.ellaza.android.controller.AudioMuteController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.preferences.RoutePreferences;
import com.ellaza.android.preferences.AudioState;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.camera.CameraManager;
import com.ellaza.android.manager.SettingsManager;
import com.ellaza.android.manager.DisplayModeManager;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.NaviSimulationManager;
import com.ellaza.android.manager.PageManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ResourceUtil;
import com.ellaza.navi.CameraData;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WelinkInteractionHelper {
    
    /** 退出WeLink状态回调 */
    private static final String METHOD_EXIT_WELINK = "onExitWelink";
    private static final String METHOD_NOTIFY_GUIDE_NODE_INFO = "notifyGuideNodeInfo";/* 手车互联信息更改 */
    private static final String METHOD_STOP_GUIDE_NODE_INFO = "stopGuideNodeInfo";
   
    /** 交互（语音）操作的开始 */
    private static final String METHOD_START_INTERACTION = "startInteraction";
    /** 交互（语音）操作的结束 */
    private static final String METHOD_END_INTERACTION = "endInteraction";
    /** 语音操作返回 */
    private static final String METHOD_ON_DISCERN_RESULT = "onDiscernResult";
    
    /** 开始语音播报 */
    private static final String METHOD_NAVI_PLAY_SOUND_BEGIN = "naviPlaySoundBegin";
    /** 结束语音播报 */
    private static final String METHOD_NAVI_PLAY_SOUND_END = "naviPlaySoundEnd";

    /** 语音播报：开始静音 */
    private static final String METHOD_START_MUTE = "startMute";
    /** 语音播报：结束静音 */
    private static final String METHOD_CANCEL_MUTE = "cancelMute";

    /** 打开TMC*/
    private static final String METHOD_TMC_ON = "tmcOn";
    /** 关闭TMC*/
    private static final String METHOD_TMC_OFF = "tmcOff";
    
    /** 切换地图模式*/
    private static final String METHOD_SET_MAP_MODEL = "setMapModel";
    /** 切换时间模式*/
    private static final String METHOD_SET_MAP_TIME_MODEL = "setMapTimeModel";
    /** 切换视角*/
    private static final String METHOD_SET_NAVI_VIEW_ANGLE = "setNaviViewAngle";
    /** 导航选路偏好*/
    private static final String METHOD_SET_NAVI_PREFERENCE = "setNaviPreference";
    
    
    /** 语音识别的编码：放大地图 */
    private static final int ZOOM_IN_INDEX = 93;
    /** 语音识别的编码：缩小地图 */
    private static final int ZOOM_OUT_INDEX = 94;
    /** 语音识别的编码：人工导航 */
    private static final int ECAR_INDEX = 95;
    /** 语音识别的编码：结束导航 */
    private static final int STOP_NAVI_INDEX = 96;
    /** 语音识别的编码：退出软件 */
    private static final int EXIT_APP_INDEX = 75;
    /** 语音识别的编码：选择当前项 */
    private static final int CHOOSE_ITEM_INDEX = 0;

    /** 测试用的标识 */
    private static final boolean DEBUG_FLAG = false;

    private static final String ACTION_COMMAND_SEND = "com.wedrive.action.COMMAND_SEND";
    private static final String ACTION_NAVI_COMMAND_RESULT = "com.wedrive.action.NAVI_COMMAND_RESULT";
    private static final String ACTION_NAVI_COMMAND_SEND = "com.wedrive.action.NAVI_COMMAND_SEND";
    private static final String ACTION_SOUND_COMMAND_SEND = "com.wedrive.action.SOUND_COMMAND_SEND";
    private static final String EXTRA_COMMAND_DATA = "com.wedrive.extra.COMMAND_DATA";
    /** 测试用的标识，收到此 intent 作为连接成功的广播 */
    private static final String EXTRA_SIMULATE_CONNECT_SUCCESS = "com.wedrive.extra.EXTRA_SIMULATE_CONNECT_SUCCESS";
    /** 测试用的标识，用于模拟 ASR 识别结果，收到此 intent 作为去人工导航的广播 */
    private static final String EXTRA_SIMULATE_ASR_ECAR = "com.wedrive.extra.EXTRA_SIMULATE_ASR_ECAR";


    private static final String KEY_TYPE_NAME = "typeName";
    private static final String KEY_IDENTITY = "cn.com.tiros.android.navidog.identity";
    /** 模块名 */
    private static final String KEY_MODULE_NAME = "moduleName";
    /** 命令 */
    private static final String KEY_COMMAND = "command";
    /** 版本号 */
    private static final String KEY_VERSION = "version";
    /** 方法 */
    private static final String KEY_METHOD = "method";
    /** 方法参数 */
    private static final String KEY_SIMPLE_PARAM = "simpleParam";
    /** 扩展参数 */
    private static final String KEY_EXT_DATA = "extData";
    private static final String KEY_WELINK_STATE = "welinkstate";
    private static final String KEY_INDEX = "index";
    private static final String KEY_TEXT = "text";
    private static final String MODULE_WELINK = "WeLink";
    private static final String MODULE_WEDRIVE = "WeDrive";
    /** 操作模块名 */
    private static final String MODULE_MAPBAR_NAVI = "MapbarNavi";
    private static final String METHOD_GET_WELINK_STATE = "getWeLinkState";
    private static final String METHOD_ON_WELINK_STATE = "onWeLinkState";
    private static volatile boolean welinkConnected = false;
    private static volatile boolean interactionActive = false;
    private int selectedItemIndex =-1;
    
    /*******************************************************************************
     * 以下内容为观察者相关的代码
     *******************************************************************************/
    
    WeakGenericListeners<ExternalEvent> listeners = new WeakGenericListeners<ExternalEvent>();
    
    public static final class InstanceHolder {
        public static final WelinkInteractionHelper INSTANCE = new WelinkInteractionHelper();
    }

    public class ExternalEvent extends BaseEventInfo {
        public ExternalType type;
    
        public ExternalEvent(ExternalType type) {
            this.type = type;
        }
    }

    public enum ExternalType {
        UI_REFRESH,
        REROUTE
    }

    private WelinkInteractionHelper() {
        
    }

    /**
     * @Title: dispatchInteraction 
     * @Description: 手车互联广播的分发方法，也是入口方法
     */
    public void dispatchInteraction(@Nullable Intent intent) {
    	
        InteractionType type = InstanceHolder.INSTANCE.parseInteractionType(intent);
        switch(type){
            case CONNECTED:
                onWeLinkConnected();
                //收到手机连接状态
                SceneController.InstanceHolder.INSTANCE.onOperation(SceneController.OperationType.WELINK_CONNECTED);
                //通知当前场景
                SceneController.InstanceHolder.INSTANCE.onWelinkConnected();
                break;
            case UNCONNECTED:
                onWeLinkUnconnected();
                SceneController.InstanceHolder.INSTANCE.onOperation(SceneController.OperationType.WELINK_UNCONNECTED);
                //通知当前场景
                SceneController.InstanceHolder.INSTANCE.onWelinkDisconnected();
                break;
            case START_INTERACTION:
                onInteractionStarted();
                break;
            case STOP_INTERACTION:
                onInteractionStopped();
                break;

            case ZOOM_IN:
                MapZoomController.InstanceHolder.INSTANCE.zoom(true);
                break;
            case ZOOM_OUT:
                MapZoomController.InstanceHolder.INSTANCE.zoom(false);
                break;
            case STOP_NAVI:
                if (NaviStatus.SIMULATING.isActive()) {
                    NaviSimulationManager.getInstance().stopSimulation();
                }else if (NaviStatus.REAL_NAVI.isActive()) {
                    //发起结束导航
                    NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
                        if(GlobalUtil.isBackGround()){
                            //处于后台时
                            NaviSimulationManager.getInstance().stopBackgroundNavi();
                        }
                }
                break;
            case EXIT_APP:
                if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                    Log.i(LogTag.WELINK, "接收到退出软件的语音指令，现在执行退出软件逻辑");
                }
                NaviStatusController.InstanceHolder.INSTANCE.exitApp();
                break;
            case CHOOSE_ITEM:
                assert intent != null :"解析出来了类型，但是 intent 竟然为空？";
                    selectedItemIndex = parseItemIndex(intent);
                    EventManager.getInstance().sendToCycle(R.id.asr_item_index_called);
                break;
            case START_MUTE:
                if(AudioState.VOICE_ENABLED.get()){
                    //如果是正常播报的情况下，才执行静音，否则不执行
                    AudioMuteController.InstanceHolder.INSTANCE.setVoiceEnabled(false);//开始静音
                }
                break;
            case STOP_MUTE:
                if(AudioState.VOICE_ENABLED.get()){
                    //如果是正常播报的情况下，才取消静音，否则不执行
                    AudioMuteController.InstanceHolder.INSTANCE.setVoiceEnabled(true);//停止静音
                }
                break;
            case MODE_2D:
                    /**
                     * 地图样式控制器设置地图视图模式
                     */
                    MapStyleController.InstanceHolder.INSTANCE.setMapStyle(0);
                    /**
                     * 通知监听者:UI刷新
                     */
                    notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 地图模式 2D ");
                    }
                break;
            case MODE_3D:
                    /**
                     * 地图样式控制器设置地图视图模式
                     */
                    MapStyleController.InstanceHolder.INSTANCE.setMapStyle(1);
                    /**
                     * 通知监听者:UI刷新
                     */
                    notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 地图模式 3D ");
                    }
                break;
            case MODE_SATELLITE:
                    /**
                     * 地图样式控制器设置地图视图模式
                     */
                    MapStyleController.InstanceHolder.INSTANCE.setMapStyle(2);
                    /**
                     * 通知监听者:UI刷新
                     */
                    notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 地图模式 卫星 ");
                    }
                break;
            case MODE_DAY:
                    /**
                     * 显示管理器：判断当前模式
                     */
                    if (DisplayModeManager.getInstance().getDisplayMode().intValue() == 1) {
                        ToastUtil.show(R.string.current_is_already_day);
                    } else {
                    	/**
                    	 * 显示管理器：切换白天模式
                    	 */
                        DisplayModeManager.getInstance().setDisplayMode(Integer.valueOf(1));
                    	DisplayModeManager.getInstance().applyDisplayMode(Integer.valueOf(1));
                        notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                            Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                                + ", 白天模式");
                        }
                    }
                break;
            case MODE_NIGHT:
                    if (DisplayModeManager.getInstance().getDisplayMode().intValue() == 2) {
                        ToastUtil.show(R.string.current_is_already_night);
                    } else {
                    	/**
                    	 * 显示管理器：切换晚上模式
                    	 */
                    	DisplayModeManager.getInstance().setDisplayMode(Integer.valueOf(2));
                    	DisplayModeManager.getInstance().applyDisplayMode(Integer.valueOf(2));
                        notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                            Log.i(LogTag.WELINK, " -->> , this = "
                                                + this.toString() + ", 夜间模式");
                        }
                    }
                break;
            case MODE_DAYNIGHT_AUTO:
                    if (DisplayModeManager.getInstance().getDisplayMode().intValue() == 3) {
                        ToastUtil.show(R.string.current_is_already_auto);
                    } else {
                    	
                    	/**
                    	 * 显示管理器：切换自动模式
                    	 */
                        DisplayModeManager.getInstance().setDisplayMode(Integer.valueOf(3));
                    	DisplayModeManager.getInstance().applyDisplayMode(Integer.valueOf(3));
                        notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                            Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                                + ", 自动模式");
                        }
                    }
                break;
            case ORIENTATION_NORTH:
                    MapLockManager.getInstance().setLockMode(LockMapMode.LOCK);
                    notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 正北朝上 ");
                    }
                break;
            case ORIENTATION_HEAD_UP:
                    MapLockManager.getInstance().setLockMode(LockMapMode.HEAD_UP_2D);
                    notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 车头朝上");
                    }
                break;
            case TMC_ON:
                MapManager.getInstance().setTmcEnabled(true);
                EventManager.getInstance().sendToCycle(R.id.asr_tmc_status_changed);
                notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));
                if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                    Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                        + ", " + "打开路况 ");
                }

                break;
            case TMC_OFF:
                MapManager.getInstance().setTmcEnabled(false);
                EventManager.getInstance().sendToCycle(R.id.asr_tmc_status_changed);
                notifyListeners(new ExternalEvent(ExternalType.UI_REFRESH));   
                if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                    Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                        + ", " + "关闭路况 ");
                }            
                break;
            case NAVI_OPTION_AVOID_TMC:
                if (handleNaviPreference(type)) {
                	/** 是否避开拥堵*/
                    RoutePreferences.AVOID_TMC.set(true);
                    /**设置 避堵偏好*/
                    SettingsManager.InstanceHolder.INSTANCE.putBoolean("AVOIDROADTYPE_TMC", true);
                    notifyListeners(new ExternalEvent(ExternalType.REROUTE));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 导航偏好设置 躲避拥堵");
                    }
                }
                break;
            case NAVI_OPTION_HIGHWAY_FIRST:
                if (handleNaviPreference(type)) {
                	/**不避免收费*/
					RoutePreferences.AVOID_TOLL.set(false);
					/**不躲避高速*/
                    RoutePreferences.AVOID_HIGHWAY.set(false);
                    /**是否避开轮渡*/
                    RoutePreferences.AVOID_FERRY.set(false);
                    /** 高速优先 */
                    RoutePreferences.HIGHWAY_FIRST.set(true);
                    /** 主设置需要得到该值，否则设置页面中的选择会有误 */
                    SettingsManager.InstanceHolder.INSTANCE.putBoolean("HIGHWAY_STATE", true);
                    notifyListeners(new ExternalEvent(ExternalType.REROUTE));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 导航偏好设置 高速优先");
                    }
                }
                break;
            case NAVI_OPTION_AVOID_TOLL:
                if (handleNaviPreference(type)) {
                	/** 高速优先不选中 */
					RoutePreferences.HIGHWAY_FIRST.set(false);
					//避免收费
					RoutePreferences.AVOID_TOLL.set(true);
					/** 主设置需要得到该值，否则设置页面中的选择会有误 */
					SettingsManager.InstanceHolder.INSTANCE.putBoolean("AVOIDROADTYPE_TOLL", true);
                    notifyListeners(new ExternalEvent(ExternalType.REROUTE));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 导航偏好设置 避免收费");
                    }
                }
                break;
            case NAVI_OPTION_AVOID_HIGH:
                if (handleNaviPreference(type)) {
                	/** 高速优先不选中 */
					RoutePreferences.HIGHWAY_FIRST.set(false);
					/**不走高速*/
					RoutePreferences.AVOID_HIGHWAY.set(true);
					/** 主设置需要得到该值，否则设置页面中的选择会有误 */
					SettingsManager.InstanceHolder.INSTANCE.putBoolean("AVOIDROADTYPE_HIGHWAY", true);
                    notifyListeners(new ExternalEvent(ExternalType.REROUTE));
                    if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                        Log.i(LogTag.WELINK, " -->> , this = " + this.toString()
                                            + ", 导航偏好设置 不走高速");
                    }
                }
                break;
            case UNKNOWN:
                if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
                    Log.i(LogTag.SCENE, "onWelinkStateReceive 未知状态");
                }
                break;
            default:
                break;
        }
    }

    public boolean isEnabled() {
        // 返回互联开关，默认 false
        return DEBUG_FLAG;
    }

    public int getChosenItemIndex() {
        return selectedItemIndex;
    }

    private int parseItemIndex(@NonNull Intent intent){
        String data = intent.getStringExtra(EXTRA_COMMAND_DATA);
        JSONObject command = CommandParser.parseCommandObject(data);
        JSONObject extData = command.optJSONObject(KEY_EXT_DATA);
        final int index = extData.optInt(KEY_TEXT, -1);
        if (index == -1) {
            if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
                Log.i(LogTag.WELINK, "没找到对应 index");
            }
            return 1;
        }else{
            return index;
        }
    }
    /**
     * @Title: sendWeLinkStateQuery
     * @Description: 请求车机连接状态
     * 构造发送广播
     * 参数1：action，com.wedrive.action.COMMAND_SEND
     * Extra：com.wedrive.extra.COMMAND_DATA
     */
    public void sendWeLinkStateQuery() {
        Intent outgoingIntent = new Intent(ACTION_COMMAND_SEND);
        outgoingIntent.putExtra(EXTRA_COMMAND_DATA, buildGetWeLinkStateCommand());
        outgoingIntent.putExtra(KEY_IDENTITY, KEY_IDENTITY);
        outgoingIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        logOutgoingBroadcast(outgoingIntent);
        sendBroadcastIntent(outgoingIntent);
    }

    @Nullable
    private static String buildGetWeLinkStateCommand() {
        String command = null;
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put("moduleName", "WeLink");
            wrapper.put("version", 0);
            JSONObject inner = new JSONObject();
            inner.put("method", "getWeLinkState");
            wrapper.put("command", inner);
            command = wrapper.toString();
        } catch (JSONException e) {
            if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
                Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
                e.printStackTrace();
            }
        }
        return command;
    }

    private void logOutgoingBroadcast(@NonNull Intent outgoingIntent) {
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder();
            sb.append("out 客户端发送的广播内容：\r\n");
            String data = outgoingIntent.getStringExtra(EXTRA_COMMAND_DATA);
            sb.append("action:").append(outgoingIntent.getAction()).append(";");
            sb.append("extra:").append(data).append(";");
            sb.append("flags:").append(outgoingIntent.getFlags());
            Log.i(LogTag.WELINK, sb.toString());
        }
    }


   

    /**
     * 语音播报开始
     */
    public void sendSoundBegin() {
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "现在发送广播 >>> 播报开始");
        }
        sendBroadcastCommand(ACTION_SOUND_COMMAND_SEND, buildCommandJson(METHOD_NAVI_PLAY_SOUND_BEGIN, MODULE_WEDRIVE));
    }

    /**
     * 语音播报结束
     */
    public void sendSoundEnd() {
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "现在发送广播 >>> 播报开始");
        }
        sendBroadcastCommand(ACTION_SOUND_COMMAND_SEND, buildCommandJson(METHOD_NAVI_PLAY_SOUND_END, MODULE_WEDRIVE));
    }

    private void sendBroadcastCommand(@NonNull String action, String data) {
        Intent outgoingIntent = new Intent(action);
        outgoingIntent.putExtra(EXTRA_COMMAND_DATA, data);
        outgoingIntent.putExtra(KEY_IDENTITY, KEY_IDENTITY);
        outgoingIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        logOutgoingBroadcast(outgoingIntent);
        sendBroadcastIntent(outgoingIntent);
    }

    private String buildCommandJson(String method, String moduleName) {
        String command = null;
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put(KEY_MODULE_NAME, moduleName);
            wrapper.put(KEY_VERSION, 0);
            JSONObject inner = new JSONObject();
            inner.put(KEY_METHOD, method);
            wrapper.put(KEY_COMMAND, inner);
            command = wrapper.toString();
        } catch (JSONException e) {
            if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
                Log.w(LogTag.SCENE, String.format("拼装 method name 为 %s 的广播时出错", method));
                e.printStackTrace();
            }
        }
        return command;
    }
    
    /*******************************************************************************
     * 解析互联传过来的指令相关代码
     *******************************************************************************/

    public enum InteractionType {
        START_MUTE,
        STOP_MUTE,
        CHOOSE_ITEM,
        AROUND_SEARCH,
        EXIT_APP,
        STOP_NAVI,
        ECAR,
        ZOOM_IN,
        ZOOM_OUT,
        START_INTERACTION,
        STOP_INTERACTION,
        CONNECTED,
        UNCONNECTED,
        MODE_2D,
        MODE_3D,
        MODE_SATELLITE,
        MODE_DAY,
        MODE_NIGHT,
        MODE_DAYNIGHT_AUTO,
        ORIENTATION_NORTH,
        ORIENTATION_HEAD_UP,
        TMC_ON,
        TMC_OFF,
        NAVI_OPTION_AVOID_TMC,
        NAVI_OPTION_HIGHWAY_FIRST,
        NAVI_OPTION_AVOID_TOLL,
        NAVI_OPTION_AVOID_HIGH,
        UNKNOWN;
    }

    /**
     * 从 WeLink 广播的数据中取出命令对象
     */            
    public static final class CommandParser {
        
        @Nullable
        public static JSONObject parseCommandObject(@NonNull String source) {
            JSONObject result = null;
            try {
                result = new JSONObject(source).optJSONObject(KEY_COMMAND);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    enum MethodMapper {
        START_MUTE {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                return InteractionType.START_MUTE;
            }
        },
        STOP_MUTE {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                return InteractionType.STOP_MUTE;
            }
        },
        ASR {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                JSONObject data = command.optJSONObject(KEY_EXT_DATA);
                if (data == null) {
                    return InteractionType.UNKNOWN;
                }
                InteractionType type = InteractionType.UNKNOWN;
                switch (data.optInt(KEY_INDEX)) {
                    case CHOOSE_ITEM_INDEX:
                        type = InteractionType.CHOOSE_ITEM;
                        break;
                    case EXIT_APP_INDEX:
                        type = InteractionType.EXIT_APP;
                        break;
                    case ECAR_INDEX:
                        type = InteractionType.ECAR;
                        break;
                    case STOP_NAVI_INDEX:
                        type = InteractionType.STOP_NAVI;
                        break;
                    case ZOOM_IN_INDEX:
                        type = InteractionType.ZOOM_IN;
                        break;
                    case ZOOM_OUT_INDEX:
                        type = InteractionType.ZOOM_OUT;
                        break;
                    default:
                }
                return type;
            }
        },
        STOP_INTERACTION {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                return InteractionType.STOP_INTERACTION;
            }
        },
        START_INTERACTION {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                return InteractionType.START_INTERACTION;
            }
        },
        RESPONSE {
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                if (!METHOD_ON_WELINK_STATE.equalsIgnoreCase(command.optString(KEY_METHOD))) {
                    return InteractionType.UNKNOWN;
                }
                JSONObject data = command.optJSONObject(KEY_EXT_DATA);
                if (data == null) {
                    return InteractionType.UNKNOWN;
                }
                return data.optBoolean(KEY_WELINK_STATE, false)
                       ? InteractionType.CONNECTED
                       : InteractionType.UNCONNECTED;
            }
        },
        EXIT_WELINK {
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                return InteractionType.UNCONNECTED;
            }
        },
        SET_MAP_MODEL{
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                String data = command.optString(KEY_SIMPLE_PARAM);
                if ((data == null)||data.isEmpty()) {
                    return InteractionType.UNKNOWN;
                }
                try{
                    switch (Integer.parseInt(data.trim())) {
                        case 0x01:
                            return InteractionType.MODE_2D;
                        case 0x02:
                            return InteractionType.MODE_3D;
                        case 0x03:
                            return InteractionType.MODE_SATELLITE;
                            
                        default:
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return InteractionType.UNKNOWN;
                }
                return InteractionType.UNKNOWN;
            }
        },
        SET_MAP_TIMEMODEL{
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                String data = command.optString(KEY_SIMPLE_PARAM);
                if ((data == null)||data.isEmpty()) {
                    return InteractionType.UNKNOWN;
                }
                try{                    
                    switch (Integer.parseInt(data.trim())) {
                        case 0x01:
                            return InteractionType.MODE_DAY;
                        case 0x02:
                            return InteractionType.MODE_NIGHT;
                        case 0x03:
                            return InteractionType.MODE_DAYNIGHT_AUTO;
                            
                        default:
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return InteractionType.UNKNOWN;
                }                
                return InteractionType.UNKNOWN;
            }
        },               
        SET_NAVI_VIEWANGLE{
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                
                String data = command.optString(KEY_SIMPLE_PARAM);
                if ((data == null)||data.isEmpty()) {
                    return InteractionType.UNKNOWN;
                }
                try{ 
                    switch (Integer.parseInt(data.trim())) {
                        case 0x01:
                            return InteractionType.ORIENTATION_HEAD_UP;
                        case 0x02:
                            return InteractionType.ORIENTATION_NORTH;
                            
                        default:
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return InteractionType.UNKNOWN;
                }                
                return InteractionType.UNKNOWN;
            }
        },      
        SET_NAVI_PREFERENCE{
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                
                String data = command.optString(KEY_SIMPLE_PARAM);
                if ((data == null)||data.isEmpty()) {
                    return InteractionType.UNKNOWN;
                }
                try{  
                    switch (Integer.parseInt(data.trim())) {
                        case 1:
                            return InteractionType.NAVI_OPTION_AVOID_TMC;
                        case 2:
                            return InteractionType.NAVI_OPTION_HIGHWAY_FIRST;
                        case 4:
                            return InteractionType.NAVI_OPTION_AVOID_TOLL;
                        case 8:
                            return InteractionType.NAVI_OPTION_AVOID_HIGH;
                            
                        default:
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return InteractionType.UNKNOWN;
                }      
                return InteractionType.UNKNOWN;
            }
        },
        TMC_ON {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                return InteractionType.TMC_ON;
            }
        },
        TMC_OFF {
            @Override
            InteractionType toInteractionType(JSONObject command) {
                return InteractionType.TMC_OFF;
            }
        },
        UNKNOWN {
            @Override
            public InteractionType toInteractionType(JSONObject command) {
                return InteractionType.UNKNOWN;
            }
        };

        public static InteractionType parseCommand(@NonNull String srcData) {
            // 分解
            JSONObject command = CommandParser.parseCommandObject(srcData);
            if (command == null) {
                return InteractionType.UNKNOWN;
            }
            MethodMapper methodMapper = resolveMethod(command);
            return methodMapper.toInteractionType(command);
        }

        private static MethodMapper resolveMethod(@NonNull JSONObject command) {
            final String method = command.optString(KEY_METHOD);
            if (TextUtils.isEmpty(method)) {
                return UNKNOWN;
            } else if (METHOD_ON_WELINK_STATE.equalsIgnoreCase(method)) {
                return RESPONSE;
            } else if (METHOD_EXIT_WELINK.equalsIgnoreCase(method)) {
                return EXIT_WELINK;
            } else if (METHOD_START_INTERACTION.equalsIgnoreCase(method)) {
                return START_INTERACTION;
            } else if (METHOD_END_INTERACTION.equalsIgnoreCase(method)) {
                return STOP_INTERACTION;
            } else if (METHOD_ON_DISCERN_RESULT.equalsIgnoreCase(method)) {
                // 语音识别
                return ASR;
            } else if (METHOD_START_MUTE.equalsIgnoreCase(method)) {
                return START_MUTE;
            } else if (METHOD_CANCEL_MUTE.equalsIgnoreCase(method)) {
                return STOP_MUTE;
            }else if (METHOD_SET_MAP_MODEL.equalsIgnoreCase(method)) {
                return SET_MAP_MODEL;
            }else if (METHOD_SET_MAP_TIME_MODEL.equalsIgnoreCase(method)) {                
                return SET_MAP_TIMEMODEL;
            }else if (METHOD_SET_NAVI_VIEW_ANGLE.equalsIgnoreCase(method)) {                
                return SET_NAVI_VIEWANGLE;
            }else if (METHOD_SET_NAVI_PREFERENCE.equalsIgnoreCase(method)) {                
                return SET_NAVI_PREFERENCE;
            }else if(METHOD_TMC_ON.equalsIgnoreCase(method)){
                return TMC_ON;
            }else if(METHOD_TMC_OFF.equalsIgnoreCase(method)){
                return TMC_OFF;
            }else {
                return UNKNOWN;
            }
        }

        abstract InteractionType toInteractionType(JSONObject command);
    }

    /**
     * 从广播 intent 中解析互联指令的类型
     * 
     * @param intent
     * @return 互联的類型
     */
    private InteractionType parseInteractionType(@Nullable Intent intent) {
        logIncomingBroadcast(intent);
        if (intent == null) {
            return InteractionType.UNKNOWN;
        }
        if (Log.isLoggable(LogTag.SCENE, Log.INFO)
        		&& intent.hasExtra(EXTRA_SIMULATE_CONNECT_SUCCESS)) {
            // 测试
            Log.w(LogTag.SCENE, "解析到'模拟发送车机连接成功'的 intent,返回连接成功的状态");
            return InteractionType.CONNECTED;
        } else if (Log.isLoggable(LogTag.WELINK, Log.INFO)
        		&& intent.hasExtra(EXTRA_SIMULATE_ASR_ECAR)) {
            Log.w(LogTag.WELINK, "解析到'模拟语音识别打开人工导航'的 intent");
            return InteractionType.ECAR;
        }
        String data = intent.getStringExtra(EXTRA_COMMAND_DATA);
        if (TextUtils.isEmpty(data)) {
            return InteractionType.UNKNOWN;
        }
        return MethodMapper.parseCommand(data);
    }

    private void logIncomingBroadcast(@Nullable Intent intentSource) {
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder();
            sb.append("in 接收到的广播内容：\r\n");
            if (intentSource == null) {
                sb.append("intentSource 为空");
            } else if (intentSource.hasExtra(KEY_IDENTITY)) {
                sb.append("此广播是自己发送的 >_<");
            } else {
                sb.append("action:").append(intentSource.getAction()).append(";");
                String data = intentSource.getStringExtra(EXTRA_COMMAND_DATA);
                sb.append("extra:").append(data);
            }
            Log.i(LogTag.WELINK, sb.toString());
        }
    }

    /*******************************************************************************
     * 互联连接状态管理
     *******************************************************************************/
    /**
     * @Title: onWeLinkConnected
     * @Description: 连接状态切换
     */
    private void onWeLinkConnected() {
        welinkConnected = true;
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "互联状态切换为连接 connected");
        }
    }

    /**
     * @Title: onWeLinkUnconnected
     * @Description: 断开连接更新手车连接状态
     */
    private void onWeLinkUnconnected() {
        welinkConnected = false;
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "互联状态断开了 unconnected");
        }
    }

    public boolean isWeLinkConnected() {
        boolean connected = welinkConnected;
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "互联状态  是否正在连接车机:" + connected);
        }
        return connected;
    }

    /*******************************************************************************
     * 语音交互状态管理
     *******************************************************************************/
    private void onInteractionStarted() {
        interactionActive = true;
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "开始数据交互");
        }
    }

    private void onInteractionStopped() {
        interactionActive = false;
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, "结束数据交互");
        }
    }

    public boolean isInteracting() {
        return interactionActive;
    }

    private boolean hasActiveInteraction(){
        return interactionActive;
    }
    /*******************************************************************************
     * 这里是处理导航信息传入车机的地方
     *******************************************************************************/
    /**
     * @Title: sendNaviDataChanged
     * @Description: 向车机发送导航信息
     * 构造发送广播
     * 参数1：action，com.wedrive.action.NAVI_COMMAND_RESULT
     * Extra：com.wedrive.extra.COMMAND_DATA
     */
    public void sendNaviDataChanged(LocationInfo guideNodeInfo) {
        if (!hasActiveInteraction()) {
            if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            }
        } else {
        	String data = null;
        	try {
        		JSONObject dataJson = new JSONObject();
				dataJson.put(KEY_MODULE_NAME, MODULE_MAPBAR_NAVI);
				dataJson.put(KEY_VERSION, 0);
        		dataJson.put(KEY_COMMAND, buildGuideNodeInfoJson(guideNodeInfo));
        		data = dataJson.toString();
			} catch (Exception e) {
				if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
					Log.w(LogTag.SCENE, "onNaviDataChanged 方法中包装数据时出错");
				}
				e.printStackTrace();
				return;
			}
            
            Intent outgoingIntent = new Intent(ACTION_NAVI_COMMAND_RESULT);
            outgoingIntent.putExtra(EXTRA_COMMAND_DATA,data);
            logNaviResult(outgoingIntent);
            sendBroadcastIntent(outgoingIntent);//分发广播，互联类通过接收广播ACTION_NAVI_COMMAND_RESULT调取导航信息
        }
    }

    public void sendStopGuideNodeInfo(boolean flag) {
        Intent outgoingIntent = new Intent(ACTION_NAVI_COMMAND_RESULT);
        outgoingIntent.putExtra(EXTRA_COMMAND_DATA, buildStopGuideNodeInfoCommand());
        outgoingIntent.putExtra(KEY_IDENTITY, KEY_IDENTITY);
        outgoingIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        logOutgoingBroadcast(outgoingIntent);
        sendBroadcastIntent(outgoingIntent);
    }
    /**
     * @Title: buildStopGuideNodeInfoCommand
     * @Description: 拼装stop 命令的闭合方法
     * @return command 拼装后的命令
     */
    @Nullable
    private static String buildStopGuideNodeInfoCommand() {
        String command = null;
        try {
            JSONObject wrapper = new JSONObject();
            wrapper.put("moduleName", MODULE_MAPBAR_NAVI);
            wrapper.put("version", 0);
            JSONObject inner = new JSONObject();
            inner.put("method", METHOD_STOP_GUIDE_NODE_INFO);
            wrapper.put("command", inner);
            command = wrapper.toString();
        } catch (JSONException e) {
            if (Log.isLoggable(LogTag.SCENE, Log.INFO)) {
                Log.w(LogTag.SCENE, "拼装查询手车互联状态信息时出错");
                e.printStackTrace();
            }
        }
        return command;
    }
    private void logNaviResult(@NonNull Intent outgoingIntent) {
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            StringBuilder sb = new StringBuilder();
            sb.append("out 导航信息改变了，内容如下：\r\n");
            sb.append("action:").append(outgoingIntent.getAction()).append(";");
            String data = outgoingIntent.getStringExtra(EXTRA_COMMAND_DATA);
            sb.append("extra:").append(data);
        }
    }

    /**
     * 组装包含车机需要的信息数据的json数据(车机端接口约定)
     * @param guideNodeInfo
     * @return
     * @throws JSONException
     */
    @NonNull
    private JSONObject buildGuideNodeInfoJson(LocationInfo guideNodeInfo) throws JSONException {
        JSONObject commandObject = new JSONObject();
        commandObject.put(KEY_METHOD, METHOD_NOTIFY_GUIDE_NODE_INFO);
        commandObject.put(KEY_EXT_DATA, buildGuideNodeInfoData(guideNodeInfo));
        return commandObject;
    }

    
    /**
     * 根据传入的导航信息组装成JSON数据
     * @param guideNodeInfo 导航信息
     * @return 导航信息的JSON数据
     * @throws JSONException
     */
    @NonNull
    private JSONObject buildGuideNodeInfoData(LocationInfo guideNodeInfo) throws JSONException {
        JSONObject dataObject = new JSONObject();
        //当前所在道路名
        dataObject.put("name", guideNodeInfo.getRoadName());
        //前方转向道路名
        dataObject.put("nextName", guideNodeInfo.getNextRoadName());
        //距离转向节点距离  格式化后的里程
        dataObject.put("distanceToCurrPoint",
            FormatUtil.formatDistance(guideNodeInfo.getCurrentToNextTurnDistance(), FormatUtil.DistanceUnit.CN));
        //当前路线方向  GIS方向
        dataObject.put("direction", GISUtils.agl2Str(guideNodeInfo.getDirectionAngle(), true));
        //方向图标，常量值
        dataObject.put("icon", guideNodeInfo.getTurnIcon());
        //方向图片 将方向图标转为图片
        Resources resources = GlobalUtil.getResources();
        Bitmap bitmap = BitmapUtil.decodeResourceWithHP(resources,
            ResourceUtil.getTurnIconResId(guideNodeInfo.getTurnIcon()));
        ByteArrayOutputStream iconBmpStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, iconBmpStream);
        bitmap.recycle();
        byte[] bytes = iconBmpStream.toByteArray();
        try {
            iconBmpStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //导航事件图片 最后以Base64 string的方式转换成JSON传给车机
        dataObject.put("iconImage", Base64.encodeToString(bytes, Base64.NO_WRAP));
        //拼装剩余距离字符串
        dataObject.put("remainDistance",
            GISUtils.formatDistance(guideNodeInfo.getRemainDistance(), GISUtils.DistanceUnit.CN));
        //拼装剩余时间字符串
        dataObject.put("remainTime", TimeUtils.formatTime(
            guideNodeInfo.getRemainTime()));
        
        CameraData camera =CameraManager.getInstance().getCurrentCamera();
        if(camera!=null){
            //限速
            dataObject.put("limitSpeed", camera.speedLimit);
            //电子眼类型
            dataObject.put("cameraType", camera.type);
            //距离电子眼距离
            dataObject.put("cameraDistance",camera.distance);
        }
        
        //当前速度
        dataObject.put("currSpeed", String.valueOf(Math.round(guideNodeInfo.getSpeed())+"km/h"));
        /**
         * 转向点剩余百分比
         * (距离上一转向点距离(保存值)- 距离下一转向点距离(导航获取值))/距离上一转向点距离(保存值)/10000
         * */
        int previousToNextTurnDistance = guideNodeInfo.getPreviousToNextTurnDistance();
        int currentToNextTurnDistance = guideNodeInfo.getCurrentToNextTurnDistance();
        if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            Log.i(LogTag.WELINK, String.format("getPreviousToNextTurnDistance:%s;  getCurrentToNextTurnDistance:%s",previousToNextTurnDistance,currentToNextTurnDistance));
        }
        double percentToCurrPoint = previousToNextTurnDistance == 0 ? 0
            : (previousToNextTurnDistance - currentToNextTurnDistance + 0.0)/previousToNextTurnDistance/10000;
        dataObject.put("percentToCurrPoint", percentToCurrPoint);
        return dataObject;
    }


    /**
     * @Title: sendBroadcastIntent
     * @Description: 原始的发送广播
     * @param intent 广播的内容
     */
    private void sendBroadcastIntent(Intent intent) {
        GlobalUtil.getMainActivity().sendBroadcast(intent);
    }
    /*******************************************************************************
     * 以下内容为观察者相关的代码
     *******************************************************************************/
    
    public void addListener(Listener.GenericListener<ExternalEvent> listener) {
        listeners.add(listener);
    }
    
    /**
     * @Description: 广播ui刷新和重新算路通知
     */
    private void notifyListeners(@NonNull ExternalEvent event) {
        listeners.conveyEvent(event);
    }
    
    
    private boolean handleNaviPreference(@NonNull InteractionType interactionType) {
        boolean hasNaviMap =false;
        if (PageManager2.getInstance().getMapPage() != null) {
            //有导航前端界面时 或者有路线规划界面时
            if (BackStackManager.getInstance().getCurrent().isTransparent()) {
                //有导航前端
                hasNaviMap = true;
            }
        }
        if (hasNaviMap) {
                return true;
        } else {
            // 地图不在前端 或 为算路
            if (Log.isLoggable(LogTag.WELINK, Log.DEBUG)) {
            	String log = " -->> , this = " + this.toString() + ", interactionType = " + interactionType
            			+ "地图不在前端 或 为算路，不执行此语音指令" ;
                Log.i(LogTag.WELINK, log);
            }
        }
        
            JSONObject commandObject = null;
            String data = null;
            try {
                JSONObject dataJson = new JSONObject();
                dataJson.put(KEY_MODULE_NAME, "MapbarAitalk");
                dataJson.put(KEY_VERSION, 0);
                commandObject = new JSONObject();
                int code =1;
                switch(interactionType){
                    case NAVI_OPTION_AVOID_TMC:
                        code = 1;
                        break;
                    case NAVI_OPTION_HIGHWAY_FIRST:
                        code = 2;
                        break;
                    case NAVI_OPTION_AVOID_TOLL:
                        code = 4;
                        break;
                    case NAVI_OPTION_AVOID_HIGH:
                        code = 8;
                        break;
                    default:
                        return false;
                }
                commandObject.put(KEY_METHOD, "result");
                JSONObject extData = new JSONObject();
                extData.put("methodName", "setNaviPreference");
                extData.put("errCode",code);
                extData.put("errString", "导航偏好设置失败");
                commandObject.put(KEY_EXT_DATA, extData);
                dataJson.put(KEY_COMMAND, commandObject);
                data = dataJson.toString();
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.WELINK, Log.INFO)) {
                    Log.w(LogTag.WELINK, "CheckReroute 方法中包装数据时出错");
                }
                e.printStackTrace();
            }
            Intent outgoingIntent = new Intent(ACTION_NAVI_COMMAND_RESULT);
            outgoingIntent.putExtra(EXTRA_COMMAND_DATA, data);
            logNaviResult(outgoingIntent);
            sendBroadcastIntent(outgoingIntent);
            
            return false;
    }
}
