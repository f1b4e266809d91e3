package localserver;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the group-trip service (w.navcorp.example/api/3n1-wxgroup/wxGroup/): login.json
 * keeps a user's name and picture and lists the groups they are in; createGroup.json makes a group
 * with a six-digit number and its destination; updateGroup.json changes it; updateTrip.json joins
 * the user to the group (by its number) with their position and trip, and answers the group and
 * every member, so members see each other. Answers carry status 200, or 404 for an unknown group.
 * Voice chat (wdservice.navcorp.example/weixin-test/api/3n1-wxgroupvoice/): webSocketCode gives a
 * user the code of their websocket (websocket?socketCode=); voiceUp keeps a voice (multipart audio)
 * and sends it on the websockets of its group's members; voiceByGroup pages the group's voices
 * older than a time; voiceById serves a voice's audio.
 */
final class GroupService implements Service {

    private final Map<String, JSONObject> people = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> members = new ConcurrentHashMap<>();
    private int next = 100001;
    /** Voice chat: socket codes -> user, users' open websockets, the voices sent and their audio. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final List<JSONObject> voices = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> audio = new ConcurrentHashMap<>();

    @Override
    public synchronized MockResponse answer(Call call, String rest) throws Exception {
        String user = String.valueOf(call.param("userid"));
        switch (rest) {
            case "webSocketCode":
                String code = UUID.randomUUID().toString();
                codes.put(code, user);
                return Service.json(ok().put("data", new JSONObject().put("message", code)));
            case "websocket":
                return new MockResponse().withWebSocketUpgrade(socket(codes.get(String.valueOf(call.param("socketCode")))));
            case "voiceUp":
                JSONObject person = people.getOrDefault(user, new JSONObject());
                JSONObject voice = new JSONObject().put("id", String.valueOf(next++)).put("userid", user)
                        .put("username", person.optString("userName")).put("userimg", person.optString("userImg"))
                        .put("timelong", (int) number(call.param("timelong"))).put("groupid", call.param("groupid"))
                        .put("uptime", System.currentTimeMillis());
                voices.add(voice);
                audio.put(voice.getString("id"), call.file("content") == null ? new byte[0] : call.file("content"));
                for (String member : members.getOrDefault(voice.getString("groupid"), new ConcurrentHashMap<>()).keySet()) {
                    WebSocket socket = sockets.get(member);
                    if (socket != null) {
                        socket.send(ok().put("data", voice).toString());
                    }
                }
                return Service.json(ok().put("data", voice));
            case "voiceByGroup":
                JSONArray page = new JSONArray();
                long before = (long) number(call.param("time"));
                for (JSONObject old : voices) {
                    if (old.getString("groupid").equals(call.param("groupid")) && old.getLong("uptime") < before) {
                        page.put(old);
                    }
                }
                return Service.json(ok().put("data", page));
            case "voiceById":
                byte[] sound = audio.get(String.valueOf(call.param("id")));
                return sound == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "audio/amr").setBody(new Buffer().write(sound));
            case "login.json":
                people.put(user, new JSONObject().put("userName", call.param("username")).put("userImg", String.valueOf(call.param("userimg"))));
                JSONArray mine = new JSONArray();
                for (Map.Entry<String, Map<String, JSONObject>> group : members.entrySet()) {
                    if (group.getValue().containsKey(user)) {
                        mine.put(groups.get(group.getKey()));
                    }
                }
                return Service.json(ok().put("user", new JSONObject().put("cityName", "").put("maxDistance", 0)
                        .put("totalCitys", 0).put("totalDistance", 0)).put("groupList", mine));
            case "createGroup.json":
                String id = String.valueOf(next++);
                groups.put(id, new JSONObject().put("groupId", id).put("groupName", call.param("groupname"))
                        .put("destName", call.param("destname")).put("lon", number(call.param("lon"))).put("lat", number(call.param("lat")))
                        .put("userId", user).put("createTime", System.currentTimeMillis()));
                members.put(id, new ConcurrentHashMap<>());
                member(id, user, call.param("origLon"), call.param("origLat"));
                return Service.json(ok().put("groupid", id));
        }
        String id = String.valueOf(call.param("groupid"));
        JSONObject group = groups.get(id);
        if (group == null) {
            return Service.json(new JSONObject().put("status", 404).put("message", "群组不存在"));
        }
        if (rest.equals("updateGroup.json")) {
            group.put("groupName", call.param("groupname")).put("destName", call.param("destname"))
                    .put("lon", number(call.param("lon"))).put("lat", number(call.param("lat")));
            return Service.json(ok());
        }
        if (!rest.equals("updateTrip.json")) {
            return new MockResponse().setResponseCode(404);
        }
        JSONObject me = member(id, user, call.param("lon"), call.param("lat"));
        for (String field : new String[] {"speed", "distance", "duration", "tmc"}) {
            me.put(field, number(call.param(field)));
        }
        me.put("distanceSurplus", number(call.param("distance"))).put("surplusTime", number(call.param("duration")))
                .put("updateTime", System.currentTimeMillis());
        return Service.json(ok().put("group", group).put("users", new JSONArray(members.get(id).values())));
    }

    /** A user's websocket: voices of their groups arrive on it; a newer one of the same user ends the older (609). */
    private WebSocketListener socket(String user) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                WebSocket older = user == null ? null : sockets.put(user, webSocket);
                if (older != null) {
                    older.send("{\"status\":609}");
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(String.valueOf(user), webSocket);
            }
        };
    }

    private JSONObject member(String group, String user, String lon, String lat) throws Exception {
        JSONObject person = people.getOrDefault(user, new JSONObject());
        JSONObject me = members.get(group).computeIfAbsent(user, k -> new JSONObject());
        return me.put("userId", user).put("groupId", group).put("userName", person.optString("userName"))
                .put("userImg", person.optString("userImg")).put("lon", number(lon)).put("lat", number(lat));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 200).put("message", "ok");
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
