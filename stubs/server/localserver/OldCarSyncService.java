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
 * signs in no account or another user. UserSynchronous (the signed-in car upload: json with key,
 * userId, userToken and carList, each car's city its code) keeps the cars sent as the user's
 * (Account.cars, the code as citypinyin) and answers status "1000", or "1005" as Login.
 */
final class OldCarSyncService implements Service {

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        if (call.path().endsWith("/Synchronous")) {
            String key = new JSONObject(String.valueOf(call.param("json"))).optString("key");
            return Service.json(new JSONObject().put("status", "1000")
                    .put("key", key.isEmpty() ? Accounts.get().newId("D") : key));
        }
        JSONObject upload = call.path().endsWith("/UserSynchronous") ? new JSONObject(String.valueOf(call.param("json"))) : null;
        Account account = Accounts.get().byToken(upload == null ? call.param("userToken") : upload.optString("userToken"));
        if (account == null || !account.userId.equals(upload == null ? call.param("userId") : upload.optString("userId"))) {
            return Service.json(new JSONObject().put("status", "1005"));
        }
        if (upload != null) {
            JSONArray sent = upload.getJSONArray("carList");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject car = sent.getJSONObject(i);
                kept.put(new JSONObject().put("hphm", car.getString("hphm")).put("classno", car.optString("classno"))
                        .put("engineno", car.optString("engineno")).put("citypinyin", car.optString("city")));
            }
            account.cars = kept;
            return Service.json(new JSONObject().put("status", "1000"));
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
