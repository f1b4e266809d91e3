/*
 * Turns a JSON response into UI callbacks posted on the global handler. A status of 200 goes to
 * the subclass's onSuccess, any other status shows a toast with the server message, and transport
 * errors show a generic network-error toast.
 */
package com.ellaza.android.net;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpResponse3;
import com.ellaza.android.http.JsonResponseCallback;

import org.json.JSONObject;

/**
 * json格式返回值处理.
 */
public abstract class JsonResponseHandler extends JsonResponseCallback {

    @Override
    protected void onSuccess(HttpResponse3 response) {
        // optInt gives 0 when status is missing, so such a response takes the error branch.
        final int status = response.getJson().optInt("status");
        if (status == 200) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response.getJson());
                }
            });
        } else {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showErrorMessage(status, response.getJson().optString("message"));
                }
            });
        }
    }

    @Override
    public void onError(HttpError error) {
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLongRes(R.string.net_error);
            }
        });
    }

    /**
     * 错误回调
     */
    public void showErrorMessage(int status, String message) {
        // optString gives an empty string for a missing message, which falls back to the net_error
        // text; for example status 401 with no message shows that text.
        ToastUtil.showLong(TextUtils.isEmpty(message) ?
                GlobalUtil.getResources().getString(R.string.net_error) : message);
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess(JSONObject data);
}
