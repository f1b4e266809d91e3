// Stand-in for the online location-platform client's (ProGuard-named) guid setter: passes the guid to ApiSession.
package com.quatevik.nglp.api.common.config;

public class c {
    public static void e(String guid) {
        ApiSession.setGuid(guid);
    }
}
