/*
 * MapTaskHandler that adds the current session token as a "token" header each time a request is
 * set, unless StringUtil.isNull reports it.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.manager.user.UserSessionManager;

public class TokenMapTaskHandler extends MapTaskHandler {

    public TokenMapTaskHandler(Context context) {
        super(context);
    }

    @Override
    public void setRequest(String url, HttpRequestType requestType) {
        super.setRequest(url, requestType);
        String token = UserSessionManager.getInstance().getUserInfo().getUserToken();
        if (!StringUtil.isNull(token)) {
            addHeader("token", token);
        }
    }

}
