package localserver;

import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain stand-in for the old car-sync service (wireless.navmaps.example/sijibang/services/):
 * Synchronous (a device's cars, form parameter json) answers status "1000" with the device's key
 * (a new one when it sends none); Login (the user binding at each old sign-in: key, userId,
 * userToken) answers the signed-in user's cars (Account.cars) as carList, each with the fields the
 * old screens read (hphm, classno, engineno, city, citypinyin), or status "1005" when the token
 * signs in no account or another user.
 */
final class OldCarSyncService implements Service {

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        if (call.path().endsWith("/Synchronous")) {
            String key = new JSONObject(String.valueOf(call.param("json"))).optString("key");
            return Service.json(new JSONObject().put("status", "1000")
                    .put("key", key.isEmpty() ? Accounts.get().newId("D") : key));
        }
        Account account = Accounts.get().byToken(call.param("userToken"));
        if (account == null || !account.userId.equals(call.param("userId"))) {
            return Service.json(new JSONObject().put("status", "1005"));
        }
        JSONArray cars = new JSONArray();
        for (int i = 0; i < account.cars.length(); i++) {
            JSONObject car = account.cars.getJSONObject(i);
            cars.put(new JSONObject().put("hphm", car.getString("hphm")).put("classno", car.optString("classno"))
                    .put("engineno", car.optString("engineno")).put("city", car.optString("city"))
                    .put("citypinyin", car.optString("citypinyin")));
        }
        return Service.json(new JSONObject().put("status", "1000").put("carList", cars.toString()));
    }
}
