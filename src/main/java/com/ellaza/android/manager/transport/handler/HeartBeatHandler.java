/*
 * Answers a client's periodic heartbeat and uses it to deliver pending commands. A request whose
 * app_token the controller does not report as its target client gets SERVICE_UNAVAILABLE. For the
 * target client, the previous disconnect monitor is cancelled and the client is marked connected.
 * Any commands for the token are then fetched from TransportSessions and a new disconnect monitor
 * is opened. The reply carries the commands as JSON, or an OK "no command" message.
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

import org.json.JSONObject;

/**
 * Title: HeartbeatHandler
 * Description
 * <维持心跳的处理器,给调用者传送命令>
 */
public class HeartBeatHandler implements RequestHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 心跳类型的处理器正在处理");
        }
        return handleHeartBeat(chain.getRequest());
    }

    private IResponse handleHeartBeat(IRequest request) {
        String appToken = request.getHeaders().get("app_token");
        TransportResponse response;
        boolean isClientAvailable = TransportServerController.InstanceHolder.INSTANCE.isTargetClient(appToken);
        // A missing header is passed to isTargetClient as null. When the check fails, none of the
        // monitor, connection or command steps below run.
        if (!isClientAvailable) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "服务器很忙,暂时不能处理你的请求");
            }
            response = TransportResponse.newJsonBuilder("服务器很忙,暂时不能处理你的请求")
                    .status(StatusCode.SERVICE_UNAVAILABLE.statusCode())
                    .build();
        } else {
            // The monitor is cancelled here and opened again after the commands are fetched. Each
            // accepted heartbeat therefore restarts the monitor for this token.
            TransportServerController.InstanceHolder.INSTANCE.cancleLastDisconnectMonitor(appToken);

            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 接收到客户端的心跳请求,appToken为:%s", appToken);
            }
            TransportServerController.InstanceHolder.INSTANCE.clientConnected(appToken);

            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "getCommands --> 开始获取 token :%s 对应的命令", appToken);
            }
            JSONObject jCmd = TransportSessions.getCommands(appToken);
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "getCommands --> 获取结束 token :%s 对应的命令", appToken);
            }


            // open connection monitor
            TransportServerController.InstanceHolder.INSTANCE.openDisconnectMonitor(appToken);

            // A null result from getCommands means nothing is queued for this token.
            if (jCmd != null) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 现在有命令需要客户端去做");
                }
                // The commands go out as the JSON body, and the status is left to the builder. The
                // empty case below sets OK explicitly.
                response = TransportResponse.newJsonBuilder(jCmd).build();
            } else {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler has no command");
                }
                response = TransportResponse.newJsonBuilder("暂无指令")
                        .status(StatusCode.OK.statusCode())
                        .build();
            }
        }
        return response;
    }

}
