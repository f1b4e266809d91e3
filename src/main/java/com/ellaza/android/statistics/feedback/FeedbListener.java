package com.ellaza.android.statistics.feedback;

/**
 * 统计请求的发起方
 */
public interface FeedbListener {
}
