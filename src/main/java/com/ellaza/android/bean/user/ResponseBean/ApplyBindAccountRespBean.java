/*
 * Response for applying to bind an account; it gives an analytics name and reads no fields from
 * the data.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请绑定账号的响应：只有状态，没有数据
 */
public class ApplyBindAccountRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "申请绑定账号";
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
    }
}
