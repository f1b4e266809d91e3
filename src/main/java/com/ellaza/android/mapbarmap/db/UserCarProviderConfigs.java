package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * UserCar表的数据库信息类
 *
 */
public class UserCarProviderConfigs {

    //---------------------------常量-----------------------------

    /** AUTHORITY */
    public static final String AUTHORITY = "com.ellaza.android.mapbarmap.mapbarmap.db.UserCarProvider";

    /** CONTENT_URI */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/usercar");

    //---------------------------内部类---------------------

    /**
     * 车辆信息类
     */
    public static class UserCar implements BaseColumns {

        /** 行类型 */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.usercaritem";

        /** 目录类型 */
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.usercaritems";

        /** car picture */
        public static final String CAR_PIC = "carpic";

        /** car plate number */
        public static final String CAR_PLATE_NUM = "carplatenum";

        /** is if common car */
        public static final String COMMON_CAR = "commoncar";

        /** car type */
        public static final String CAR_TYPE = "cartype";

        /** car dynamic type */
        public static final String CAR_DYNAMIC_TYPE = "cardynamictype";

        /** car original */
        public static final String CAR_ORIGINAL = "caroriginal";

        /** DEFAULT_SORT_ORDER */
        public static final String DEFAULT_SORT_ORDER = "_id";
    }
}
