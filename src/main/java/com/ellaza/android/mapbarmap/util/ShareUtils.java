package com.ellaza.android.mapbarmap.util;

/**
 * 分享工具类
 *
 */
public class ShareUtils {

}
