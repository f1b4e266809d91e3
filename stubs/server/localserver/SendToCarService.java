package localserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the send-to-car service (service.example/project/3in1-send2car): the car brands of
 * its data file (brands.json); the signed-in user's devices (bind/unBind, by device type: 1 phone,
 * 3 car); a place sent to a brand's car platform, or to the user's own other device (lastMilePush:
 * from the phone, sendType 1, to the car; from the car, 2, to the phone), kept in that device's
 * inbox. Delivery to the device itself is by push, which isn't rebuilt. Codes: 200 sent, 1004 not
 * signed in, 1017 the other device isn't signed in, 1018 unknown brand.
 */
final class SendToCarService implements Service {

    /** Bound devices: user id -> device type -> device id. */
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** What was sent: device id or "brand <id>" -> places. */
    private final Map<String, List<JSONObject>> inboxes = new ConcurrentHashMap<>();

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        JSONArray brands = new JSONArray(Service.data("brands.json"));
        if (rest.equals("autoBrand/brandList")) {
            return SsoService.answer(200, "ok", new JSONObject().put("list", brands));
        }
        Account user = Accounts.get().of(call);
        if (user == null) {
            return SsoService.answer(1004, "请登录", null);
        }
        Map<String, String> mine = devices.computeIfAbsent(user.userId, k -> new ConcurrentHashMap<>());
        switch (rest) {
            case "deviceBind/bind":
                mine.put(String.valueOf(call.param("deviceType")), String.valueOf(call.param("deviceId")));
                return SsoService.answer(200, "ok", null);
            case "deviceBind/unBind":
                mine.remove(String.valueOf(call.param("deviceType")));
                return SsoService.answer(200, "ok", null);
            case "autoDeviceInfo/sendToCarAdd":
                for (int i = 0; i < brands.length(); i++) {
                    if (brands.getJSONObject(i).getString("id").equals(call.param("brandId"))) {
                        return deliver("brand " + call.param("brandId"), call);
                    }
                }
                return SsoService.answer(1018, "发送失败", null);
            case "autoDeviceInfo/lastMilePush":
                String to = mine.get("2".equals(call.param("sendType")) ? "1" : "3");
                return to == null ? SsoService.answer(1017, "对方设备未登录", null) : deliver(to, call);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse deliver(String to, Call call) throws Exception {
        JSONObject place = new JSONObject();
        for (String field : new String[] {"name", "address", "longitude", "latitude", "phoneNumber"}) {
            place.put(field, call.param(field));
        }
        inboxes.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(place);
        System.out.println("== sent to " + to + ": " + place);
        return SsoService.answer(200, "ok", null);
    }
}
