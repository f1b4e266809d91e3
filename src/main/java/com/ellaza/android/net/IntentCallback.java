package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;

/**
 * 跳转响应接口
 *
 */
public interface IntentCallback {

    /**
     * 响应接口
     *
     * @param context 上下文
     * @param intent  意图
     */
    void onReceive(Context context, Intent intent);


}
