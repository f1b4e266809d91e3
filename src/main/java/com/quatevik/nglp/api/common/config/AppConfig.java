/*
 * Package-private build values: the version code and name that ApiSession returns, plus platform
 * and baseUrl, which are non-final but read by ApiUrls only while it initializes.
 */
package com.quatevik.nglp.api.common.config;

import com.quatevik.nglp.api.common.constant.Platform;

class AppConfig {
    final static int VERSION_CODE = 10003;
    final static String VERSION_NAME = "1.0.1";

    static Platform platform = Platform.ANDROID;

    static String baseUrl = "https://restapi.mapservice.example";
}
