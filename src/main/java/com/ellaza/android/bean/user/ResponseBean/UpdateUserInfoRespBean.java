/*
 * Response for a user-info update that keeps only the base status; its parseRespData leaves the
 * JSON data untouched.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息的响应：只有状态，没有数据
 */
public class UpdateUserInfoRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "修改用户信息";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
