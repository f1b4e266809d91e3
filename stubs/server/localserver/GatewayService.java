package localserver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's gateway (w.nav-service.example/navigtw/gateway/index): its form
 * parameter json holds one request per key; each is answered in the array, {key: 1000} on success.
 * pushInfo (the push switch) is acknowledged; carInfo keeps the car list a device sends, under the
 * device's key (a new one is handed out in content.key when it sends none) and, with a valid user
 * token, as the signed-in user's cars (Account.cars); the violation service's user binding adds
 * the device's cars to the user's.
 */
final class GatewayService implements Service {

    private static final Map<String, JSONArray> deviceCars = new ConcurrentHashMap<>();

    /** The cars the device with this key last synced (none when it never did). */
    static JSONArray deviceCars(String device) {
        return deviceCars.getOrDefault(device, new JSONArray());
    }

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        JSONObject requests = new JSONObject(String.valueOf(call.param("json")));
        JSONArray answers = new JSONArray();
        for (Iterator<String> keys = requests.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject answer = new JSONObject().put(key, 1000);
            if (key.equals("carInfo")) {
                JSONObject info = requests.getJSONObject(key);
                String device = info.optString("key");
                if (device.isEmpty()) {
                    device = Accounts.get().newId("D");
                }
                JSONArray cars = info.optJSONArray("carList") == null ? new JSONArray() : info.getJSONArray("carList");
                deviceCars.put(device, cars);
                JSONObject user = info.optJSONObject("userInfo");
                Account account = user == null ? null : Accounts.get().byToken(user.optString("userToken"));
                if (account != null) {
                    account.cars = cars;
                }
                answer.put("content", new JSONObject().put("key", device));
            }
            answers.put(answer);
        }
        return Service.json(answers);
    }
}
