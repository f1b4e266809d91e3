package localserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the WeChat device binding (w.navi-service.example/weixin/deviceconnect/):
 * getDeviceInfo answers a device's binding QR code (a link to bind/ for that device) and the WeChat
 * users bound to it (operate=query), or unbinds them (operate=unbind); bind/ is what the WeChat side
 * calls when a user scans that code (deviceid, userID, nickName, userImage). The nested values are
 * JSON strings, as the app parses them.
 */
final class WechatService implements Service {

    private final Map<String, JSONArray> users = new ConcurrentHashMap<>();

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        String device = call.param("deviceid") == null ? "" : call.param("deviceid");
        if (rest.equals("bind")) {
            users.computeIfAbsent(device, k -> new JSONArray()).put(new JSONObject().put("userID", call.param("userID"))
                    .put("nickName", call.param("nickName")).put("userImage", String.valueOf(call.param("userImage"))));
            return Service.json(new JSONObject().put("status", 200).put("message", "ok"));
        }
        if (!rest.equals("getDeviceInfo")) {
            return new MockResponse().setResponseCode(404);
        }
        String operate = String.valueOf(call.param("operate"));
        JSONObject answer = new JSONObject().put("type", operate).put("status", 200).put("message", "ok");
        if (operate.equals("unbind")) {
            users.remove(device);
        } else {
            JSONObject info = new JSONObject()
                    .put("qrcode", "https://w.navi-service.example/weixin/deviceconnect/bind?deviceid=" + device)
                    .put("userInfos", users.getOrDefault(device, new JSONArray()).toString());
            answer.put("deviceInfo", info.toString());
        }
        return Service.json(answer);
    }
}
