/*
 * Handles the captcha-image response. parse is replaced entirely, with no JSON handling: an HTTP
 * 200 with a body stores the raw bytes as the image. Any other outcome marks the local undefined
 * code, and the resulting status is always pushed into the Data event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCaptchaRespBean extends AbsRespBean {
    private Data data = new Data();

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
        // The base parse is not called, so there is no logging and no toast here. The body is kept
        // as image bytes without being decoded.
        if (code == HttpURLConnection.HTTP_OK && data != null) {
            this.data.imageBytes = data;
            this.code = HttpURLConnection.HTTP_OK;
            status = EnumResponseCode.RESPONSE_OK;
        } else {
            this.msg = "服务端返回了错误的信息";
            // code is not updated on failure, so it keeps its previous value, 0 on a fresh bean.
            // Only status and msg change.
            status = EnumResponseCode.valueOf(UNDEFINE_CODE);
        }
        // The event is set on both paths, so listeners receive either RESPONSE_OK or the
        // undefined-code status.
        this.data.setEvent(status);
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {

    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private byte[] imageBytes;

        public byte[] getImageBytes() {
            return imageBytes;
        }
    }
}
