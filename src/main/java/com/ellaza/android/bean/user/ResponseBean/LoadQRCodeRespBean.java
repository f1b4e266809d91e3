/*
 * Response that holds a QR code's uid and base64 image in a Data object. After the inherited parse
 * runs, it copies the resulting status into that object's event, and it marks a success without
 * both values as an error.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机登录二维码的响应：二维码的 uid（轮询登录状态用）和图片（base64）
 */
public class LoadQRCodeRespBean extends AbsRespBean {
    /**
     * Created eagerly, so getData never returns null, even before parse runs.
     */
    private Data data = new Data();

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    /**
     * Opts out of analytics, which is why the name above is empty.
     */
    @Override
    public boolean needUMengAnalysis() {
        return false;
    }

    @Override
    public Data getData() {
        return data;
    }

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String uid;
        private String imgBase64;

        public String getUid() {
            return uid;
        }

        public String getImgBase64() {
            return imgBase64;
        }
    }

    /**
     * 状态在所有情况下都交给事件
     */
    @Override
    public void parse(int code, String msg, byte[] body) {
        super.parse(code, msg, body);
        // Reads status after super.parse returns, so the event carries the status as that call
        // left it.
        data.setEvent(status);
    }

    @Override
    protected void parseRespData(JSONObject jsonData) throws JSONException {
        // optString returns "" and not null for a missing key.
        data.uid = jsonData.optString("uid");
        data.imgBase64 = jsonData.optString("imgBase64");
        // 成功的响应缺少必需的值时按失败处理
        if (StringUtil.isNull(data.uid) || StringUtil.isNull(data.imgBase64)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
    }
}
