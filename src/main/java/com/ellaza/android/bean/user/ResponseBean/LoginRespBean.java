/*
 * Parses an account-login response. When the body code is 200 and a "data" object is present, it
 * reads the user id, token and nickname into Data. It downgrades the status to RESPONSE_ERROR if
 * the user id or token is empty, and then publishes that status as the Data event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRespBean extends AbsRespBean {
    private Data data = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "账号登录";
    }

    /**
     * 用户登录响应数据
     *
     */
    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;

        /**
         * @return the userId
         */
        public String getUserId() {
            return userId;
        }

        /**
         * @return the nickname
         */
        public String getNickname() {
            return nickname;
        }

        /**
         * @return the token
         */
        public String getToken() {
            return token;
        }

    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
        // optString returns "" for a missing key, so an absent userId or token becomes an empty
        // string rather than null. The emptiness check below relies on this.
        data.userId = jsonData.optString("userId");
        data.token = jsonData.optString("token");
        // The nickname is optional and does not affect the status check below.
        data.nickname = JsonUtils.optStringOrEmpty(jsonData, "nickname");

        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        // This is the only place the event is set. If the body code is not 200 or there is no
        // "data" object, parseRespData is skipped and the event stays unset.
        data.setEvent(status);
    }

}
