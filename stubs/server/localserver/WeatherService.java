package localserver;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the weather service (drive.navcorp.example/opentsp/cms/api/weather/v2/): the
 * weather of weather.json's city nearest the asked place (within 100 km; lon/lat in degrees), code
 * 404 for a place far from all of them.
 */
final class WeatherService implements Service {

    private static final double NEAR_KM = 100;

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        double lon = Double.parseDouble(call.param("lon"));
        double lat = Double.parseDouble(call.param("lat"));
        JSONArray cities = new JSONArray(Service.data("weather.json"));
        JSONObject nearest = null;
        double best = NEAR_KM;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double km = Math.hypot((city.getDouble("lon") - lon) * Math.cos(Math.toRadians(lat)), city.getDouble("lat") - lat) * 111.195;
            if (km <= best) {
                best = km;
                nearest = city;
            }
        }
        if (nearest == null) {
            return Service.json(new JSONObject().put("code", 404).put("message", "该地区暂无天气"));
        }
        JSONObject data = new JSONObject(nearest.toString());
        data.remove("lon");
        data.remove("lat");
        return Service.json(new JSONObject().put("code", 200).put("data", data));
    }
}
