package com.quatevik.nglp.api.common.constant;

/**
 * @描述: 平台枚举
 */
public enum Platform {
    /**
     * Only these two constants exist, so any switch over Platform has just these cases.
     */
    ANDROID, //    安卓平台
    JAVA,// Java 平台
}
