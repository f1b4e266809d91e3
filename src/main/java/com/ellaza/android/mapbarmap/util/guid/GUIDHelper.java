/*
 * Loads a GUID by calling getRandomGUID(Context) through reflection on a class looked up by name,
 * and caches it in one process-wide instance. getGUID returns the cached value and repeats the
 * lookup only while the cache is empty.
 */
package com.ellaza.android.mapbarmap.util.guid;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class GUIDHelper {
    private String guid;
    private Class<?> guidControllerClass;
    private Method getRandomGUIDMethod;
    /**
     * Cleared on the first failure, after which every lookup returns null without trying again.
     */
    private boolean canLoadGUID = true;

    private static final class InstanceHolder {
        private static final GUIDHelper INSTANCE = new GUIDHelper();
    }

    private GUIDHelper() {
    }

    public static GUIDHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getGUID(Context context) {
        if (TextUtils.isEmpty(guid)) {
            guid = getGuidByInvoke(context);
        }
        return guid;
    }

    public String getGuidByInvoke(Context context) {
        String s = null;
        if (canLoadGUID) {
            try {
                // The class and method are resolved once and reused for later calls.
                if (guidControllerClass == null || getRandomGUIDMethod == null) {
                    guidControllerClass = Class
                            .forName("com.ellaza.android.guid.GUIDController");
                    getRandomGUIDMethod = guidControllerClass
                            .getDeclaredMethod("getRandomGUID" , Context.class);
                }

                s = (String) getRandomGUIDMethod.invoke(guidControllerClass , context);
            } catch (Exception e) {
                canLoadGUID = false;
            }
        }
        return s;
    }
}
