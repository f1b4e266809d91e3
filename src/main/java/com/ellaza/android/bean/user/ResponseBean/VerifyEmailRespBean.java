/*
 * Parses the email-verification response. From the "data" object it reads the user id, token and
 * nickname into Data, sets RESPONSE_ERROR when the user id or token is empty, and publishes the
 * resulting status as the Data event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailRespBean extends AbsRespBean {
    private Data mData = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "短信验证登录";
    }

    @Override
    public Data getData() {
        return mData;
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
        // optString gives "" for missing keys, so an absent userId or token is caught by the
        // StringUtil.isNull check below rather than being stored as null.
        mData.userId = jsonData.optString("userId");
        mData.token = jsonData.optString("token");
        mData.nickname = JsonUtils.optStringOrEmpty(jsonData, "nickname");

        if (StringUtil.isNull(mData.userId) || StringUtil.isNull(mData.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        // The event is published only from here, so it is set only when the body code is 200 and
        // "data" is an object. The nickname does not influence the status.
        mData.setEvent(status);
    }

}
