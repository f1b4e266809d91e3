/*
 * Requests routes between a set of origins and a set of destinations in one GET request, then
 * parses the answer into a BatchRouteResult for a RouteCallback. plan wraps RouteParams in an
 * ApiRequest for RequestExecutor. Its configure joins each point array into one parameter, and its
 * onResponse runs RouteParser on the JSON.
 */
package com.quatevik.nglp.api.route;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;
import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.net.ApiRequest;
import com.quatevik.nglp.api.common.net.HttpMethod;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.RequestExecutor;
import com.quatevik.nglp.api.common.util.RouteParser;
import com.quatevik.nglp.api.route.result.BatchRouteResult;

import org.json.JSONObject;

public class RoutePlanner {
    public static void plan(RouteParams params, RouteCallback callback) {
        RequestExecutor.execute(new ApiRequest(params) {
            @Override
            public final void onResponse(JSONObject result) {
                // The answer is parsed only when a callback is set.
                if (callback != null) {
                    BatchRouteResult object = (BatchRouteResult) new RouteParser(result)
                            .parseObject(BatchRouteResult.class);
                    callback.onResult(object);
                }
            }

            @Override
            public final void handleError(ApiError error) {
                // Base error handling runs before the callback is told.
                super.handleError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public final void configure(RequestBuilder builder) {
                builder.setMethod(HttpMethod.GET);
                builder.setUrl(ApiUrls.BATCH_ROUTE_URL);
                builder.addParam("output", "json");
                builder.addParam("origs", joinCoords(params.origins));
                builder.addParam("dests", joinCoords(params.destinations));
                // A limit that was never set goes out as -2147483648 in the policy parameter.
                builder.addParam("policy", "" + params.limit);
            }

            // Joins the non-null points with ';', or returns null for a missing or empty array.
            private String joinCoords(GeoPoint[] coords) {
                String s = null;
                if (coords != null && coords.length != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < coords.length; i++) {
                        if (coords[i] != null) {
                            sb.append(coords[i].toString() + ";");
                        }
                    }
                    // Drops the trailing ';'. For example, points a, null, b give a;b, while an
                    // array holding only nulls gives an empty string rather than null.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    s = sb.toString();
                }
                return s;
            }
        });
    }

    /**
     * Holds the two point arrays and limit; limit stays at Integer.MIN_VALUE until setLimit
     * changes it.
     */
    public static class RouteParams extends BaseParams {
        private GeoPoint[] origins;
        private GeoPoint[] destinations;
        private int limit = Integer.MIN_VALUE;

        private RouteParams(GeoPoint[] origins, GeoPoint[] destinations) {
            this.origins = origins;
            this.destinations = destinations;
        }

        /**
         * Stores the array references as given; joinCoords reads them only when the request is
         * configured.
         */
        public static RouteParams create(GeoPoint[] origins, GeoPoint[] destinations) {
            return new RouteParams(origins, destinations);
        }

        public GeoPoint[] getOrigins() {
            return origins;
        }

        public void setOrigins(GeoPoint[] origins) {
            this.origins = origins;
        }

        public GeoPoint[] getDestinations() {
            return destinations;
        }

        public void setDestinations(GeoPoint[] destinations) {
            this.destinations = destinations;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }
    }

    /**
     * Receives the parsed BatchRouteResult or the ApiError.
     */
    public interface RouteCallback {
        void onResult(BatchRouteResult object);
        void onError(ApiError error);
    }
}
