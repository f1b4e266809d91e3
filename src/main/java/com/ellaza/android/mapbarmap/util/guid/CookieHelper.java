/*
 * Stores the Set-Cookie headers of an HTTP response in private shared preferences under the key
 * "cookie" and reads them back, through one lazily created process-wide instance. The preferences
 * handle is made from the first Context seen and is reused afterwards.
 */
package com.ellaza.android.mapbarmap.util.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.List;

public class CookieHelper {

    private String cookie;
    private SharedPreferences sp;

    private static final class InstanceHolder {
        private static final CookieHelper INSTANCE = new CookieHelper();
    }

    private CookieHelper() {
    }

    public static CookieHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Ignores the connection and returns the string last saved by saveCookies, or null if nothing
     * was ever saved.
     */
    public String getCookie(Context context, HttpURLConnection conn) {
        if (sp == null && context != null) {
            sp = getSP(context);
        }
        String strCookie = sp.getString("cookie", null);
        return strCookie;
    }

    public boolean saveCookies(Context context, HttpURLConnection conn) {

        StringBuffer sb_cookie;
        sb_cookie = new StringBuffer();
        if (conn.getHeaderFields() != null) {
            List<String> cookiesList = conn.getHeaderFields().get("Set-Cookie");
            if (cookiesList != null && !cookiesList.isEmpty()) {
                for (String cookie : cookiesList) {
                    if (!TextUtils.isEmpty(cookie)) {
                        // Each non-empty value is followed by a semicolon, so headers "a=1" and
                        // "b=2" are stored as "a=1;b=2;".
                        sb_cookie.append(cookie).append(";");
                    }
                }
            }
        }
        // A response without cookies leaves the stored value untouched; true is returned in every
        // case.
        if (sb_cookie.length() > 0) {
            if (sp == null) {
                sp = getSP(context);
            }
            String cookies = sb_cookie.toString();
            sp.edit().putString("cookie", cookies).commit();
        }
        return true;
    }

    public SharedPreferences getSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_net_cookie_download", Context.MODE_PRIVATE);
        return sp;
    }
}
