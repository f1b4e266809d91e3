/*
 * Wraps one LocationClient in a lazily created singleton. init configures the client once, and the
 * other methods delegate to it. They all need init to have run first, since only init creates
 * mLocClient. cleanup stops the client, drops its listeners and clears the flag, so the next init
 * builds a fresh client, and listeners must then be added again.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.content.Context;
import android.location.LocationListener;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;

public class ELocationProvider {

    private static final String TAG = "[LocationProvider]";

    private static boolean mInited = false;

    /**
     * Holder-class idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final ELocationProvider instance = new ELocationProvider();
    }

    /**
     * 获取ELocationProvider实例
     * @return  ELocationProvider实例
     */
    public static ELocationProvider getInstance() {
        return SingletonHolder.instance;
    }

    // 定位相关
    private LocationClient mLocClient = null;
    private Context mContext = null;

    public void init(Context context) {
        // Later calls, even with another context, are ignored; the first context is kept.
        if (!mInited) {
            mLocClient = new LocationClient(context);

            // 定位参数设置
            LocationClientOption option = new LocationClientOption();
            // 设置定位优先级
            option.setPriority(17);
            // 设置定位服务类型
            option.setHostType(LocationClientOption.HostType.WIRELESS);
            // 设置GPS坐标类型
            option.setGPSCoorType("wd");
            // 设置结果类型
            option.setResultType(2);
            mLocClient.setOption(option);

            mContext = context;
            mInited = true;
        }
    }

    /**
     * register location request to start
     */
    public void start() {
        mLocClient.start();
    }

    /**
     * stop location service
     */
    public void stop() {
        mLocClient.stop();
    }

    /**
     * Add a location listener
     */
    public void addListener(LocationListener listener) {
        mLocClient.addListener(listener);
    }

    /**
     * remove all listeners
     */
    public void removeAllListener() {
        mLocClient.removeAllListener();
    }

    /**
     * 判断当前LocationClient是否已经开启
     */
    public boolean isStarted() {
        return mLocClient.isStarted();
    }

    /**
     * Get the active location option
     */
    public LocationClientOption getOption() {
        return mLocClient.getOption();
    }

    public void setOption(LocationClientOption option) {
        mLocClient.setOption(option);
    }

    public void cleanup() {
        if (mInited) {
            mLocClient.stop();
            mLocClient.removeAllListener();
            // Resetting the flag lets the next init create a new client.
            mInited = false;
        }
    }
}
