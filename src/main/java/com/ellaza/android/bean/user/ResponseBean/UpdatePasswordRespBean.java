/*
 * Reads the password-change answer into a Data holder with the new token, and copies the final
 * status into its event after super.parse returns. An empty or missing token lowers the status to
 * RESPONSE_ERROR.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的响应：成功时带新的 token
 */
public class UpdatePasswordRespBean extends AbsRespBean {
    private Data data = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "修改密码";
    }

    @Override
    public Data getData() {
        // Hands out the holder in every case, not only on success; the token is meaningful only
        // when the event is RESPONSE_OK.
        return data;
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String token;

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
        data.token = jsonData.optString("token");
        // 成功的响应缺少必需的值时按失败处理
        if (StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
    }
}
