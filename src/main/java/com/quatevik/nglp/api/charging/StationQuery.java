/*
 * Fetches charging-station data for a location and charge level in one GET request, then parses
 * the JSON answer into a PoiData for a StationQueryCallback. StationQueryParams carries the two
 * values. query builds an ApiRequest for RequestExecutor whose configure, onResponse and
 * handleError hooks set up the call and route its outcome.
 */
package com.quatevik.nglp.api.charging;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;
import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.common.model.PoiData;
import com.quatevik.nglp.api.common.net.ApiRequest;
import com.quatevik.nglp.api.common.net.HttpMethod;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.RequestExecutor;
import com.quatevik.nglp.api.common.util.PoiDataParser;

import org.json.JSONObject;

public class StationQuery {
    /**
     * With a null callback the request is still sent, but the answer is neither parsed nor
     * delivered.
     */
    public static void query(StationQueryParams params, StationQueryCallback callback) {
        RequestExecutor.execute(new ApiRequest(params) {
            @Override
            public final void handleError(ApiError error) {
                // The base handling runs before the callback is told.
                super.handleError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            private PoiData parseResult(JSONObject json) {
                PoiDataParser factory = new PoiDataParser(json);
                return (PoiData) factory.parseObject(PoiData.class);
            }

            @Override
            public final void onResponse(JSONObject result) {
                if (callback != null) {
                    PoiData object = parseResult(result);
                    callback.onSuccess(object);
                }
            }

            @Override
            public final void configure(RequestBuilder builder) {
                builder.setMethod(HttpMethod.GET);
                builder.setUrl(ApiUrls.CHARGING_STATION_URL);
                // String.valueOf turns a null location into the text null, and any other location
                // into its toString form.
                builder.addParam("lonlat", "" + String.valueOf(params.getLocation()));
                // soc is a float, so a whole value such as 80 is sent as 80.0.
                builder.addParam("soc", "" + params.getSoc());
            }
        });
    }

    public static class StationQueryParams extends BaseParams {
        private GeoPoint location;
        private float soc = Integer.MIN_VALUE;

        private StationQueryParams(GeoPoint location, float soc) {
            this.location = location;
            this.soc = soc;
        }

        /**
         * Takes soc as an int and widens it to float; the constructor always overwrites the
         * Integer.MIN_VALUE default.
         */
        public static StationQueryParams create(GeoPoint location, int soc) {
            return new StationQueryParams(location, soc);
        }

        public GeoPoint getLocation() {
            return location;
        }

        public void setLocation(GeoPoint location) {
            this.location = location;
        }

        public float getSoc() {
            return soc;
        }

        public void setSoc(float soc) {
            this.soc = soc;
        }
    }

    public interface StationQueryCallback {
        void onSuccess(PoiData object);
        void onError(ApiError error);
    }
}
