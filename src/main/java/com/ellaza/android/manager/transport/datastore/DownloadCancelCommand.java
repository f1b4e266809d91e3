/*
 * Carries out the server's download-cancel instruction, which is bound to the path
 * /datastore/download_cancel. On execute it logs at debug level and asks the shared data-sync
 * controller to cancel the current download.
 */
package com.ellaza.android.manager.transport.datastore;

import com.ellaza.android.controller.TransportDataSyncController;
import com.ellaza.android.manager.transport.command.ACommand;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import org.json.JSONObject;

/**
 * Title: DownloadCancelCommand
 * Description
 * <服务器中的取消指令的实现>
 */
public class DownloadCancelCommand implements ACommand {

    @Override
    public String getUrlPath() {
        return "/datastore/download_cancel";
    }

    @Override
    public void execute(String cmdType, JSONObject jsonParam) {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "收到服务器端的停止下载命令");
        }
        // Both cmdType and jsonParam are ignored, so every cancel instruction has the same effect
        // whatever parameters it carries.
        TransportDataSyncController.InstanceHolder.INSTANCE.cancelDownload();
    }
}
