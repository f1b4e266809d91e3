/*
 * Response for unbinding WeChat that keeps only the base status; parseRespData reads nothing from
 * the JSON data.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑微信的响应：只有状态，没有数据
 */
public class ThirdUnbindRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "解绑微信";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
