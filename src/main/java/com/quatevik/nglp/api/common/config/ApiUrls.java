/*
 * Builds every endpoint URL once, while the class initializes, as base URL + service prefix +
 * fixed path. buildUrl picks the prefix from the service code and the platform. On ANDROID each
 * listed service gets "/android/<name>"; elsewhere only SEARCH_SERVICE gets "/search" and the
 * others add nothing. Because the constants are computed once, later changes to AppConfig.platform
 * or AppConfig.baseUrl do not alter them. Calling ApiSession.getPlatform here also initializes
 * ApiSession, which registers its interceptor.
 */
package com.quatevik.nglp.api.common.config;

import com.quatevik.nglp.api.common.constant.Platform;

public class ApiUrls {

    private static final String EMPTY = "";

    /**
     * Falls back to the literal when AppConfig.baseUrl is null. It is declared above every URL
     * constant; a constant moved above it would see null and its text would begin with "null".
     */
    public static final String apiBaseUrl = AppConfig.baseUrl != null ? AppConfig.baseUrl : "https://restapi.mapservice.example";

    /**
     * Used only as switch labels in buildUrl; UNKNOWN_SERVICE and any code without a case return
     * the bare base URL.
     */
    public interface ServiceCode {
        int NAVI_SERVICE = 100;
        int MAP_SERVICE = 110;
        int SEARCH_SERVICE = 120;
        int GEOCODE_SERVICE = 122;
        int TRAFFIC_SERVICE = 130;
        int EV_SERVICE = 140;
        int UTIL_SERVICE = 150;
        int UNKNOWN_SERVICE = 0;
    }

    /**
     * With base B, SEARCH_SERVICE gives B + "/android/search" on ANDROID and B + "/search" on
     * JAVA, while NAVI_SERVICE on JAVA gives just B. GEOCODE_SERVICE shares the "/android/search"
     * prefix on ANDROID but adds nothing elsewhere.
     */
    private static String buildUrl(int serviceCode) {
        String base = apiBaseUrl;
        switch (serviceCode) {
            case ServiceCode.NAVI_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/navi" : "");
                break;
            case ServiceCode.MAP_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/map" : "");
                break;
            case ServiceCode.GEOCODE_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/search" : "");
                break;
            case ServiceCode.SEARCH_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/search" : "/search");
                break;
            case ServiceCode.TRAFFIC_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/traffic" : "");
                break;
            case ServiceCode.EV_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/ev" : "");
                break;
            case ServiceCode.UTIL_SERVICE:
                base += (ApiSession.getPlatform() == Platform.ANDROID ? "/android/util" : "");
                break;
        }
        return base;
    }

    /*
    Navi service
     */
    public static final String drivingUrl = buildUrl(ServiceCode.NAVI_SERVICE) + "/direction/v1/driving";
    /**
     * Just the navi prefix; appending EMPTY leaves it unchanged.
     */
    public static final String naviBaseUrl = buildUrl(ServiceCode.NAVI_SERVICE) + EMPTY;
    public static final String walkingUrl = buildUrl(ServiceCode.NAVI_SERVICE) + "/direction/v1/walking";
    public static final String matrixUrl = buildUrl(ServiceCode.NAVI_SERVICE) + "/route/v1/matrix";

    /**
     * Built on the navi prefix, not the search one.
     */
    public static final String lineSearchUrl = buildUrl(ServiceCode.NAVI_SERVICE) + "/search/v1/line";

    /*
    Geocode service
     */
    public static final String suggestUrl = buildUrl(ServiceCode.GEOCODE_SERVICE) + "/suggest/v1/tips";

    /**
     * Geocode endpoints sit under the search prefix on ANDROID, e.g. base +
     * "/android/search/geocoder/v1/regeo", and directly under the base elsewhere.
     */
    public static final String regeoUrl = buildUrl(ServiceCode.GEOCODE_SERVICE) + "/geocoder/v1/regeo";

    public static final String geoUrl = buildUrl(ServiceCode.GEOCODE_SERVICE) + "/geocoder/v1/geo";

    public static final String adAreaUrl = buildUrl(ServiceCode.GEOCODE_SERVICE) + "/adarea/v1/dist";

    /*
    Search service
     */

    public static final String textSearchUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/text";

    // search/v1/around
    public static final String aroundSearchUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/around";

    // search/v1/polygon
    public static final String polygonSearchUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/polygon";

    // search/v1/config
    public static final String searchConfigUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/config";

    /**
     * On JAVA this resolves to base + "/search/v1/detail".
     */
    public static final String detailUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/detail";

    public static final String cpDetailUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/cpdetail";

    public static final String searchUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/search";

    public static final String hitLogUrl = buildUrl(ServiceCode.SEARCH_SERVICE) + "/v1/hitlog";


    /*
    Traffic service
     */
    public static final String cityGraphicUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/traffic/v1/citygraphic";

    /**
     * On non-Android platforms the traffic prefix is empty, so this is base +
     * "/traffic/v1/citylist".
     */
    public static final String cityListUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/traffic/v1/citylist";

    public static final String rticRoadUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/rtic/v1/road";

    public static final String rticTrackUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/rtic/v1/track";

    public static final String rticFrontUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/rtic/v1/front";

    public static final String rticAroundUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/rtic/v1/around";

    public static final String rticRoadNameUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/rtic/v1/roadname";

    public static final String incidentRoadUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/incident/v1/road";

    public static final String incidentTrackUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/incident/v1/track";

    public static final String incidentFrontUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/incident/v1/front";

    public static final String incidentAroundUrl = buildUrl(ServiceCode.TRAFFIC_SERVICE) + "/incident/v1/around";


    /*
    EV service
     */
    public static final String evDriveUrl = buildUrl(ServiceCode.EV_SERVICE) + "/v1/evdrive";
    public static final String evRangeUrl = buildUrl(ServiceCode.EV_SERVICE) + "/v1/evrange";
    /**
     * EV paths sit right under their prefix, so on non-Android this is base + "/v1/text", distinct
     * from textSearchUrl's base + "/search/v1/text".
     */
    public static final String evTextUrl = buildUrl(ServiceCode.EV_SERVICE) + "/v1/text";
    public static final String evPolygonUrl = buildUrl(ServiceCode.EV_SERVICE) + "/v1/polygon";
    public static final String evLineUrl = buildUrl(ServiceCode.EV_SERVICE) + "/v1/line";
    public static final String evAroundUrl = buildUrl(ServiceCode.EV_SERVICE) + "/v1/around";


    /*
    Util service
     */
    public static final String convertUrl = buildUrl(ServiceCode.UTIL_SERVICE) + "/coords/v1/convert";

    /**
     * Util paths get no prefix off Android, giving base + "/position/v1/ip".
     */
    public static final String ipPositionUrl = buildUrl(ServiceCode.UTIL_SERVICE) + "/position/v1/ip";

    public static final String matchRoadUrl = buildUrl(ServiceCode.UTIL_SERVICE) + "/matchroad/v1/getroad";

    // Names the older request classes use.
    public static final String CHARGING_STATION_URL = evAroundUrl;
    /**
     * Points at the geocode suggest endpoint, not the text search one. Each alias is initialized
     * after its target above, so it holds the same string.
     */
    public static final String KEYWORD_SEARCH_URL = suggestUrl;
    public static final String BATCH_ROUTE_URL = matrixUrl;
    /**
     * Resolves to the matchroad endpoint of the util service.
     */
    public static final String GPS_UPLOAD_URL = matchRoadUrl;

}
