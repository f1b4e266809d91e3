package com.ellaza.android.statistics;

/**
 * 代理对象
 */
public final class ProxyInfo {
}
