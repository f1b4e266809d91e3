package localserver;

import okhttp3.mockwebserver.MockResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the height/weight limit, no-parking and violation hotspot overlay
 * (w.nav-service.example/superlevel/resultdata): the points of overlay.json of the asked type
 * inside the asked map area (status "1" with poilist); status "0" when the area has none.
 */
final class OverlayService implements Service {

    @Override
    public MockResponse answer(Call call, String rest) throws Exception {
        JSONObject asked = new JSONObject(call.param("json"));
        JSONObject area = asked.getJSONObject("mapArea");
        double west = Math.min(area.getDouble("ltLon"), area.getDouble("rbLon"));
        double east = Math.max(area.getDouble("ltLon"), area.getDouble("rbLon"));
        double south = Math.min(area.getDouble("ltLat"), area.getDouble("rbLat"));
        double north = Math.max(area.getDouble("ltLat"), area.getDouble("rbLat"));
        JSONArray points = new JSONArray(Service.data("overlay.json"));
        JSONArray inside = new JSONArray();
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            double lon = point.getDouble("lon");
            double lat = point.getDouble("lat");
            if (point.getString("type").equals(asked.optString("type"))
                    && lon >= west && lon <= east && lat >= south && lat <= north) {
                inside.put(point);
            }
        }
        if (inside.length() == 0) {
            return Service.json(new JSONObject().put("status", "0").put("msg", "当前区域暂无数据"));
        }
        return Service.json(new JSONObject().put("status", "1").put("msg", "ok").put("poilist", inside));
    }
}
