/*
 * Reads the mobile-registration answer into a Data holder with userId and token, and copies the
 * final status into its event after super.parse returns. parseRespData lowers the status to
 * RESPONSE_ERROR when either value is empty or missing.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册的响应：成功时带 token 和 userId
 */
public class RegisterMobileRespBean extends AbsRespBean {
    private Data data = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "手机号注册";
    }

    @Override
    public Data getData() {
        // Returns the holder whatever the status, so callers check the event before trusting
        // userId or token.
        return data;
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * 状态在所有情况下都交给事件
     */
    @Override
    public void parse(int code, String msg, byte[] body) {
        super.parse(code, msg, body);
        data.setEvent(status);
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
        // Missing keys become empty strings here, which the check below treats as failure.
        data.userId = jsonData.optString("userId");
        data.token = jsonData.optString("token");
        // 成功的响应缺少必需的值时按失败处理
        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
    }
}
