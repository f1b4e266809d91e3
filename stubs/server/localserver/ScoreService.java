package localserver;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import localserver.Accounts.Account;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONObject;

/**
 * Stand-in for the driving-score service (integral.example/integralWeb/rest/services/): the
 * signed-in user's points (those of accounts.json at the start); a finished navigation adds its
 * points once (a second upload of the same trip gets 202 with state 4). 1001 when the user and
 * token don't match.
 */
final class ScoreService implements Service {

    private final Map<String, Set<String>> trips = new ConcurrentHashMap<>();

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        Account user = Accounts.get().of(call);
        if (user == null || !user.userId.equals(call.param("userId"))) {
            return Service.json(new JSONObject().put("code", 1001).put("message", "用户未登录"));
        }
        if (rest.equals("getNewAccountIntegral")) {
            return Service.json(new JSONObject().put("code", 200).put("score", user.score));
        }
        if (rest.equals("addNewAccountIntegral")) {
            String trip = call.param("stime") + "-" + call.param("etime");
            if (!trips.computeIfAbsent(user.userId, k -> ConcurrentHashMap.newKeySet()).add(trip)) {
                return Service.json(new JSONObject().put("code", 202).put("state", 4));
            }
            int points = Integer.parseInt(call.param("integral"));
            user.score += points;
            return Service.json(new JSONObject().put("code", 200).put("taskScore", points).put("toast", true)
                    .put("tip", "导航里程获得" + points + "积分").put("state", 1).put("allScore", user.score));
        }
        return new MockResponse().setResponseCode(404);
    }
}
