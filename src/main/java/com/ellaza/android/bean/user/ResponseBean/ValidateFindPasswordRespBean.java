/*
 * Response for password recovery by verification code that keeps only the base status;
 * parseRespData leaves the JSON data untouched.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码找回密码的响应：只有状态，没有数据
 */
public class ValidateFindPasswordRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "验证码找回密码";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
