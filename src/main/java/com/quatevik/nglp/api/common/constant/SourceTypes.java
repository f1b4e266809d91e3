/*
 * String values for where a request comes from: carnavi, phone or swear.
 */
package com.quatevik.nglp.api.common.constant;

/**
 * @描述: 来源类型
 */
public class SourceTypes {
    //来源为车机
    public static final String carnaviSource = "carnavi";
    //来源为手机端
    public static final String phoneSource = "phone";
    public static final String swearSource = "swear";
}
