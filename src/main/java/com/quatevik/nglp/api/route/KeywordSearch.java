/*
 * Looks up a keyword within a city in one GET request and returns the matching names to a
 * SearchCallback as a string array. search wraps SearchParams in an ApiRequest for
 * RequestExecutor. configure adds the query fields, onResponse turns the JSON array into strings,
 * and handleError forwards failures.
 */
package com.quatevik.nglp.api.route;

import com.quatevik.nglp.api.common.config.ApiUrls;
import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;
import com.quatevik.nglp.api.common.net.ApiRequest;
import com.quatevik.nglp.api.common.net.HttpMethod;
import com.quatevik.nglp.api.common.net.RequestBuilder;
import com.quatevik.nglp.api.common.net.RequestExecutor;
import com.quatevik.nglp.api.common.util.EmptyParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordSearch {
    public static void search(SearchParams params, SearchCallback callback) {
        RequestExecutor.execute(new ApiRequest(params) {
            @Override
            public final void onResponse(JSONObject result) {
                // With a null callback the response is not parsed.
                if (callback != null) {
                    String[] object = parseResult(result);
                    callback.onResult(object);
                }
            }

            // Returns null when the response has no array key. Otherwise it returns one string per
            // element, taken from that element's rnm field. optString gives an empty string where
            // rnm is absent, so the result length always equals the element count.
            private String[] parseResult(JSONObject json) {
                try {
                    EmptyParser factory = new EmptyParser(json);
                    String[] strings = null;
                    if (factory.hasKey("array")) {
                        JSONArray jsonArray = factory.getJsonArray("array");
                        strings = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject fails on an element that is not an object, and that
                            // failure leaves through rethrow unwrapped.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String filter = jsonObject.optString("rnm");
                            strings[i] = filter;
                        }
                    }
                    return strings;
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public final void handleError(ApiError error) {
                // super.handleError runs first, then the callback is told.
                super.handleError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public final void configure(RequestBuilder builder) {
                builder.setMethod(HttpMethod.GET);
                builder.setUrl(ApiUrls.KEYWORD_SEARCH_URL);
                builder.addParam("output", "json");
                builder.addParam("kw", params.getKeyword());
                builder.addParam("city", params.getCity());
                // A count that was never set is sent as -2147483648, the Integer.MIN_VALUE
                // default.
                builder.addParam("num", "" + params.getCount());
            }

            // Rethrows any throwable, checked ones included, without wrapping it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    /**
     * The factory sets only keyword; city and count come from setters.
     */
    public static class SearchParams extends BaseParams {
        private String keyword;
        private String city;
        private int count = Integer.MIN_VALUE;

        private SearchParams(String keyword) {
            this.keyword = keyword;
        }

        public static SearchParams ofKeyword(String keyword) {
            return new SearchParams(keyword);
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * results may be null when the answer holds no array.
     */
    public interface SearchCallback {
        void onResult(String[] results);
        void onError(ApiError error);
    }
}
