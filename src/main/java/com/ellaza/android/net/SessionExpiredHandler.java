/*
 * Reads the code field of a JSON response. When it equals 3, the stored advertise temp key is set
 * to an empty string; any other code does nothing.
 */
package com.ellaza.android.net;

import com.ellaza.android.http.HttpResponse3;
import com.ellaza.android.http.JsonResponseCallback;
import com.ellaza.android.prefs.UserPrefs;

import org.json.JSONObject;

public abstract class SessionExpiredHandler extends JsonResponseCallback {

    @Override
    protected void onSuccess(HttpResponse3 response) {
        JSONObject data = response.getJson();
        int code = data.optInt("code");

        if (code == 3) {
            UserPrefs.setAdvertiseTempKey("");
        }

    }
}
