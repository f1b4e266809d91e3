package localserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the commute traffic subscriptions (traffic-push.example/push/): add, update, delete
 * and find keep each user's subscriptions (the signed-in user's token, else the device's guid);
 * the reminders themselves would come by push, which is not rebuilt.
 */
final class TrafficPushService implements Service {

    private final Map<String, Map<String, JSONObject>> subscriptions = new LinkedHashMap<>();
    private int lastId;

    @Override
    public synchronized MockResponse answer(Call call, String rest) throws Exception {
        String token = call.header("token");
        String owner = token != null && !token.isEmpty() ? "user " + token : "device " + call.header("mck");
        Map<String, JSONObject> mine = subscriptions.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        JSONObject sent = call.param("json") == null ? new JSONObject() : new JSONObject(call.param("json"));
        JSONObject ok = new JSONObject().put("stateCode", "0");
        switch (rest) {
            case "add.json":
                JSONObject pois = sent.optJSONObject("pois");
                if (pois == null || !pois.has("start") || !pois.has("end") || !sent.has("time")) {
                    return Service.json(new JSONObject().put("msg", "订阅信息不完整"));
                }
                String id = String.valueOf(++lastId);
                mine.put(id, sent.put("id", id));
                return Service.json(new JSONObject().put("id", id));
            case "update.json":
                JSONObject held = mine.get(sent.optString("id"));
                if (held == null) {
                    return Service.json(new JSONObject().put("msg", "订阅不存在"));
                }
                for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    held.put(key, sent.get(key));
                }
                return Service.json(ok);
            case "delete.json":
                return Service.json(mine.remove(sent.optString("id")) == null ? new JSONObject().put("msg", "订阅不存在") : ok);
            case "find.json":
                return Service.json(ok.put("list", new JSONArray(mine.values())));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }
}
