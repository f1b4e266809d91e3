/*
 * Turns download events from DownloadManager into UI cycle events and keeps the last reported
 * progress and remaining time for screens to read. The singleton registers its listener when it is
 * built, so events are seen only after InstanceHolder or TransportInstanceHolder is first touched.
 * cancelDownload does not stop downloads itself: it wraps the work in
 * TransportDataSyncCancelClosure and hands it to AspectDispatcher's around advice. That closure
 * leads to cancelDownloadInternal, which stops all downloads and posts the cancel event.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.manager.transport.data_download.DownloadManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.TimeUtils;

@AspectAnnotation
public class TransportDataSyncController {

    public static final class TransportInstanceHolder {
        public final static TransportDataSyncController INSTANCE = new TransportDataSyncController();
    }
    public static final class InstanceHolder { public static final TransportDataSyncController INSTANCE = TransportInstanceHolder.INSTANCE; }

    private TransportDataSyncController() {
        // downloadListener is set by a field initializer, so it already holds its value when this
        // constructor body runs and passes it to addListener.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    /**
     * 下载进度
     */
    private double progress;
    /**
     * 剩余时间
     */
    private long remainingTime;

    public double getProgress() {
        return progress;
    }

    /**
     * remainingTime is divided by 1000 and truncated to an int before formatting, e.g. 125400
     * gives 125.
     */
    public String getRemainingTime() {
        return TimeUtils.formatTime((int) (remainingTime / 1000));
    }

    private final Listener.GenericListener<DownloadEventInfo> downloadListener = new Listener.GenericListener<DownloadEventInfo>() {

        @Override
        public void onEvent(DownloadEventInfo event) {
            if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->> 下载状态发生变化：" + event.getEvent());
            }
            switch (event.getEvent()) {
                case START://下载的初始位置，需要刷新界面，这里调用的依旧是下载开始的时间接着控制界面
                    EventManager.getInstance().sendToCycle(R.id.download_all_item_begin);
                    break;
                case DOADLOADING:
                    if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_CLIENT, "下载进度为:%s", event.getProgress());
                    }
                    // Progress and remaining time change only on this event; every other event
                    // leaves the last values in place.
                    progress = event.getProgress();
                    remainingTime = DownloadManager.getInstance().getRemainingTime(event.getData());
                    EventManager.getInstance().sendToCycle(R.id.download_all_item_downloading);
                    break;
                case OVER:
                    if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
                        Log.d(LogTag.TRANSPORT_CLIENT,
                                "-->> 数据下载完成并刷新了界面");
                    }
                    EventManager.getInstance().sendToCycle(R.id.download_all_item_end);
                    break;
                case FAIL:
                    if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_DOWNLOAD, " -->>  下载失败");
                    }
                    EventManager.getInstance().sendToCycle(R.id.download_all_item_error);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 取消下载
     */
    public void cancelDownload() {
        try {
        AspectDispatcher.aspectOf().around(
                new TransportDataSyncCancelClosure(new Object[]{this, org.aspectj.runtime.reflect.Factory.makeJP(cancelDownloadJoinPoint, this, this)}).linkClosureAndJoinPoint(
                        69648));
        } catch (Throwable e) {
            // Any Throwable from the dispatcher is rethrown wrapped in RuntimeException, so
            // checked ones escape without a throws clause.
            throw new RuntimeException(e);
        }
    }

    static final void cancelDownloadInternal(TransportDataSyncController controller, org.aspectj.lang.JoinPoint joinPoint) {
        if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> cancel Download");
            LogUtil.printConsole(" -->> cancel Download");
        }
        // The stop call comes before the cancel event is posted, so the event follows the request
        // to stop every download.
        DownloadManager.getInstance().stopAll();
        EventManager.getInstance().sendToCycle(R.id.event_server_data_download_cancel);
    }

    /**
     * Must stay above the static block: placed below it, this null initializer would run later and
     * overwrite the value initJoinPoints sets.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart cancelDownloadJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs once at class load, so the static part exists before any cancelDownload call builds a
     * join point from it.
     */
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TransportDataSyncController.java",
                TransportDataSyncController.class);
        // The method name and declaring class strings must match cancelDownload; rename them
        // together.
        cancelDownloadJoinPoint = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "cancelDownload",
                        "com.ellaza.android.controller.TransportDataSyncController",
                        "", "", "", "void"), 78);
    }
}
