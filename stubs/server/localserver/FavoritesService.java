package localserver;

import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud sync of favourites, home/company, history and searches
 * (usercenter.example/uc/favorites/), for the user of the request's token (401 without one):
 * get/<category>/<product>/<last sync time> lists the user's places of that category (all of them;
 * those of accounts.json at the start); batchall/ deletes, adds (with new server ids) and
 * modifies them.
 */
final class FavoritesService implements Service {

    private static final int LIMIT = 100;

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        Accounts accounts = Accounts.get();
        Account user = accounts.of(call);
        String[] parts = rest.split("/", -1);
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        }
        if (parts[0].equals("get")) {
            JSONArray result = new JSONArray();
            for (JSONObject place : user.places.values()) {
                if (place.optString("category").equals(parts[1])) {
                    result.put(place);
                }
            }
            return Service.json(new JSONObject().put("limit", new JSONObject().put(parts[1], LIMIT))
                    .put("timespan", String.valueOf(System.currentTimeMillis())).put("result", result));
        }
        if (!parts[0].equals("batchall")) {
            return new MockResponse().setResponseCode(404);
        }
        JSONObject msg = new JSONObject();
        JSONArray deleted = array(call.param("del"));
        for (int i = 0; i < deleted.length(); i++) {
            user.places.remove(deleted.getJSONObject(i).optString("id"));
        }
        msg.put("del", new JSONObject().put("error_code", "200"));
        JSONArray added = array(call.param("add"));
        JSONArray addAnswers = new JSONArray();
        for (int i = 0; i < added.length(); i++) {
            JSONObject place = added.getJSONObject(i);
            String id = accounts.newId("F");
            user.places.put(id, place.put("id", id));
            addAnswers.put(new JSONObject().put("index", place.optString("index")).put("id", id).put("error_code", "200"));
        }
        msg.put("add", addAnswers);
        JSONArray modified = array(call.param("modify"));
        JSONArray modifyAnswers = new JSONArray();
        for (int i = 0; i < modified.length(); i++) {
            JSONObject change = modified.getJSONObject(i);
            JSONObject place = user.places.get(change.optString("id"));
            if (place != null) {
                for (java.util.Iterator<String> keys = change.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    place.put(key, change.get(key));
                }
            }
            modifyAnswers.put(new JSONObject().put("id", change.optString("id")).put("error_code", place != null ? "200" : "404"));
        }
        msg.put("modify", modifyAnswers);
        return Service.json(new JSONObject().put("msg", msg));
    }

    private static JSONArray array(String json) throws Exception {
        return json == null || json.isEmpty() ? new JSONArray() : new JSONArray(json);
    }
}
