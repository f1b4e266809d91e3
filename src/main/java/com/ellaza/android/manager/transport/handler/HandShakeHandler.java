/*
 * Registers a client on its first connection. The request is cast to RequestParser.RequestWrapper
 * to read its JSON body. Eight fields must all be present, and a signature computed from seven of
 * them plus a fixed suffix must equal the supplied one. On success a ClientDevice is built from
 * the fields and passed to TransportSessions.createToken. The reply then describes this device
 * along with the new token. Missing fields get JSON code -1 and a signature mismatch gets -2.
 */
package com.ellaza.android.manager.transport.handler;

import android.support.annotation.NonNull;

import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.manager.transport.server.session.TransportSessions;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.FileNameUtil;

import org.json.JSONObject;

/**
 * Title: HandShakeHandler
 * Description
 * <客户端初次连接服务器时的处理器>
 * @see RequestHandler
 */
public class HandShakeHandler implements RequestHandler<IRequest, IResponse> {


    @Override
    public IResponse handle(Chain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "HandShakeHandler >> 握手类型的处理器正在处理");
        }
        return handleHandShake(chain.getRequest());
    }

    @NonNull
    private IResponse handleHandShake(IRequest request) {
        TransportResponse response;
        // Any other IRequest implementation makes this cast throw ClassCastException.
        JSONObject json = ((RequestParser.RequestWrapper) request).getJsonObject();

        String versionName = json.optString("version_name", null);
        // A missing key yields null, and a missing version_code yields -1, both of which
        // paramsValid treats as absent. A client that really sends version code -1 is therefore
        // rejected as well.
        int versionCode = json.optInt("version_code", -1);
        String appName = json.optString("app_name", null);
        String appId = json.optString("app_id", null);
        String deviceType = json.optString("device_type", null);
        String deviceName = json.optString("device_name", null);
        String deviceId = json.optString("device_id", null);
        String signature = json.optString("signature", null);
        boolean paramsValid = versionName != null && versionCode != -1 && appName != null && appId != null && deviceType != null && deviceName != null && deviceId != null && signature != null;
        if (!paramsValid) {
            response = new TransportResponse.JsonBuilder(-1, "参数缺失").build();
        } else {
            // The fields are joined with no delimiter, followed by a fixed suffix. For example,
            // version "1.0", code 5 and app "A" begin the text as "1.05A". The computed sign is
            // compared with the client's value using a case-sensitive equals.
            String originalSign = versionName + versionCode + appName + appId + deviceType + deviceName + deviceId + "X)@d);DG";
            String sign = FileNameUtil.getSign(originalSign);
            if (!sign.equals(signature)) {
                response = new TransportResponse.JsonBuilder(-2, "签名错误").build();
            } else {
                // create client device
                ClientDevice clientDevice = new ClientDevice.Builder()
                        .versionName(versionName)
                        .versionCode(versionCode + "")
                        .appName(appName)
                        .appId(appId)
                        .deviceType(deviceType)
                        .deviceName(deviceName)
                        .deviceId(deviceId)
                        .signature(signature)
                        .build();


                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, String.format("获现在要添加设备: %s", clientDevice.toString()));
                }

                // From here on, every value in the reply describes the local app and device, not
                // the client's. The type is "mobile" or "car" according to AppSettings.isMobile.
                String currentDeviceType = AppSettings.isMobile() ? "mobile" : "car";
                String currentDeviceName = DeviceUtil.getBluetoothName();

                JsonObjectBuilder jsonBuilder = JsonObjectBuilder.create();
                jsonBuilder.put("app_name", DeviceUtil.getAppName(GlobalUtil.getContext()));
                jsonBuilder.put("app_id", DeviceUtil.getPackageName2(GlobalUtil.getContext()));
                jsonBuilder.put("version_name", DeviceUtil.getAppVersionName(GlobalUtil.getContext()));
                jsonBuilder.put("version_code", DeviceUtil.getAppVersionCodeString(GlobalUtil.getContext()));
                jsonBuilder.put("device_type", currentDeviceType);
                jsonBuilder.put("device_name", currentDeviceName);
                jsonBuilder.put("device_id", GUIDController.getRandomGUID(GlobalUtil.getContext()));
                // The other handlers look clients up by an app_token header. The token created
                // here is returned under the key appToken.
                jsonBuilder.put("appToken", TransportSessions.createToken(clientDevice));
                response = new TransportResponse.JsonBuilder(jsonBuilder.build()).build();
            }
        }
        return response;
    }

}
