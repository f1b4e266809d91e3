package com.quatevik.nglp.api.common.net;

/**
 * 请求参数传递参数
 */
public enum HttpMethod2 {
    //post传递参数
    POST,
    //get传递参数
    GET
}
