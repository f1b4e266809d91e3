/*
 * Turns the server's answer to a car-screen QR login query into a Data holder with the login
 * fields. parse copies status into the Data event only after super.parse returns, so the event
 * also carries a status that parseRespData lowered to RESPONSE_ERROR. getData hides the fields
 * unless that final status is RESPONSE_OK.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机二维码登录状态的响应：手机扫码确认后带登录信息
 */
public class QueryCarLoginStateRespBean extends AbsRespBean {
    private Data data = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "车机扫码登录";
    }

    /** The login the answer carries, or null while the code isn't confirmed yet. */
    @Override
    public Data getData() {
        // Example: a reply with a userId but an empty token ends as RESPONSE_ERROR, so this
        // returns null even though the fields were filled.
        return status == EnumResponseCode.RESPONSE_OK ? data : null;
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;
        private String mobile;
        private String email;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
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
        // optString gives an empty string, not null, for a missing key, so every field is non-null
        // after this runs.
        data.userId = jsonData.optString("userId");
        data.token = jsonData.optString("token");
        data.nickname = jsonData.optString("nickname");
        data.mobile = jsonData.optString("mobile");
        data.email = jsonData.optString("email");
        // 成功的响应缺少必需的值时按失败处理
        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
    }
}
