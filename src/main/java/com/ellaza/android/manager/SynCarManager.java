/*
 * Keeps the local car list in step with a gateway through one process-wide instance. Building that
 * instance registers a listener on ViolationManager, so each car change starts a sync and each car
 * update stamps the cache; it also restores the two sync flags from UserPrefs and the default car
 * and two timestamps from a cache file. syncCarList compares the last sync time with the last
 * local update time and rejects more than five cars. It then sends a CAR_INFO gateway request, on
 * the user path when logged in and the device path otherwise, and responses store a returned key
 * and stamp the sync time. bindUser posts user credentials, replaces the local cars with the
 * server list on status 1000 and reports a CarBindStatus to its listener.
 */
package com.ellaza.android.manager;

import android.content.Context;

import com.ellaza.android.AppConstants;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.TokenMapTaskHandler;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.violation.R;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.config.URLConfigs;
import com.ellaza.violation.controller.ViolationController;
import com.ellaza.violation.manager.DeviceKeyManager;
import com.ellaza.violation.manager.ViolationFiles;
import com.ellaza.violation.manager.ViolationManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynCarManager {
    /**
     * Created eagerly, so the constructor's listener registration, pref reads and cache-file read
     * all happen when the class is first used.
     */
    private static SynCarManager instance = new SynCarManager();
    /**
     * Both flags mirror UserPrefs values; the setters below write the field and the pref together,
     * so the constructor can restore them.
     */
    private boolean deviceSynced;
    private boolean userSynced;
    /**
     * Only parseCacheJson assigns this; buildCacheJson writes it back unchanged on every save.
     */
    private String defaultCar;
    /**
     * Milliseconds of the last local car change, stamped by saveCache(true); synchronousTime holds
     * the last acknowledged sync, stamped by saveCache(false). For example, a sync at 1500 after
     * an update at 1000 makes syncCarList skip, until a change at 2000 moves updateTime past it.
     */
    private long updateTime;
    private long synchronousTime;
    /**
     * Captured once when the instance is built; it gives the cache-file path and the context for
     * HTTP requests.
     */
    private Context context = GlobalUtil.getContext();
    private ViolationManager violationManager = ViolationManager.getInstance();
    private GatewayManager gatewayManager = GatewayManager.getInstance();

    private SynCarManager() {
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> SynCarManager构造le");
        }
        // Field initializers, including carChangeListener declared below, run before this body, so
        // the listener passed here is non-null.
        ViolationManager.getInstance().addListener(carChangeListener);
        deviceSynced = UserPrefs.isBindSucc();
        userSynced = UserPrefs.isCarSucc();
        // With no cache file both timestamps stay 0, and 0 > 0 is false, so the first syncCarList
        // call is not skipped.
        loadCache();
    }

    public static SynCarManager getInstance() {
        return instance;
    }

    /**
     * A change starts a full sync, while an update only stamps updateTime, so the next sync is no
     * longer skipped as stale.
     */
    private ViolationManager.CarChangeListener carChangeListener = new ViolationManager.CarChangeListener() {
        @Override
        public void onCarChanged() { // 车辆信息改变
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> 车辆信息改变，开始执行同步");
            }
            syncCars();
        }

        @Override
        public void onCarUpdated() { // 记录本地更新时间
            saveCache(true);
        }
    };

    private void loadCache() {
        File file = ViolationFiles.getSyncCacheFile(context);
        if (file.exists()) {
            // A null result is tolerated, because parseCacheJson logs it and returns.
            String json = FileUtils.toString(file);
            parseCacheJson(json);
        }
    }

    public void syncCars() {
        // Reads through the violationManager field directly, not through the lazy getter.
        Map<String, CarInfoBean> localCars = violationManager.getCars();
        syncCarList(localCars);
    }

    private void syncCarList(Map<String, CarInfoBean> cars) {
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> 开始同步车辆");
        }
        // The login state is read before the null check, even though only the non-null branch uses
        // it.
        boolean isLogin = UserController.InstanceHolder.INSTANCE.getUserLoginManager().isLoggedIn();
        if (cars == null) {
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> 没有车辆信息");
            }
            // With no car map, no request is sent; only the delete-car status is cleared.
            ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
        } else {
            // The comparison is strict, so equal timestamps still sync.
            if (synchronousTime > updateTime) { // 上次同步时间晚于本地更新时间
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> 同步失败，原因：没有新的车辆信息");
                }
                ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
                return;
            }
            // syncUserCars checks the five-car limit again using getCarCount; this check uses the
            // size of the passed map.
            if (cars.size() > 5) {
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> 车辆过多");
                }
                ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
            } else {
                // 已登录时用户同步，否则设备同步
                if (isLogin) {
                    syncUserCars();
                } else {
                    // 停止删除车辆
                    ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
                    syncDeviceCars();
                }
                // Each car's change mark is set as soon as sendRequests returns, whatever the
                // gateway later answers.
                for (CarInfoBean car : cars.values()) {
                    car.setChange("2");
                }
            }
        }
    }

    /**
     * Description 上传车辆信息（设备同步）
     *
     * @return void
     */
    private void syncDeviceCars() {
        if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
            Log.i(LogTag.PUSH, "执行设备车辆同步");
        }
        // 如果已添加车辆信息，则设置为true。
        if (violationManager.getCarCount() == 0) {
            // The flag follows the current count: zero cars clears it and any other count sets it.
            AppSettings.isBandCar.set(false);
        } else {
            AppSettings.isBandCar.set(true);
        }

        gatewayManager.sendRequests(new GatewayManager.GatewayRequest(GatewayManager.GATEWAY_TYPE.CAR_INFO, new GatewayManager.ResponseCallback() {
            @Override
            public void onResponse2(final int code, String error, byte data[]) {
                // Any error other than result_ok is dropped without logging or changing state; the
                // delete-car status was already cleared in syncCarList.
                if ("result_ok".equals(error)) {
                    final String json;
                    try {
                        json = new String(data, "UTF-8");
                        JSONObject obj = new JSONObject(json);
                        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                            Log.d(LogTag.PUSH, " -->> 同步接口返回数据为=" + obj);
                        }
                        // A code of 1000 stamps synchronousTime, which makes later syncs skip
                        // until a local update, and stores the device flag as false.
                        if (1000 == code) {
                            saveCache(false);
                            setDeviceSynced(false);
                        }
                        if (obj.has("content")) {
                            JSONObject content = obj.getJSONObject("content");
                            if (content.has("key")) {
                                // optString is used here; a key that StringUtil.isNull rejects is
                                // not saved.
                                String key = content.optString("key");
                                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                                    Log.d(LogTag.PUSH, " -->> key = " + key);
                                }
                                if (!StringUtil.isNull(key)) {
                                    DeviceKeyManager.getInstance().saveKey(key);
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }));
    }

    /**
     * Description 上传车辆信息（用户同步）
     *
     * @return void
     */
    private void syncUserCars() {
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> 用户同步时标记位验证=成功");
        }
        int cars = getViolationManager().getCarCount();
        if (cars > 5) {
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> 车辆个数超过5");
            }
            ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
        } else { // 车辆数不超过5
            gatewayManager.sendRequests(new GatewayManager.GatewayRequest(GatewayManager.GATEWAY_TYPE.CAR_INFO, new GatewayManager.ResponseCallback() {
                @Override
                public void onResponse2(int code, String error, byte data[]) {
                    // On a failed request the net-error event is sent only when a delete is
                    // pending, and that delete status is cleared first; with no pending delete the
                    // callback returns quietly.
                    if (!"result_ok".equals(error)) { // 网络连接失败
                        // 设置删除标志位可以点击
                        if (ViolationController.InstanceHolder.INSTANCE.isDeleteCarStatus()) {
                            ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
                        } else {
                            return;
                        }
                        EventManager.getInstance().sendToCycle(R.id.delete_car_event_net_error);
                        return;
                    }
                    final String json;
                    try {
                        json = new String(data, "UTF-8");
                        JSONObject obj = new JSONObject(json);
                        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                            Log.d(LogTag.PUSH, " -->> 同步接口返回数据为=" + obj);
                        }
                        // Only code 1000 stamps the sync time; any other code still has its key
                        // stored and the delete status cleared.
                        if (1000 == code) {
                            saveCache(false);
                        }
                        if (obj.has("content")) {
                            JSONObject content = obj.getJSONObject("content");
                            if (content.has("key")) {
                                // Unlike the device path, getString is used; it throws if the
                                // value is null, and the JSONException branch then clears the
                                // delete status.
                                String key = content.getString("key");
                                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                                    Log.d(LogTag.PUSH, " -->> key = " + key);
                                }
                                if (!StringUtil.isNull(key)) {
                                    DeviceKeyManager.getInstance().saveKey(key);
                                }
                            }
                        }
                        // 设置删除标志位可以点击
                        ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
                    } catch (UnsupportedEncodingException e) {
                        // This branch leaves the delete-car status unchanged, unlike the JSON
                        // branch below.
                        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                            Log.d(LogTag.PUSH, " -->> 数据编解码异常");
                        }
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ViolationController.InstanceHolder.INSTANCE.setDeleteCarStatus(false);
                        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                            Log.d(LogTag.PUSH, " -->> json解析异常");
                        }
                    }
                }
            }));
        }
    }

    /**
     * Results that bindUser passes to its listener; RESULT_NET_ERROR also covers parse failures
     * and unknown status values.
     */
    public enum CarBindStatus {
        /**
         * 登录成功
         */
        RESULT_OK,

        /**
         * 没有设备号
         */
        RESULT_NONE_DEVICE_KEY,
        /**
         * 网络连接失败
         */
        RESULT_NET_ERROR,
        /**
         * token校验失败
         */
        RESULT_TOKEN_ERROR
    }

    /**
     * Description 绑定用户，返回车辆信息
     *
     * @param userId 用户唯一标识
     * @param token  用户token值
     * @return void 返回类型
     * @category 绑定用户
     */
    public void bindUser(final String userId, final String token, final Listener.SimpleListener<CarBindStatus> listener) {
        // The request posts the product id, the stored device key, the user id and token, and a
        // user flag, with no caching and no gzip; startGroupRequest at the end sends it.
        HttpHandler http = new TokenMapTaskHandler(context);
        http.setRequest(URLConfigs.CV_BIND_USER_URL, HttpHandler.HttpRequestType.POST);
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> URLConfigs.CV_BIND_USER_URL=" + URLConfigs.CV_BIND_USER_URL);
        }
        // 设置post参数
        http.addParamDeprecated("product", AppConstants.MAPBAR_TRINITY_ID);
        http.addParamDeprecated("key", DeviceKeyManager.getInstance().getKey(GlobalUtil.getContext()));
        http.addParamDeprecated("userId", userId);
        http.addParamDeprecated("userToken", token);
        http.addParamDeprecated("userFlag", AppConstants.TYPE_1_ALT);
        http.setCacheType(HttpHandler.CacheType.NOCACHE);
        http.setGzipEnabled(false);

        // 设置监听器
        http.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(final int responseCode, final String error, final byte[] data) {
                // A non-200 response returns before the try block, so the listener gets
                // RESULT_NET_ERROR here and the finally block below never runs.
                if (responseCode != 200) {
                    if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                        Log.d(LogTag.PUSH, " -->> 同步车辆信息失败，网络错误原因=" + responseCode + ",网络请求错误码=" + error);
                    }
                    if (listener != null) {
                        listener.onEvent(CarBindStatus.RESULT_NET_ERROR);
                    }
                    return;
                }
                // This default reaches the listener when the body is not valid JSON, the status is
                // missing, or the status is neither 1000 nor 1005.
                CarBindStatus status = CarBindStatus.RESULT_NET_ERROR;
                final String json;
                try {
                    json = new String(data, "UTF-8");
                    JSONObject obj = new JSONObject(json);
                    if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                        Log.d(LogTag.PUSH, " -->> 同步接口返回数据为=" + obj);
                    }
                    if ("1000".equals(obj.getString("status"))) { // 1000：成功
                        // The device flag is set before carList is read, so a response missing
                        // carList leaves it true and still reports RESULT_NET_ERROR.
                        setDeviceSynced(true);
                        String carsJson = obj.getString("carList");
                        if (obj.has("key")) {
                            String key = obj.getString("key");
                            // This key is saved with no emptiness check, unlike in the gateway
                            // callbacks.
                            DeviceKeyManager.getInstance().saveKey(key);
                        }
                        HashMap<String, CarInfoBean> cars = parseCarList(carsJson);
                        // An empty server list gives an empty map rather than null, so it still
                        // reaches RESULT_OK but leaves isBandCar and the push tags as they were.
                        if (cars != null && cars.size() > 0) { // 用户已有车辆信息
                            AppSettings.isBandCar.set(true);
                            AppPushManager.getInstance().updateTags(context, AppConstants.CODE_VALUE_1004, AppConstants.CODE_VALUE_1003);
                        }
                        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                            Log.d(LogTag.PUSH, " -->> 从用户账号中下拉到的所有的车辆信息：cars = " + cars);
                        }
                        if (cars == null) {
                            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                                Log.d(LogTag.PUSH, " -->> 用户登录后解析出现异常");
                            }
                            // A null map means parseCarList hit a JSON error; the device flag is
                            // reverted and the status stays RESULT_NET_ERROR.
                            setDeviceSynced(false);
                        } else { // 用户登录后车辆解析成功
                            setUserSynced(true);
                            // The local update time is stamped before setCars replaces the local
                            // cars with the server list.
                            saveCache(true);
                            getViolationManager().setCars(cars);
                            status = CarBindStatus.RESULT_OK;
                        }
                    } else if ("1005".equals(obj.getString("status"))) { // 1005：token校验失败
                        status = CarBindStatus.RESULT_TOKEN_ERROR;
                        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                            Log.d(LogTag.PUSH, " -->> token失效，登录失败");
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                        Log.d(LogTag.PUSH, " -->> 编码解码异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                        Log.d(LogTag.PUSH, " -->> json解析异常");
                    }
                } finally {
                    // Every 200 response reaches the listener exactly once with the final status,
                    // even after a caught exception.
                    if (listener != null) {
                        listener.onEvent(status);
                    }
                }
            }
        });
        // 启动网络请求
        http.startGroupRequest();
    }

    /**
     * Description 清除之前的车辆信息。
     *
     * @return void
     */
    public void reset() {
        // Only the user flag and the car list are cleared; the device flag, the timestamps and the
        // cache file keep their values.
        setUserSynced(false);
        getViolationManager().clearCars();
    }

    /**
     * Description 设置设备同步状态
     *
     * @param deviceSynced true表示设备同步成功，false表示设备同步失败。
     */
    public void setDeviceSynced(boolean deviceSynced) {
        this.deviceSynced = deviceSynced;
        UserPrefs.setBindSucc(deviceSynced);
    }

    /**
     * Description 设置用户同步状态
     *
     * @param userSynced true表示用户同步成功，false表示用户同步失败。
     */
    public void setUserSynced(boolean userSynced) {
        this.userSynced = userSynced;
        UserPrefs.setCarSucc(userSynced);
    }

    /**
     * Description 生成本地保存的车辆同步数据
     *
     * @return String
     */
    private String buildCacheJson(String defaultCar, long updateTime,
                                  long synTime) {
        JSONObject object = new JSONObject();
        long mCurrentTime = System.currentTimeMillis();
        try {
            object.put("defaultCar",
                    defaultCar);
            // A zero timestamp is replaced by the current time and written back to the field as
            // well as the JSON. In saveCache this time is read after saveCache's own stamp, so it
            // is equal or later; if later, synchronousTime exceeds updateTime and the next
            // syncCarList returns early.
            if (updateTime == 0L) { // 车辆信息更新时间
                object.put("updateTime", mCurrentTime);//updateTime未赋值，默认更新时间值为当前时间值
                this.updateTime = mCurrentTime;
            } else {
                object.put("updateTime", updateTime);
            }
            if (synTime == 0L) {
                object.put("SynchronousTime", mCurrentTime);//synchronousTime未赋值，默认同步时间值为当前时间值
                this.synchronousTime = mCurrentTime;
            } else {
                object.put("SynchronousTime", synTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> 通过同步信息生成json字符串异常");
            }
        }
        return object.toString();
    }

    private void parseCacheJson(String json) {
        if (json == null) {
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> json字符串为空");
            }
            return;
        }

        // Text shorter than eight characters is taken as a bare default-car value, and the
        // timestamps keep their current values.
        if (json.length() < 8) {
            defaultCar = json;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // Missing keys give an empty string and 0, and a zero timestamp is filled with the
                // current time on the next save.
                defaultCar = jsonObj.optString("defaultCar");
                updateTime = jsonObj.optLong("updateTime");
                synchronousTime = jsonObj.optLong("SynchronousTime");
            } catch (JSONException e) {
                e.printStackTrace();
                if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                    Log.d(LogTag.PUSH, " -->> json格式错误，无法解析");
                }
            }
        }
        if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
            Log.d(LogTag.PUSH, " -->> 默认车辆解析完成：default = " + defaultCar + ",updateTime = "
                    + updateTime + ",synTime = " + synchronousTime);
        }
    }

    /**
     * Synchronized so that callers on different threads cannot interleave the timestamp update and
     * the file write. True stamps the local update time and false stamps the sync time.
     */
    public synchronized void saveCache(boolean isUserSyn) {
        File file = ViolationFiles.getSyncCacheFile(context);
        if (isUserSyn) {
            updateTime = System.currentTimeMillis();
        } else {
            synchronousTime = System.currentTimeMillis();
        }
        String json = buildCacheJson(defaultCar, updateTime, synchronousTime);
        FileUtils.toFile(json, file);
    }

    public ViolationManager getViolationManager() {
        // The field is set when the instance is built, so this fallback only matters if something
        // cleared it.
        if (violationManager == null) {
            violationManager = ViolationManager.getInstance();
        }
        return violationManager;
    }

    private HashMap<String, CarInfoBean> parseCarList(String carsJson) {
        HashMap<String, CarInfoBean> cars = new HashMap<String, CarInfoBean>();
        try {
            JSONArray carArray = new JSONArray(carsJson);
            for (int i = 0; i < carArray.length(); i++) {
                JSONObject carObj = carArray.getJSONObject(i);
                CarInfoBean carInfo = parseCarInfo(carObj);
                // The local map is fetched again for each server car; a car whose licence number
                // is already local is flagged as local.
                Map<String, CarInfoBean> localCars = ViolationManager.getInstance().getCars();
                if (localCars.containsKey(carInfo.getCarLicenceNum())) {
                    carInfo.setLocalCar(true); // 本地车辆
                } else {
                    carInfo.setLocalCar(false);
                }
                // Cars are keyed by licence number, so a repeated plate in the server list
                // overwrites the earlier entry.
                cars.put(carInfo.getCarLicenceNum(), carInfo);
            }
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> 车辆信息解析成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error throws away the cars parsed so far and returns null, which bindUser
            // treats as a failed parse.
            cars = null;
            if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
                Log.d(LogTag.PUSH, " -->> 车辆信息解析异常");
            }
        }
        return cars;
    }

    private CarInfoBean parseCarInfo(JSONObject carObj) throws JSONException {
        // The fields the gateway sends for each car (hphm is the whole plate).
        CarInfoBean c = new CarInfoBean();
        // getString makes hphm required, and a car without it fails the whole list; classno and
        // engineno fall back to null when absent.
        String hphm = carObj.getString("hphm");
        c.setCarNumTop(CarInfoBean.getAdds(hphm));
        c.setCarNum(CarInfoBean.getCarNo(hphm));
        c.setClassno(carObj.optString("classno", null));
        c.setEngineno(carObj.optString("engineno", null));
        return c;
    }
}
