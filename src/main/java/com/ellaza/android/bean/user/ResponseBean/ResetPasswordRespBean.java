/*
 * Response for a password reset that keeps only the base status; parseRespData reads nothing from
 * the JSON data.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码的响应：只有状态，没有数据
 */
public class ResetPasswordRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "重置密码";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
