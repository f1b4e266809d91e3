// Stand-in for the online location-platform client's LogUtil: debug lines through the client's Log2.
package com.quatevik.nglp.api.common.util;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String message) {
        Log2.debug(message);
    }
}
