/*
 * Handles the message that closes a download to a controlled client. handle only takes the request
 * out of the chain, and handleSizeUpdate does the work. It records the transfer named by the
 * download_key parameter as fully sent, then passes the client's reported free space to the app
 * manager's download-finish callback. The reply carries only an OK status.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * Title: AvailableSizeHandler
 * Description
 * <handle size update message>.
 */

public class AvailableSizeHandler implements RequestHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        return handleSizeUpdate(chain.getRequest());
    }

    /**
     * Handle size update message
     *
     * @param request The request include available size of controlled client
     * @return response the <code>TransportResponse</code>
     */
    private IResponse handleSizeUpdate(IRequest request) {
        TransportResponse.Builder responeBuilder = new TransportResponse.Builder();
        String availableSize = request.getParamValue("availableSize");
        String downLoadKey = request.getParamValue("download_key");
        if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
            Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> , this = " + this + ", download_key = " + downLoadKey);
        }

        //设置结束标志位
        ClientAppController.getInstance().recordSendOver(downLoadKey);
        // An absent or empty availableSize is reported as 0 free bytes. A non-numeric value such
        // as "12k" makes Long.valueOf throw NumberFormatException, so no response is built.
        // recordSendOver has already run by this point, so the transfer is marked as sent either
        // way.
        if (!StringUtil.isEmpty(availableSize)) {
            ClientAppManager.getInstance().onDownloadFinish(Long.valueOf(availableSize));
        } else {
            ClientAppManager.getInstance().onDownloadFinish(0);
        }
        // No body is attached. The client only learns that the report was received.
        return responeBuilder.status(StatusCode.OK.statusCode()).build();
    }

}
