package com.ellaza.android.mapbarmap;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.ellaza.android.mapbarmap";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "tubaWwwmapbarcom";
	public static final int VERSION_CODE = 820020013;
	public static final String VERSION_NAME = "10.0.6.e773904";
	public static final boolean isNeedTestData = false;
	public static final String SUGGESTIONAUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.SuggestionProvider";
	public static final String FAVOURITEAUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.FavoriteProvider";
	public static final String DATASTOREAUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.DatastoreProvider";
	public static final String USERCARAUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.UserCarProvider";
	public static final String ADVERTISEAUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.AdDataProvider";
	public static final String SEND_2_CAR_AND_LAST_MILE_MESSAGE_AUTHORITY = "com.ellaza.android.mapbarmap.db.MessageProvider";
	public static final boolean FROM_JENKINS = true;
	public static final String ONLINE_CONFIG = "";
	public static final String FLAVOR_products = "tuba";
	public static final String FLAVOR_channels = "wwwmapbarcom";
}
