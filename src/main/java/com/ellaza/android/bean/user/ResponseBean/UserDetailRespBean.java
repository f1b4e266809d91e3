/*
 * Parses the user-profile response into Data: contact details, birthday, photo, nickname, gender,
 * nickname-editable flag, binding info and WeChat nickname. The base parse fills status and calls
 * parseRespData on success. The overridden parse then also sets the event whenever the resulting
 * status does not carry code 200, so failures still reach listeners.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.json.JsonUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailRespBean extends AbsRespBean {
    private UserDetailRespBean.Data data = new UserDetailRespBean.Data();

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public boolean needUMengAnalysis() {
        return false;
    }

    @Override
    public void parse(int code, String msg, byte[] data) {
        // The base parse runs first and may call parseRespData, which sets the event itself. This
        // check covers the paths where parseRespData never ran or changed status afterward.
        super.parse(code, msg, data);
        // Any status whose code is not 200 is pushed again here. This includes the RESPONSE_ERROR
        // set by the empty-profile check in parseRespData.
        if (status.getCode() != HttpURLConnection.HTTP_OK) {
            this.data.setEvent(status);
        }
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
        // The event is set before the fields are read and before the empty-profile check. A
        // downgrade below is carried to listeners only by the check in parse.
        data.setEvent(status);
        data.mobile = JsonUtils.optStringOrEmpty(jsonData, "mobile");
        data.email = JsonUtils.optStringOrEmpty(jsonData, "email");
        data.birthday = JsonUtils.optStringOrEmpty(jsonData, "birthday");
        data.photo = JsonUtils.optStringOrEmpty(jsonData, "photo");
        data.nickname = JsonUtils.optStringOrEmpty(jsonData, "nickname");
        // gender defaults to -1 when the key is absent, while nickEditable defaults to 0. Callers
        // can therefore tell a missing gender from a zero value, but not a missing nickEditable
        // from 0.
        data.gender = jsonData.optInt("gender", -1);
        data.nickEditable = jsonData.optInt("nickEditable");
        data.bindInfo = JsonUtils.optStringOrEmpty(jsonData, "bindInfo");
        data.weixinNickname = JsonUtils.optStringOrEmpty(jsonData, "weixinNickname");

        // The profile counts as invalid only when mobile, email and nickname are all empty. For
        // example, a profile with just an email still passes.
        if (StringUtil.isNull(data.mobile) && StringUtil.isNull(data.email) && StringUtil.isNull(data.nickname)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String mobile;
        private String email;
        private int gender;
        private String photo;
        private String nickname;
        private int nickEditable;
        private String birthday;
        private String bindInfo;
        private String weixinNickname;

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoto() {
            return photo;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNickEditable() {
            return nickEditable;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBindInfo() {
            return bindInfo;
        }

        public String getWeixinNickname() {
            return weixinNickname;
        }
    }
}
