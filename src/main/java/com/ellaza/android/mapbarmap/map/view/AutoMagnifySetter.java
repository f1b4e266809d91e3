/*
 * Stores the auto-magnify on/off switch as the boolean enable_auto_maginfy in the application's
 * default shared preferences, behind a lazily created singleton.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.NaviApplication;

/**
 * 提供自动放大设置
 */
public class AutoMagnifySetter {

    /**
     * Returns the single instance, which the JVM creates when Holder is first loaded by this call.
     */
    public static AutoMagnifySetter getInstance() {
        return Holder.INSTANCE;
    }

    private AutoMagnifySetter() {
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(NaviApplication
                .getInstance());
    }

    /**
     * Writes with commit, so the value is stored before the call returns; open writes true the
     * same way.
     */
    public void close() {
        SharedPreferences.Editor ed = getSharedPreferences().edit();
        ed.putBoolean("enable_auto_maginfy", false);
        ed.commit();
    }

    public void open() {
        SharedPreferences.Editor ed = getSharedPreferences().edit();
        ed.putBoolean("enable_auto_maginfy", true);
        ed.commit();
    }

    /**
     * Reads false when the key was never written, so auto-magnify stays off until open is called.
     */
    public boolean check() {
        return getSharedPreferences().getBoolean(
                "enable_auto_maginfy", false);
    }

    private static class Holder {
        private static final AutoMagnifySetter INSTANCE = new AutoMagnifySetter();
    }

    /**
     * 自动放大设置改变
     */
    public enum AutoMagnifyConfigurationEvent {
        /**
         * Event values for a change of this setting; the setter itself neither sends nor reads
         * them.
         */
        AUTOMAGNIFY_CLOSE, // 自动放大关闭
        AUTOMAGNIFY_OPEN; // 自动放大打开
    }
}
