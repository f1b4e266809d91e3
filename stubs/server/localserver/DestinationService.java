package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import org.json.JSONObject;

/**
 * Stand-in for the destination statistics and forecast (alp.collect-service.example/destination/,
 * alp.navmaps.example/ntd_destination/): it keeps the trips the app reports (guid, start, end) and
 * forecasts for a guid at a point the destination most often reached from within 5 km of it, with
 * its share of those trips as prob; none when the guid has no such trip.
 */
final class DestinationService implements Service {

    private static final double NEAR_METRES = 5000;

    /** Trips by guid: {start "x,y", end name, end "x,y"} in the app's 1/100000 degrees. */
    private final Map<String, List<String[]>> trips = new LinkedHashMap<>();

    @Override
    public synchronized MockResponse answer(Call call, String rest) throws Exception {
        if (rest.equals("collect")) {
            JSONObject trip = call.json();
            JSONObject pois = trip.getJSONObject("pois");
            JSONObject end = pois.getJSONObject("endPoi");
            String endPoint = end.optString("naviPoint").isEmpty() ? end.optString("origPoint") : end.optString("naviPoint");
            trips.computeIfAbsent(trip.getString("guid"), k -> new ArrayList<>()).add(new String[] {
                pois.getJSONObject("startPoi").optString("origPoint"), end.optString("destName"), endPoint});
            return Service.json(new JSONObject().put("code", 200).put("message", "ok"));
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> points = new LinkedHashMap<>();
        int near = 0;
        String at = call.param("forecastLonLat");
        for (String[] trip : trips.getOrDefault(call.param("guid"), new ArrayList<>())) {
            if (at != null && distance(trip[0], at) <= NEAR_METRES && !trip[1].isEmpty() && !trip[2].isEmpty()) {
                near++;
                counts.merge(trip[1], 1, Integer::sum);
                points.put(trip[1], trip[2]);
            }
        }
        String best = null;
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            if (best == null || count.getValue() > counts.get(best)) {
                best = count.getKey();
            }
        }
        if (best == null) {
            return Service.json(new JSONObject().put("code", 404).put("message", "没有预测的目的地"));
        }
        String[] point = points.get(best).split(",");
        JSONObject data = new JSONObject().put("name", best)
                .put("GPS", String.format(java.util.Locale.ROOT, "%.5f %.5f", Integer.parseInt(point[0]) / 1e5, Integer.parseInt(point[1]) / 1e5))
                .put("prob", (double) counts.get(best) / near);
        return Service.json(new JSONObject().put("code", 200).put("data", data));
    }

    /** Metres between two "x,y" points of the app (a plane approximation, fine at city scale). */
    private static double distance(String a, String b) {
        String[] p = a.split(",");
        String[] q = b.split(",");
        if (p.length != 2 || q.length != 2) {
            return Double.MAX_VALUE;
        }
        double dy = (Double.parseDouble(p[1]) - Double.parseDouble(q[1])) * 1.11195;
        double dx = (Double.parseDouble(p[0]) - Double.parseDouble(q[0])) * 1.11195
                * Math.cos(Math.toRadians(Double.parseDouble(q[1]) / 1e5));
        return Math.hypot(dx, dy);
    }
}
