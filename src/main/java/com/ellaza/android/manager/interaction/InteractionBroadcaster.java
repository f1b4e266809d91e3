/*
 * Bridges third-party apps and navigation through broadcast intents. dispatchIntent reads KEY_TYPE
 * and drops the request when the interaction flag (seeded from SettingPrefs.routeFlagTwo) is off.
 * It also rejects most key types while the app is in the background, then routes each remaining
 * type to a handler that calls the shared VoiceControlImpl. Rejected or failed requests are only
 * written to the debug log; no error reply is sent. Every outgoing message goes through
 * broadcastEvent, which also honours the flag. The singleton registers itself as
 * VoiceControlImpl's callback when it is created, so VoiceControlImpl can push state back through
 * sendState.
 */
package com.ellaza.android.manager.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.datastore.DirectionBean;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.enavi.ar.jni.R;

/**
 * <p> 处理第三方app发来的交互广播，并向第三方app发送导航相关广播 </p>
 * <p>比如：</p>
 *          <p>第三方发送数据：</p>
 *          <p> Intent intent = new Intent(InteractionBroadcaster.SEND_ACTION);</p>
 *          <p> intent.putExtra("KEY_TYPE", 10002); </p>
 *          <p> // 巡航语音播报：ON  </p>
 *          <p> intent.putExtra("EXTRA_TYPE", 1);//播放模式 </p>
 *          <p> intent.putExtra("EXTRA_OPERATE", 1);//巡航语音播报</p>
 *          <p> sendBroadcast(intent); </p>
 *          <p> // 开启GPS：ON  </p>
 *          <p> intent.putExtra("EXTRA_TYPE", 2);// GPS</p>
 *          <p> intent.putExtra("EXTRA_OPERATE", 1);//GPS开启 </p>
 *          <p> sendBroadcast(intent); </p>
 *
 */
public class InteractionBroadcaster implements InteractionController {

    /**
     * 第三方app发送给本应用的广播对应的action
     */
    public static final String SEND_ACTION = "MAPBAR_INTERACTION_BROADCAST_SEND";
    /**
     * 本应用发送给第三方app的广播对应的action
     */
    static final String RECV_ACTION = "MAPBAR_INTERACTION_BROADCAST_RECV";
    /**
     * 交互能力是否可用，只有可用是3方app才能调用广播
     */
    boolean available = SettingPrefs.routeFlagTwo.get();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and that build also
     * registers it with VoiceControlImpl.
     */
    private static final class BroadcasterHolder {
        private static final InteractionBroadcaster INSTANCE = new InteractionBroadcaster();
    }

    /**
     * Runs once per process. Registering here ties VoiceControlImpl's callback to this singleton
     * before any caller can use it.
     */
    private InteractionBroadcaster() {
        registerListener();
    }

    /**
     * 第三方发送过来的广播通过这个方法进行处理
     *
     * @param intent
     */
    public void dispatchIntent(Intent intent) {
        // A missing KEY_TYPE reads as 0. In the background that is logged as ISNOTFOREGROUND; in
        // the foreground it reaches the final else and is logged as UNKNOWN.
        int keyType = intent.getIntExtra("KEY_TYPE", 0);
        // Availability is checked before the intent is logged, so when the flag is off, only the
        // INABILITY line appears.
        if (!isAvailable()) {
            if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
                Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this + ", 星途第三方调用能力不可用! ");
            }
            logParamError(keyType, ResultCode.INABILITY);
            return;
        }
        logIncoming(intent);
        // Only 10005 and 10015 get past the background gate. For example, 10004 (cancel) sent
        // while the app is backgrounded never reaches cancelRoute.
        switch (keyType) {
            case 10005: // 10005 继续导航
            case 10015: // 默认广播
                break;
            default: // 其余指令在后台时不处理
                if (GlobalUtil.isBackGround()) {
                    logParamError(keyType, ResultCode.ISNOTFOREGROUND);
                    return;
                }
        }
        if (keyType == 10002) { // 10002 命令操作
            applyControl(intent.getIntExtra("EXTRA_TYPE", 0), intent.getIntExtra("EXTRA_OPERATE", 0));
        } else if (keyType == 10003) { // 10003 导航到
            // LAT and LON are passed as raw extras because senders may put them as String or
            // Double; navigateToPoi decides which.
            navigateToPoi(intent.getStringExtra("POINAME"), intent.getExtras().get("LAT"), intent.getExtras().get("LON"), intent.getIntExtra("DEV", 0), intent.getIntExtra("STYLE", -1));
        } else if (keyType == 10004) { // 10004 取消导航
            cancelRoute();
        } else if (keyType == 10005) { // 10005 继续导航
            continueRoute();
        } else if (keyType == 10006) { // 10006 路径选择
            setRouteOption(intent.getIntExtra("NAVI_TYPE", 0));
        } else if (keyType == 10007) { // 10007 添加路线途经点
            addRoutePoi(new PoiIntentData(intent));
        } else if (keyType == 10009) { // 10009 添加经由点
            addPassPoi(new PoiIntentData(intent));
        } else if (keyType == 10010) { // 10010 模式状态
            setShowMode(intent.getIntExtra("EXTRA_SHOW", 0));
        } else if (keyType == 10011) { // 10011 静音
            setMute(intent.getIntExtra("EXTRA_MUTE", 0));
        } else if (keyType == 10013) { // 10013 当前导航状态查询
            queryNaviState(intent.getIntExtra("EXTRA_TYPE", 0));
        } else if (keyType == 10014) { // 10014 设置显示风格
            setDisplayStyle(intent.getIntExtra("EXTRA_TYPE", 0));
        } else if (keyType == 10015) { // 10015 默认广播
            sendDefaultBroadcast();
        } else if (keyType == 99999) { // 99999 返回值，导航状态
            sendNaviStatusBroadcast();
        } else {
            logParamError(keyType, ResultCode.UNKNOWN);
        }
    }

    /**
     * Unlisted type or operate values fall through with no action and no log. For type 4, operate
     * itself (1 to 3) is passed as the index to selectIndex.
     */
    private void applyControl(int type, int operate) {
        switch (type) { // 类型
            case 0:
                break;
            case 1: // 巡航模式
                switch (operate) {
                    case 0: // 无操作
                        break;
                    case 1: // 开启
                        VoiceControlImpl.InstanceHolder.INSTANCE.setActive(true);
                        break;
                    case 2: // 关闭
                        VoiceControlImpl.InstanceHolder.INSTANCE.setActive(false);
                        break;
                }
                break;
            case 2: // gps 开启/关闭
                switch (operate) {
                    case 0: // 无操作
                        break;
                    case 1: // 开启
                        VoiceControlImpl.InstanceHolder.INSTANCE.setRunning(true);
                        break;
                    case 2: // 关闭
                        VoiceControlImpl.InstanceHolder.INSTANCE.setRunning(false);
                        break;
                }
                break;
            case 3: // 地图设置
                switch (operate) {
                    case 0: // 无操作
                        break;
                    case 1: // 锁车
                        VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.LOCK);
                        break;
                    case 2: // 锁地图北
                        VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_2D);
                        break;
                    case 3: // 锁车头向上
                        VoiceControlImpl.InstanceHolder.INSTANCE.setLockMode(LockMapMode.HEAD_UP_3D);
                        break;
                }
                break;
            case 4: // 电子眼语音播放状态
                switch (operate) {
                    case 0: // 无操作
                        break;
                    case 1: // 电子眼响应所有类型
                        VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(operate);
                        break;
                    case 2: // 电子眼响应摄像头
                        VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(operate);
                        break;
                    case 3: // 电子眼响应路况
                        VoiceControlImpl.InstanceHolder.INSTANCE.selectIndex(operate);
                        break;
                }
                break;
        }
    }

    /**
     * The type of the latitude extra decides how both coordinates are parsed. Any type other than
     * String or Double is logged as PARAMETER_ERROR, and no POI is set.
     */
    private void navigateToPoi(String poiName, Object latSource, Object lotSource, int V_Dev, int typeStyle) {
        Poi poi = new Poi();
        poi.setName(poiName);
        if (latSource instanceof String) {
            poi.setLon(GISUtils.castToInt((String) lotSource));
            poi.setLat(GISUtils.castToInt((String) latSource));
        } else if (latSource instanceof Double) {
            poi.setLon(GISUtils.castToInt((Double) lotSource));
            poi.setLat(GISUtils.castToInt((Double) latSource));
        } else { // 参数错误
            logParamError(10003, ResultCode.PARAMETER_ERROR);
            return;
        }
        VoiceControlImpl.InstanceHolder.INSTANCE.setPoi(poi);
    }

    private void cancelRoute() {
        VoiceControlImpl.InstanceHolder.INSTANCE.stop();
    }

    private void continueRoute() {
        VoiceControlImpl.InstanceHolder.INSTANCE.start();
    }

    /**
     * Maps the external route option to the index given to isValidIndex: 1→0, 2→1, 3→8, 4→2, 5→4,
     * 6→16. For example, NAVI_TYPE 5 checks index 4. A value of 0, an unknown value, or a false
     * result is logged as RESULT_ERROR.
     */
    private void setRouteOption(int naviType) {
        boolean result = false;
        switch (naviType) { // 路线类别 1: 速度优先, 2: 距离优先, 3: 避高速, 4: 经济, 5: 躲避拥堵, 6: 不走高速
            case 0: // 无效
                break;
            case 1: // 速度优先
                result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(0);
                break;
            case 2: // 距离优先
                result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(1);
                break;
            case 3: //  避高速
                result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(8);
                break;
            case 4: // 经济
                result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(2);
                break;
            case 5: // 躲避拥堵
                result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(4);
                break;
            case 6: // 不走高速
                result = VoiceControlImpl.InstanceHolder.INSTANCE.isValidIndex(16);
                break;
        }
        if (!result) {
            logParamError(10006, ResultCode.RESULT_ERROR);
        }
    }

    /**
     * Name, address and coordinates come from the intent. Category and type are forwarded to
     * insertPoi, and a false return is only logged.
     */
    private void addRoutePoi(PoiIntentData poi) {
        Poi routePoi = new Poi();
        routePoi.setName(poi.poiName);
        routePoi.setAddress(poi.address);
        routePoi.setLat(poi.latitude);
        routePoi.setLon(poi.longitude);
        if (!VoiceControlImpl.InstanceHolder.INSTANCE.insertPoi(routePoi, poi.category, poi.type)) {
            logParamError(10007, ResultCode.RESULT_ERROR);
        }
    }

    /**
     * Unlike addRoutePoi, this sends no address or category; only the type goes to addPoi.
     */
    private void addPassPoi(PoiIntentData poi) {
        Poi passPoi = new Poi();
        passPoi.setName(poi.poiName);
        passPoi.setLat(poi.latitude);
        passPoi.setLon(poi.longitude);
        if (!VoiceControlImpl.InstanceHolder.INSTANCE.addPoi(passPoi, poi.type)) {
            logParamError(10009, ResultCode.RESULT_ERROR);
        }
    }

    /**
     * Acts only while NAVIGATING is active and EXTRA_SHOW is 1 or 2. The value is forwarded to
     * setSpeed unchanged; anything else is logged as PARAMETER_ERROR.
     */
    private void setShowMode(int extra_showState) {
        if (NaviStatus.NAVIGATING.isActive() && (extra_showState == 1 || extra_showState == 2)) {
            VoiceControlImpl.InstanceHolder.INSTANCE.setSpeed(extra_showState); // 动作参数：1-白天模式, 2-夜间模式
        } else {
            logParamError(10010, ResultCode.PARAMETER_ERROR);
        }
    }

    /**
     * EXTRA_MUTE 1 unmutes (setMuted(false)) and 2 mutes; other values are logged as
     * PARAMETER_ERROR.
     */
    private void setMute(int extra_mute) {
        if (extra_mute == 1 || extra_mute == 2) {
            VoiceControlImpl.InstanceHolder.INSTANCE.setMuted(extra_mute == 1 ? false : true);
        } else {
            logParamError(10011, ResultCode.PARAMETER_ERROR);
        }
    }

    /**
     * Query type 1 replies through sendStateBroadcast under key 10001, with state 4 when the app
     * is backgrounded and 3 otherwise. Type 2 replies under key 10013 with the boolean from
     * VoiceControlImpl.isActive.
     */
    private void queryNaviState(int naviType) {
        if (naviType == 1) {
            sendStateBroadcast(GlobalUtil.isBackGround() ? 4 : 3);
        } else if (naviType == 2) {
            // 0-非诱导状态, 1-诱导状态
            Intent navi = new Intent(RECV_ACTION);
            // broadcastEvent sets SOURCE_APP and the flags again, so these two lines repeat what
            // it does.
            navi.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
            navi.putExtra("naviStatus", VoiceControlImpl.InstanceHolder.INSTANCE.isActive());
            // 已停止的应用也能收到广播
            navi.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            broadcastEvent(10013, navi);
        } else {
            logParamError(10013, ResultCode.PARAMETER_ERROR);
        }
    }

    /**
     * EXTRA_TYPE 1 becomes setStyle(2) and 2 becomes setStyle(1). Other values are logged as
     * PARAMETER_ERROR.
     */
    private void setDisplayStyle(int extra_showType) {
        if (extra_showType == 1) {
            // 色调模式：1-白天模式, 2-夜间模式, 3-智能模式
            VoiceControlImpl.InstanceHolder.INSTANCE.setStyle(2);
        } else if (extra_showType == 2) {
            // 色调模式：1-白天模式, 2-夜间模式, 3-智能模式
            VoiceControlImpl.InstanceHolder.INSTANCE.setStyle(1);
        } else {
            logParamError(10014, ResultCode.PARAMETER_ERROR);
        }
    }

    /**
     * Carries only the KEY_TYPE, SOURCE_APP and flags that broadcastEvent adds.
     */
    private void sendDefaultBroadcast() {
        broadcastEvent(10015, new Intent(RECV_ACTION));
    }

    /**
     * naviType stays 0 unless NAVIGATING is active. The sub-statuses are checked in order, so when
     * several are active, REAL_NAVI wins over NAVI_WALK, and NAVI_WALK over GROUP_NAVI.
     */
    private void sendNaviStatusBroadcast() {
        int naviType = 0;
        if (NaviStatus.NAVIGATING.isActive()) {
            if (NaviStatus.REAL_NAVI.isActive()) {
                naviType = 1;
            } else if (NaviStatus.NAVI_WALK.isActive()) {
                naviType = 2;
            } else if (NaviStatus.GROUP_NAVI.isActive()) {
                naviType = 3;
            }
        }
        Intent navi = new Intent(RECV_ACTION);
        navi.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
        navi.putExtra("naviStatus", VoiceControlImpl.InstanceHolder.INSTANCE.isActive());
        navi.putExtra("naviType", naviType);
        navi.putExtra("simulating", NaviStatus.SIMULATING.isActive());
        navi.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        broadcastEvent(99999, navi);
    }

    /**
     * Only writes a debug log line with the numeric code; nothing is broadcast back to the sender.
     */
    private void logParamError(int keyType, ResultCode result) {
        if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
            Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this + ", keyType = " + keyType + ", errorCode = " + result.code + "参数错误。");
        }
    }

    /**
     * Single exit point for every outgoing broadcast. When unavailable, the intent is dropped with
     * a log line. Otherwise KEY_TYPE, SOURCE_APP and FLAG_INCLUDE_STOPPED_PACKAGES are set here,
     * replacing any values the caller put, and the intent is sent through the main activity.
     */
    private void broadcastEvent(int keyType, Intent intent) {
        if (!this.isAvailable()) {
            if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
                Log.i(LogTag.VOICE_CONTROL, " -->> , this = " + this + ", 星途外部指令能力不可用！ ");
            }
        } else { // 对外广播
            intent.putExtra("KEY_TYPE", keyType);
            intent.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            logOutgoing(intent);
            GlobalUtil.getMainActivity().sendBroadcast(intent);
        }
    }

    private void logOutgoing(@NonNull Intent intent) {
        if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
            StringBuilder buff = new StringBuilder("out 客户端发送的广播内容：\r\n");
            buff.append("action:").append(intent.getAction()).append(";");
            // Extras are never null here, because broadcastEvent puts KEY_TYPE before calling this
            // method.
            Bundle bundle = intent.getExtras();
            buff.append("extra:");
            for (String key : bundle.keySet()) {
                buff.append(key + "=" + bundle.get(key) + ";  ");
            }
            buff.append("flags:").append(intent.getFlags());
            Log.i(LogTag.VOICE_CONTROL, buff.toString());
        }
    }

    /**
     * Unlike logOutgoing, this tolerates a null intent and an intent without extras.
     */
    private void logIncoming(@Nullable Intent intentSource) {
        if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
            StringBuilder buff = new StringBuilder(" 收到的广播内容：\r\n");
            if (intentSource == null) {
                buff.append("intentSource 为空");
            } else {
                buff.append("action:").append(intentSource.getAction()).append(";");
                Bundle bundle = intentSource.getExtras();
                buff.append("extra:");
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        buff.append(key + "=" + bundle.get(key) + ";  ");
                    }
                }
            }
            Log.i(LogTag.VOICE_CONTROL, buff.toString());
        }
    }

    /**
     * 发送导航状态到第三方app
     *
     * @param naviGuideInfo
     */
    public void sendDirectionInfo(LocationInfo naviGuideInfo) {
        // Builds a DirectionBean from the location info and sends it under key 10000, only while
        // interaction is available.
        if (isAvailable()) {
            DirectionBean directionBean = new DirectionBean();
            directionBean.currentLimitedSpeed = naviGuideInfo.getLimitedSpeed();
            directionBean.currentRoadName = naviGuideInfo.getRoadName();
            // Rounds half up for non-negative speeds by adding 0.5 before truncating; for example,
            // 59.6 becomes 60.
            directionBean.currentSpeed = (int) (naviGuideInfo.getSpeed() + 0.5);
            directionBean.dirDistance = naviGuideInfo.getDirDistance();
            directionBean.fillDirection(naviGuideInfo.getDirection());
            if (naviGuideInfo.getSpeed() > 0) {
                // Dividing by 3.6 converts km/h to m/s, so with a distance in metres this gives
                // seconds: 500 / (36 / 3.6) = 50. The speed > 0 guard avoids dividing by zero and
                // leaves dirTime at its default.
                directionBean.dirTime = (int) (directionBean.dirDistance / (naviGuideInfo.getSpeed() / 3.6F));
            }
            directionBean.nextRoadName = naviGuideInfo.getNextRoadName();
            directionBean.remainDistance = naviGuideInfo.getRemainDistance();
            directionBean.remainTime = naviGuideInfo.getRemainTime();
            directionBean.totalDistance = naviGuideInfo.getTotalDistance();
            // The total time comes from NaviController's current route, not from the location info
            // like the other fields.
            directionBean.totalTime = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo().getTotalTime();
            Intent naviGuide = new Intent(RECV_ACTION);
            directionBean.fillData(naviGuide);
            broadcastEvent(10000, naviGuide);
        }
    }

    /**
     * 发送导航状态码，1-11范围内有效
     */
    private void sendStateBroadcast(int state) {
        // States outside 1 to 11 are dropped without any log.
        if (state >= 1 && state <= 11) {
            Intent intent = new Intent(RECV_ACTION);
            intent.putExtra("EXTRA_STATE", state);
            broadcastEvent(10001, intent);
        }
    }

    /**
     * The numeric codes only appear in logParamError's debug output; OK is never used in this
     * class.
     */
    enum ResultCode {
        UNKNOWN(10100), // 未知
        INABILITY(10000), // 交互能力不可用
        OK(10001), // 正常
        RESULT_ERROR(10102), // 结果错误
        ISNOTFOREGROUND(10003), // 不在前台
        PARAMETER_ERROR(10004); // 参数错误

        int code;

        ResultCode(int code) {
            this.code = code;
        }
    }

    /**
     * Entry point VoiceControlImpl reaches through the callback registered in the constructor; it
     * is subject to the same 1 to 11 range check.
     */
    @Override
    public void sendState(int state) {
        sendStateBroadcast(state);
    }

    public void release() {
    }

    /**
     * Parses a POI request from the intent. LAT and LON stay 0 when absent or of a type other than
     * String or Double, while CATEGORY and TYPE default to 0.
     */
    class PoiIntentData {
        public PoiIntentData(Intent intent) {
            category = intent.getIntExtra("CATEGORY", 0);
            poiName = intent.getStringExtra("POINAME");
            address = intent.getStringExtra("ADDRESS");
            Object tmp = intent.getExtras().get("LAT");
            if (tmp instanceof String) {
                latitude = GISUtils.castToInt((String) tmp);
            } else if (tmp instanceof Double) {
                latitude = GISUtils.castToInt((Double) tmp);
            }

            tmp = intent.getExtras().get("LON");
            if (tmp instanceof String) {
                longitude = GISUtils.castToInt((String) tmp);
            } else if (tmp instanceof Double) {
                longitude = GISUtils.castToInt((Double) tmp);
            }
            type = intent.getIntExtra("TYPE", 0);
        }

        int category; // 类型 0:同一城市内开启搜索, 1:跨城市开启搜索
        int latitude;
        int longitude;
        int type;
        String poiName;
        String address;

    }

    /**
     * Sends the POI under key 10008 using the same extra names that PoiIntentData reads. The
     * coordinates come from the POI's source values rather than its converted ones.
     */
    public void sendPoiInfo(Poi poi, int category, int type) {
        Intent intent = new Intent(RECV_ACTION);
        intent.putExtra("CATEGORY", category); // 类型 0:同一城市内开启搜索, 1:跨城市开启搜索
        intent.putExtra("POINAME", poi.getName());
        intent.putExtra("ADDRESS", poi.getAddress());
        intent.putExtra("LAT", poi.getLatSource());
        intent.putExtra("LON", poi.getLonSource());
        intent.putExtra("TYPE", type); // 类型 1:增加途经点, 2:设置途经点, 3:设置为目的地
        broadcastEvent(10008, intent);
    }

    /**
     * Sends nothing unless NAVIGATING is active and the current route has POI info. Otherwise the
     * route's endpoints, the destination city and the totals go out under key 10016.
     */
    public void sendRouteInfo() {
        if (NaviStatus.NAVIGATING.isActive()) {
            Intent intent = new Intent(RECV_ACTION);
            RouteInfo2 naviGuideInfo = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo();
            RoutePoisInfo routeDetail = naviGuideInfo.getRoutePoisInfo();
            if (routeDetail != null) {
                intent.putExtra("fromPoiLat", routeDetail.getStartPoi().getLatSource());
                intent.putExtra("fromPoiLng", routeDetail.getStartPoi().getLonSource());
                intent.putExtra("toPoiLat", routeDetail.getEndPoi().getLatSource());
                intent.putExtra("toPoiLng", routeDetail.getEndPoi().getLonSource());
                intent.putExtra("fromPoiAddr", routeDetail.getStartPoi().getAddress());
                intent.putExtra("fromPoiName", routeDetail.getStartPoi().getName());
                intent.putExtra("toPoiAddr", routeDetail.getEndPoi().getAddress());
                intent.putExtra("toPoiName", routeDetail.getEndPoi().getName());
                intent.putExtra("toCity", routeDetail.getEndPoi().getCity());
                intent.putExtra("totalDistance", naviGuideInfo.getTotalDistance());
                intent.putExtra("totalTime", naviGuideInfo.getTotalTime());
                broadcastEvent(10016, intent);
            }
        }
    }

    /**
     * One flag gates both directions: incoming dispatchIntent and every outgoing broadcastEvent.
     */
    @Override
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    /**
     * Makes this object VoiceControlImpl's callback; the constructor calls it once.
     */
    @Override
    public void registerListener() {
        VoiceControlImpl.InstanceHolder.INSTANCE.setCallback(this);
    }

    public static InteractionBroadcaster getInstance() {
        return BroadcasterHolder.INSTANCE;
    }
}
