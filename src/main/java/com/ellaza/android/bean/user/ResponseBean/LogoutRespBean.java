/*
 * Response for logging out; it gives an analytics name and reads no fields from the data.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登录的响应：只有状态，没有数据
 */
public class LogoutRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "退出登录";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
