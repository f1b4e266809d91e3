/*
 * Response for sending a verification code that keeps only the base status; parseRespData reads
 * nothing from the JSON data.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证码的响应：只有状态，没有数据
 */
public class SendAuthCodeRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "发送验证码";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
