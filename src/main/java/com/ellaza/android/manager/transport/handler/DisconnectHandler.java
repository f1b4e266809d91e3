/*
 * Ends a client's session on request. The token in the app_token header is checked against the
 * session store. A known token is passed to the server controller's clientSayBye and gets an "ok"
 * JSON reply. An unknown or missing token gets NOT_FOUND, with a message saying the client never
 * connected.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.manager.transport.server.session.TransportSessions;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class DisconnectHandler implements RequestHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "是结束类型的处理器正在处理");
        }
        return processRequest(chain.getRequest());
    }

    private IResponse processRequest(IRequest request) {
        String token = request.getHeaders().get("app_token");
        TransportResponse response;
        // Validity is decided only by TransportSessions, and no request parameters or body are
        // read. A missing header reaches isValidToken as null.
        if (TransportSessions.isValidToken(token)) {
            TransportServerController.InstanceHolder.INSTANCE.clientSayBye(token);
            // The success reply sets no status of its own and leaves it to the JSON builder.
            response = TransportResponse.newJsonBuilder("ok")
                    .build();
        } else {
            response = TransportResponse.newJsonBuilder("未曾连接过服务器")
                    .status(StatusCode.NOT_FOUND.statusCode())
                    .build();
        }
        return response;
    }
}
