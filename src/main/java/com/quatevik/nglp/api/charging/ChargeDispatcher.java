/*
 * Runs a charging-point search through PoiSearch and hands its result or error to a
 * ChargeListener. A caller builds a ChargeRequest from either a query string or a Shape, sets it
 * and a listener on the dispatcher, then calls dispatch. zoomIn and zoomOut change the request's
 * zoomLevel in place and search again with the same request. The request's kind, fixed when it is
 * built, decides whether dispatch sends anything at all. Its query, shape, title, zoom values,
 * visible flag and BaseParams texts are copied into PoiSearch.SearchParams on every call.
 */
package com.quatevik.nglp.api.charging;

import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;
import com.quatevik.nglp.api.common.model.GeoPoint;
import com.quatevik.nglp.api.poi.PoiSearch;
import com.quatevik.nglp.api.poi.model.PoiSearchResult2;
import com.quatevik.nglp.api.poi.model.Shape;

public class ChargeDispatcher {
    private ChargeRequest request;
    private ChargeListener listener;

    /**
     * Builds a new PoiSearch on each call, so only the shared request object carries over between
     * searches, and the request must be set first. The callback reads the listener field when the
     * answer arrives, so a listener set or cleared after dispatch still decides delivery; with
     * none set, the outcome is dropped.
     */
    public void dispatch() {
        PoiSearch poiSearch = new PoiSearch();
        poiSearch.setListener(new PoiSearch.SearchCallback() {
            @Override
            public void onResult(PoiSearchResult2 result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        // Only the four kinds assigned by the ChargeRequest constructors pass. A request built
        // from a Shape that is not a Circle, Polyline or Polygon keeps kind 0 and ends in the
        // RuntimeException below before any search is sent.
        if (request.kind == TYPE_STRING || request.kind == TYPE_CIRCLE
            || request.kind == TYPE_POLYLINE || request.kind == TYPE_POLYGON) {
            PoiSearch.SearchParams params = PoiSearch.SearchParams.createRange(request.query, "充电桩", request.getTitle(), request.category);
            // The page number comes from zoomLevel and the page size from minZoom, while title is
            // passed both to createRange and to setCity and visible goes to climit; zoom values
            // never set are sent as Integer.MIN_VALUE.
            params.setPageNum(request.getZoomLevel());
            params.setPageSize(request.getMinZoom());
            params.setCity(request.getTitle());
            params.setClimit(request.visible);
            params.setFourthText(request.getFourthText());
            params.setFirstText(request.getFirstText());
            params.setSecondText(request.getSecondText());
            params.setThirdText(request.getThirdText());
            poiSearch.setParams(params);
            poiSearch.search();
        } else {
            throw new RuntimeException("非法请求参数");
        }
    }

    /**
     * Raises zoomLevel by one, capped at 15, then searches again; for example 14 becomes 15 and 15
     * stays 15. With no request set it does nothing.
     */
    public void zoomIn() {
        if (request != null) {
            int level = request.zoomLevel;
            level++;
            if (level > 15) {
                level = 15;
            }
            request.zoomLevel = level;
            dispatch();
        }
    }

    /**
     * Lowers zoomLevel by one down to 1 and searches again. For example, 1 stays 1. Starting from
     * the unset Integer.MIN_VALUE, the level is clamped to 1.
     */
    public void zoomOut() {
        if (request != null) {
            int level = request.zoomLevel;
            if (level > 1) {
                level--;
            }
            if (level <= 0) {
                level = 1;
            }
            request.zoomLevel = level;
            dispatch();
        }
    }

    public ChargeRequest getRequest() {
        return request;
    }

    public void setRequest(ChargeRequest request) {
        this.request = request;
    }

    public ChargeListener getListener() {
        return listener;
    }

    public void setListener(ChargeListener listener) {
        this.listener = listener;
    }

    /**
     * Kind codes shared with ChargeRequest; dispatch accepts exactly these four values.
     */
    private static final int TYPE_STRING = 5;
    private static final int TYPE_CIRCLE = 6;
    private static final int TYPE_POLYLINE = 7;
    private static final int TYPE_POLYGON = 8;

    /**
     * Search input whose kind records which constructor built it: a query string gives
     * TYPE_STRING, and a Shape gives the matching shape type.
     */
    public static class ChargeRequest extends BaseParams {
        private boolean visible = true;

        private String query;
        private Shape category;

        private String title;
        private GeoPoint location;
        /**
         * Integer.MIN_VALUE marks these as not set; zoomOut turns any level of zero or below into
         * 1.
         */
        private int minZoom = Integer.MIN_VALUE;
        private int zoomLevel = Integer.MIN_VALUE;
        private int kind;

        /**
         * A Shape outside the three checked subclasses, or null, leaves kind at 0, which dispatch
         * rejects.
         */
        private ChargeRequest(Shape category) {
            this.category = category;
            if (category instanceof Shape.Circle) {
                this.kind = TYPE_CIRCLE;
            } else if (category instanceof Shape.Polyline) {
                this.kind = TYPE_POLYLINE;
            } else if (category instanceof Shape.Polygon) {
                this.kind = TYPE_POLYGON;
            }
        }

        private ChargeRequest(String query) {
            this.query = query;
            this.kind = TYPE_STRING;
        }

        private ChargeRequest() {
        }

        public static ChargeRequest ofCategory(Shape category) {
            return new ChargeRequest(category);
        }

        public static ChargeRequest ofQuery(String query) {
            return new ChargeRequest(query);
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Shape getCategory() {
            return category;
        }

        /**
         * Replacing the category does not recompute kind, so kind keeps the value chosen at
         * construction unless setKind changes it.
         */
        public void setCategory(Shape category) {
            this.category = category;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public GeoPoint getLocation() {
            return location;
        }

        public void setLocation(GeoPoint location) {
            this.location = location;
        }

        public int getMinZoom() {
            return minZoom;
        }

        public void setMinZoom(int minZoom) {
            this.minZoom = minZoom;
        }

        public int getZoomLevel() {
            return zoomLevel;
        }

        public void setZoomLevel(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }
    }

    /**
     * Receives PoiSearch's result or error unchanged, as forwarded by dispatch.
     */
    public interface ChargeListener {
        void onResult(PoiSearchResult2 result);
        void onError(ApiError error);
    }
}
