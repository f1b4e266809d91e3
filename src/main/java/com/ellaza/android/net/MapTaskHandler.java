/*
 * Runs requests under the task name "MapTask" and extends the inherited user agent.
 */
package com.ellaza.android.net;

import android.content.Context;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.DeviceUtil;

public class MapTaskHandler extends HttpHandler {
    private static final String taskName = "MapTask";

    public MapTaskHandler(Context context) {
        super(taskName, context);
    }


    @Override
    protected String getUserAgent() {
        String userAgent = super.getUserAgent();
        StringBuilder b = new StringBuilder(userAgent);
        // An inherited agent A becomes A;key;info, joining AppConstants.ANDROID_TRINITY_KEY and
        // the device info with semicolons.
        b.append(";").append(AppConstants.ANDROID_TRINITY_KEY).append(";").append(DeviceUtil.getDeviceInfo(GlobalUtil.getContext()));
        return b.toString();
    }

}
