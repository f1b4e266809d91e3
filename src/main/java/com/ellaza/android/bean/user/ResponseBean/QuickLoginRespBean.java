/*
 * Parses a login-by-verification-code response in the same way as account login. It reads the user
 * id, token and nickname from "data", marks the status RESPONSE_ERROR when the user id or token is
 * empty, and sets that status as the Data event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginRespBean extends AbsRespBean {
    private Data data = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "短信验证登录";
    }

    @Override
    public Data getData() {
        return data;
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getToken() {
            return token;
        }

    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
        // A missing key yields "" from optString, so StringUtil.isNull below is what catches an
        // absent userId or token.
        data.userId = jsonData.optString("userId");
        data.token = jsonData.optString("token");
        data.nickname = JsonUtils.optStringOrEmpty(jsonData, "nickname");

        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        // The event is set only when parseRespData runs, that is, when the body code is 200 and a
        // "data" object exists. Otherwise listeners receive no event from this bean.
        data.setEvent(status);
    }

}
