/*
 * Fills a BatchRouteResult from a route-summary response: "total" becomes the count. Each element
 * of "lines" becomes a Route through a nested parser of this class. That parser reads origin and
 * destination as "lon,lat" strings, plus distance and duration.
 */
package com.quatevik.nglp.api.common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quatevik.nglp.api.common.model.Route;
import com.quatevik.nglp.api.route.result.BatchRouteResult;

/**
 * 路线基本信息解析器。
 */
public final class RouteParser extends JsonParser {
    public RouteParser(JSONObject json) {
        super(json);

    }

    @Override
    protected final <T> T fillObject(T object) {
        if (object instanceof BatchRouteResult) {
            BatchRouteResult bus = (BatchRouteResult) object;
            // Becomes -1 when "total" is absent or not numeric.
            bus.setTotal(this.getInt("total"));

            Object[] routes;
            // Without "lines" the routes are null rather than an empty array, and a non-object
            // element yields a null Route in its slot.
            if (this.hasKey("lines")) {
                JSONArray lines = this.getJsonArray("lines");
                ArrayList routeList = new ArrayList();
                routes = (Object[]) Array.newInstance(Route.class, lines.length());

                for (int i = 0; i < lines.length(); ++i) {
                    routes[i] = new RouteParser(lines.optJSONObject(i)).parseObject(Route.class);
                }
            } else {
                routes = null;
            }

            ((BatchRouteResult) object).setRoutes((Route[]) routes);
        } else if (object instanceof Route) {


            ((Route) object).setStartPoint(LonLatUtils.parseLonLat(this.getString("orig")));
            ((Route) object).setEndPoint(LonLatUtils.parseLonLat(this.getString("dest")));

            ((Route) object).setDistance(this.getInt("dis"));
            ((Route) object).setDuration(this.getInt("dur"));
        }

        return (T) object;
    }
}
