/*
 * Called from NaviApplication's static initializer, it makes RuntimeLog's size limit follow the
 * memoryCacheLogSize preference, read anew on every query, and registers the shared HTTP handler.
 */
package com.ellaza.android;

import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.net.HttpHandlerFactory;
import com.ellaza.android.prefs.OnlineConfigPrefs;

class AppInitializer {

    static void initialize() {
        // 添加cachedlog的容量依赖关系.
        RuntimeLog.setRelation(new RuntimeLog.Relation() {
            @Override
            public int getRuntimeLogMaxSize() {
                return OnlineConfigPrefs.memoryCacheLogSize.get();
            }
        });
        // 初始化网络处理handler
        com.ellaza.android.util.HttpHandlerHolder.setHandler(HttpHandlerFactory.getInstance());
    }
}
