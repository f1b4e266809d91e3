package localserver;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the send-to-car service (service.example/project/3in1-send2car): the car brands
 * of its data file (brands.json).
 */
final class SendToCarService implements Service {

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        if (rest.equals("autoBrand/brandList")) {
            JSONObject data = new JSONObject().put("list", new JSONArray(Service.data("brands.json")));
            return Service.json(new JSONObject().put("code", 200).put("message", "ok").put("data", data));
        }
        return new MockResponse().setResponseCode(404);
    }
}
