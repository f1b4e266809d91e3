package com.quatevik.nglp.api.common.constant;

/**
 * @描述: 类型标识值
 */
public class ResultTypes {
    //值为0
    public static final int valueZero = 0;
    //值为1
    public static final int valueOne = 1;
    //值为2
    public static final int valueTwo = 2;
}
