/*
 * Turns a parsed response into onSuccess with a JSONObject or into an ApiError for handleError.
 * deliver checks the HTTP status, then the body's status and data fields; transport failures reach
 * onFailure and also end in handleError. Subclasses implement onSuccess and may override
 * buildRequest, which prepare forwards to.
 */
package com.quatevik.nglp.api.common.net;

import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.TextBundle;
import com.quatevik.nglp.api.common.util.Log2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的API响应处理流程
 */
public abstract class ApiCallback extends ResponseHandler {
    private TextBundle context;

    public ApiCallback(TextBundle context) {
        this.context = context;
    }

    public TextBundle getContext() {
        return context;
    }

    @Override
    protected void deliver(JsonResponseParser parser) {
        // 分析响应数据, 返回对象统一封装成为JSONObject
        if (parser.getStatusCode() == 200) {
            // optInt gives 0 when status is absent, so a body without it falls to the error
            // branch.
            if (parser.json.optInt("status") == 200 && parser.json.has("data")) {
                // optString renders an array as text starting with '[', so data [1,2] is wrapped
                // as {"array":[1,2]}.
                if (parser.json.optString("data").startsWith("[")) {
                    JSONArray array = parser.json.optJSONArray("data");
                    JSONObject json = new JSONObject();
                    try {
                        json.putOpt("array", array);
                    } catch (JSONException e) {
                        onFailure(new ErrorResult(parser.getHandle(), e));
                    }
                    onSuccess(json);
                } else {
                    // Data that is neither an object nor an array reaches onSuccess as null.
                    onSuccess(parser.json.optJSONObject("data"));
                }
            } else {
                int status;
                status = parser.json.optInt("status");
                String msg = parser.json.optString("msg");
                handleError(new ApiError(status, msg));
            }
        } else {
            // json is parsed only for HTTP 200, so other codes are reported by the HTTP status
            // alone.
            handleError(new ApiError(parser.getStatusCode(), "网络错误"));
        }
    }

    /**
     * Codes 1001–1011 and 2001–2004 pass silently, 404 and 500 get fixed log lines, and any other
     * code is logged with the whole error.
     */
    protected void handleError(ApiError error) {
        switch (error.getCode()) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
                // 此处为已知异常状态, 可根据需求处理
                break;
            case 404: {
                Log2.error("服务未找到: " + 404);
                break;
            }
            case 500: {
                Log2.error("服务器异常崩溃: " + 500);
                break;
            }
            default:
                Log2.error("未知错误: " + error);
                break;
        }
    }

    /**
     * 响应流程中失败的处理
     */
    @Override
    public void onFailure(Failure failure) {
        Log2.logError("HTTP_ERROR", failure.getError());
        // 100000 matches no case, so handleError logs failures as unknown errors.
        handleError(new ApiError(100000, failure.getError().getMessage()));
    }

    protected abstract void onSuccess(JSONObject json);

    @Override
    public void prepare(RequestBuilder builder) {
        buildRequest(builder);
    }

    public void buildRequest(RequestBuilder builder) {
    }
}
