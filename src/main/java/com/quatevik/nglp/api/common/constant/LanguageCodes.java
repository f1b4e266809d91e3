package com.quatevik.nglp.api.common.constant;

/**
 * @描述: 语言类型
 */
public class LanguageCodes {
    //汉语
    public static final String chinese = "ch";
    //英语
    public static final String english = "en";
}
