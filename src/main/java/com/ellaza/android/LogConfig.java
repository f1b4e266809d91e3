/*
 * Supplies logging configuration as an IEConfig. The internal config is the config.json asset, and
 * its "tester" value then keys the external config fetched through NativeEnv.checkLogFlag.
 * initClientConfig prunes old per-run log files and starts a logcat process that writes this
 * process's log to a new file. The tester name is only known after loadInternalConfigJsonString
 * runs; before that, the default "no" makes the current date the key.
 */
package com.ellaza.android;

import android.util.Log;

import com.ellaza.android.mapbarmap.core.config.IEConfig;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.mapdal.NativeEnv;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig extends IEConfig {

    private static final String LOG_FILE_NAME = "mapbar.log";

    /**
     * The holder class is initialized on first access to INSTANCE, so the single LogConfig is
     * created lazily and, by Java's class-initialization rules, only once.
     */
    public static class SingletonHolder {
        public static final LogConfig INSTANCE = new LogConfig();
    }

    private String testerName = "no";
    private Process logcatProcess;

    private LogConfig() {

    }

    @Override
    protected JSONObject loadInternalConfigJsonString() throws JSONException, IOException {
        String internalConfigsStr = null;
        internalConfigsStr = GlobalUtil
                .getFromAssets(GlobalUtil.getContext(), "config.json");
        System.out.println("log: loadInternalConfigJsonString = " + internalConfigsStr);
        JSONObject objs = new JSONObject(internalConfigsStr);
        // getString throws JSONException when "tester" is absent, so the asset must contain it.
        testerName = objs.getString("tester");
        return objs;
    }

    @Override
    protected JSONObject loadExternalConfigJsonString() throws JSONException {
        String externalConfigsStr = null;
        if (!"no".equals(testerName)) {
            externalConfigsStr = NativeEnv.checkLogFlag(testerName.getBytes());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date(System.currentTimeMillis()));
            externalConfigsStr = NativeEnv.checkLogFlag(date.getBytes());
        }
        Log.d("ExternalConfig", "loadExternalConfigJsonString = " + externalConfigsStr);
        if (StringUtil.isEmpty(externalConfigsStr)) {
            return null;
        }

        JSONObject objs = new JSONObject(externalConfigsStr);
        // getJSONObject throws JSONException when "3in1" is missing, so that case fails the call
        // rather than returning null.
        JSONObject appObjs = objs.getJSONObject("3in1");
        if (appObjs != null) {
            ToastUtil.showLong("加载外部配置文件成功!");
        }
        return appObjs;
    }

    public void stopLogcat() {
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }
    }

    @Override
    protected void initClientConfig() {
        try {
            // 清除所有过期的log文件
            String dir = AppPathUtil.getAppPath();
            File path = new File(dir);
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().startsWith("mapbar_") &&
                            file.getName().endsWith(".log")) {
                        // Twelve hours is 12*60*60*1000 = 43,200,000 ms; only mapbar_*.log files
                        // older than that are deleted, and mapbar.log never matches because it
                        // lacks the underscore.
                        if (System.currentTimeMillis() - file.lastModified() > 12 * 60 * 60 * 1000) {
                            file.delete();
                        }
                    }
                }
            }
            // 初始化logcat log
            String logName = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
            String filename = dir + "/mapbar_" + logName + ".log";
            // Destroying the previous process first keeps a repeated call from leaving two logcat
            // writers running.
            if (logcatProcess != null) {
                logcatProcess.destroy();
            }
            // --pid limits output to this app's process, -v long selects the verbose format, and
            // -f writes to the given file.
            String command = "logcat -v long --pid=" + android.os.Process.myPid() + " -f " + filename;
            logcatProcess = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
