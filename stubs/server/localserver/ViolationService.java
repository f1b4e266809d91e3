package localserver;

import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the violation service (cv.navcorp.example/violation/): query answers the records
 * that violations.json holds for a plate (none for other plates) and keeps the car under the
 * device's key; bindUser binds the device's cars to the signed-in user and answers the user's cars
 * (status "1005" without a token).
 */
final class ViolationService implements Service {

    /** Cars ({hphm, classno, engineno}) by device key, and by user. */
    private final Map<String, Map<String, JSONObject>> deviceCars = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> userCars = new LinkedHashMap<>();
    private int lastKey;

    @Override
    public synchronized MockResponse answer(Call call, String rest) throws Exception {
        String key = call.param("key") == null ? "" : call.param("key");
        if (rest.equals("query")) {
            String plate = call.param("carNo") == null ? "" : call.param("carNo").toUpperCase();
            if (!plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5,6}")) {
                return Service.json(new JSONObject().put("status", "1001").put("msg", "请输入正确的车牌号码"));
            }
            deviceCars.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(plate, new JSONObject().put("hphm", plate)
                    .put("classno", call.param("classno")).put("engineno", call.param("engineno")));
            JSONArray records = new JSONObject(Service.data("violations.json")).optJSONArray(plate);
            int fine = 0;
            int points = 0;
            for (int i = 0; records != null && i < records.length(); i++) {
                fine += records.getJSONObject(i).getInt("fine");
                points += records.getJSONObject(i).getInt("deductPoints");
            }
            return Service.json(new JSONObject().put("status", "1000")
                    .put("records", records == null ? new JSONArray() : records)
                    .put("untreatedCount", String.valueOf(records == null ? 0 : records.length()))
                    .put("fine", String.valueOf(fine)).put("deductPoints", String.valueOf(points)));
        }
        if (rest.equals("bindUser")) {
            String token = call.param("userToken");
            if (token == null || token.isEmpty() || call.param("userId") == null) {
                return Service.json(new JSONObject().put("status", "1005").put("msg", "token校验失败"));
            }
            if (key.isEmpty()) {
                key = "device" + (++lastKey);
            }
            Map<String, JSONObject> cars = userCars.computeIfAbsent(call.param("userId"), k -> new LinkedHashMap<>());
            cars.putAll(deviceCars.computeIfAbsent(key, k -> new LinkedHashMap<>()));
            return Service.json(new JSONObject().put("status", "1000").put("key", key)
                    .put("carList", new JSONArray(cars.values()).toString()));
        }
        return new MockResponse().setResponseCode(404);
    }
}
