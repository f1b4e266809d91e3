/*
 * Response for checking the login details that keeps only the base status; its parseRespData
 * leaves the JSON data untouched.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验登录信息的响应：只有状态，没有数据
 */
public class ValidateTokenRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "校验登录信息";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
