package localserver;

import java.util.LinkedHashMap;
import java.util.Map;
import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the violation service (cv.navcorp.example/violation/): query answers the records
 * that violations.json holds for a plate (none for other plates); bindUser adds the cars the device
 * last synced through the gateway (under its key) to the signed-in user's cars (Account.cars) and
 * answers them (status "1005" without a valid token).
 */
final class ViolationService implements Service {

    @Override
    public synchronized MockResponse answer(Call call, String rest) throws Exception {
        String key = call.param("key") == null ? "" : call.param("key");
        if (rest.equals("query")) {
            String plate = call.param("carNo") == null ? "" : call.param("carNo").toUpperCase();
            if (!plate.matches("\\p{IsHan}[A-Z][A-Z0-9]{5,6}")) {
                return Service.json(new JSONObject().put("status", "1001").put("msg", "请输入正确的车牌号码"));
            }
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
            Account account = Accounts.get().byToken(call.param("userToken"));
            if (account == null || !account.userId.equals(call.param("userId"))) {
                return Service.json(new JSONObject().put("status", "1005").put("msg", "token校验失败"));
            }
            if (key.isEmpty()) {
                key = Accounts.get().newId("D");
            }
            Map<String, JSONObject> cars = new LinkedHashMap<>();
            for (JSONArray list : new JSONArray[] {account.cars, GatewayService.deviceCars(key)}) {
                for (int i = 0; i < list.length(); i++) {
                    cars.put(list.getJSONObject(i).getString("hphm"), list.getJSONObject(i));
                }
            }
            account.cars = new JSONArray(cars.values());
            return Service.json(new JSONObject().put("status", "1000").put("key", key)
                    .put("carList", account.cars.toString()));
        }
        return new MockResponse().setResponseCode(404);
    }
}
