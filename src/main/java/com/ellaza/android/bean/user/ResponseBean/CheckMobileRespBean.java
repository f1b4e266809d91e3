/*
 * Response for checking a phone number; it gives an analytics name and reads nothing from the
 * data.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查手机号的响应：只有状态，没有数据
 */
public class CheckMobileRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "检查手机号";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
